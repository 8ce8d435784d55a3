/*
 * A fragment that shows a pull-to-refresh, pull-to-load list of posts from the server, plus
 * arc-shaped popup menus that act on one post. onCreateView builds the root view once and reuses
 * it after that. It puts the arc menus on the activity's content view and wires the list, the
 * adapter and the listeners. reload, switchType and the pull listeners set type, period and
 * loadType, then call loadData. loadData builds a request for the current type, posts it, and on
 * success filters the posts into jwList, which the adapter shares. excludedIds collects the ids
 * already received and is sent as "notin" so that each page skips them; a refresh clears it.
 */
package com.gardevio.jw.pub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWListVO;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._cus.BackgroundView;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.ArcMenuAnimator;
import com.gardevio.jw._sundry.CacheBustingRequestParams;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.ContentHelper;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw._sundry.UtilNet;
import com.eschao.android.widget.elasticlistview.ElasticListView;
import com.eschao.android.widget.elasticlistview.LoadFooter;
import com.eschao.android.widget.elasticlistview.UpdateHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ogaclejapan.arclayout.ArcLayout;

import java.io.EOFException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class FmJWBase extends FmBase
{
    /**
     * Read from the arguments under CHANNEL_KEY. It decides which arc menus get built and, for the
     * jw type, which type index is sent. When it is non-null, every received post is stamped with
     * that index and with period.
     */
    public String channel;
    /**
     * Set only by switchTypeForUser. A myJW load reads its id, so it must be set before any myJW
     * request.
     */
    private UserPO  user;

    private ViewGroup rootView;
    /**
     * Always created. For a channel other than "见闻" it is the only menu.
     */
    private ViewGroup subArcLayout;
    /**
     * Created only when channel is null or equals "见闻"; otherwise it stays null. onDestroy and the
     * click listener both have to cope with that.
     */
    private ViewGroup cmtArcLayout;
    private ElasticListView listView;
    private BackgroundView backgroundView;
    private CMTView cmtView;
    private JWPostAdapter adapter;

    /**
     * Chooses the endpoint and parameters in loadData. It must be set by reload or switchType
     * before the first load, because switching on a null enum throws.
     */
    private ConstantJW.JWTYPE type;

    public static final String CHANNEL_KEY = "jwChanel";
    private Context context;
    /**
     * Reset to false on every onCreateView. It becomes true after any success or error callback,
     * but not after a cancel.
     */
    private boolean loaded;
    /**
     * switchType requests an update only while this is false. Both reload and switchType set it to
     * true, so after the first of them, later switchType calls change nothing.
     */
    private  boolean initialized = false;

    /**
     * Comma-separated ids of every post already received. For example, after posts 5 and 9 it
     * holds "5,9".
     */
    private String  excludedIds = "";

    /**
     * The same instance is handed to the adapter and is never reassigned, so it is changed in
     * place and notifyDataSetChanged is enough to redraw.
     */
    private List<JWPO> jwList = new ArrayList<JWPO>();

    private boolean hasMore;

    /** 本次加载是否已因EOF重试过（每次加载只重试一次） */
    private boolean eofRetried;

    /**异步查询获取数据类型*/
    private ConstantJW.LOADTYPE loadType;

    /**
     * One listener serves the backdrop of both arc menus and every item in them, and it tells them
     * apart by view id. The open menu's tag is read as a position in jwList.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            ViewGroup target;
            // Whichever menu is visible is treated as the open one. If sub is hidden, cmt is
            // assumed even when it is null or also hidden.
            if (subArcLayout.getVisibility() == View.VISIBLE) {
                target = subArcLayout;
            } else {
                target = cmtArcLayout;
            }
            switch (view.getId())
            {
                // 根视图或者弧布局
                case R.id.arc_rootVG:
                    ArcMenuAnimator.getInstance(context).closeMenu(target);
                    break;

                // 聚焦
                case R.id.arc_focus:
                    // The Integer tag on the menu picks the post. That post is then put on the
                    // clicked item's tag so the action call can read it from the view.
                    int focusPosition = (Integer) target.getTag();
                    view.setTag(jwList.get(focusPosition));
                    UtilNet.getInstance().doActionOnView(context, UtilNet.actionFocus, view);
                    ArcMenuAnimator.getInstance(context).closeMenu(target);
                    break;

                // 收藏
                case R.id.arc_favorite:
                    int starPosition = (Integer) target.getTag();
                    view.setTag(jwList.get(starPosition));
                    // In the favorite list the same button removes the favorite instead, and the
                    // adapter is passed along with the view.
                    if (type == ConstantJW.JWTYPE.favorite)
                    {
                        UtilNet.getInstance().doActionOnView(context, UtilNet.actionUnfavorite, view, adapter);
                    }
                    else
                    {
                        UtilNet.getInstance().doActionOnView(context, UtilNet.actionFavorite, view);
                    }
                    ArcMenuAnimator.getInstance(context).closeMenu(target);
                    break;

                // 举报
                case R.id.arc_report:
                    int reportPosition = (Integer) target.getTag();
                    view.setTag(jwList.get(reportPosition));
                    AppHelper.getInstance().report(context, view);
                    ArcMenuAnimator.getInstance(context).closeMenu(target);
                    break;

                // 垃圾
                case R.id.arc_rubbish:
                    int rubPosition = (Integer) target.getTag();
                    view.setTag(jwList.get(rubPosition));
                    UtilNet.getInstance().doActionOnView(context, UtilNet.actionRubbish, view);
                    ArcMenuAnimator.getInstance(context).closeMenu(target);
                    break;
                // 乱顺
                case R.id.arc_disorder:
                    int disPosition = (Integer) target.getTag();
                    view.setTag(jwList.get(disPosition));
                    // The classify action also receives the adapter, unlike focus and rubbish.
                    UtilNet.getInstance().doActionOnView(context, UtilNet.actionClassify, view, adapter);
                    ArcMenuAnimator.getInstance(context).closeMenu(target);
                    break;
                default:
                    break;
            }
        }
    };

    private LoadMoreListener listener;
    private  String period;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The arc menus hang on the activity's content view, not on rootView, so they must be removed
     * by hand or they stay on the activity. context is set only when the view is first built, so
     * the check skips removal when that never happened.
     */
    @Override
    public void onDestroy() {
        // 弧形菜单加在activity的内容视图上，碎片销毁时一并移除
        if (context != null)
        {
            ViewGroup contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.removeView(subArcLayout);
            contentView.removeView(cmtArcLayout);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化布局
        Bundle args = getArguments();
        this.loaded = false;
        if (args != null)
        {
            channel = args.getString(CHANNEL_KEY);
        }
        // rootView is kept across onCreateView calls. On a later call the same tree is returned
        // after it is detached from its old parent, because Android refuses to add a view that
        // already has a parent.
        if (rootView == null)
        {
            LogUtil.d("初次调用关注");
            context = getActivity();
            rootView = (ViewGroup) inflater.inflate(R.layout.pub_fm_jw, container, false);
            // Must run before setupListView, because the adapter constructor takes both arc
            // layouts.
            setupArcLayouts();
            setupListView(onItemClickListener);
            backgroundView = (BackgroundView)rootView.findViewById(R.id.pub_jwfm_bgView);
            // The empty or failure prompt starts hidden and does not react to taps. loadData shows
            // it later when the list is empty.
            backgroundView.setPromptVisibility(View.GONE);
            backgroundView.setClickable(false);
        }
        else
        {
            LogUtil.d("再次调用关注");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Creates the adapter over jwList and connects the pull gestures: the header pull runs
     * refreshListener and the footer pull runs loadListener. A cmtView given earlier through
     * setCmtView is applied here.
     */
    private void setupListView(View.OnClickListener listener) {
        ScrollListener  scrollListener = new ScrollListener();

        // 通过arclayout和listView和数据list创建adapter适配器
        listView = (ElasticListView) rootView.findViewById(R.id.pub_jwfm_LV);
        adapter = new JWPostAdapter(context, subArcLayout, cmtArcLayout,listView, jwList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.enableLoadFooter(true);
        listView.enableUpdateHeader(true);
        // With these actions, loading starts only when the user lets go of the pull, not as soon
        // as the threshold is crossed.
        listView.getLoadFooter().setLoadAction(LoadFooter.LoadAction.RELEASE_TO_LOAD);
        listView.getUpdateHeader().setUpdateAction(UpdateHeader.UpdateAction.RELEASE_TO_UPDATE);
        listView.setOnUpdateListener(refreshListener);
        listView.setOnLoadListener(loadListener);
        if (cmtView != null)
        {
            adapter.setCommentView(cmtView);
        }
    }

    /**
     * Runs its body once, guarded by subArcLayout being null. For example, channel "见闻" or null
     * gives the jw menu plus the cmt menu; channel "x" gives only the sub menu.
     */
    private void setupArcLayouts()
    {
        //5 初始化适配器的组件
        ViewGroup contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        if (subArcLayout ==null)
        {
            if (channel != null && !channel.equals("见闻"))
            {

                // Inflated against contentView so the layout parameters resolve, but not attached.
                // The view is added explicitly further down.
                subArcLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pub_arclayout_sub, contentView, false);
            }
            else
            {
                subArcLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pub_arclayout_jw, contentView, false);
                cmtArcLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pub_arclayout_cmt, contentView, false);
            }
            contentView.addView(subArcLayout);
            subArcLayout.setOnClickListener(onItemClickListener);
            ArcLayout arcLayout = (ArcLayout) subArcLayout.findViewById(R.id.arc_layout);
            int size = arcLayout.getChildCount();
            // Each child of the ArcLayout gets the shared listener, so a new menu item only needs
            // a matching case in onClick.
            for (int i = 0; i < size; ++i) {
                arcLayout.getChildAt(i).setOnClickListener(onItemClickListener);
            }
            if (cmtArcLayout != null)
            {
                contentView.addView(cmtArcLayout);
                cmtArcLayout.setOnClickListener(onItemClickListener);
                ArcLayout cmtLayout = (ArcLayout)cmtArcLayout.findViewById(R.id.arc_layout);
                int cmtSize = cmtLayout.getChildCount();
                for (int j=0; j< cmtSize;j++)
                {
                    cmtLayout.getChildAt(j).setOnClickListener(onItemClickListener);
                }
            }
        }
    }

    /* listView滚动监听器*/
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (listener != null)
            {
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 开始触摸滚动时通知监听器
            LogUtil.d("listView滚动"+"onScrollStateChanged" + scrollState);
            // Fires when a finger drag begins, every time, anywhere in the list, not only near its
            // end. Flinging and going idle do not call it.
            if (listener != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                listener.loadMore();
            }
        }
    }

    /**
     * Set from outside through setLoadMoreListener. Only loadMore is called in this class.
     */
    public interface LoadMoreListener {
        void loadMore();
        void loadMoreWith(String param);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    // 按当前类型请求见闻列表，i为0时清空已有数据
    private void loadData(final int i)
    {
        // i is only compared with 0. A value of 0 clears jwList once a successful response
        // arrives; any other value appends to it. Every type sends excludedIds as notin and asks
        // for 20 posts.
        CacheBustingRequestParams params = null;
        String jwTypeIndex = null;
        switch (type)
        {
            case jw:
                params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/JWController/getJWList");
                String pub_period;
                // A null period or "0时" sends pub_datetime as null. Any other period goes through
                // toPubDatetime.
                if (period == null || period.equals("0时"))
                {
                    pub_period = null;
                }else{
                    pub_period = AppHelper.getInstance().toPubDatetime(period);
                }
                // The jw type index is the position of channel in TOPIC_TAGS, as a decimal string.
                // For the other types it stays null, and posts get stamped with null.
                jwTypeIndex = ""+ ContentHelper.getInstance().indexOfMatch(ConstantJW.TOPIC_TAGS, channel);
                params.addBodyParameter("jw_type", jwTypeIndex);
                params.addBodyParameter("notin",excludedIds);
                params.addBodyParameter("pub_datetime", pub_period);
                params.addBodyParameter("jw_count", "20");
                break;
            case favorite:
                params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/JWController/getFavoriteJWList");
                // Falls back to an empty user id when the account preference has no uid.
                params.addBodyParameter("user_id", PreferenceUtil.getPreference(context, "account", "uid", "").toString());
                params.addBodyParameter("notin",excludedIds);
                params.addBodyParameter("jw_count", "20");
                break;
            case position:
                params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/JWController/getJWListByPos");
                params.addBodyParameter("pub_city", PreferenceUtil.getPreference(context, "location", "city", "").toString());
                params.addBodyParameter("notin",excludedIds);
                params.addBodyParameter("jw_count", "20");
                break;
            case focus:
                params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/JWController/getFocusJWListByUserId");
                params.addBodyParameter("user_id", PreferenceUtil.getPreference(context, "account", "uid", "").toString());
                params.addBodyParameter("notin",excludedIds);
                params.addBodyParameter("jw_count", "20");
                break;
            case celebrity:
                params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/JWController/getCelebJWList");
                params.addBodyParameter("notin",excludedIds);
                params.addBodyParameter("jw_count", "20");
                break;
            case myJW:
                params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/UserController/getUserJWList");
                params.addBodyParameter("user_id", user.getUser_id());
                params.addBodyParameter("notin",excludedIds);
                params.addBodyParameter("jw_count", "20");

                break;
        }
        //异步调用
        final String finalJwTypeIndex = jwTypeIndex;
        x.http().post(params,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // Ends the pull indicator for the current loadType first, whatever the
                        // response code turns out to be.
                        AppHelper.getInstance().finishLoading(listView, loadType);
                        Gson gson = new Gson();
                        JWListVO vo = gson.fromJson(result, new TypeToken<JWListVO>() {
                        }.getType());
                        // Only code 200 changes the list. Any other code shows the server's
                        // message and keeps the existing items, and it shows the retry prompt only
                        // if the list is empty.
                        switch (vo.getCode())
                        {
                            case 200:
                                if (channel != null)
                                {
                                    for (JWPO jw: vo.getData())
                                    {
                                        jw.setJwTypeIndex(finalJwTypeIndex);
                                        jw.setJwPeriod(period);
                                    }
                                }
                                switch (type)
                                {
                                    case jw:
                                    case focus:
                                    case celebrity:
                                    case position:
                                    case myJW:
                                        // Records the ids of every received post, including the
                                        // ones dropped below as deleted, so those are not
                                        // requested again.
                                        appendIds(vo.getData());
                                        break;
                                    case favorite:
                                        appendIds(vo.getData());
                                        // Everything in the favorites response is the user's
                                        // favorite, so each post is marked "1" before it is shown.
                                        for (Integer k = 0; k < vo.getData().size(); k++)
                                        {
                                            vo.getData().get(k).setIsFavorited("1");
                                        }
                                        break;
                                }
                                // The clear happens only after the response arrives, so the old
                                // items stay visible while a refresh is in flight, and a failed
                                // refresh keeps them.
                                if (i == 0)
                                {
                                    jwList.clear();
                                }
                                ArrayList<JWPO> jwPOs = vo.getData();
                                for (int index = 0; index < jwPOs.size(); index++)
                                {
                                    // pub_isDeleted must be a numeric string; only posts whose
                                    // value is 0 enter the list.
                                    if (Integer.parseInt(jwPOs.get(index).getPub_isDeleted()) == 0)
                                    {
                                        jwList.add(jwPOs.get(index));
                                    }
                                }
                                if (jwList.size() > 0)
                                {
                                    AppHelper.getInstance().setBackgroundState(backgroundView, View.GONE, false, null);
                                }
                                else
                                {
                                    AppHelper.getInstance().setBackgroundState(backgroundView, View.VISIBLE,false, "暂无见闻");
                                }
                                // Sets visibility directly as well, so the view ends up visible
                                // exactly when jwList is empty.
                                if (jwList.size() == 0)
                                {
                                    backgroundView.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    backgroundView.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            default:
                                ToastUtil.showToast(context, "获取见闻失败：" + vo.getMessage(), Toast.LENGTH_SHORT);
                                if (jwList.size() == 0)
                                {
                                    AppHelper.getInstance().setBackgroundState(backgroundView, View.VISIBLE, false, "加载失败，下拉重试...");
                                }
                                break;
                        }
                        loaded = true;
                    }

                    // 网络异常时提示，EOF异常时重新请求一次
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                        if ((ex instanceof HttpException))
                        {
                            ex.printStackTrace();
                            ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
                        }
                        else if (ex instanceof ConnectException)
                        {
                            ex.printStackTrace();
                            ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
                        }
                        else if (ex instanceof EOFException && !eofRetried)
                        {
                            eofRetried = true;
                            // The retry reuses loadType: a refresh passes 0 and clears on success,
                            // a load passes the current size and appends. excludedIds is not reset
                            // again for the retry.
                            loadData(loadType == ConstantJW.LOADTYPE.refresh ? 0 : jwList.size());
                            ex.printStackTrace();
                        }
                        else
                        {
                            ex.printStackTrace();
                            ToastUtil.showToast(context, "获取失败", Toast.LENGTH_SHORT);
                        }
                        // Runs after a retry has been started too. So the indicator is closed and
                        // loaded is set to true even while the retried request is still pending.
                        if (jwList.size() == 0)
                        {
                            AppHelper.getInstance().setBackgroundState(backgroundView, View.VISIBLE, false, "加载失败，下拉重试...");
                        }
                        AppHelper.getInstance().finishLoading(listView, loadType);
                        loaded = true;
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        // Shows only a toast. It neither closes the pull indicator nor sets
                        // loaded.
                        Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinished() {
                    }

                });

    }




    /**
     * Appends each id, adding a comma after the first. Starting from "", ids 3 and 7 give "3,7",
     * and a later page with 12 gives "3,7,12". The string keeps growing across pages until a
     * refresh or reload clears it.
     */
    private void appendIds(ArrayList<JWPO> myData)
    {
        for (Integer k = 0; k< myData.size(); k++)
        {
            JWPO jw = myData.get(k);
            if (excludedIds.equals(""))
            {
                excludedIds += jw.getId();
            }
            else
            {
                excludedIds += ","+ jw.getId();
            }
        }
    }
    /**
     * Clears excludedIds so the server starts from the beginning again, resets the EOF retry, and
     * loads with 0 so the list is replaced.
     */
    private com.eschao.android.widget.elasticlistview.OnUpdateListener refreshListener = new com.eschao.android.widget.elasticlistview.OnUpdateListener()
    {
        @Override
        public void onUpdate()
        {
            loadType = ConstantJW.LOADTYPE.refresh;
            excludedIds = "";
            eofRetried = false;
            loadData(0);
        }
    };

    /**
     * Keeps excludedIds so the next page skips everything already received. An empty list passes 0
     * here, which clears it, and nothing is lost.
     */
    private com.eschao.android.widget.elasticlistview.OnLoadListener loadListener = new com.eschao.android.widget.elasticlistview.OnLoadListener()
    {
        @Override
        public void onLoad()
        {
            loadType = ConstantJW.LOADTYPE.load;
            eofRetried = false;
            loadData(jwList.size());
        }
    };

    /**
     * Unlike switchType, this always requests an update, also sets period, and does not pass the
     * type to the adapter. type is set before the request so any load it starts uses the new
     * values.
     */
    public void reload(ConstantJW.JWTYPE type, String period)
    {
        this.excludedIds = "";
        this.period = period;
        this.type = type;
        listView.requestUpdate();
        initialized = true;
    }

    /**
     * Takes effect only on the first call after creation, and only if reload has not run first. It
     * also tells the adapter the type. initialized is set even when the call is ignored.
     */
    public void switchType(ConstantJW.JWTYPE type)
    {
        if (initialized == false)
        {
            this.excludedIds = "";
            adapter.setJwType(type);
            this.type = type;
            listView.requestUpdate();
        }
        initialized = true;
    }

    public void switchTypeForUser(ConstantJW.JWTYPE type, UserPO user)
    {
        // Stored before switchType so that a myJW load started by it can read the user id.
        this.user = user;
        switchType(type);
    }

    public void notifyListView()
    {
        listView.notifyUpdated();
    }





    /**
     * Goes straight to the adapter, so it needs onCreateView to have run. setCmtView instead takes
     * effect only if it is called before the first setupListView.
     */
    public void bindCmtView(CMTView cmtView)
    {
        adapter.setCommentView(cmtView);
    }

    public void setPeriod(String period)
    {
        this.period = period;
    }

    public void setCmtView(CMTView cmtView)
    {
        this.cmtView = cmtView;
    }

    public boolean isLoaded()
    {
        return loaded;
    }
}
