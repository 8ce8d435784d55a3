/*
 * Robolectric tests of the post detail screen. The class also holds the static helpers that the
 * other screen tests import to seed the test server and set the logged-in account. Each helper
 * calls a controller path through TestHost.call and reads the data field of the answer. The
 * helpers share nothing but the server and the "account" preferences, so each test builds its own
 * users with distinct third ids. The tests drive the WebView's JavaScript interface from a
 * separate thread, report a failed page load through the client the screen installed, and publish
 * a comment from the bottom bar.
 */
package com.gardevio.jw.group;

import static com.gardevio.jw.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardevio.jw.*;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._sundry.*;
import com.gardevio.jw.zone.AcUser;
import com.google.gson.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs 15 and 16: the detail page, its JavaScript bridge, a failed load, a comment from the page. */
@RunWith(RobolectricTestRunner.class)
public class AcDetailTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	public static String user(String third, String nick) {
		// Logs in through the third-party endpoint with logType 3 and answers the user id the
		// server gives for that third id.
		return call("loginController/thirdLogin", "thirdId", third, "logType", "3", "nickName", nick).getAsJsonObject("data").get("id").getAsString();
	}

	public static String post(String uid, String title) {
		// A post with jw_at 1, type 3 and the fixed body 正文, which the detail and message screens
		// show after its title.
		return call("PublishController/insertJW", "user_id", uid, "jw_at", "1", "jw_type", "[\"3\"]", "jw_title", title, "jw_content", "正文")
				.getAsJsonObject("data").get("id").getAsString();
	}

	/** The post as the news list hands it to the viewer. */
	public static JWPO jwpo(String pid, String viewer) {
		// Fetches up to 100 posts as seen by viewer and answers the one with the id. Gson
		// deserialises it exactly as the list would hand it on, so viewer-specific fields such as
		// getUd_type reflect that viewer. An AssertionError carries the id when the post is not
		// among them.
		for (com.google.gson.JsonElement e : call("JWController/getJWList", "user_id", viewer, "jw_count", "100").getAsJsonArray("data"))
			if (e.getAsJsonObject().get("id").getAsString().equals(pid)) return new Gson().fromJson(e, JWPO.class);
		throw new AssertionError(pid);
	}

	public static void login(String uid, String name) {
		// Writes the two preferences the screens read as the logged-in account; AcMSGTest passes
		// empty strings for the not-logged-in case.
		PreferenceUtil.putPreference(org.robolectric.RuntimeEnvironment.getApplication(), "account", "uid", uid);
		PreferenceUtil.putPreference(org.robolectric.RuntimeEnvironment.getApplication(), "account", "name", name);
	}

	/** A comment (on a comment when parent isn't null); answers its id. */
	public static String cmt(String uid, String pid, String parent, String text) {
		// An empty cmt_cmt_id makes a top-level comment, and attitude 0 gives it no attitude.
		call("PublishController/publishCMT", "user_id", uid, "cmt_jw_id", pid, "cmt_cmt_id", parent == null ? "" : parent, "cmt", text, "attitude", "0");
		// The time-ordered list puts the newest comment first, so item 0 is the one just
		// published, provided nothing else comments on pid in between.
		return call("CMTController/getTimeCMTList", "cmt_jw_id", pid).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
	}

	public static void vote(String uid, String id, String type) {
		call("PublishController/publishAttitude", "user_id", uid, "jw_id", id, "attitudeType", type);
	}

	private static void bridge(WebView web, String method, String arg) throws Exception {
		// Looks up the object the screen registered under "Android" and calls one of its
		// single-String methods by reflection.
		Object js = shadowOf(web).getJavascriptInterface("Android");
		Method m = js.getClass().getMethod(method, String.class);
		// Lets the reflective call through even when the interface's class is not public.
		m.setAccessible(true);
		Thread t = new Thread(() -> { try { m.invoke(js, arg); } catch (Exception e) { throw new RuntimeException(e); } });
		t.start(); // the page calls the bridge on the WebView's own thread
		t.join();
	}

	@Test
	public void detailPageHandsPostToBridge() throws Exception {
		TestHost.server();
		String author = user("det-a", "作者甲"), reader = user("det-r", "读者乙");
		String pid = post(author, "桥上的风");
		call("PublishController/publishCMT", "user_id", reader, "cmt_jw_id", pid, "cmt", "好", "attitude", "0");
		login(reader, "读者乙");
		AcDetail ac = Robolectric.buildActivity(AcDetail.class, new Intent().putExtra("jw_id", pid)).setup().get();
		WebView web = ac.findViewById(R.id.detail_progressWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(ConstantJW.SERVER_URL + "/JW/JWController/getJWDetail?jw_id=" + pid, url);
		String html;
		try (InputStream in = new URL(url).openStream()) { html = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
		assertTrue(html.contains("桥上的风") && html.contains("window.Android.getJWPO_json(") && html.contains("window.Android.skipToAcUser(post.user_id)"));
		// Cuts the JSON literal out of the page: 11 is the length of "var post = ", and the
		// literal ends at the first semicolon followed by a newline. That pair must therefore
		// first appear after the declaration.
		String postJson = html.substring(html.indexOf("var post = ") + 11, html.indexOf(";\n"));
		TextView num = ((CMTView) ac.findViewById(R.id.detail_cmtView)).getNumTV();
		// The count shows "..." until the page hands the post to the bridge.
		assertEquals("...", num.getText().toString());
		bridge(web, "getJWPO_json", postJson);
		// The bridge's update reaches the view only after a delay, so the test waits up to two
		// seconds and then asserts the single comment.
		waitUntil(() -> num.getText().toString().equals("1"), 2000);
		assertEquals("1", num.getText().toString());
		bridge(web, "skipToAcUser", author);
		Intent user = shadowOf(ac).getNextStartedActivity();
		assertEquals(AcUser.class.getName(), user.getComponent().getClassName());
		assertEquals(author, user.getStringExtra("userId"));
		// the count opens the comments once the page told there are some
		((View) num.getParent()).performClick();
		Intent cmt = shadowOf(ac).getNextStartedActivity();
		assertEquals(AcCMT.class.getName(), cmt.getComponent().getClassName());
		assertEquals(pid, ((JWPO) cmt.getSerializableExtra("originalJWPO")).getId());
	}

	@Test
	public void failedLoadOffersRetry() {
		TestHost.server();
		AcDetail ac = Robolectric.buildActivity(AcDetail.class, new Intent().putExtra("jw_id", "1")).setup().get();
		WebView web = ac.findViewById(R.id.detail_progressWebView);
		View bg = ac.findViewById(R.id.detail_bgView);
		// Reports the last loaded URL as failed to the WebViewClient the screen set, so the retry
		// placeholder appears without any real network failure.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, bg.getVisibility());
		assertTrue(texts(bg).contains("加载失败，点击重试..."));
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();   // the retried load succeeds
		// The tap reloads the page, and the placeholder is hidden only once the successful
		// page-load callbacks have run.
		assertTrue(bg.performClick());
		assertTrue(waitUntil(() -> bg.getVisibility() == View.GONE, 2000));
	}

	@Test
	public void commentWithAttitudeFromDetail() {
		TestHost.server();
		String author = user("det-c-a", "作者丙"), reader = user("det-c-r", "读者丁");
		String pid = post(author, "湖边的船");
		login(reader, "读者丁");
		// Given the whole post under "jwPO", the bar can publish at once. Opened with only
		// "jw_id", it refuses, as the end of this test shows.
		AcDetail ac = Robolectric.buildActivity(AcDetail.class, new Intent().putExtra("jwPO", jwpo(pid, reader))).setup().get();
		CMTView bar = ac.findViewById(R.id.detail_cmtView);
		bar.getInputET().requestFocus();
		// Focusing the input shows the publish icon, and an empty input is refused with a toast.
		assertEquals(View.VISIBLE, bar.getPublishIV().getVisibility());
		bar.getPublishIV().performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// The 赞 button sets the attitude that the comment then carries as pub_attitude 1.
		ac.findViewById(R.id.cmtView_praiseRB).performClick();
		bar.getInputET().setText("同意");
		bar.getPublishIV().performClick();
		assertTrue(waitUntil(() -> "发表观点成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JsonObject c = call("CMTController/getTimeCMTList", "cmt_jw_id", pid).getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("同意", c.get("cmt_content").getAsString());
		assertEquals("1", c.get("pub_attitude").getAsString());
		assertEquals("1", jwpo(pid, reader).getUd_type());   // the 赞 attitude also counts as the reader's up-vote
		// A successful publish clears the input.
		assertEquals("", bar.getInputET().getText().toString());
		// without the post (only its id, the page not loaded yet) the comment is refused
		AcDetail byId = Robolectric.buildActivity(AcDetail.class, new Intent().putExtra("jw_id", pid)).setup().get();
		CMTView bar2 = byId.findViewById(R.id.detail_cmtView);
		bar2.getInputET().setText("再说一句");
		bar2.getPublishIV().performClick();
		assertEquals("重新刷新该页后再评论", ShadowToast.getTextOfLatestToast());
	}
}
