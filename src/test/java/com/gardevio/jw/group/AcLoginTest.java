/*
 * Robolectric tests of the login screen. They cover phone login with an SMS code, sign-in through
 * the WeChat and QQ share API, and the screens a login leads on to. Before clicking, the tests set
 * the code SMSSDK answers or the account UMShareAPI answers. Every screen built by open is
 * recorded in opened so tearDown can destroy it after settle; phoneLogin destroys its own screen
 * first. The tests check three stores a login writes to: the server's user record, the local
 * UserPO table and the "account" preferences.
 */
package com.gardevio.jw.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._sundry.DatabaseConfig;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw.main.AcMain;
import com.gardevio.jw.zone.AcUserInfo;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 21 and 22: logging in by phone and by WeChat / QQ, and what a first login leads to. */
@RunWith(RobolectricTestRunner.class)
public class AcLoginTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every controller built by open, in order of opening. phoneLogin relies on its own screen
	 * being the last entry.
	 */
	private final List<ActivityController<AcLogin>> opened = new ArrayList<>();

	@Before
	public void setUp() {
		TestHost.server();
	}

	/** The login screen as logging out (zone/AcSet) opens it. */
	private AcLogin open() {
		Intent intent = new Intent(app, AcLogin.class);
		// The same flags the logout path uses, so the login screen starts in a fresh task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		opened.add(Robolectric.buildActivity(AcLogin.class, intent).setup());
		return opened.get(opened.size() - 1).get();
	}

	/** Destroyed screens unregister their SMS handler (AcLogin.onDestroy). */
	@After
	public void tearDown() {
		TestHost.settle();
		opened.forEach(ActivityController::destroy);
	}

	private static String newPhone() {
		// An 11-digit number beginning with 139. %08d pads the random part to eight digits, so 42
		// becomes 00000042.
		return "139" + String.format("%08d", new java.util.Random().nextInt(100000000));
	}

	private static void type(AcLogin ac, int id, String text) {
		((EditText) ac.findViewById(id)).setText(text);
	}

	private static boolean toasted(String text) {
		// Polls until the newest toast equals text, for up to ten seconds; earlier toasts with
		// that text do not count.
		return TestHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** Asks for a code for the phone and submits it; answers the screen started next. */
	private Intent phoneLogin(String phone) {
		AcLogin ac = open();
		type(ac, R.id.group_login_id_et, phone);
		ac.findViewById(R.id.group_login_vericationTV).performClick();
		assertTrue(toasted("验证码请求已发送"));
		// Reads back the code SMSSDK sent to this phone, so the correct code is the one typed.
		type(ac, R.id.group_login_pw_et, SMSSDK.getSentCode(phone));
		ac.findViewById(R.id.group_login_login).performClick();
		assertTrue(TestHost.waitUntil(ac::isFinishing, 10000));
		// Progress 100 on the login button marks a finished login; -1 marks a failed one, as
		// cancelledOrRefusedSignInStaysOnLogin checks.
		assertEquals(100, ((ActionProcessButton) ac.findViewById(R.id.group_login_login)).getProgress());
		// Destroys the screen now and drops it from opened so tearDown does not destroy it a
		// second time. The started intent can still be read from its shadow afterwards.
		opened.remove(opened.size() - 1).destroy();
		return shadowOf(ac).getNextStartedActivity();
	}

	private static List<UserPO> rows(String userId) throws Exception {
		// Reads all UserPO rows for the user from the app's local database, opened with the same
		// DaoConfig the app uses. The tests expect exactly one row per user, even after repeated
		// logins.
		return x.getDb(DatabaseConfig.getInstance().getDaoConfig()).selector(UserPO.class).where("user_id", "=", userId).findAll();
	}

	private static JsonObject serverUser(String userId) {
		return TestHost.call("UserController/getUserInfo", "user_id", userId).getAsJsonObject("data");
	}

	/**
	 * Depth-first search for the first ListView under v, or null when there is none. It finds the
	 * list inside a dialog's window.
	 */
	private static ListView list(View v) {
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	@Test
	public void phoneLoginOfNewUserGoesOnToProfile() throws Exception {
		Intent next = phoneLogin(newPhone());
		assertEquals(AcUserInfo.class.getName(), next.getComponent().getClassName());
		// A user without a nickname goes on to the profile screen, flagged as coming from login
		// and carrying the UserPO just logged in.
		assertTrue(next.getBooleanExtra("isFromLogin", false));
		UserPO user = (UserPO) next.getSerializableExtra("userPO");
		assertEquals(user.getUser_id(), PreferenceUtil.getPreference(app, "account", "uid", ""));
		assertEquals(1, rows(user.getUser_id()).size());
		// the profile screen after a first login: only the gender set, then saved
		AcUserInfo info = Robolectric.buildActivity(AcUserInfo.class, next).setup().get();
		assertTrue(TestHost.texts(info.getWindow().getDecorView()).contains("未设置昵称"));
		((ListView) info.findViewById(R.id.userinfo_lv)).performItemClick(null, 4, 4);
		list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
		info.findViewById(R.id.cusactionbar_right1TV_LIN).performClick();
		assertTrue(TestHost.waitUntil(info::isFinishing, 10000));
		assertEquals(AcMain.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		JsonObject stored = serverUser(user.getUser_id());
		assertEquals("1", stored.get("sex").getAsString());
		// The nickname was never set, so the server's record has no name_nick field.
		assertNull(stored.get("name_nick"));
		assertEquals("1", rows(user.getUser_id()).get(0).getSex());
	}

	@Test
	public void phoneLoginOfFilledProfileGoesToMainAndUpdatesTheRow() throws Exception {
		String phone = newPhone();
		// Creates the user on the server with the phone as third id and logType 1, before the app
		// logs in. The app then finds an existing account with a filled nickname and goes straight
		// to the main screen.
		String id = TestHost.call("loginController/thirdLogin", "thirdId", phone, "logType", "1").getAsJsonObject("data").get("id").getAsString();
		TestHost.call("PublishController/updateUserInfo", "user_id", id, "name_nick", "老王");
		assertEquals(AcMain.class.getName(), phoneLogin(phone).getComponent().getClassName());
		assertEquals("老王", rows(id).get(0).getName_nick());
		// Changes the nickname on the server only. The second login must update the single local
		// row and the stored account name.
		TestHost.call("PublishController/updateUserInfo", "user_id", id, "name_nick", "老李");
		phoneLogin(phone);
		List<UserPO> rows = rows(id);
		assertEquals(1, rows.size());
		assertEquals("老李", rows.get(0).getName_nick());
		assertEquals("老李", PreferenceUtil.getPreference(app, "account", "name", ""));
	}

	@Test
	public void phoneLoginRefusesEmptyFieldsAndWrongCode() {
		AcLogin ac = open();
		TextView getCode = ac.findViewById(R.id.group_login_vericationTV);
		getCode.performClick();
		assertTrue(toasted("手机号不能为空"));
		String phone = newPhone();
		type(ac, R.id.group_login_id_et, phone);
		ac.findViewById(R.id.group_login_login).performClick();
		assertTrue(toasted("手机号或验证码不能为空"));
		getCode.performClick();
		assertTrue(toasted("验证码请求已发送"));
		// After a code request, the button counts down and takes no taps until the countdown
		// resets.
		assertTrue(TestHost.waitUntil(() -> "59".equals(getCode.getText().toString()), 5000));
		assertFalse(getCode.isClickable());
		// Types whichever of the two codes was not sent, so the code entered is always wrong.
		type(ac, R.id.group_login_pw_et, SMSSDK.getSentCode(phone).equals("0000") ? "1111" : "0000");
		ac.findViewById(R.id.group_login_login).performClick();
		assertTrue(toasted("验证码操作错误"));
		// A wrong code resets the button's text and clickability, dismisses the loading dialog,
		// and leaves the screen open.
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isClickable());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ac.isFinishing());
	}

	@Test
	public void weChatAndQqLoginWithTheProfileTheyAnswer() {
		String unionid = TestHost.unique("wx-");
		// The profile the share API answers for WeChat. The server stores its screen_name with
		// logType 3, and the city goes into the account preferences.
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Map.of("unionid", unionid, "screen_name", "微信用户", "profile_image_url",
				"http://example.invalid/p.jpg", "gender", "1", "country", "中国", "province", "浙江", "city", "杭州"));
		AcLogin ac = open();
		ac.findViewById(R.id.group_login_weixin).performClick();
		assertTrue(TestHost.waitUntil(ac::isFinishing, 10000));
		UserPO user = (UserPO) shadowOf(ac).getNextStartedActivity().getSerializableExtra("userPO");
		JsonObject stored = serverUser(user.getUser_id());
		assertEquals("微信用户", stored.get("name_nick").getAsString());
		assertEquals("3", stored.get("logType").getAsString());
		assertEquals("杭州", PreferenceUtil.getPreference(app, "account", "city", ""));

		// A QQ profile identified by openid; the server stores it with logType 2 and its
		// screen_name becomes the account name.
		UMShareAPI.setAccount(SHARE_MEDIA.QQ, Map.of("openid", TestHost.unique("qq-"), "screen_name", "QQ用户", "gender", "2"));
		ac = open();
		ac.findViewById(R.id.group_login_qq).performClick();
		assertTrue(TestHost.waitUntil(ac::isFinishing, 10000));
		user = (UserPO) shadowOf(ac).getNextStartedActivity().getSerializableExtra("userPO");
		assertEquals("2", serverUser(user.getUser_id()).get("logType").getAsString());
		assertEquals("QQ用户", PreferenceUtil.getPreference(app, "account", "name", ""));
	}

	@Test
	public void cancelledOrRefusedSignInStaysOnLogin() {
		// A null account makes the WeChat sign-in end as cancelled.
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
		AcLogin ac = open();
		ac.findViewById(R.id.group_login_weixin).performClick();
		assertTrue(toasted("登陆取消"));
		// Kept so the test can check that both failures below leave the loading dialog dismissed.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
		// a profile without its id: the server refuses the login
		UMShareAPI.setAccount(SHARE_MEDIA.QQ, Map.of("screen_name", "无名"));
		ac.findViewById(R.id.group_login_qq).performClick();
		assertTrue(toasted("登录失败：缺少参数 thirdId"));
		assertEquals(-1, ((ActionProcessButton) ac.findViewById(R.id.group_login_login)).getProgress());
		assertFalse(loading.isShowing());
		assertFalse(ac.isFinishing());
	}
}
