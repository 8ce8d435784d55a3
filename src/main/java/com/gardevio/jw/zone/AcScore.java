/*
 * Shows a user's statistics on three swipeable pages, one each for score, send and receive, under
 * a tab strip. onCreate first reads the StatisticsPO row cached for the stored uid from the local
 * xUtils database, so pages built on first layout have data at once. It then posts to the server
 * for fresh figures. A successful reply is written back to that row, pushed into whichever page
 * fragments already exist, and the adapter is told to rebuild its pages. Tab taps move the pager,
 * and page selection recolours the tabs.
 */
package com.gardevio.jw.zone;

import com.gardevio.jw._sundry.ConstantJW;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.StatisticsPO;
import com.gardevio.jw._bean.StatisticsVO;
import com.gardevio.jw._cus.ActionBar;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.CacheBustingRequestParams;
import com.gardevio.jw._sundry.DatabaseConfig;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw._sundry.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.ConnectException;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registered as the listener type for all three page fragments, so each page can call back into
 * this activity.
 */
public class AcScore extends FragmentActivity implements FmScoreReceive.ReceiveFragmentListener, FmScoreScore.ScoreFragmentListener, FmScoreSend.OnFragmentInteractionListener {
    private Context context;
    private ViewGroup indicatorContainer;
    private ViewPager viewPager;
    /**
     * Latest known statistics, or null until the database read finds a row or the request
     * succeeds; a page built before then is handed whatever this holds at that moment.
     */
    private StatisticsPO statistics;
    /**
     * These three are assigned only inside getItem, so each stays null for a page the pager has
     * not built yet; the success callback checks them before pushing data.
     */
    private FmScoreScore scoreFragment;
    private FmScoreSend sendFragment;
    private FmScoreReceive receiveFragment;
    /**
     * Indexed by tab position 0 to 2, which must match both the child order in indicatorContainer
     * and the pager positions; defaultIcons and selectedIcons must keep the same order.
     */
    private int[] defaultIcons = new int[]{R.drawable.icon_chart_score_default,
            R.drawable.icon_chart_send_default,
            R.drawable.icon_chart_receive_default};
    private int[] selectedIcons = new int[]{R.drawable.icon_chart_score_selected,
            R.drawable.icon_chart_send_selected,
            R.drawable.icon_chart_receive_selected};
    /**
     * Colour resource ids, resolved through getResources().getColor each time a page is selected.
     */
    private int normalTextColor = R.color.font_white;
    private int selectedTextColor = R.color.font_blue_light;

    /**
     * Builds each page from the statistics held at creation time and records the fragment in its
     * field, so later refreshes can reach it.
     */
    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to 2 would fall through and return null; getCount of 3 keeps
            // the pager inside that range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    scoreFragment = FmScoreScore.newInstance(statistics, null);
                    fragment = scoreFragment;
                    break;
                case 1:
                    sendFragment = FmScoreSend.newInstance(statistics, null);
                    fragment = sendFragment;
                    break;
                case 2:
                    receiveFragment = FmScoreReceive.newInstance(statistics, null);
                    fragment = receiveFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged detach and re-attach every page so each
            // redraws with the data given by setStatistics; FragmentPagerAdapter finds an existing
            // fragment by tag, so getItem is not necessarily called again.
            return POSITION_NONE;
        }
    };
    /**
     * Shared by the action bar icons and the three tabs; any id without a case here is ignored.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cusactionbar_left1IV_LIN:
                    AppHelper.getInstance().finishActivity(context, null);
                    break;
                case R.id.score_indicator_scoreLL:
                    // The tab highlight is not set here: setCurrentItem fires onPageSelected,
                    // which recolours the tabs for taps and swipes alike.
                    viewPager.setCurrentItem(0, true);
                    break;
                case R.id.score_indicator_sendLL:
                    viewPager.setCurrentItem(1, true);
                    break;
                case R.id.score_indicator_receiveLL:
                    viewPager.setCurrentItem(2, true);
                    break;
            }
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Resets every tab to its default look first, so only one tab stays highlighted; this
            // assumes at most three children, each holding an ImageView at index 0 and a TextView
            // at index 1.
            for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                ((ImageView) ((ViewGroup) indicatorContainer.getChildAt(i)).getChildAt(0)).setImageResource(defaultIcons[i]);
                ((TextView) ((ViewGroup) indicatorContainer.getChildAt(i)).getChildAt(1)).setTextColor(getResources().getColor(normalTextColor));
            }
            // Example: swiping to position 1 leaves tabs 0 and 2 on default icons and
            // normalTextColor, and gives tab 1 selectedIcons[1] and selectedTextColor. ViewPager
            // does not fire this for the initial page, so tab 0's starting look comes from the
            // layout.
            switch (position) {
                case 0:
                    ((ImageView) ((ViewGroup) indicatorContainer.getChildAt(0)).getChildAt(0)).setImageResource(selectedIcons[0]);
                    ((TextView) ((ViewGroup) indicatorContainer.getChildAt(0)).getChildAt(1)).setTextColor(getResources().getColor(selectedTextColor));
                    break;
                case 1:
                    ((ImageView) ((ViewGroup) indicatorContainer.getChildAt(1)).getChildAt(0)).setImageResource(selectedIcons[1]);
                    ((TextView) ((ViewGroup) indicatorContainer.getChildAt(1)).getChildAt(1)).setTextColor(getResources().getColor(selectedTextColor));
                    break;
                case 2:
                    ((ImageView) ((ViewGroup) indicatorContainer.getChildAt(2)).getChildAt(0)).setImageResource(selectedIcons[2]);
                    ((TextView) ((ViewGroup) indicatorContainer.getChildAt(2)).getChildAt(1)).setTextColor(getResources().getColor(selectedTextColor));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the anonymous listeners and the HTTP callback, which need a Context but are not
        // the activity themselves.
        context = this;

        setContentView(R.layout.score);

        // The tab listener also serves the action bar, whose left icon finishes the activity.
        bindActionBar(tabClickListener);

        indicatorContainer = (ViewGroup) findViewById(R.id.score_indicatorRV);
        findViewById(R.id.score_indicator_scoreLL).setOnClickListener(tabClickListener);
        findViewById(R.id.score_indicator_sendLL).setOnClickListener(tabClickListener);
        findViewById(R.id.score_indicator_receiveLL).setOnClickListener(tabClickListener);

        // Reading the cache before setAdapter matters: pages created when the adapter is attached
        // copy statistics then. With no stored uid the query runs with an empty string. A
        // DbException is only logged and leaves statistics null.
        try {
            DbManager dbManager = x.getDb(DatabaseConfig.getInstance().getDaoConfig());
            statistics = dbManager.selector(StatisticsPO.class).where("user_id", "=", (String) PreferenceUtil.getPreference(context, "account", "uid", "")).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        //ViewPager加载内容
        viewPager = (ViewPager) findViewById(R.id.score_vp);
        // Set after the cache read so the first pages are built with cached data rather than null.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Started last; the request is asynchronous, so onCreate returns before any result
        // arrives.
        loadStatistics();
    }

    /**
     * Hooks one listener onto all three action bar icon layouts; which ones act is decided by the
     * listener's id switch.
     */
    private void bindActionBar(View.OnClickListener listener) {
        ActionBar actionBar = (ActionBar) findViewById(R.id.score_actionbar);
        actionBar.leftIcon1Layout.setOnClickListener(listener);
        actionBar.rightIcon1Layout.setOnClickListener(listener);
        actionBar.rightIcon2Layout.setOnClickListener(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume;
        //点击返回键
        if (keyCode == 4) {
            AppHelper.getInstance().finishActivity((Context) this, null);
            consume = true;
        } else
            consume = super.onKeyDown(keyCode, event);
        return consume;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    //加载概况数据
    private void loadStatistics() {
        // Posts the stored uid as user_id; the reply is handled only through the callback below.
        RequestParams params = new CacheBustingRequestParams(ConstantJW.SERVER_URL + "/JW/UserController/getUserStatistics");
        params.addBodyParameter("user_id", PreferenceUtil.getPreference(context, "account", "uid", "").toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Type type = new TypeToken<StatisticsVO>() {
                }.getType();
                // The reply is parsed into StatisticsVO; code 200 means data is present, and any
                // other code shows the server's message in a toast.
                StatisticsVO vo = new Gson().fromJson(result, type);
                if (vo.getCode() == 200) {
                    //更新数据库
                    StatisticsPO statistics = vo.getData();
                    // The reply's data is stamped with the local uid so the cached row can be
                    // found by user_id on the next launch.
                    statistics.setUser_id(PreferenceUtil.getPreference(context, "account", "uid", "").toString());
                    try {
                        DbManager dbManager = x.getDb(DatabaseConfig.getInstance().getDaoConfig());
                        // Upsert: copying the existing row's id onto the new object makes update
                        // overwrite that row; without it, save would add a second row for the same
                        // user and findFirst could keep returning the old one.
                        StatisticsPO record = dbManager.selector(StatisticsPO.class).where("user_id", "=", statistics.getUser_id()).findFirst();
                        if (record != null) {
                            statistics.setId(record.getId());
                            dbManager.update(statistics);
                        } else
                            dbManager.save(statistics);
                    } catch (DbException e) {
                        // A failed write is only logged; the in-memory copy and the pages below
                        // are still refreshed.
                        e.printStackTrace();
                    }
                    AcScore.this.statistics = statistics;

                    // Pages not yet built are skipped; getItem will give them the field's new
                    // value when they are created.
                    if (scoreFragment != null)
                        scoreFragment.setStatistics(AcScore.this.statistics);
                    if (sendFragment != null)
                        sendFragment.setStatistics(AcScore.this.statistics);
                    if (receiveFragment != null)
                        receiveFragment.setStatistics(AcScore.this.statistics);
                    // Skips the page rebuild if the activity is already finishing.
                    if (AcScore.this == null || AcScore.this.isFinishing())
                        return;
                    pagerAdapter.notifyDataSetChanged();
                } else
                    ToastUtil.showToast(context, "获取概况失败：" + vo.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network-level failures get a "check your network" toast; every other error gets
                // a generic failure toast.
                if (ex instanceof HttpException || ex instanceof ConnectException) {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "请检查网络情况...", Toast.LENGTH_SHORT);
                } else {
                    ex.printStackTrace();
                    ToastUtil.showToast(context, "获取失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Uses the application context, so the toast does not depend on this activity
                // still being alive.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
