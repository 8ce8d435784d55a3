/*
 * Robolectric tests of the main screen run against the server that TestHost.server() brings up.
 * Each test creates users, posts or comments through TestHost.call, writes the account prefs a
 * login would leave, and builds AcMain. It then polls with TestHost.waitUntil until the
 * asynchronous answer shows up in a view, a prefs file or a toast. The static helpers newUser,
 * start, page and reattach are shared with the other main-screen tests, so a change to them
 * changes those tests too.
 */
package com.gardevio.jw.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._cus.BadgeView;
import com.gardevio.jw.group.AcPublish;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/** Jobs 1, 2, 3 and 5: the main screen's tabs, the badge, the publish icon and the location at start. */
@RunWith(RobolectricTestRunner.class)
public class AcMainTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	/** A new user on the server (thirdLogin), answered by id. */
	public static String newUser(String thirdId, String nick) {
		// The reply's data.id is the new user's id. A reply without data makes getAsJsonObject
		// return null, and the chained get then throws, so a refused login ends the calling test
		// here.
		return TestHost.call("loginController/thirdLogin", "thirdId", thirdId, "logType", "3", "nickName", nick)
				.getAsJsonObject("data").get("id").getAsString();
	}

	/** The main screen as the launcher starts it, with the account prefs a login leaves (uid null: not logged in). */
	public static AcMain start(String uid) {
		TestHost.server();
		// A null uid leaves whatever the account prefs already hold, so a test wanting a
		// logged-out screen depends on nothing having been written before.
		if (uid != null) {
			// commit() writes synchronously, so AcMain already sees the uid when setup() creates
			// it below.
			RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
					.putString("uid", uid).putString("name", "测试").commit();
		}
		// setup() takes the activity through create, start and resume, which starts its first
		// requests.
		return Robolectric.buildActivity(AcMain.class).setup().get();
	}

	/** The main screen's page of a type. */
	public static <T extends Fragment> T page(AcMain a, Class<T> type) {
		// This returns the first top-level fragment of the type, subclasses included, and null if
		// that page is not attached yet.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
		return null;
	}

	/** Detaches a page and attaches it again: its view is made again from the kept root. */
	public static void reattach(AcMain a, Fragment page) {
		// Each commit is executed at once, so the detach has torn the view down before the attach
		// asks the page to make one again.
		a.getSupportFragmentManager().beginTransaction().detach(page).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		a.getSupportFragmentManager().beginTransaction().attach(page).commit();
		a.getSupportFragmentManager().executePendingTransactions();
	}

	private static int color(AcMain a, int textViewId) {
		// The tests read a tab's highlight from its label's text colour: blue means selected, gray
		// means not.
		return ((TextView) a.findViewById(textViewId)).getCurrentTextColor();
	}

	@Test
	public void tabsAndSwipesSwitchPagesAndHighlightTheirTab() {
		AcMain a = start(newUser("t-main-tabs", "切换者"));
		ViewPager pager = a.findViewById(R.id.main_viewpager);
		int blue = a.getResources().getColor(R.color.app_theme_blue), gray = a.getResources().getColor(R.color.font_gray);
		assertEquals(blue, color(a, R.id.main_tab_jwTV));

		a.findViewById(R.id.main_tab_zone).performClick();
		// The condition never holds, so waitUntil is used here as a fixed 300 ms pause while the
		// page switch and the recolouring run.
		TestHost.waitUntil(() -> false, 300);
		// The 空间 tab maps to pager index 3.
		assertEquals(3, pager.getCurrentItem());
		assertEquals(blue, color(a, R.id.main_tab_zoneTV));
		assertEquals(gray, color(a, R.id.main_tab_jwTV));

		pager.setCurrentItem(2, true); // where a swipe to the left settles
		TestHost.waitUntil(() -> false, 300);
		// Index 2 belongs to the discover tab, whose label turns blue while the zone label returns
		// to gray.
		assertEquals(blue, color(a, R.id.main_tab_discoverTV));
		assertEquals(gray, color(a, R.id.main_tab_zoneTV));
	}

	@Test
	public void recreatedScreenSwitchesToFocus() {
		TestHost.server();
		ActivityController<AcMain> c = Robolectric.buildActivity(AcMain.class).setup();
		// recreate() rebuilds the activity, so the click below hits views of the new instance
		// obtained through c.get().
		c.recreate(); // a rotation: the manager restores the pages
		AcMain a = c.get();
		a.findViewById(R.id.main_tab_focus).performClick();
		TestHost.waitUntil(() -> false, 300);
		// The focus tab maps to pager index 1.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.main_viewpager)).getCurrentItem());
		assertEquals(a.getResources().getColor(R.color.app_theme_blue), color(a, R.id.main_tab_focusTV));
	}

	/** The badge drawn over the 发现 tab's icon (null until first shown: then it shares a box with the icon). */
	private static BadgeView tabBadge(AcMain a) {
		// The badge, once created, sits next to the icon as its parent's second child. getChildAt
		// returns null when there is no such child, and instanceof then yields false, so both a
		// missing child and an unrelated view give null.
		View next = ((ViewGroup) a.findViewById(R.id.main_tab_discoverIV).getParent()).getChildAt(1);
		return next instanceof BadgeView ? (BadgeView) next : null;
	}

	@Test
	public void unreadMessagesShowTheBadgeOnDiscover() {
		String author = newUser("t-main-badge", "有消息的人"), other = newUser("t-main-badge2", "评论者");
		// The author posts and the other user comments on the post, which leaves exactly one
		// unread message for the author.
		String post = TestHost.call("PublishController/insertJW", "user_id", author, "jw_at", "2", "jw_title", "求评论",
				"jw_content", "内容").getAsJsonObject("data").get("id").getAsString();
		TestHost.call("PublishController/publishCMT", "user_id", other, "cmt_jw_id", post, "cmt", "来了", "attitude", "0");

		AcMain a = start(author);
		assertTrue(TestHost.waitUntil(() -> tabBadge(a) != null && tabBadge(a).getVisibility() == View.VISIBLE, 10000));
		// AcMain keeps the count as a string in the "sundry" prefs under badge_message; here it is
		// "1" for the single comment.
		assertEquals("1", a.getSharedPreferences("sundry", Context.MODE_PRIVATE).getString("badge_message", null));
	}

	@Test
	public void noBadgeWithoutMessagesOrWhenTheServerRefuses() {
		AcMain a = start(newUser("t-main-nobadge", "没消息的人"));
		// There is no change to wait for, so the test pauses a fixed 1.5 s before checking that
		// nothing appeared.
		TestHost.waitUntil(() -> false, 1500);
		BadgeView b = tabBadge(a);
		assertTrue(b == null || b.getVisibility() != View.VISIBLE);
		assertEquals("0", a.getSharedPreferences("sundry", Context.MODE_PRIVATE).getString("badge_message", null));

		// No user has id 999999, so the badge request is refused and the toast carries the
		// server's message with that id.
		AcMain unknown = start("999999");
		assertTrue(TestHost.waitUntil(() -> ShadowToast.showedToast("获取徽章失败：用户不存在: 999999"), 10000));
		b = tabBadge(unknown);
		assertTrue(b == null || b.getVisibility() != View.VISIBLE);
	}

	@Test
	public void publishIconOpensThePublishScreen() {
		AcMain a = start(newUser("t-main-publish", "发布者"));
		a.findViewById(R.id.cusactionbar_right1IV_LIN).performClick();
		// getNextStartedActivity hands back the recorded intent without starting the screen.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(AcPublish.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void locationAtStartIsSavedOrMarkedFailed() {
		Context app = RuntimeEnvironment.getApplication();
		// no fix yet: only isSuccessed=false is written, also when another screen opens before the answer
		TestHost.server();
		// The screen is paused and stopped before any answer can arrive, which checks that the
		// failure mark is still written after the screen leaves the foreground.
		Robolectric.buildActivity(AcMain.class).create().start().resume().pause().stop();
		SharedPreferences loc = app.getSharedPreferences("location", Context.MODE_PRIVATE);
		assertTrue(TestHost.waitUntil(() -> loc.contains("isSuccessed"), 10000));
		assertFalse(loc.getBoolean("isSuccessed", true));
		assertNull(loc.getString("city", null));

		// A last-known GPS fix and a single geocoder address are staged, so the next start can
		// resolve a full address.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.15);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Geocoder geocoder = new Geocoder(app);
		Address address = new Address(Locale.CHINA);
		address.setCountryName("中国");
		address.setAdminArea("浙江省");
		address.setLocality("杭州市");
		address.setSubLocality("西湖区");
		address.setAddressLine(0, "浙江省杭州市西湖区北山街");
		shadowOf(geocoder).setFromLocation(List.of(address));
		// The geocoder is handed to AMapLocationClient, and the finally block clears it so later
		// tests do not see this address.
		AMapLocationClient.setGeocoder(geocoder);
		try {
			start(null);
			assertTrue(TestHost.waitUntil(() -> loc.getBoolean("isSuccessed", false), 10000));
			assertEquals("杭州市", loc.getString("city", null));
			assertEquals("浙江省", loc.getString("province", null));
			assertEquals("西湖区", loc.getString("district", null));
			// The longitude is stored as a string taken from the fix, 120.15 giving "120.15".
			assertEquals("120.15", loc.getString("longitude", null));
		} finally {
			AMapLocationClient.setGeocoder(null);
		}
	}
}
