/*
 * A Fragment that shows a pull-to-refresh, load-more list of comments for one JWPO item, fetching
 * pages of 20 by POST and parsing the replies with Gson. onCreate reads the item, sort label and
 * auto-load flag from the arguments; onCreateView inflates the view once and reuses it afterwards.
 * The arc pop-up menu is attached to the activity's content view rather than the fragment's view.
 * A refresh either loads the first page directly or, in attitude mode, first fetches the like and
 * dislike user lists and loads comments once both have answered. setCmtType and loadAttitudes use
 * listView, so they must be called after onCreateView.
 */
package com.gardevio.jw.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWListVO;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ArcMenuAnimator;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.UtilNet;
import com.gardevio.jw._sundry.ToastUtil;
import com.eschao.android.widget.elasticlistview.ElasticListView;
import com.eschao.android.widget.elasticlistview.LoadFooter;
import com.eschao.android.widget.elasticlistview.UpdateHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ogaclejapan.arclayout.ArcLayout;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FmCMTBase extends Fragment {
    private static final String TAG = "FmCMTBase";
    public static final String EXTRA_JW_PO = "jwPO";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_IS_HTTP_DATA = "isHttpData";
    /**
     * The item whose comments are listed; every request reads its id, so it must be set by
     * arguments or setData before any load.
     */
    private JWPO jwPo;
    private Context context;
    /**
     * Selects the list endpoint in loadCmtPage; null means the plain comment-message list.
     */
    private String cmtType;
    private FrameLayout rootView;
    private ViewGroup arcContainer;
    private ElasticListView listView;
    private CommentAdapter cmtAdapter;
    private CMTView cmtView;
    private boolean attitudeMode;//是否使用态度模式加载
    /**
     * Counts successful like/dislike replies within the current attitude refresh; comments load
     * when it reaches 2.
     */
    private int attitudeResponseCount;
    /**
     * Shared by both listeners and every callback, so finishLoading closes the indicator of the
     * most recently started load.
     */
    private ConstantJW.LOADTYPE loadType;
    private ArrayList<JWPO> likeUsers = new ArrayList<>();
    private ArrayList<JWPO> dislikeUsers = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG,"onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        // Without arguments these fields keep whatever setData or the setters stored.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            jwPo = (JWPO) bundle.getSerializable(EXTRA_JW_PO);
            cmtType = bundle.getString(EXTRA_TITLE);
            // When true, onCreateView starts the first load by itself, and setCmtType and
            // loadAttitudes then only keep the flag set.
            isHttpData = bundle.getBoolean(EXTRA_IS_HTTP_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation so the list and its data are kept; the second time it
        // must leave its old parent, since a View can have only one parent.
        if (rootView == null) {
            Log.d(TAG,"首次onCreateView");
            context = getActivity();
            rootView = (FrameLayout) inflater.inflate(R.layout.cmt_fm, container, false);
            // The arc menu must exist before setupListView, which hands arcContainer to the
            // adapter.
            setupArcLayout();
            setupListView();
            if (isHttpData)
                listView.requestUpdate();
        } else {
            Log.d(TAG,"再次onCreateView");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy");
        // The menu was added to the activity's content view, so it is not removed with the
        // fragment's own view and has to be taken out here.
        ViewGroup rootVg = (ViewGroup) ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootVg.removeView(arcContainer);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG,"onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Log.d(TAG,"onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        Log.d(TAG,"onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.d(TAG,"onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d(TAG,"onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG,"onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d(TAG,"onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    //初始化ArcLayout弹出菜单
    private void setupArcLayout() {
        ViewGroup rootVg = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // The guard keeps a second call from adding another menu container to the activity.
        if (arcContainer == null) {
            arcContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pub_arclayout_cmt, rootVg, false);
            rootVg.addView(arcContainer);
            // The container and every child of the arc share one listener, which dispatches on
            // view id.
            arcContainer.setOnClickListener(arcClickListener);
            ArcLayout arcLayout = (ArcLayout) arcContainer.findViewById(R.id.arc_layout);
            int count = arcLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                arcLayout.getChildAt(i).setOnClickListener(arcClickListener);
            }
        }
    }

    private void setupListView() {
        listView = (ElasticListView) rootView.findViewById(R.id.cmt_lv);
        // cmtView is read here only once, so a CMTView set later reaches an adapter only through
        // rebuildAdapter.
        cmtAdapter = new CommentAdapter(context, listView, arcContainer, cmtView, cmtList);
        listView.setAdapter(cmtAdapter);
        listView.enableLoadFooter(true);
        listView.enableUpdateHeader(true);
        listView.getLoadFooter().setLoadAction(LoadFooter.LoadAction.RELEASE_TO_LOAD);
        listView.getUpdateHeader().setUpdateAction(UpdateHeader.UpdateAction.RELEASE_TO_UPDATE);
        listView.setOnUpdateListener(refreshListener);
        listView.setOnLoadListener(loadMoreListener);
    }

    private View.OnClickListener arcClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.arc_favorite:
                    // Precondition: the container's tag must hold an Integer that is a valid index
                    // into cmtList. The chosen comment is put on the clicked view's tag, which is
                    // how doActionOnView and report receive it.
                    int pos = (int) arcContainer.getTag();
                    v.setTag(cmtList.get(pos));
                    UtilNet.getInstance().doActionOnView(context, UtilNet.actionFavorite, v);
                    ArcMenuAnimator.getInstance(context).closeMenu(arcContainer);
                    break;
                case R.id.arc_rootVG:
                    ArcMenuAnimator.getInstance(context).closeMenu(arcContainer);
                    break;
                case R.id.arc_rubbish:
                    int pos2 = (int) arcContainer.getTag();
                    v.setTag(cmtList.get(pos2));
                    UtilNet.getInstance().doActionOnView(context, UtilNet.actionRubbish, v);
                    ArcMenuAnimator.getInstance(context).closeMenu(arcContainer);
                    break;
                case R.id.arc_report:
                    int pos3 = (int) arcContainer.getTag();
                    v.setTag(cmtList.get(pos3));
                    AppHelper.getInstance().report(context, v);
                    ArcMenuAnimator.getInstance(context).closeMenu(arcContainer);
                    break;
                case R.id.arc_focus:
                    int pos4 = (int) arcContainer.getTag();
                    v.setTag(cmtList.get(pos4));
                    UtilNet.getInstance().doActionOnView(context, UtilNet.actionFocus, v);
                    ArcMenuAnimator.getInstance(context).closeMenu(arcContainer);
                    break;
            }
        }
    };

    /**
     * 评论集合以及分页数据方面
     */
    protected List<JWPO> cmtList = new ArrayList<>();

    //加载数据的监听
    private com.eschao.android.widget.elasticlistview.OnUpdateListener refreshListener = new com.eschao.android.widget.elasticlistview.OnUpdateListener() {
        @Override
        public void onUpdate() {
            // Set before any request so the callbacks close the pull-down header, not the footer.
            loadType = ConstantJW.LOADTYPE.refresh;
            // In attitude mode, a refresh fetches both user lists first. The comments are loaded
            // only after both replies of this refresh arrive.
            if (attitudeMode) {
                attitudeResponseCount = 0;
                // Both requests run at once and may answer in either order; the counter is reset
                // here so an earlier refresh cannot leave it part-filled.
                loadAttitudeUsers(1);
                loadAttitudeUsers(2);
            } else
                loadCmtPage(0);
        }
    };
    private com.eschao.android.widget.elasticlistview.OnLoadListener loadMoreListener = new com.eschao.android.widget.elasticlistview.OnLoadListener() {
        @Override
        public void onLoad() {
            loadType = ConstantJW.LOADTYPE.load;
            // The offset is the number already shown: with 40 comments loaded, the request asks
            // for 20 starting at 40.
            loadCmtPage(cmtList.size());
        }
    };

    private boolean isHttpData = false;

    protected void loadCmtPage(final int startPosition) {
        String cmt_cmt_id = null, cmt_jw_id = null;
        // An item whose cmt_jw_id is set and not "0" is itself a comment, so its id goes out as
        // cmt_cmt_id; otherwise it is sent as cmt_jw_id. Exactly one of the two is non-null.
        if (jwPo.getCmt_jw_id() != null && !jwPo.getCmt_jw_id().equals("0")) {
            cmt_cmt_id = jwPo.getId();
        } else {
            cmt_jw_id = jwPo.getId();
        }
        String url = null;
        if (cmtType == null) {//评论评论列表
            // In the message list, new comments are allowed only when the parent is a top-level
            // item, not a comment.
            cmtAdapter.setCmtAllowed(cmt_jw_id != null);
            url = ConstantJW.SERVER_URL + "/JW/CMTController/getCMTMessageList";
        } else if (cmtType.equals(ConstantJW.SORT_LABELS[0])) {//按时间
            url = ConstantJW.SERVER_URL + "/JW/CMTController/getTimeCMTList";
        } else if (cmtType.equals(ConstantJW.SORT_LABELS[1])) {//热门
            url = ConstantJW.SERVER_URL + "/JW/CMTController/getHotCMTList";
        } else if (cmtType.equals(ConstantJW.SORT_LABELS[2])) {//有争议
            url = ConstantJW.SERVER_URL + "/JW/CMTController/getDisputeCMTList";
        } else if (cmtType.equals(ConstantJW.SORT_LABELS[3])) {//名人
            url = ConstantJW.SERVER_URL + "/JW/CMTController/getCelebrityCMTList";
        }
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(30000);
        params.addBodyParameter("cmt_jw_id", cmt_jw_id);
        params.addBodyParameter("cmt_cmt_id", cmt_cmt_id);
        params.addBodyParameter("startPosition", startPosition + "");
        // Page size; the load-more offset advances by however many items actually arrived.
        params.addBodyParameter("count", "20");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Called before parsing so the indicator closes even when the reply carries an
                // error code.
                AppHelper.getInstance().finishLoading(listView, loadType);
                JWListVO jwListVO = new Gson().fromJson(result, new TypeToken<JWListVO>() {
                }.getType());
                if (jwListVO.getCode() == 200) {
                    // Offset 0 means a refresh, so the old list is replaced rather than appended
                    // to.
                    if (startPosition == 0) {
                        cmtList.clear();
                    }
                    // Each returned comment gets a copy of the parent item's title, content,
                    // pictures and deleted flag, and is marked as a comment with "1".
                    for (JWPO vo : jwListVO.getData()) {
                        vo.setCmt_jw_title(jwPo.getJw_title());
                        vo.setCmt_jw_content(jwPo.getJw_content());
                        vo.setCmt_jw_pics(jwPo.getJw_pics());
                        vo.setCmt_jw_isDeleted(jwPo.getPub_isDeleted());
                        vo.setCmt_is("1");
                    }
                    cmtList.addAll(jwListVO.getData());
                    if (cmtList.size() == 0) {
                    }
                    // The adapter was built on cmtList itself, so changing the list in place and
                    // notifying is enough.
                    cmtAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, "获取评论失败：" + jwListVO.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Connection and HTTP failures get a check-the-network message, anything else a
                // generic one; both paths close the indicator.
                if (ex instanceof HttpException || ex instanceof ConnectException) {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
                } else {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "获取失败", Toast.LENGTH_SHORT);
                }
                AppHelper.getInstance().finishLoading(listView, loadType);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 赞/踩的用户列表数据
     */
    protected void loadAttitudeUsers(final int attitudeType) {
        RequestParams params = new RequestParams(ConstantJW.SERVER_URL + "/JW/SundryController/getUDUserList");
        params.setConnectTimeout(30000);
        // The like and dislike requests differ only in attitudeType: 1 fills likeUsers, any other
        // value fills dislikeUsers.
        params.addBodyParameter("jw_id", jwPo.getId());
        params.addBodyParameter("attitudeType", attitudeType + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JWListVO resultVO = new Gson().fromJson(result, new TypeToken<JWListVO>() {
                }.getType());
                if (resultVO.getCode() == 200) {
                    if (attitudeType == 1) {
                        // Cleared and refilled in place, so the lists keep their identity across
                        // refreshes.
                        likeUsers.clear();
                        likeUsers.addAll(resultVO.getData());
                    } else {
                        dislikeUsers.clear();
                        dislikeUsers.addAll(resultVO.getData());
                    }
                    // Only a successful reply counts. If one of the two fails, its indicator is
                    // closed and no comments load until the next refresh resets the counter.
                    attitudeResponseCount++;
                    //两种态度的用户都返回后再加载评论
                    if (attitudeResponseCount == 2) {
                        // loadType is still refresh at this point, so the comment load closes the
                        // header that the attitude refresh opened.
                        loadCmtPage(0);
                        attitudeResponseCount = 0;
                    }
                } else {
                    ToastUtil.showToast(context, "获取失败：" + resultVO.getMessage(), Toast.LENGTH_SHORT);
                    AppHelper.getInstance().finishLoading(listView, loadType);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException || ex instanceof ConnectException) {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
                } else {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "获取失败", Toast.LENGTH_SHORT);
                }
                AppHelper.getInstance().finishLoading(listView, loadType);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 设置cmtType
     * 首次设置时触发列表刷新进行数据加载
     */
    public void setCmtType(String cmtType) {
        // Only the first call sets the type and starts a load; later calls leave cmtType
        // unchanged. If the arguments already enabled loading, the type given here is ignored.
        if (!isHttpData) {
            this.cmtType = cmtType;
            listView.requestUpdate();
        }
        isHttpData = true;
    }

    /**
     * 使用赞/踩模式进行数据加载
     */
    public void loadAttitudes() {
        // Same one-shot rule as setCmtType: attitude mode can be switched on only before any load
        // has started.
        if (!isHttpData) {
            attitudeMode = true;
            listView.requestUpdate();
        }
        isHttpData = true;
    }

    public void setCmtView(CMTView cmtView) {
        this.cmtView = cmtView;
    }

    /**
     * Stores the references only; views already built keep the old ones until rebuildAdapter runs.
     */
    public void setData(JWPO jwPo, CMTView cmtView) {
        this.jwPo = jwPo;
        this.cmtView = cmtView;
    }

    public void rebuildAdapter() {
        cmtAdapter = null;
        // The replacement adapter also receives the parent item and the like/dislike lists, which
        // an attitude refresh fills.
        cmtAdapter = new com.gardevio.jw.discover.CommentAdapter(context, arcContainer, listView, cmtView, cmtList, jwPo, likeUsers, dislikeUsers);
        listView.setAdapter(cmtAdapter);
    }
}
