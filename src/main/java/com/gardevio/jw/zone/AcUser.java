/*
 * Shows one user's personal space: a pull-to-zoom list whose header holds the user's portrait,
 * nickname and sex/intro, and whose rows come from paged POST requests to the server. onCreate
 * wires the views, lays two arc menus over the window's content view, builds the list and then
 * asks for the first page of the myJW list. The fields jwList, notInIds and listType carry paging
 * state from one request to the next, and one click listener serves the action bar, the footer,
 * the header and both arc menus. When the shown user is the signed-in one, the profile is read
 * from the local database and the portrait can be replaced by a chain of steps that runs through
 * onActivityResult: camera or gallery, rotation fix, square crop, JPEG save on a worker thread,
 * then multipart upload. For any other user the profile is fetched from the server.
 */
package com.gardevio.jw.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.BaseVO;
import com.gardevio.jw._bean.JWListVO;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._bean.UserVO;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.BackgroundView;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._cus.FooterREL;
import com.gardevio.jw._cus.SlideRelativeLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ArcMenuAnimator;
import com.gardevio.jw._sundry.CacheBustingRequestParams;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.DatabaseConfig;
import com.gardevio.jw._sundry.FileUtil;
import com.gardevio.jw._sundry.ImageLoaderHelper;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.ProgressImageLoadingListener;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw._sundry.UtilNet;
import com.gardevio.jw.pub.AcBase;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ogaclejapan.arclayout.ArcLayout;
import com.sheet.dialog.listener.OnSheetItemClickListener;
import com.sheet.dialog.widget.ListSheetDialog;
import com.ticktick.imagecropper.CropImageActivity;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人空间
 */
public class AcUser extends AcBase {
    /**
     * Intent extra key read in onCreate. When the extra is absent, userId stays null and the
     * screen treats it as the signed-in user's own space.
     */
    public static final String USER_ID_EXTRA = "userId";//用户id

    /**
     * Sent as user_id with every list request, and with the profile fetch when viewing someone
     * else.
     */
    private String userId;//用户id

    /**
     * Holds this activity, so listeners and network callbacks can pass it as a Context or cast it
     * back to Activity.
     */
    private Context activityContext;//存放Activity的Context

    /**
     * Stays null until the database read or the network fetch succeeds, so the detail icon does
     * nothing before then.
     */
    private UserPO userInfo = null;//用户对象,从数据库或网络读取
    /**
     * Looked up again every time loadUserFromDb runs.
     */
    private ImageView portraitView;

    private BackgroundView backgroundView;
    private PullToZoomListViewEx pullZoomListView;
    /**
     * Shares jwList with this activity, so every change to that list is followed by
     * notifyDataSetChanged.
     */
    private JwListAdapter listAdapter;

    private CMTView cmtView;
    /**
     * Both arc menus are added straight to the window's content view so they overlay the whole
     * screen. clickListener picks the visible one, and onDestroy takes both off again.
     */
    private ViewGroup jwArcMenu;
    private ViewGroup cmtArcMenu;
    /**
     * Its state switches between loading, more and empty, and a click on it asks for the next page
     * of the current list type.
     */
    private FooterREL footerView;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display options and loading listener shared by every portrait load on this screen.
     */
    private DisplayImageOptions displayOptions = ImageLoaderHelper.getInstance().createDisplayOptions();//获得设置
    private ImageLoadingListener loadingListener = new ProgressImageLoadingListener();

    /**
     * The rows now shown. The footer passes its size as the offset, but loadJWList only checks
     * whether the offset is 0.
     */
    private List<JWPO> jwList = new ArrayList<JWPO>();
    /**
     * Type of the last requested list, reused by the footer's load-more click.
     */
    private ConstantJW.JWTYPE listType;
    /**
     * Comma-separated ids of every item already received for the current list, sent as notin.
     * After items 5 and 9 arrive it reads "5,9". It is reset to empty only when the segment
     * changes.
     */
    private String notInIds = "";

    /**
     * Request code for the profile detail screen. When that screen returns RESULT_OK, the header
     * is reloaded from the database.
     */
    public static final int REQUEST_USER_INFO = 101;

    /**
     * The order of these steps matters. initArcMenus must run before initListView because the
     * adapter receives both menus, and initListView must run before loadJWList because that method
     * uses listAdapter and footerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.user);

        userId = getIntent().getStringExtra(USER_ID_EXTRA);

        SlideRelativeLayout slideRelativeLayout = (SlideRelativeLayout)findViewById(R.id.sildingFinishVG);
        // Sliding the root layout finishes the screen through BackKeyListener.
        slideRelativeLayout.setOnSildeFinishListener(new BackKeyListener());
        backgroundView = (BackgroundView)findViewById(R.id.user_bg);
        // Only the empty-list result makes the background visible, and its prompt stays hidden.
        backgroundView.setPromptVisibility(View.GONE);

        bindActionBarListeners(clickListener);//ActionBar按钮监听器

        initArcMenus();//加载选择框布局

        cmtView = (CMTView)findViewById(R.id.user_cmtView);
        cmtView.setOnLayoutListener(new CmtVisibilityHandler());

        initListView();//初始化列表

        // Offset 0 makes this a fresh load that clears the list first.
        loadJWList(ConstantJW.JWTYPE.myJW, 0);//获取事件列表
    }

    /**
     * Removes the two overlay menus from the content view that initArcMenus added them to. The
     * null check skips removal when the menus were never built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null!=jwArcMenu) {
            ViewGroup activityRoot = (ViewGroup) ((Activity) activityContext)
                    .getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            activityRoot.removeView(jwArcMenu);
            activityRoot.removeView(cmtArcMenu);
        }
    }

    /**
     * The portrait chain passes through here: a capture or a pick leads to a crop, and a crop
     * leads to save and upload. Every stage works on the fixed temp and crop paths from AppHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail-screen case is tested first, so REQUEST_USER_INFO never reaches the portrait
        // branches.
        if(requestCode==REQUEST_USER_INFO&&resultCode==RESULT_OK){//个人信息界面返回
            loadUserFromDb();
        }else if (resultCode == RESULT_OK) {
            // The camera wrote its photo to the temp path given in showPortraitChooser, so it is
            // read and rewritten at that same path.
            if (requestCode == REQUEST_CAPTURE) {//相机
                String tempImagePath = AppHelper.getInstance().getTempImagePath(activityContext);

                //获取照片旋转角度
                int rotation = FileUtil.getInstance().getImageRotation(tempImagePath);
                //纠正照片的方向
                FileUtil.getInstance().saveRotatedBitmap(tempImagePath, tempImagePath,
                        rotation, 960, 1280, 100);

                //剪裁图片
                Intent intent = new Intent(activityContext, CropImageActivity.class);
                intent.putExtra("path", tempImagePath);
                intent.putExtra("output", Uri.fromFile(new File(AppHelper.getInstance().getCropImagePath(activityContext))));
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                startActivityForResult(intent, REQUEST_CROP);
            } else if (requestCode == REQUEST_PICK) {//相册
                // A pick that returns no data is ignored and no crop starts.
                if (data != null) {
                    // The gallery returns a content URI, which is turned into a file path so its
                    // rotation can be read. The corrected copy goes to the temp path, and the
                    // chosen gallery image is never written to.
                    String sourceImagePath = FileUtil.getInstance().getRealPathFromUri(this, Uri.parse(data.getData().toString()));
                    String tempImagePath = AppHelper.getInstance().getTempImagePath(activityContext);

                    //获取照片旋转角度
                    int rotation = FileUtil.getInstance().getImageRotation(sourceImagePath);
                    //纠正照片的方向
                    FileUtil.getInstance().saveRotatedBitmap(sourceImagePath, tempImagePath,
                            rotation, 960, 1280, 100);

                    //剪裁图片
                    Intent intent = new Intent(activityContext, CropImageActivity.class);
                    intent.putExtra("path", tempImagePath);
                    intent.putExtra("output", Uri.fromFile(new File(AppHelper.getInstance().getCropImagePath(activityContext))));
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    startActivityForResult(intent, REQUEST_CROP);
                }
            } else if (requestCode == REQUEST_CROP) {//剪切
                // Reads the output URI back from the result extras and decodes that file into a
                // bitmap for savePortraitBitmap.
                Bundle extras = data.getExtras();
                Uri uri = (Uri) extras.getParcelable("output");
                Bitmap bitmap = null;
                try {
                    InputStream in = getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(in);
                    // If opening or reading the stream throws, the stack trace is printed and
                    // nothing is saved or uploaded.
                    in.close();
                    savePortraitBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled camera, gallery or crop screen is only logged, and the chain stops
            // there.
            LogUtil.d("取消！！！！！！！！！！！！");
        }
    }

    /**
     * 点击监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If neither menu is visible, cmtArcMenu is chosen. For arc item clicks, the chosen
            // menu's tag is read as the row's index in jwList.
            ViewGroup targetArcMenu;
            if(jwArcMenu.getVisibility()==View.VISIBLE)//如果原创框显示就点原创框
                targetArcMenu = jwArcMenu;
            else
                targetArcMenu = cmtArcMenu;

            switch (view.getId()){
                // The back icon on the action bar finishes the activity.
                case R.id.cusactionbar_left1IV_LIN://取消
                    AppHelper.getInstance().finishActivity(activityContext, null);
                    break;

                // The footer shows loading at once, then the next page of the same type is
                // requested.
                case R.id.cusfooter_wrap://加载更多
                    footerView.setWordState(false, getResources().getString(R.string.pub_loading), true);
                    loadJWList(listType, jwList.size());
                    break;

                //根布局
                case R.id.arc_rootVG:
                    ArcMenuAnimator.getInstance(activityContext).closeMenu(targetArcMenu);
                    break;

                case R.id.arc_focus:
                    // The row is attached to the clicked view as its tag, so doActionOnView can
                    // tell which item to act on. The same pattern is used for favorite, report and
                    // rubbish.
                    int position1 = (Integer)targetArcMenu.getTag();
                    view.setTag(jwList.get(position1));
                    UtilNet.getInstance().doActionOnView(activityContext, UtilNet.actionFocus, view);
                    ArcMenuAnimator.getInstance(activityContext).closeMenu(targetArcMenu);
                    break;

                case R.id.arc_favorite:
                    int position2 = (Integer)targetArcMenu.getTag();
                    view.setTag(jwList.get(position2));
                    UtilNet.getInstance().doActionOnView(activityContext, UtilNet.actionFavorite, view);
                    ArcMenuAnimator.getInstance(activityContext).closeMenu(targetArcMenu);
                    break;

                case R.id.arc_report:
                    int position3 = (Integer)targetArcMenu.getTag();
                    view.setTag(jwList.get(position3));
                    AppHelper.getInstance().report(activityContext, view);
                    ArcMenuAnimator.getInstance(activityContext).closeMenu(targetArcMenu);
                    ArcMenuAnimator.getInstance(activityContext).closeMenu(targetArcMenu);
                    break;

                case R.id.arc_rubbish:
                    int position4 = (Integer)targetArcMenu.getTag();
                    view.setTag(jwList.get(position4));
                    UtilNet.getInstance().doActionOnView(activityContext, UtilNet.actionRubbish, view);
                    ArcMenuAnimator.getInstance(activityContext).closeMenu(targetArcMenu);
                    break;

                // Only shows a toast with the menu's tag, then closes the menu.
                case R.id.arc_disorder:
                    ToastUtil.showToast(activityContext, "踩：" + targetArcMenu.getTag(), Toast.LENGTH_SHORT);
                    ArcMenuAnimator.getInstance(activityContext).closeMenu(targetArcMenu);
                    break;
                // loadUserFromDb binds the portrait only on the user's own space, so only the
                // owner can open this chooser.
                case R.id.user_portraitIV:
                    showPortraitChooser();
                    break;

                // Ignored until a profile has loaded. The result comes back through
                // REQUEST_USER_INFO.
                case R.id.user_detailIV:
                    if(null!=userInfo) {
                        Intent intent = new Intent(activityContext, AcUserInfo.class);
                        intent.putExtra("userPO", userInfo);
                        AppHelper.getInstance().startActivityForResult(activityContext, intent, REQUEST_USER_INFO);
                    }
                    break;
            }
        }
    };

    /**
     * ActionBar按钮监听器
     * @param listener　监听器
     */
    private void bindActionBarListeners(View.OnClickListener listener){
        ActionBar jwActionBar = (ActionBar)findViewById(R.id.user_actionbar);
        jwActionBar.leftIcon1Layout.setOnClickListener(listener);
        jwActionBar.rightIcon1Layout.setOnClickListener(listener);
        jwActionBar.rightIcon2Layout.setOnClickListener(listener);
    }

    /**
     * 初始化列表
     */
    private void initListView(){
        pullZoomListView = (PullToZoomListViewEx)findViewById(R.id.user_pzlv);
        loadUserFromDb();

        //list跟adapter绑定
        listAdapter = new JwListAdapter(activityContext, jwArcMenu, cmtArcMenu, pullZoomListView.getPullRootView(), jwList);
        listAdapter.setCommentView(cmtView);
        listAdapter.setSegmentListener(new TypeChangeHandler());//设置切换列表内容监听器
        pullZoomListView.setAdapter(listAdapter);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenHeight = dm.heightPixels;
        int mScreenWidth = dm.widthPixels;

        //设置头部高度
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(mScreenWidth, (int)(9.0f * (mScreenWidth / 16.0f)));
        pullZoomListView.setHeaderLayoutParams(lp);

        //设置底部
        footerView = new FooterREL(activityContext);
        footerView.setWordState(false, getResources().getString(R.string.pub_loading), true);
        footerView.setOnClickListener(clickListener);
        // The footer is added with null data and isSelectable false, so it carries no list item of
        // its own.
        pullZoomListView.getPullRootView().addFooterView(footerView, null, false);
    }

    /**
     * 加载用户信息：自己的从数据库读取，其他人的从网络获取
     */
    private void loadUserFromDb(){
        portraitView = (ImageView)pullZoomListView.findViewById(R.id.user_portraitIV);//头像
        ((ImageView)pullZoomListView.findViewById(R.id.user_detailIV)).setOnClickListener(clickListener);//点击进入详细界面的图标只绑定监听器

        final String curUserId = (String) PreferenceUtil.getPreference(activityContext, "account", "uid", "");

        if(null==userId||userId.equals(curUserId)) {
            portraitView.setOnClickListener(clickListener);//只有自己的界面能修改头像

            try {
                // findFirst gives null when no row matches, and the header then stays blank.
                userInfo = x.getDb(DatabaseConfig.getInstance().getDaoConfig()).selector(UserPO.class).where("user_id", "=", curUserId).findFirst();//读取自己的信息
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (null != userInfo)
                showUserInfo();//显示用户信息
        }else{
            fetchUserInfo();//获取其他人的信息
        }
    }

    /**
     * 初始化选框菜单
     */
    private void initArcMenus(){
        ViewGroup activityRoot = (ViewGroup) ((Activity)activityContext)
                .getWindow().getDecorView()
                .findViewById(android.R.id.content);

        //初始化jw选择菜单
        jwArcMenu = (ViewGroup)LayoutInflater.from(activityContext).inflate(R.layout.pub_arclayout_jw, activityRoot, false);
        jwArcMenu.setOnClickListener(clickListener);

        activityRoot.addView(jwArcMenu);
        jwArcMenu.setOnClickListener(clickListener);

        ArcLayout ai = (ArcLayout)jwArcMenu.findViewById(R.id.arc_layout);
        int childCount = ai.getChildCount();
        for (int i=0; i<childCount; i++)
            ai.getChildAt(i).setOnClickListener(clickListener);

        //初始化评论选择菜单
        cmtArcMenu = (ViewGroup)LayoutInflater.from(activityContext).inflate(R.layout.pub_arclayout_cmt, activityRoot, false);
        cmtArcMenu.setOnClickListener(clickListener);

        activityRoot.addView(cmtArcMenu);
        cmtArcMenu.setOnClickListener(clickListener);

        ArcLayout bi = (ArcLayout)cmtArcMenu.findViewById(R.id.arc_layout);
        int childCount2 = bi.getChildCount();
        for (int i=0; i<childCount2; i++)
            bi.getChildAt(i).setOnClickListener(clickListener);
    }

    /**
     * 加载列表
     * @param type　列表类型
     * @param offset　偏移量
     */
    private void loadJWList(final ConstantJW.JWTYPE type, final int offset) {
        listType = type;

        RequestParams params = null;//请求参数
        switch (type){
            case myJW:
                params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/UserController/getUserJWList");
                params.addBodyParameter("user_id", userId);
                params.addBodyParameter("notin", notInIds);
                params.addBodyParameter("jw_count", "20");
                break;

            case myUD:
                params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/UserController/getUserUDList");
                params.addBodyParameter("user_id", userId);
                params.addBodyParameter("notin", notInIds);
                params.addBodyParameter("jw_count", "20");
                break;

            case myCMT:
                params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/UserController/getUserWeiboList");
                params.addBodyParameter("user_id", userId);
                params.addBodyParameter("notin", notInIds);
                params.addBodyParameter("jw_count", "20");
                break;
        }
        // Connect timeout of 30 * 1000 ms, which is 30 seconds.
        params.setConnectTimeout(30 * 1000);//设置访问超时

        if(0==offset) {//若是刷新，清空列表
            jwList.clear();
            listAdapter.notifyDataSetChanged();
        }
        footerView.setWordState(false, getResources().getString(R.string.pub_loading), true);//刷新底部loading
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                JWListVO jwListVO = gson.fromJson(s, new TypeToken<JWListVO>() {}.getType());
                // On code 200, the id of every returned item is added to notInIds, deleted ones
                // included, so none is requested again. Only items whose pub_isDeleted parses to 0
                // are shown. For example, ids 3 and 4 with 4 deleted add "3,4" to notInIds but
                // only item 3 to jwList.
                if (jwListVO.getCode() == 200) {
                    if (0 == offset)
                        jwList.clear();
                    for (Integer i = 0; i < jwListVO.getData().size(); i++) {
                        JWPO jwpo = jwListVO.getData().get(i);
                        if (notInIds.equals(""))
                            notInIds += jwpo.getId();
                        else
                            notInIds += ("," + jwpo.getId());
                    }

                    ArrayList<JWPO> list = jwListVO.getData();
                    for (int i=0; i<list.size(); i++)
                        if (Integer.parseInt(list.get(i).getPub_isDeleted()) == 0)
                            jwList.add(list.get(i));

                    // Only a list that is empty in total, not an empty page, shows the empty
                    // footer and the background.
                    if (jwList.size() == 0) {//如果数据表空
                        footerView.setWordState(false, getResources().getString(R.string.pub_empty), false);//刷新底部为空
                        backgroundView.setVisibility(View.VISIBLE);
                    } else {
                        footerView.setWordState(true, getResources().getString(R.string.pub_more), false);
                        backgroundView.setVisibility(View.GONE);
                    }
                    listAdapter.setJwType(type);
                    listAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(activityContext, "获取失败：" + jwListVO.getMessage(), Toast.LENGTH_SHORT);//吐司
                    footerView.setWordState(true, getResources().getString(R.string.pub_more), false);//刷新底部loading
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // HTTP and connection failures get a "check the network" toast, and every other
                // error gets a generic one. Either way the footer returns to "more".
                if (throwable instanceof HttpException || throwable instanceof ConnectException) {
                    throwable.printStackTrace();
                    ToastUtil.showToast(activityContext, "请检查网络情况...", Toast.LENGTH_SHORT);//吐司
                } else {
                    throwable.printStackTrace();
                    ToastUtil.showToast(activityContext, "获取失败", Toast.LENGTH_SHORT);//吐司
                }
                footerView.setWordState(true, getResources().getString(R.string.pub_more), false);//刷新底部loading
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上传头像
     * @param file　头像
     */
    private void uploadPortrait(final File file){
        RequestParams params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/publishPortrait");
        params.addBodyParameter("user_id", (String)PreferenceUtil.getPreference(activityContext, "account", "uid", ""));//用户id
        params.addBodyParameter("portrait_pic", file);//头像文件
        params.setMultipart(true);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                BaseVO baseVO = gson.fromJson(s, new TypeToken<BaseVO>() {
                }.getType());
                if (baseVO.getCode() == 200) {
                    ToastUtil.showToast(activityContext, "上传成功", Toast.LENGTH_SHORT);
                    String fileName = AppHelper.getInstance().getPortraitFileName(file.getName());
                    imageLoader.displayImage(ConstantJW.SERVER_URL + "/img/portrait/" + fileName,
                            portraitView, displayOptions, loadingListener);//显示头像
                    userInfo.setPortrait(file.getName());
                    try {
                        x.getDb(DatabaseConfig.getInstance().getDaoConfig()).update(userInfo);//更新头像
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(activityContext, "上传失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // EOF errors get the same "upload failed" toast as other failures. Only HTTP and
                // connection errors get the network message.
                if (throwable instanceof HttpException || throwable instanceof ConnectException) {
                    throwable.printStackTrace();
                    ToastUtil.showToast(activityContext, "请检查网络情况...", Toast.LENGTH_SHORT);
                } else if(throwable instanceof EOFException){
                    throwable.printStackTrace();
                    ToastUtil.showToast(activityContext, "上传失败", Toast.LENGTH_SHORT);
                }else{
                    throwable.printStackTrace();
                    ToastUtil.showToast(activityContext, "上传失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 进入列表界面获取用户信息
     */
    private void fetchUserInfo() {
        RequestParams params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/UserController/getUserInfo");
        params.addBodyParameter("user_id", userId);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                UserVO userVO = gson.fromJson(s, new TypeToken<UserVO>() {
                }.getType());
                if (userVO.getCode() == 200) {
                    userInfo = userVO.getData();
                    showUserInfo();
                } else {
                    ToastUtil.showToast(activityContext, "获取用户信息失败：" + userVO.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (throwable instanceof HttpException || throwable instanceof ConnectException) {
                    throwable.printStackTrace();
                    ToastUtil.showToast(activityContext, "请检查网络情况...", Toast.LENGTH_SHORT);//吐司
                } else {
                    throwable.printStackTrace();
                    ToastUtil.showToast(activityContext, "获取失败", Toast.LENGTH_SHORT);//吐司
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 头像选择框
     */
    private void showPortraitChooser(){
        String[] items = new String[]{"相机", "相册"};
        final ListSheetDialog listDialog = new ListSheetDialog(activityContext, items, null);
        listDialog.setTitleVisible(false).show();
        listDialog.setOnItemClickListener(new OnSheetItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                listDialog.dismiss();
                switch (which) {
                    case 0:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppHelper.getInstance().getTempImagePath(activityContext))));
                        startActivityForResult(intent, REQUEST_CAPTURE);
                        break;
                    case 1:
                        intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, REQUEST_PICK);
                        break;
                }
            }
        });
    }

    /**
     * 保存裁剪的头像
     * @param bitmap　裁剪的头像
     */
    private void savePortraitBitmap(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(AppHelper.getInstance().getCropImagePath(activityContext));
                    LogUtil.d("保存到本地portraitFilePath2：" + AppHelper.getInstance().getCropImagePath(activityContext));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                String fileName =
                        PreferenceUtil.getPreference(activityContext, "account", "uid", "") + "_" +
                        System.currentTimeMillis() / 1000 + ".jpg";
                String filePath =
                        FileUtil.getInstance().renameFile(AppHelper.getInstance().getCropImagePath(activityContext), fileName);
                uploadPortrait(new File(filePath));//上传头像
            }
        }).start();
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(){
        TextView name = (TextView)pullZoomListView.findViewById(R.id.user_nameTV);//昵称
        TextView info = (TextView)pullZoomListView.findViewById(R.id.user_infoTV);//性别/个性签名

        String userImagePath = AppHelper.getInstance().getPortraitUrl(userInfo.getPortrait());//显示头像
        imageLoader.displayImage(userImagePath, portraitView, displayOptions, loadingListener);

        name.setText(userInfo.getName_nick_format());//显示昵称
        name.setVisibility(View.VISIBLE);

        info.setText(userInfo.getSex_format() + " " + userInfo.getIntro_format());//显示性别/个性签名
        info.setVisibility(View.VISIBLE);
    }

    /**
     * 列表类型切换监听器
     */
    private class TypeChangeHandler implements JwListAdapter.OnSegmentClickListener {
        @Override
        public void onSegmentClick(ConstantJW.JWTYPE type, int currentPosition) {
            notInIds = "";
            loadJWList(type, currentPosition);
        }
    }

    /**
     * CMTView显隐监听器
     */
    private class CmtVisibilityHandler implements CMTView.LayoutListener{
        @Override
        public void onLayoutChanged(boolean isExpand) {//显示回复框
            if(isExpand)
                cmtView.setVisibility(View.VISIBLE);
            else
                cmtView.setVisibility(View.GONE);
        }
    }

    /**
     * Private request codes for the portrait chain, all different from REQUEST_USER_INFO (101), so
     * onActivityResult can tell each result apart.
     */
    private static final int REQUEST_CAPTURE = 0;//相机
    private static final int REQUEST_PICK = 1;//相册
    private static final int REQUEST_CROP = 2;//剪切
}
