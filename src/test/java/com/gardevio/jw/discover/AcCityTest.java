/*
 * Seeds users, posts and votes over HTTP with cityPost and the AcDetailTest helpers, then launches
 * AcCity or AcCelebrity and looks for the expected rows in the list. The city test stores a city
 * in the "location" preferences before launching. It checks that only that city's post shows,
 * comments through the comment bar and confirms the comment on the server, and then expects the
 * failure text when the city is empty. The tall screen qualifier lets more rows be laid out as
 * list children.
 */
package com.gardevio.jw.discover;

import static com.gardevio.jw.TestHost.*;
import static com.gardevio.jw.group.AcDetailTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.gardevio.jw.*;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw._sundry.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 25: the celebrities' posts and the posts of one's city, with their comment bars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AcCityTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	static String cityPost(String uid, String title, String city) {
		// Answers the new post's id from data.id of the insert reply.
		return call("PublishController/insertJW", "user_id", uid, "jw_at", "1", "jw_title", title, "jw_content", "正文", "pub_city", city)
				.getAsJsonObject("data").get("id").getAsString();
	}

	static View row(ListView l, String title) {
		// Only rows the ListView has laid out are its children. A row matches when the title and
		// the fixed body show as one newline-joined text.
		for (int i = 0; i < l.getChildCount(); i++) if (texts(l.getChildAt(i)).contains(title + "\n正文")) return l.getChildAt(i);
		return null;
	}

	@Test
	public void cityPostsAndCommentBar() {
		TestHost.server();
		String a = user("city-a", "蓉"), me = user("city-me", "我");
		String pid = cityPost(a, "成都的雨", "成都市");
		cityPost(a, "重庆的雾", "重庆市");
		login(me, "我");
		// AcCity reads this preference, so it must be stored before the activity is built.
		PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "location", "city", "成都市");
		Activity ac = Robolectric.buildActivity(AcCity.class).setup().get();
		ListView list = ac.findViewById(R.id.pub_jwfm_LV);
		assertTrue(waitUntil(() -> row(list, "成都的雨") != null, 5000));
		assertTrue(row(list, "重庆的雾") == null);
		row(list, "成都的雨").findViewById(R.id.userinfo_cmtBtnWrap).performClick();
		CMTView bar = ac.findViewById(R.id.city_CMTView);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.getInputET().setText("下雨了");
		bar.getPublishIV().performClick();
		assertTrue(waitUntil(() -> "发表观点成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The comment is confirmed on the server through the post's comment list, not just through
		// the toast.
		assertTrue(call("CMTController/getTimeCMTList", "cmt_jw_id", pid).toString().contains("下雨了"));
		// an unknown city: the list can't be had
		PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "location", "city", "");
		// A fresh activity reads the now-empty city.
		View bg = Robolectric.buildActivity(AcCity.class).setup().get().findViewById(R.id.pub_jwfm_bgView);
		assertTrue(waitUntil(() -> texts(bg).contains("加载失败，下拉重试..."), 5000));
	}

	@Test
	public void celebrityPosts() {
		TestHost.server();
		String star = user("celeb-star", "名人甲"), nobody = user("celeb-no", "无名");
		String sp = post(star, "名人的帖");
		post(nobody, "无名的帖");
		// Three users vote the star's post with type "1". In this setup that is the only thing
		// that sets the star apart from the other user.
		for (String f : new String[] {"celeb-f1", "celeb-f2", "celeb-f3"}) vote(user(f, f), sp, "1");
		Activity ac = Robolectric.buildActivity(AcCelebrity.class).setup().get();
		ListView list = ac.findViewById(R.id.pub_jwfm_LV);
		assertTrue(waitUntil(() -> row(list, "名人的帖") != null, 5000));
		assertFalse(texts(list).contains("无名的帖\n正文"));
		row(list, "名人的帖").findViewById(R.id.userinfo_cmtBtnWrap).performClick();
		assertEquals(View.VISIBLE, ac.findViewById(R.id.celebrity_CMTView).getVisibility());
	}
}
