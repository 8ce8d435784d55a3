/*
 * Lets the user write a post with a title, body text, photos, a choice of where it is published
 * and up to two types, then uploads it with location data. On creation it starts an AMap location
 * client and asks the server how many publishing chances remain. Both answers arrive
 * asynchronously and land in shared fields. The publish button checks the inputs and makes sure
 * the remaining count is known, fetching it first if needed. It then shows a confirmation dialog
 * and a quota check, and finally runs a worker thread that compresses each photo into the cache
 * directory and posts everything as one multipart request. Places picked on AcPoiLocation come
 * back through onActivityResult, and locationReceived stops later fixes from overwriting them.
 */
package com.gardevio.jw.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWLeftTimesVO;
import com.gardevio.jw._bean.PublishVO;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._cus.SlideLinearLayout;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.CacheBustingRequestParams;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.DensityUtil;
import com.gardevio.jw._sundry.FileUtil;
import com.gardevio.jw._sundry.ImageLoaderHelper;
import com.gardevio.jw._sundry.LocationHelper;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.ProgressImageLoadingListener;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.pub.AcBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.popup.dialog.listener.OnButtonClickListener;
import com.popup.dialog.widget.ConfirmDialog;

import app.compressor.Compressor;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;
import org.askerov.dynamicgrid.DynamicGridView;
import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AcPublish extends AcBase {

    /**
     * Used both when launching AcPoiLocation and when matching its result. The two key constants
     * name the boolean and address extras that travel to and from that screen.
     */
    public static final int REQUEST_CODE_LOCATION = 101;
    public static final String LOCATION_IS_JW_KEY = "location_isJW";
    public static final String LOCATION_ADDRESS_KEY = "location_address";
    /**
     * Sentinel meaning the server has not yet returned a remaining count. The publish button
     * compares leftTimes against it to decide whether to fetch before confirming.
     */
    private static final int UNSET_VALUE = -1000;
    private Context context;
    private ActionBar actionBar;
    private GridView atGrid;
    private GridView typeGrid;
    private View typeDivider;
    private SpotsDialog progressDialog;

    private DynamicGridView imageGrid;
    private SelectedImageAdapter imageAdapter;

    private EditText titleEdit;
    private EditText contentEdit;

    private String titleText;
    private String contentText;

    //定位客户端
    public AMapLocationClient locationClient;

    /**
     * Image loader, display options and progress listener shared by every thumbnail cell in
     * SelectedImageAdapter.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions = ImageLoaderHelper.getInstance().createDisplayOptions();
    private ImageLoadingListener imageLoadListener = new ProgressImageLoadingListener();

    /**
     * Chosen image paths in grid order. The list is refilled on a photo-selector result, reordered
     * after a drag and shrunk by a cell's remove button. Each entry becomes one jw_pic field on
     * submit, so its order is the upload order.
     */
    private List<String> selectedPaths = new ArrayList<>();
    /**
     * Selected positions of the "publish at" grid, kept as decimal strings. Tapping position 1
     * stores "1", so List.remove(Object) later drops that value rather than an index.
     */
    private List<String> atSelections = new ArrayList<>();
    /**
     * Selected positions of the type grid, in the same string form. The item click listener caps
     * it at two entries.
     */
    private List<String> typeSelections = new ArrayList<>();

    private String country;
    private String province;
    private String city;
    private String district;
    private String longitude;
    private String latitude;
    private String jwAddress;           // 见闻发生地
    private String currentAddress;      // 用户发表地
    private TextView jwLocationText;
    private TextView jwTimesText;

    private String cacheDir;
    /**
     * Becomes true once AcPoiLocation returns a place. The location listener reads it to keep
     * user-picked addresses instead of replacing them with the fix address.
     */
    private boolean locationReceived;

    /**
     * Set when publish is pressed before the remaining count is known. The count fetch then
     * continues straight to confirmPublish instead of only showing the number.
     */
    private boolean pendingPublish = false;
    private int leftTimes = UNSET_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the anonymous listeners, adapters and HTTP callbacks all need an
        // Activity context.
        context = this;

        setContentView(R.layout.publish);
        ((SlideLinearLayout) findViewById(R.id.sildingFinishVG)).setOnSildeFinishListener(new FinishGuard());

        // submitPublish writes compressed copies into this directory and rebuilds their File
        // objects by appending the file name to this string.
        cacheDir = AppHelper.getInstance().getCachePath(context);

        bindActionBarListener(clickListener);

        titleEdit = (EditText) findViewById(R.id.write_title);
        contentEdit = (EditText) findViewById(R.id.write_cnt);

        findViewById(R.id.publish_jw_locationREL).setOnClickListener(clickListener);
        findViewById(R.id.publish_current_locationREL).setOnClickListener(clickListener);
        jwLocationText = (TextView) findViewById(R.id.publish_jw_locationTV);
        jwTimesText = (TextView) findViewById(R.id.write_left_jwTimes);
        // Shows "?" as the count until fetchLeftTimes succeeds and calls showLeftTimes again with
        // the real number.
        showLeftTimes("?");

        // Has to run before any photo-selector result arrives, because onActivityResult sets a new
        // adapter on imageGrid.
        initImageGrid();

        atGrid = (GridView) findViewById(R.id.write_at_gv);
        // Both option grids share itemClickListener, which tells them apart by the parent view id.
        atGrid.setAdapter(new OptionGridAdapter(ConstantJW.TAB_TITLES));
        atGrid.setOnItemClickListener(itemClickListener);

        typeDivider = findViewById(R.id.write_type_divider);
        typeGrid = (GridView) findViewById(R.id.write_type_gv);
        typeGrid.setAdapter(new OptionGridAdapter(ConstantJW.TOPIC_TAGS));
        typeGrid.setOnItemClickListener(itemClickListener);

        findViewById(R.id.write_questionIV).setOnClickListener(clickListener);

        // Location and count requests run in parallel and may finish in either order. Publishing
        // is refused until jwAddress is filled, and it waits for the count through pendingPublish.
        startLocation();
        fetchLeftTimes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Thumbnail bounds are one third of the screen width; a 1080 px wide screen gives 360 ×
        // 360. The loader is re-initialised on every resume.
        int imageSize = DensityUtil.getInstance().getScreenWidth(context) / 3;
        //初始化imageloader
        ImageLoaderHelper.getInstance().initImageLoader(context, imageSize, imageSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从相机或相册回来了
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                if (photos != null && !photos.isEmpty()) {
                    // The selector was given the current paths and returns the whole selection, so
                    // the list is replaced rather than appended to. A fresh adapter is then built
                    // over it so the grid shows the new set.
                    selectedPaths.clear();
                    StringBuffer sb = new StringBuffer();
                    for (PhotoModel photo : photos) {
                        selectedPaths.add(photo.getOriginalPath());
                        sb.append(photo.getOriginalPath() + "\r\n");
                    }
                    imageAdapter = new SelectedImageAdapter(this, selectedPaths, getResources().getInteger(R.integer.dgv_column_count));
                    imageGrid.setAdapter(imageAdapter);
                    LogUtil.d("相机返回：" + sb);
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // A successful result for request code 1 closes this screen as well.
            AppHelper.getInstance().finishActivity(context, null);

        } else if (requestCode == REQUEST_CODE_LOCATION && resultCode == RESULT_OK) {
            // 搜索定位回来了
            locationReceived = true;
            boolean isJwLocation = data.getBooleanExtra(LOCATION_IS_JW_KEY, false);
            String address = data.getStringExtra(LOCATION_ADDRESS_KEY);
            // The returned flag decides which of the two addresses is replaced; the other keeps
            // its value. updateLocationViews then redraws one row or two, depending on whether the
            // addresses now match.
            if (isJwLocation) {
                jwAddress = address;
            } else {
                currentAddress = address;
            }
            updateLocationViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            // 停止并销毁定位客户端
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Back acts like the action bar's back icon: with empty title and body the screen finishes
        // at once, otherwise confirmExit asks first. Returning true keeps the default back
        // handling from also running; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (titleEdit.getText().toString().equals("") && contentEdit.getText().toString().equals("")) {
                AppHelper.getInstance().finishActivity(context, null);
            } else {
                confirmExit();
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * One listener instance serves all three action bar icons and the location rows; clickListener
     * tells them apart by view id.
     */
    private void bindActionBarListener(final View.OnClickListener listener) {
        actionBar = (ActionBar) findViewById(R.id.write_actionbar);
        actionBar.leftIcon1Layout.setOnClickListener(listener);
        actionBar.rightIcon1Layout.setOnClickListener(listener);
        actionBar.rightIcon2Layout.setOnClickListener(listener);
    }

    /**
     * Central click handler for the action bar icons, the two location rows and the help icon,
     * switching on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cusactionbar_left1IV_LIN:
                    //返回
                    if (titleEdit.getText().toString().equals("")
                            && contentEdit.getText().toString().equals("")) {
                        AppHelper.getInstance().finishActivity(context, null);
                    } else {
                        confirmExit();
                    }
                    break;
                case R.id.cusactionbar_right1IV_LIN:
                    //发布
                    titleText = titleEdit.getText().toString();
                    contentText = contentEdit.getText().toString();
                    // Checks run in a fixed order, and the first one that fails shows its toast
                    // and stops. Location must be known (jwAddress is set by the first fix or the
                    // picker), then title, body, at least one "publish at" choice, a type only
                    // when "0" is among those choices, and at least one image.
                    if (jwAddress != null) {
                        if (titleText.trim().equals("")) {
                            ToastUtil.showToast(context, "标题不能为空", Toast.LENGTH_SHORT);
                        } else if (contentText.trim().equals("")) {
                            ToastUtil.showToast(context, "内容不能为空", Toast.LENGTH_SHORT);
                        } else if (atSelections.size() == 0) {
                            ToastUtil.showToast(context, "请先选择 发布于", Toast.LENGTH_SHORT);
                        } else if (atSelections.contains("0") && typeSelections.size() == 0) {
                            ToastUtil.showToast(context, "请先选择 见闻类型", Toast.LENGTH_SHORT);
                        } else if (selectedPaths.size() == 0) {
                            ToastUtil.showToast(context, "无图无真相", Toast.LENGTH_SHORT);
                        } else {
                            // With the count still unset, the fetch callback resumes through
                            // pendingPublish. Otherwise the confirm dialog opens now, and the
                            // quota itself is checked later in checkAndPublish.
                            if (leftTimes == UNSET_VALUE) {
                                pendingPublish = true;
                                fetchLeftTimes();
                            } else {
                                confirmPublish();
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, "正在定位，请稍后", Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.cusactionbar_right2IV_LIN:
                    //图库
                    LogUtil.d("调用相册");
                    Intent intent = new Intent(context, PhotoSelectorActivity.class);
                    // Passes the current selection so the selector can preselect it. The cast
                    // holds because every assignment to selectedPaths in this class creates an
                    // ArrayList.
                    intent.putStringArrayListExtra("selectedPath", (ArrayList<String>) selectedPaths);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    com.photoselector.util.CommonUtils.launchActivityForResult(AcPublish.this, intent, 0);
                    break;
                case R.id.publish_jw_locationREL:
                    // The picker opens only while the stored "location"/"isSuccessed" flag is
                    // true. The location listener writes false after a failed fix, so after an
                    // error these rows only show a toast.
                    boolean isSuccess = (boolean) PreferenceUtil.getPreference(context, "location", "isSuccessed", false);
                    if (isSuccess) {
                        intent = new Intent(context, AcPoiLocation.class);
                        // Both location rows open the same picker and differ only in this flag.
                        // Both current addresses are always sent along.
                        intent.putExtra(LOCATION_IS_JW_KEY, true);
                        intent.putExtra("location_jw", jwAddress);
                        intent.putExtra("location_current", currentAddress);
                        AppHelper.getInstance().startActivityForResult(context, intent, REQUEST_CODE_LOCATION);
                    } else {
                        ToastUtil.showToast(context, "获取位置失败", Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.publish_current_locationREL:
                    isSuccess = (boolean) PreferenceUtil.getPreference(context, "location", "isSuccessed", false);
                    if (isSuccess) {
                        intent = new Intent(context, AcPoiLocation.class);
                        intent.putExtra(LOCATION_IS_JW_KEY, false);
                        intent.putExtra("location_jw", jwAddress);
                        intent.putExtra("location_current", currentAddress);
                        AppHelper.getInstance().startActivityForResult(context, intent, REQUEST_CODE_LOCATION);
                    } else {
                        ToastUtil.showToast(context, "获取位置失败", Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.write_questionIV:
                    intent = new Intent(context, AcExplain.class);
                    // Opens the explanation screen with one empty heading and one paragraph on how
                    // publishing chances are used up.
                    intent.putExtra("title", "剩余次数");
                    ArrayList<String> titles = new ArrayList<>();
                    titles.add("");
                    ArrayList<String> contents = new ArrayList<>();
                    contents.add("用户在“见闻模块”发布的见闻，若在一个活动月内得分没有达到指定分数，将消耗一次在“见闻模块”发布见闻的机会。\n一个活动月最多消耗3次机会。");
                    intent.putStringArrayListExtra("explain_titleArr", titles);
                    intent.putStringArrayListExtra("explain_contentArr", contents);
                    AppHelper.getInstance().startActivity(context, intent);
                    break;
            }
        }
    };

    private void initImageGrid() {
        imageGrid = (DynamicGridView) findViewById(R.id.write_imgDGV);
        // Starts from a fresh empty list that the adapter is built over, so the grid and
        // selectedPaths begin in step.
        selectedPaths = new ArrayList<>();
        imageAdapter = new SelectedImageAdapter(this, selectedPaths, getResources().getInteger(R.integer.dgv_column_count));
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // Edit mode is left and the adapter's order is copied back into selectedPaths.
                // Without this, a reordered grid would still upload images in their old order.
                imageGrid.stopEditMode();
                selectedPaths.clear();
                for (Object path : imageAdapter.getItems()) {
                    selectedPaths.add(path.toString());
                }
            }
        });
        imageGrid.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int startPosition) {
                LogUtil.d("drag started at position " + startPosition);
                LogUtil.d("DGV数据：" + imageAdapter.getItems().toString());
            }

            @Override
            public void onDragPositionsChanged(int startPosition, int endPosition) {
                LogUtil.d(String.format("drag item position changed from %d to %d", startPosition, endPosition));
            }
        });
        imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press starts drag mode at the pressed cell; returning true stops a normal
                // click from also firing.
                imageGrid.startEditMode(position);
                return true;
            }
        });
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain tap only shows the image's path in a toast.
                Toast.makeText(AcPublish.this, parent.getAdapter().getItem(position).toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchLeftTimes() {
        RequestParams params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/getJWLeftTimes");
        // The user id comes from the "account" preferences and is an empty string when none is
        // stored.
        params.addBodyParameter("user_id", PreferenceUtil.getPreference(context, "account", "uid", "").toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JWLeftTimesVO vo = new Gson().fromJson(result,
                        new TypeToken<JWLeftTimesVO>() {
                        }.getType());
                // Only code 200 counts as success. Any other code shows the server message and
                // leaves leftTimes and pendingPublish as they were.
                if (vo.getCode() == 200) {
                    leftTimes = vo.getData().getJwLeftTimes();
                    showLeftTimes("" + leftTimes);
                    if (pendingPublish) {
                        // Cleared before confirming, so a later count fetch does not open the
                        // dialog a second time.
                        pendingPublish = false;
                        confirmPublish();
                    }
                } else {
                    ToastUtil.showToast(context, "获取剩余次数失败 " + vo.getMessage(), Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Connection and HTTP failures get a network hint, and anything else gets a
                // generic failure toast. Either way leftTimes keeps its value, so another press
                // with an unset count fetches again.
                if (ex instanceof HttpException || ex instanceof ConnectException) {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
                } else {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "获取失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Runs on the worker thread started by checkAndPublish. Every image is compressed
     * synchronously before the request is sent, so the time taken grows with the number of photos.
     */
    private void submitPublish() {
        String uid = PreferenceUtil.getPreference(context, "account", "uid", "").toString();
        RequestParams params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/PublishController/insertJW");
        params.setConnectTimeout(30000);
        params.setMultipart(true);
        // 发布于 板块
        int plate = atSelections.size() == 2 ? 3 : Integer.parseInt(atSelections.get(0)) + 1;
        params.addBodyParameter("jw_at", "" + plate);
        // 见闻类型
        JSONArray jsonArray = new JSONArray(typeSelections);
        String type = jsonArray.toString();
        params.addBodyParameter("jw_type", type);
        params.addBodyParameter("jw_title", titleText);
        params.addBodyParameter("jw_content", contentText);
        for (int i = 0; i < selectedPaths.size(); i++) {
            // The compressed copy is named from the user id and the current milliseconds. The same
            // name is used below to attach the file.
            String compressedPath = uid + "_" + System.currentTimeMillis() + ".jpg";
            // Any non-zero rotation swaps the bounds from 960 × 1280 to 1280 × 960, so a rotated
            // photo is limited by landscape dimensions.
            int orientation = FileUtil.getInstance().getImageRotation(selectedPaths.get(i));
            int reqWidth = 960;
            int reqHeight = 1280;
            if (orientation != 0) {
                reqWidth = 1280;
                reqHeight = 960;
            }
            new Compressor.Builder(this)
                    .setMaxWidth(reqWidth)//宽度
                    .setMaxHeight(reqHeight)//高度
                    .setQuality(75)//质量
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)//格式
                    .setDirectory(cacheDir)//缓存路径
                    .setFileName(compressedPath)//新名字
                    .build()
                    .compressToFile(new File(selectedPaths.get(i)));//需要压缩的文件
            // Field names follow list order: jw_pic0, jw_pic1 and so on, matching the order in
            // selectedPaths.
            params.addBodyParameter("jw_pic" + i, new File(cacheDir + compressedPath));
        }
        // Coordinates and region names are those of the last fix the location listener accepted.
        // The two address fields can instead be places picked on AcPoiLocation.
        params.addBodyParameter("pub_longitude", longitude);
        params.addBodyParameter("pub_latitude", latitude);
        params.addBodyParameter("pub_country", country);
        params.addBodyParameter("pub_province", province);
        params.addBodyParameter("pub_city", city);
        params.addBodyParameter("pub_district", district);
        params.addBodyParameter("pub_location", jwAddress);
        params.addBodyParameter("pub_location_publish", currentAddress);
        params.addBodyParameter("user_id", uid);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                PublishVO vo = new Gson().fromJson(result,
                        new TypeToken<PublishVO>() {
                        }.getType());
                // On code 200 the screen finishes. Any other code keeps the screen open, with
                // input intact, after showing the server message.
                if (vo.getCode() == 200) {
                    ToastUtil.showToast(context, "发布成功", Toast.LENGTH_SHORT);
                    AppHelper.getInstance().finishActivity(context, null);
                } else {
                    ToastUtil.showToast(context, "发布失败：" + vo.getMessage(), Toast.LENGTH_SHORT);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException || ex instanceof ConnectException) {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
                } else {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "发表失败", Toast.LENGTH_SHORT);
                }
                // Makes the publish icon clickable again after an error, then closes the progress
                // dialog opened by checkAndPublish.
                actionBar.rightIcon1Layout.setClickable(true);
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 启动定位.
     */
    private void startLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //初始化定位参数
        LocationHelper.getInstance().configureClient(locationClient, false, 15000);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 定位回调
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Null results are ignored. An error code of 0 means the fix succeeded; anything else
            // is logged and clears the stored success flag.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    // a place picked before this screen's first fix stays, the fix gives the rest
                    if (!locationReceived || longitude == null) {
                        // Before any pick, every successful fix overwrites all fields. Once a
                        // place has been picked and coordinates exist, further fixes change
                        // nothing.
                        country = amapLocation.getCountry();
                        province = amapLocation.getProvince();
                        city = amapLocation.getCity();
                        district = amapLocation.getDistrict();
                        longitude = "" + amapLocation.getLongitude();
                        latitude = "" + amapLocation.getLatitude();
                        // For example, after picking only a place-of-event address, that pick
                        // stays while currentAddress still takes the fix's address.
                        jwAddress = locationReceived && jwAddress != null ? jwAddress : amapLocation.getAddress();
                        currentAddress = locationReceived && currentAddress != null ? currentAddress : amapLocation.getAddress();
                        // The label always gets the raw fix address first. When a pick exists,
                        // updateLocationViews right after rewrites it with jwAddress.
                        jwLocationText.setText(amapLocation.getAddress());
                        if (locationReceived) {
                            updateLocationViews();
                        }
                        // Persists the accepted fix through LocationHelper for later use.
                        LocationHelper.getInstance().saveLocation(context, amapLocation);
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    // Writing false here makes both location rows refuse to open the picker.
                    PreferenceUtil.putPreference(context, "location", "isSuccessed", false);
                }
            }
        }
    };

    /**
     * Shows each string of an option array as a text cell. getItem and getItemId return
     * placeholders, so selection state lives only in atSelections and typeSelections and in the
     * colours setItemSelected applies to the tapped view.
     */
    private class OptionGridAdapter extends BaseAdapter {

        private String[] options;

        public OptionGridAdapter(String[] options) {
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            if (convertView == null) {
                // Inflates a new cell only when no recycled view is offered; otherwise the
                // recycled TextView just gets new text.
                view = (TextView) LayoutInflater.from(context).inflate(R.layout.publish_option_gvi, parent, false);
            } else {
                view = (TextView) convertView;
            }
            view.setText(options[position]);
            return view;
        }
    }


    /**
     * Drag-sortable grid of the chosen images; each cell holds a thumbnail and a remove button
     * bound to its position.
     */
    private class SelectedImageAdapter extends BaseDynamicGridAdapter {

        public SelectedImageAdapter(Context context, List<?> items, int columnCount) {
            super(context, items, columnCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;

            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.publish_dgvi, null);
                holder = new ImageViewHolder(convertView);
                convertView.setTag(holder);
                // The shared remove listener is attached once per inflated cell. The position tag
                // is refreshed on every bind, so a recycled cell removes the item it currently
                // shows.
                holder.removeImage.setOnClickListener(removeClickListener);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            holder.removeImage.setTag(position);
            holder.loadImage(getItem(position).toString());
            return convertView;
        }

        private View.OnClickListener removeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                // Removes the item from the adapter's own items and the same index from
                // selectedPaths, keeping the grid and the upload list in step.
                remove(getItem(position));
                selectedPaths.remove(position);
            }
        };

        private class ImageViewHolder {
            private ImageView selectedImage;
            private ImageView removeImage;

            private ImageViewHolder(View view) {
                selectedImage = (ImageView) view.findViewById(R.id.write_dgvi_selectedImg);
                removeImage = (ImageView) view.findViewById(R.id.write_dgvi_removeImg);
            }

            private void loadImage(String path) {
                imageLoader.displayImage("file:///" + path, selectedImage, displayOptions, imageLoadListener);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.write_at_gv:
                    // Tapping toggles the position in atSelections. Only position 0 also shows or
                    // hides the type section through setTypeVisible.
                    if (atSelections.contains("" + position)) {
                        setItemSelected(atSelections, position, view, false);
                        setTypeVisible(position, false);
                    } else {
                        setItemSelected(atSelections, position, view, true);
                        setTypeVisible(position, true);
                    }
                    break;
                case R.id.write_type_gv:
                    // A third new type is refused with a toast, while an already selected type can
                    // still be tapped to deselect it.
                    if (typeSelections.size() >= 2 && !typeSelections.contains("" + position)) {
                        ToastUtil.showToast(context, "最多选择两个类型", Toast.LENGTH_SHORT);
                    } else {
                        if (typeSelections.contains("" + position)) {
                            setItemSelected(typeSelections, position, view, false);
                        } else {
                            setItemSelected(typeSelections, position, view, true);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Adds or removes the position string and recolours the tapped cell: theme blue with white
     * text when selected, transparent with the major font colour when not.
     */
    private void setItemSelected(List<String> selections, int position, View view, boolean isSelected) {
        if (isSelected) {
            selections.add("" + position);
            view.setBackgroundResource(R.color.app_theme_blue);
            ((TextView) view).setTextColor(getResources().getColor(R.color.pub_white));
        } else {
            selections.remove("" + position);
            view.setBackgroundResource(R.color.pub_transparent);
            ((TextView) view).setTextColor(getResources().getColor(R.color.font_major));
        }
    }

    private void setTypeVisible(int position, boolean isVisible) {
        int visible = isVisible ? View.VISIBLE : View.GONE;
        // Only "publish at" position 0 controls the type section, which matches the publish check
        // that requires a type only when "0" is selected.
        if (position == 0) {
            typeDivider.setVisibility(visible);
            typeGrid.setVisibility(visible);
        }
    }

    private void showLeftTimes(String times) {
        // Fills the resource template with the count and colours the first occurrence of that
        // text. For "3", the span covers the index of "3" up to index + 1.
        String content = String.format(getResources().getString(R.string.write_left_jwTimes), times);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        //设置字体颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_theme_blue));

        int[] timesIndex = new int[3];
        timesIndex[0] = content.indexOf(times);
        builder.setSpan(foregroundColorSpan, timesIndex[0], timesIndex[0] + times.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        jwTimesText.setText(builder);
    }

    private void checkAndPublish() {
        // Uses the same formula as submitPublish, and a value of 2 (only position 1 selected)
        // skips the quota. For example, selection ["0"] with leftTimes 0 is refused, while ["1"]
        // with leftTimes 0 goes ahead.
        if ((atSelections.size() == 2 ? 3 : Integer.parseInt(atSelections.get(0)) + 1) != 2 && leftTimes <= 0) {
            ToastUtil.showLongToast(context, "本月已无在见闻模块发表机会");
        } else {
            // This progress dialog is dismissed by the submitPublish callbacks.
            progressDialog = AppHelper.getInstance().showLoadingDialog(context, "正在发布...");
            // Compression and request building run off the main thread because compressing each
            // image blocks until its file is written.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    submitPublish();
                }
            }).start();
        }
    }

    /**
     * Guards swipe-to-finish: the swipe is allowed only when title and body are empty. Otherwise
     * it opens confirmExit and refuses the swipe.
     */
    public class FinishGuard extends BackKeyListener {

        public FinishGuard() {
        }

        @Override
        public void onSwipeRightFinished() {
            super.onSwipeRightFinished();
        }

        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public boolean canSwipe() {
            boolean result;
            if (titleEdit.getText().toString().equals("")
                    && contentEdit.getText().toString().equals("")) {
                result = super.canSwipe();
            } else {
                confirmExit();
                result = false;
            }
            return result;
        }

    }

    /**
     * The first button only closes the dialog. The second closes it and finishes the screen,
     * dropping anything typed.
     */
    private void confirmExit() {
        final ConfirmDialog dialog = DensityUtil.getInstance()
                .showConfirmDialog(context, "确定退出？", "退出将不会保存已输入内容！", false);
        dialog.setOnButtonClickListeners(new OnButtonClickListener[]{
                new OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        dialog.dismiss();
                    }
                },
                new OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        dialog.dismiss();
                        AppHelper.getInstance().finishActivity(context, null);
                    }
                }
        });
    }

    /**
     * 更新见闻位置 / 当前位置界面
     */
    private void updateLocationViews() {
        ViewGroup jwLocation = (ViewGroup) findViewById(R.id.publish_jw_locationREL);
        LinearLayout.LayoutParams jwLocationParams = (LinearLayout.LayoutParams) jwLocation.getLayoutParams();
        ImageView jwIcon = (ImageView) findViewById(R.id.publish_jw_locationIV);
        TextView jwText = (TextView) findViewById(R.id.publish_jw_locationTV);

        ViewGroup currentLocation = (ViewGroup) findViewById(R.id.publish_current_locationREL);
        LinearLayout.LayoutParams currentLocationParams = (LinearLayout.LayoutParams) currentLocation.getLayoutParams();
        ImageView currentIcon = (ImageView) findViewById(R.id.publish_current_locationIV);
        TextView currentText = (TextView) findViewById(R.id.publish_current_locationTV);

        // Different addresses, or no jwAddress yet, give two half-width weighted rows. Equal
        // addresses collapse into one wrap-content row with the other icon and hide the
        // current-location row; for example, both set to the same place shows a single row.
        if (jwAddress == null || !jwAddress.equals(currentAddress)) {
            //设置见闻位置两行显示
            jwLocationParams.width = 0;
            jwLocationParams.weight = 1;
            jwLocation.setLayoutParams(jwLocationParams);
            jwIcon.setImageResource(R.drawable.icon_location_mark);
            jwText.setText(jwAddress);
            //设置当前区域两行显示
            currentLocation.setVisibility(View.VISIBLE);
            currentLocationParams.width = 0;
            currentLocationParams.weight = 1;
            currentLocation.setLayoutParams(currentLocationParams);
            currentText.setText(currentAddress);
        } else {
            //设置见闻位置单行显示
            jwLocationParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            jwLocationParams.weight = 0;
            jwLocation.setLayoutParams(jwLocationParams);
            jwIcon.setImageResource(R.drawable.icon_location_marks);
            jwText.setText(jwAddress);
            //设置当前区域不显示
            currentLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Shows both addresses for a last check. Cancelling does nothing, and confirming hands over to
     * checkAndPublish for the quota test and upload.
     */
    private void confirmPublish() {
        StringBuffer message = new StringBuffer();
        message.append("见闻位置：");
        try {
            message.append(jwAddress + "\n\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 当前位置
        message.append("当前位置：" + currentAddress);
        // Buttons are wired in the same order as in confirmExit: the first cancels, the second
        // confirms.
        final ConfirmDialog dialog = DensityUtil.getInstance().showConfirmDialog(context, "确认发表", message.toString(), false);
        dialog.setOnButtonClickListeners(new OnButtonClickListener[]{
                new OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        dialog.dismiss();
                    }
                },
                new OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        dialog.dismiss();
                        checkAndPublish();
                    }
                }
        });
    }

}
