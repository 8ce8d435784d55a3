/*
 * Drives the main activity's 我的 tab against the test server. Each test seeds users, follows and
 * posts through TestHost calls, builds AcMain, taps the zone tab and waits for the fetched header
 * fields to appear. The first test then clicks the header and list rows and reads back the intents
 * the activity started. The second edits the nickname in a separately built AcUserInfo while
 * AcMain is stopped, and checks the header once AcMain resumes. The third stores an unknown user
 * id and checks the placeholders and the failure toast.
 */
package com.gardevio.jw.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw.zone.AcFF;
import com.gardevio.jw.zone.AcFavorite;
import com.gardevio.jw.zone.AcScore;
import com.gardevio.jw.zone.AcSet;
import com.gardevio.jw.zone.AcUser;
import com.gardevio.jw.zone.AcUserInfo;
import com.gardevio.jw.zone.AcUserTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 26: the 我的 page (FmZone, pub/SlviAdapter's header and rows). */
@RunWith(RobolectricTestRunner.class)
public class FmZoneTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	/**
	 * Returns null rather than throwing when the view is not in the hierarchy yet, so a waitUntil
	 * poll can run before the zone page is laid out.
	 */
	private static String text(AcMain a, int id) {
		TextView v = a.findViewById(id);
		return v == null ? null : v.getText().toString();
	}

	/**
	 * Pops one intent off the shadow's queue of started activities: repeated calls walk through
	 * them in order, and null means the queue is empty.
	 */
	private static String opened(AcMain a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void zonePageShowsFetchedUserAndOpensItsScreens() throws Exception {
		String me = AcUserTest.login("我的页主人");
		String fan = AcUserTest.user("我的粉丝"), idol = AcUserTest.user("我关注的人");
		// One follower (fan follows me) and one followee (me follows idol), so the header's fan
		// and focus counts both become 1.
		TestHost.call("PublishController/publishFocus", "user_id", fan, "user_id_focus", me);
		TestHost.call("PublishController/publishFocus", "user_id", me, "user_id_focus", idol);
		AcUserTest.post(me, "我发的见闻");
		AcMain a = Robolectric.buildActivity(AcMain.class).setup().get();
		a.findViewById(R.id.main_tab_zone).performClick();
		// The focus count changing from its placeholder 0 to 1 marks the fetched user as shown,
		// and the other fields are read only after that.
		assertTrue(TestHost.waitUntil(() -> "1".equals(text(a, R.id.pub_slvi_zone_focusNum)), 10000));
		assertEquals("我的页主人", text(a, R.id.pub_slvi_zone_userName));
		assertEquals("1", text(a, R.id.pub_slvi_zone_fansNum));
		assertEquals("0+1", text(a, R.id.pub_slvi_zone_jwNnum));
		// The fetch also stores the user locally, and the stored row carries the same fan count as
		// the header.
		UserPO row = AcUserTest.stored(me);
		assertEquals("1", row.getFansNum());
		assertEquals("3", row.getLogType());

		// Empties the queue, so each later getNextStartedActivity returns only the intent that the
		// click just before it started.
		while (opened(a) != null) { } // what the start opened
		a.findViewById(R.id.pub_slvi_zone_focusWrap).performClick();
		Intent ff = shadowOf(a).getNextStartedActivity();
		assertEquals(AcFF.class.getName(), ff.getComponent().getClassName());
		assertEquals("关注", ff.getStringExtra("title"));
		assertEquals(me, ((UserPO) ff.getSerializableExtra("userPO")).getUser_id());
		ListView lv = a.findViewById(R.id.main_zone_lv);
		// List positions 1, 3, 4 and 6 are the rows checked, and each click is read back through
		// the next started intent.
		lv.performItemClick(null, 1, 0);
		Intent space = shadowOf(a).getNextStartedActivity();
		assertEquals(AcUser.class.getName(), space.getComponent().getClassName());
		assertEquals(me, space.getStringExtra("userId"));
		lv.performItemClick(null, 3, 0);
		assertEquals(AcFavorite.class.getName(), opened(a));
		lv.performItemClick(null, 4, 0);
		assertEquals(AcScore.class.getName(), opened(a));
		lv.performItemClick(null, 6, 0);
		assertEquals(AcSet.class.getName(), opened(a));
		AcMainTest.reattach(a, AcMainTest.page(a, FmZone.class)); // its view made again: the kept list is shown
		// assertSame shows the page kept the same ListView instance when its view was created
		// again.
		assertSame(lv, a.findViewById(R.id.main_zone_lv));
	}

	@Test
	public void editedNicknameShowsOnReturn() throws Exception {
		String me = AcUserTest.login("改名之前");
		ActivityController<AcMain> main = Robolectric.buildActivity(AcMain.class).setup();
		AcMain a = main.get();
		a.findViewById(R.id.main_tab_zone).performClick();
		TestHost.settle();
		assertEquals("改名之前", text(a, R.id.pub_slvi_zone_userName));
		// AcMain is taken to stopped, so the later restart and resume are what the header has to
		// react to.
		main.pause().stop();
		// 我 → header → 资料 (AcUser opens AcUserInfo so): a new nickname, saved
		AcUserInfo info = Robolectric.buildActivity(AcUserInfo.class, new Intent().putExtra("userPO", AcUserTest.stored(me))).setup().get();
		((ListView) info.findViewById(R.id.userinfo_lv)).performItemClick(null, 3, 0);
		((EditText) AcUserTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText("改名之后");
		// Confirms the nickname dialog, and the action-bar button below saves the change and
		// finishes AcUserInfo.
		AcUserTest.tap("确定");
		info.findViewById(R.id.cusactionbar_right1TV_LIN).performClick();
		// AcUserInfo finishing is the sign that the save returned, and AcMain is resumed only
		// after that, so its header can show the new name.
		assertTrue(TestHost.waitUntil(info::isFinishing, 10000));
		main.restart().start().resume();
		assertTrue(TestHost.waitUntil(() -> "改名之后".equals(text(a, R.id.pub_slvi_zone_userName)), 10000));
	}

	@Test
	public void failedFetchKeepsPlaceholdersAndSaysSo() {
		// The uid 999999 is unknown to the server, as the expected toast text shows, so the fetch
		// fails and the server's message is appended to the toast.
		TestHost.server();
		PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "account", "uid", "999999");
		AcMain a = Robolectric.buildActivity(AcMain.class).setup().get();
		a.findViewById(R.id.main_tab_zone).performClick();
		assertTrue(TestHost.waitUntil(() -> ShadowToast.showedToast("获取用户信息失败：用户不存在: 999999"), 10000));
		// The header keeps its defaults: 未设置昵称 for the name and 0 for the focus count.
		assertEquals("未设置昵称", text(a, R.id.pub_slvi_zone_userName));
		assertEquals("0", text(a, R.id.pub_slvi_zone_focusNum));
	}
}
