/*
 * Checks the statistics screen, which fetches a user's figures, stores them in the local xUtils
 * database and draws them on a pie chart and two bar charts across three tabs. keep saves a row as
 * an earlier visit would, so the tests can see whether a fetch replaces it or, on failure, whether
 * it stays on screen. The helpers read the pie's centre text by reflection, the bar heights from
 * the first data set, and whether a tab shows its selected icon and blue text. The tests cover a
 * full fetch with tab switching, a failed fetch that keeps the stored total, and a stored row with
 * no total that is later updated by hand.
 */
package com.gardevio.jw.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._bean.StatisticsPO;
import com.gardevio.jw._sundry.DatabaseConfig;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/** Job 32: statistics (AcScore, FmScoreScore, FmScoreSend, FmScoreReceive and the zone formatters). */
@RunWith(RobolectricTestRunner.class)
public class AcScoreTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		// Runs after each test, so requests and picture loads end before the next test.
		TestHost.settle();
	}

	private static DbManager db() throws Exception {
		// The database is opened with the app's own DAO config, so these rows are the ones the
		// screen reads.
		return x.getDb(DatabaseConfig.getInstance().getDaoConfig());
	}

	/** Keeps the user's statistics as the server has them, with another score, as an earlier visit would. */
	private static void keep(String uid, String all, String normal) throws Exception {
		// User 1's statistics from the server serve as a complete template; only the user id and
		// the two scores are changed before saving.
		StatisticsPO s = new Gson().fromJson(TestHost.call("UserController/getUserStatistics", "user_id", "1").get("data"), StatisticsPO.class);
		s.setUser_id(uid);
		s.setScore_all(all);
		s.setScore_normal(normal);
		db().save(s);
	}

	private static String centre(AcScore a) {
		// centerText is read from the chart's field, since the drawn text cannot be read from
		// views.
		return String.valueOf(ReflectionHelpers.<CharSequence>getField(a.findViewById(R.id.score_score_pieChart), "centerText"));
	}

	private static List<Float> bars(AcScore a, int chart) {
		List<Float> out = new ArrayList<>();
		// Only the first data set is read; each entry's y is one bar's height.
		for (BarEntry e : ((BarData) ((BarChart) a.findViewById(chart)).getData()).getDataSetByIndex(0).getValues()) out.add(e.getY());
		return out;
	}

	private static boolean selected(AcScore a, int tab, int icon) {
		// A tab is selected when its first child shows the selected icon resource and its second
		// child's text has the light blue colour; both are checked.
		ViewGroup t = (ViewGroup) ((ViewGroup) a.findViewById(R.id.score_indicatorRV)).getChildAt(tab);
		return shadowOf(((ImageView) t.getChildAt(0)).getDrawable()).getCreatedFromResId() == icon
				&& ((TextView) t.getChildAt(1)).getCurrentTextColor() == a.getResources().getColor(R.color.font_blue_light);
	}

	@Test
	public void statisticsAreFetchedStoredAndShownOnThreeTabs() throws Exception {
		String me = AcUserTest.login("爱统计的人");
		String other = AcUserTest.user("统计里的别人");
		String mine = AcUserTest.post(me, "我的统计见闻");
		AcUserTest.post(me, "我的第二条");
		String theirs = AcUserTest.post(other, "别人的见闻");
		TestHost.call("PublishController/publishAttitude", "user_id", other, "jw_id", mine, "attitudeType", "1");
		TestHost.call("PublishController/publishAttitude", "user_id", me, "jw_id", theirs, "attitudeType", "1");
		TestHost.call("PublishController/publishRubbish", "user_id", me, "jw_id", theirs);
		keep(me, "12345", "2345");
		// main/FmZone opens it with no extras
		AcScore a = Robolectric.buildActivity(AcScore.class).setup().get();
		// own: 2 posts to followers (2 each), 1 up, 1 rubbish = 6; received: 1 up (3)
		assertTrue(TestHost.waitUntil(() -> centre(a).equals("总得分\n9"), 10000));
		// The fetch replaced the stored 12345 row instead of adding one, so there is still a
		// single row and it holds the new 9.
		List<StatisticsPO> rows = db().selector(StatisticsPO.class).where("user_id", "=", me).findAll();
		assertEquals(1, rows.size());
		assertEquals("9", rows.get(0).getScore_all());
		PieData pie = ((PieChart) a.findViewById(R.id.score_score_pieChart)).getData();
		PieEntry normal = pie.getDataSetByIndex(0).getValues().get(0), rest = pie.getDataSetByIndex(0).getValues().get(1);
		// The pie splits the total into the normal score and the rest: 9 minus 6 gives 3.
		assertEquals("普通用户 6.0 读者用户 3.0", normal.getLabel() + " " + normal.getY() + " " + rest.getLabel() + " " + rest.getY());

		ViewPager pager = a.findViewById(R.id.score_vp);
		a.findViewById(R.id.score_indicator_sendLL).performClick();
		TestHost.waitUntil(() -> true, 0);
		assertEquals(1, pager.getCurrentItem());
		// Tapping the send tab moves the pager to page 1 and moves the selection off tab 0.
		assertTrue(selected(a, 1, R.drawable.icon_chart_send_selected) && !selected(a, 0, R.drawable.icon_chart_score_selected));
		// Two posts, one up vote and one rubbish mark appear as bars 0, 2 and 5.
		assertEquals(List.of(2f, 0f, 1f, 0f, 0f, 1f), bars(a, R.id.score_send_chart));
		BarChart send = a.findViewById(R.id.score_send_chart);
		// Index 6, one past the six bars, gets the same label as index 0.
		assertEquals("见闻 鸡肋 见闻", send.getXAxis().label(0) + " " + send.getXAxis().label(5) + " " + send.getXAxis().label(6));
		// Left axis values are grouped by thousands: 12345 becomes 12,345.
		assertEquals("12,345", send.getAxisLeft().label(12345));
		// Setting the page directly stands for a swipe; the indicator must follow it just as it
		// follows a tap.
		pager.setCurrentItem(2); // a swipe ends here
		TestHost.waitUntil(() -> true, 0);
		assertTrue(selected(a, 2, R.drawable.icon_chart_receive_selected) && !selected(a, 1, R.drawable.icon_chart_send_selected));
		// The received chart has five bars; the one up vote on the user's post is the second.
		assertEquals(List.of(0f, 1f, 0f, 0f, 0f), bars(a, R.id.score_receive_chart));
		assertEquals("观点", ((BarChart) a.findViewById(R.id.score_receive_chart)).getXAxis().label(0));
	}

	@Test
	public void failedFetchKeepsWhatWasShownAndSaysSo() throws Exception {
		TestHost.server();
		PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "account", "uid", "999999");
		// User 999999 does not exist on the server, so the fetch fails while a kept row with a
		// total of 1234567 exists.
		keep("999999", "1234567", "1000000");
		AcScore a = Robolectric.buildActivity(AcScore.class).setup().get();
		assertTrue(TestHost.waitUntil(() -> ShadowToast.showedToast("获取概况失败：用户不存在: 999999"), 10000));
		// After the failure the kept total stays on screen, grouped as 1,234,567.
		assertEquals("总得分\n1,234,567", centre(a));
	}

	@Test
	public void keptStatisticsWithoutATotalShowZeroAndAnUpdateIsDrawn() throws Exception {
		TestHost.server();
		PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "account", "uid", "999998");
		// A kept row whose total is null.
		keep("999998", null, "0");
		AcScore a = Robolectric.buildActivity(AcScore.class).setup().get();
		assertTrue(TestHost.waitUntil(() -> ShadowToast.showedToast("获取概况失败：用户不存在: 999998"), 10000));
		// A null total is shown as 0.
		assertEquals("总得分\n0", centre(a));

		StatisticsPO s = db().selector(StatisticsPO.class).where("user_id", "=", "999998").findFirst();
		s.setScore_all("77");
		s.setScore_normal("7");
		// The update goes to the score fragment directly, without a fetch.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof FmScoreScore) ((FmScoreScore) f).updateStatistics(s);
		assertEquals("总得分\n77", centre(a));
		PieData pie = ((PieChart) a.findViewById(R.id.score_score_pieChart)).getData();
		// The second slice is the total less the normal score: 77 minus 7 gives 70.
		assertEquals(70f, pie.getDataSetByIndex(0).getValues().get(1).getY(), 0f);
	}
}
