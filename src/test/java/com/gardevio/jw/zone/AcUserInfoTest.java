/*
 * Robolectric tests that drive AcUserInfo through its list rows and the dialogs those rows open,
 * then check the outcome on the server through TestHost.call and in the local xUtils database. The
 * first test logs in with AcUserTest.login and opens the screen with the stored UserPO. It changes
 * the nickname, sex, birthday and intro, where the intro goes through AcIntro and its result is
 * handed back by hand, then saves from the action bar and reads the profile back. The second test
 * makes a third-party account with no nickname and changes only the sex. It then leaves with the
 * back key, which must ask before it saves and moves on to AcMain. Both tests share the server,
 * the "account" preferences and the local database with AcUserTest and use its helpers.
 */
package com.gardevio.jw.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._sundry.DatabaseConfig;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw.main.AcMain;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;


/** Job 29: editing one's profile (AcUserInfo, UserInfoAdapter, AcIntro). */
@RunWith(RobolectricTestRunner.class)
public class AcUserInfoTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	@Test
	public void editedProfileIsSavedToServerAndDatabase() throws Exception {
		String me = AcUserTest.login("改资料的人");
		// AcUser opens it this way for result 101
		AcUserInfo a = Robolectric.buildActivity(AcUserInfo.class, new Intent().putExtra("userPO", AcUserTest.stored(me))).setup().get();
		// The shadow records the activities this screen starts for a result and the result it sets
		// when it finishes.
		ShadowActivity sa = shadowOf(a);
		ListView lv = a.findViewById(R.id.userinfo_lv);
		assertTrue(TestHost.texts(a.getWindow().getDecorView()).contains("编辑资料"));
		// Positions 3 to 6 are the nickname, sex, birthday and intro rows, as the steps after each
		// click show; the position alone picks what the screen opens.
		lv.performItemClick(null, 3, 0);
		((EditText) AcUserTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText("新的昵称");
		AcUserTest.tap("确定");
		lv.performItemClick(null, 4, 0);
		// Choosing "女" here is what the server later reports as sex "2"; the other test's "男"
		// comes back as "1".
		AcUserTest.tap("女");
		lv.performItemClick(null, 5, 0);
		TestHost.waitUntil(() -> true, 0);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker date = (DatePicker) AcUserTest.find(picker.getWindow().getDecorView(), v -> v instanceof DatePicker);
		// the picker's range: 100 to 10 years (of 365 days) back
		long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
		// One day is 86,400,000 ms, so the upper bound should be about 315,360,000,000 ms before
		// now and the lower about 3,153,600,000,000 ms before now; each may miss by under a day,
		// because the screen and the test read the clock at different moments.
		assertTrue(Math.abs(date.getMaxDate() - (now - 3650 * day)) < day && Math.abs(date.getMinDate() - (now - 36500 * day)) < day);
		// DatePicker months count from 0, so 4 is May and the list later shows 1990-05-06.
		date.updateDate(1990, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		lv.performItemClick(null, 6, 0);
		// The intro row starts AcIntro for a result instead of opening a dialog; Robolectric
		// records the request but does not launch it, so the test builds AcIntro from the same
		// intent.
		ShadowActivity.IntentForResult introRequest = sa.getNextStartedActivityForResult();
		AcIntro intro = Robolectric.buildActivity(AcIntro.class, introRequest.intent).setup().get();
		((EditText) intro.findViewById(R.id.intro_ET)).setText("爱看新闻的人");
		// The counter reads 24 once the six-character text is set.
		assertEquals("24", ((TextView) intro.findViewById(R.id.intro_countTV)).getText().toString());
		// Leaving AcIntro with changed text asks whether to save instead of closing at once.
		intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否保存修改?"));
		AcUserTest.tap("确定");
		// Hands AcIntro's result code and intent back to AcUserInfo, as the framework would on
		// return; the request code comes from the recorded request.
		sa.receiveResult(introRequest.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
		TestHost.waitUntil(() -> true, 0);
		// All four edits must show in the list before anything is saved.
		assertTrue(TestHost.texts(lv).containsAll(java.util.List.of("新的昵称", "女", "1990-05-06", "爱看新闻的人")));

		// The action bar's right button saves; the activity finishes only after that, so the test
		// polls for up to 10 s.
		a.findViewById(R.id.cusactionbar_right1TV_LIN).performClick();
		assertTrue(TestHost.waitUntil(a::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		JsonObject u = TestHost.call("UserController/getUserInfo", "user_id", me).getAsJsonObject("data");
		assertEquals("新的昵称", u.get("name_nick").getAsString());
		assertEquals("2", u.get("sex").getAsString());
		assertEquals("1990-05-06", u.get("birthday").getAsString());
		assertEquals("爱看新闻的人", u.get("intro").getAsString());
		// The local row that AcUserTest.stored reads has the new nickname as well as the server.
		assertEquals("新的昵称", AcUserTest.stored(me).getName_nick());
	}

	@Test
	public void leavingUnsavedAsksFirstAndUnsetNicknameIsNotUploaded() throws Exception {
		// No nickName is sent here, so the server account has no nickname at all.
		String me = TestHost.call("loginController/thirdLogin", "thirdId", "t-no-nick", "logType", "1")
				.getAsJsonObject("data").get("id").getAsString();
		PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "account", "uid", me);
		UserPO po = new UserPO();
		po.setUser_id(me);
		po.setLogType("1");
		// The local row is saved without a nickname too.
		x.getDb(DatabaseConfig.getInstance().getDaoConfig()).save(po);
		// group/AcLogin opens it this way for a user who has not set the profile
		Intent intent = new Intent().putExtra("userPO", po).putExtra("isFromLogin", true);
		AcUserInfo a = Robolectric.buildActivity(AcUserInfo.class, intent).setup().get();
		((ListView) a.findViewById(R.id.userinfo_lv)).performItemClick(null, 4, 0);
		AcUserTest.tap("男");
		Dialog sheet = ShadowDialog.getLatestDialog();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The sex sheet was the latest dialog after the tap, so a different showing dialog proves
		// that the back key opened a new prompt.
		assertTrue(ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing());
		// The prompt holds the screen open until it is answered.
		assertFalse(a.isFinishing());
		AcUserTest.tap("确定");
		assertTrue(TestHost.waitUntil(a::isFinishing, 10000));
		// Opened with isFromLogin, the screen moves on to AcMain when it closes.
		assertEquals(AcMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		JsonObject u = TestHost.call("UserController/getUserInfo", "user_id", me).getAsJsonObject("data");
		assertEquals("1", u.get("sex").getAsString());
		// JsonObject.get gives Java null only when the key is absent; a JSON null would come back
		// as JsonNull and fail here, so the nickname field was never sent.
		assertNull(u.get("name_nick"));
	}
}
