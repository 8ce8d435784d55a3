/*
 * Hosts the news screen: a tab pager of channel pages with a sliding side bar for picking a time
 * period. onCreateView builds the view once, and loadChannels posts the chosen period to the
 * server and turns the returned type codes into channel titles. onLoadFinished then rebuilds the
 * pager and reloads the first page. The side bar and its button slide in and out through
 * setSideBarVisible, and a Handler message hides them again after hideDelay unless the bar is
 * being touched. Period and channels are shared fields read by the adapter whenever it creates a
 * page.
 */
package com.gardevio.jw.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.JWListVO;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._cus.SideBar;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.CacheBustingRequestParams;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.ToastUtil;
import com.gardevio.jw.pub.FmBase;
import com.gardevio.jw.pub.FmJWBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TabPageIndicator;

import java.net.ConnectException;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新闻
 */
public class FmJW extends FmBase {
    private static final String TAG = "FmJW";
    /**
     * These tags, stored on the side bar view, record whether the bar is treated as shown;
     * setSideBarVisible checks them to skip a slide that would not change anything.
     */
    private static final String SIDEBAR_SHOW_TAG = "SIDEBAR_STATE_show";
    private static final String SIDEBAR_HIDE_TAG = "SIDEBAR_STATE_hide";

    private ViewGroup rootView;
    private FmJWBase jwFragment;
    private ViewPager pager;
    private TabPageIndicator indicator;
    private ChannelPagerAdapter pagerAdapter;
    /**
     * Backs ChannelPagerAdapter's count and titles; index 0 always holds the fixed first title,
     * and loadChannels clears and refills the list in place.
     */
    public ArrayList<String> channels;
    private SideBar sideBar;
    private View loadingView;
    private CMTView cmtView;
    private ViewGroup sideButtonWrap;
    private Context context;
    private TextView periodText;
    /**
     * Selected time period. The value "0时" sends no pub_datetime to the server and is shown under
     * a different label; any other value is converted with toPubDatetime.
     */
    private String period;

    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once and cached in rootView, so the pager, listeners and first
        // channel request are not set up again when the fragment's view is recreated.
        if (rootView == null) {
            LogUtil.d("初次调用见闻");
            context = this.getActivity();
            channels = new ArrayList<>();
            channels.add("见闻");

            // Restores the last period from preferences, with "8时" as the default when none was
            // saved.
            period = (String) PreferenceUtil.getPreference(context, "sundry", "period", "8时");

            rootView = (ViewGroup) inflater.inflate(R.layout.main_fm_jw, container, false);
            initPager();
            loadingView = rootView.findViewById(R.id.main_jw_indicator_loading);
            sideBar = (SideBar) rootView.findViewById(R.id.main_jw_sidebar);
            ViewGroup indicatorWrap = (ViewGroup) rootView.findViewById(R.id.main_jw_sidebar_indicator);
            sideBar.setIndictor(indicatorWrap);
            sideBar.setOnTouchUpListener(new SideBarTouchUpListener());
            // Starting with the shown tag lets the first forced hide from onStart pass the
            // hidden-tag check and actually animate.
            sideBar.setTag(SIDEBAR_SHOW_TAG);
            sideButtonWrap = (ViewGroup) rootView.findViewById(R.id.main_jw_sideBtnWrap);
            sideButtonWrap.setOnClickListener(sideButtonClickListener);
            periodText = (TextView) rootView.findViewById(R.id.main_jw_sidePeriodTV);
            String periodTXT = period.equals("0时") ? "最新" : period;
            periodText.setText(periodTXT);

            // Must run after initPager and after loadingView is found, because its callback
            // refreshes the adapter and indicator and hides loadingView.
            loadChannels();
        } else {
            LogUtil.d("再次调用见闻");
            // A View can have only one parent, so the cached view is detached from its old
            // container before it is returned to be added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Waits 500 ms after start, then takes the force path to slide the side bar out of view.
        sideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSideBarVisible(null, true);
            }
        }, 500);
    }

    /**
     * Runs only while pagerAdapter is null, so the adapter and indicator are wired once; rootView
     * must already be inflated for the findViewById calls.
     */
    private void initPager() {
        if (pagerAdapter == null) {
            FragmentManager fm = getChildFragmentManager();
            pagerAdapter = new ChannelPagerAdapter(fm);
            pager = (ViewPager) rootView.findViewById(R.id.main_jw_pager);
            pager.setAdapter(pagerAdapter);
            indicator = (TabPageIndicator) rootView.findViewById(R.id.main_jw_indicator);
            indicator.setViewPager(pager);
            indicator.setOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * 动态获取channels
     */
    private void loadChannels() {
        RequestParams requestParams = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/JWController/getNonEmptyJWType");
        // For example, period "0时" or null sends pub_datetime as null, while "8时" goes through
        // toPubDatetime.
        String pub_datetime = period == null || period.equals("0时") ? null : AppHelper.getInstance().toPubDatetime(period);
        requestParams.addBodyParameter("pub_datetime", pub_datetime);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                JWListVO jwListVO = gson.fromJson(result, new TypeToken<JWListVO>() {
                }.getType());
                // Only code 200 rebuilds channels; any other code leaves the current list as it
                // is, and onLoadFinished still runs.
                if (jwListVO.getCode() == 200) {
                    channels.clear();
                    channels.add("见闻");
                    // Each record adds up to two titles, ignoring codes of 0 or less and codes not
                    // below TOPIC_TAGS.length, and it skips titles already present. For example,
                    // records (2,3) and (3,0) give the first title, TOPIC_TAGS[2], TOPIC_TAGS[3].
                    for (JWPO jwPO : jwListVO.getData()) {
                        int jw_type1 = Integer.parseInt(jwPO.getJw_type1());
                        int jw_type2 = Integer.parseInt(jwPO.getJw_type2());
                        if (jw_type1 > 0 && jw_type1 < ConstantJW.TOPIC_TAGS.length) {
                            String type1str = ConstantJW.TOPIC_TAGS[jw_type1];
                            if (!channels.contains(type1str)) {
                                channels.add(type1str);
                            }
                        }
                        if (jw_type2 > 0 && jw_type2 < ConstantJW.TOPIC_TAGS.length) {
                            String type2str = ConstantJW.TOPIC_TAGS[jw_type2];
                            if (!channels.contains(type2str)) {
                                channels.add(type2str);
                            }
                        }
                    }
                    LogUtil.d("-------------" + channels.toString());
                } else {
                    LogUtil.d("获取非空类型失败");
                }
                // Called on success and on error alike, so the pager is rebuilt and the loading
                // view hidden even when the request fails.
                onLoadFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and HTTP failures are only logged; other errors also show a toast.
                if (ex instanceof HttpException || ex instanceof ConnectException) {
                    ex.printStackTrace();
                } else {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "获取失败", Toast.LENGTH_SHORT);
                }
                onLoadFinished();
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
     * Passing delay true slides the bar in and schedules a hide after hideDelay. Passing force
     * true slides it out. When both are null, it slides out without checking the tag. Each path
     * returns early if the tag already matches the target state.
     */
    private void setSideBarVisible(Boolean delay, Boolean force) {
        final long delayAnimTime = 200;
        if (delay != null && delay) {
            // Queues message 0 for sideHandler, which hides the bar after hideDelay or waits
            // longer while it is touched.
            sideHandler.sendEmptyMessageDelayed(0, hideDelay);
        }
        int switchState = 0;
        if (delay != null && delay) {
            switchState = 1;
            if (sideBar.getTag().equals(SIDEBAR_SHOW_TAG)) return;
        }
        if (force != null && force) {
            switchState = 0;
            if (sideBar.getTag().equals(SIDEBAR_HIDE_TAG)) return;
        }
        // Showing starts at once, but hiding waits 2000 ms before the 200 ms slide begins.
        long offset = switchState == 1 ? 0 : 2000;
        // With a bar 60 px wide, showing animates 0 to -60 and ends at right margin 0, while
        // hiding animates 0 to 60 and ends at right margin -60. max is only logged.
        float from = switchState == 1 ? -sideBar.getWidth() : sideBar.getWidth();
        final float to = switchState == 1 ? 0 : -sideBar.getWidth();
        String tag = switchState == 1 ? SIDEBAR_SHOW_TAG : SIDEBAR_HIDE_TAG;
        final float max = switchState == 1 ? -sideBar.getWidth() : 0;
        LogUtil.d(from + " - " + to + " - " + max);

        // Only X moves. fillAfter keeps the view at its end position until the listener replaces
        // the animation with a real margin.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, from, 0, 0);
        translateAnimation.setStartOffset(offset);
        translateAnimation.setDuration(delayAnimTime);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared first, so the new margin is not offset again by the
                // animation that was filled after.
                sideBar.clearAnimation();
                //坐标修正
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideBar.getLayoutParams();
                params.setMargins(0, 0, (int) to, 0);
                sideBar.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        sideBar.startAnimation(translateAnimation);
        sideBar.setTag(tag);

        // The button moves opposite to the bar: it slides right and off screen while the bar is
        // shown, and back to margin 0 when the bar hides.
        from = switchState == 1 ? -sideButtonWrap.getWidth() : sideButtonWrap.getWidth();
        final float toButton = switchState == 1 ? -sideButtonWrap.getWidth() : 0;
        translateAnimation = new TranslateAnimation(0, -from, 0, 0);
        translateAnimation.setStartOffset(offset);
        translateAnimation.setDuration(delayAnimTime);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sideButtonWrap.clearAnimation();
                //坐标修正
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideButtonWrap.getLayoutParams();
                // The bottom margin equals the side bar's width, which places the button relative
                // to the bar's size.
                params.setMargins(0, 0, (int) toButton, sideBar.getWidth());
                sideButtonWrap.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        sideButtonWrap.startAnimation(translateAnimation);
    }

    /**
     * Refreshes the adapter and indicator, selects the first tab, then reloads the first page with
     * the current period. jwFragment must already have been created by getItem(0).
     */
    private void onLoadFinished() {
        pagerAdapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        indicator.setCurrentItem(0);
        loadingView.setVisibility(View.INVISIBLE);
        // Passes the period that was current when the channels were requested, so the first page
        // and the channel list use the same time window.
        jwFragment.reload(ConstantJW.JWTYPE.jw, period);
        setSideBarVisible(null, true);
    }

    public void markLoaded() {
        if (!loaded) {
        }
        loaded = true;
    }

    public ViewPager getPager() {
        return pager;
    }

    private FmJWBase.LoadMoreListener jwListener = new FmJWBase.LoadMoreListener() {

        @Override
        public void loadMoreWith(String chanel) {
            // Reloads the channel list only when the request comes from the page holding the fixed
            // first title.
            if (chanel == "见闻") {
                loadChannels();
            }
        }

        @Override
        public void loadMore() {
            // Passing false for delay still means the force path, so a load-more request hides the
            // side bar.
            setSideBarVisible(false, true);
        }
    };

    public void setCmtView(CMTView cmtView) {
        this.cmtView = cmtView;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // page and changed are set by onPageSelected and read when scrolling settles, so the page
        // switch runs only once the pager is idle.
        private int page;
        private boolean changed;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {//state共3种0，1，2
            if (changed) {
                LogUtil.d("onPageScrollStateChanged位置改变：" + page + " " + state);
                // State 0 is the idle state. instantiateItem returns the page fragment the adapter
                // already holds for that position, or creates one, and its type is reset.
                if (state == 0) {
                    ((FmJWBase) pagerAdapter.instantiateItem(pager, page)).switchType(ConstantJW.JWTYPE.jw);
                }
            } else {
                LogUtil.d("onPageScrollStateChanged位置未改变：" + page);
            }
            // Cleared after every state change, so one selection triggers switchType at most once.
            changed = false;
        }

        @Override
        public void onPageSelected(int position) {
            page = position;
            changed = true;
            // Each page change hides the side bar.
            setSideBarVisible(null, true);
        }
    };

    private View.OnClickListener sideButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_jw_sideBtnWrap:
                    // Clicking the button wrap slides the bar in; sideHandler hides it again after
                    // hideDelay.
                    setSideBarVisible(true, null);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Picking a value on the side bar refreshes the visible page's list, stores the new period,
     * requests channels for it and updates the label.
     */
    public class SideBarTouchUpListener implements SideBar.OnTouchUpListener {

        @Override
        public void onLetterSelected(String letterStr) {
            FmJWBase fmJWBase = (FmJWBase) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
            fmJWBase.notifyListView();
            // period is set before loadChannels, because the request reads this field for its
            // pub_datetime.
            period = letterStr;
            loadChannels();
            String periodTXT = period.equals("0时") ? "最新" : period;
            periodText.setText(periodTXT);
        }
    }

    /**
     * Milliseconds before the side bar auto-hides; the same delay is used again while the bar is
     * being touched.
     */
    private long hideDelay = 3000;
    private Handler sideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While the user is touching the bar, the hide is postponed by another hideDelay
            // instead of sliding the bar away.
            if (!sideBar.isTouching()) {
                setSideBarVisible(null, true);
            } else {
                sendEmptyMessageDelayed(0, hideDelay);
            }
        }
    };

    private class ChannelPagerAdapter extends FragmentStatePagerAdapter {

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and recreate every page on
            // notifyDataSetChanged, so pages pick up the rebuilt channels and the new period.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returns null, so no page state is handed back for saving.
            return null;
        }

        /**
         * Every page gets the same comment view, listener, period and channel title. Position 0 is
         * also kept in jwFragment so onLoadFinished can reload it.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            FmJWBase fmJWBase;
            if (position == 0) {
                jwFragment = new FmJWBase();
                // cmtView comes from setCmtView; pages created before that call receive null.
                jwFragment.setCmtView(cmtView);
                args.putString("jwChanel", channels.get(position));
                jwFragment.setArguments(args);
                LogUtil.d("FragmentPagerAdapter：" + position);
                jwFragment.setLoadMoreListener(jwListener);
                jwFragment.setPeriod(period);
                fmJWBase = jwFragment;
            } else {
                fmJWBase = new FmJWBase();
                fmJWBase.setCmtView(cmtView);
                args.putString("jwChanel", channels.get(position));
                fmJWBase.setArguments(args);
                LogUtil.d("FragmentPagerAdapter：" + position);
                fmJWBase.setLoadMoreListener(jwListener);
                fmJWBase.setPeriod(period);
            }
            return fmJWBase;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position);
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
