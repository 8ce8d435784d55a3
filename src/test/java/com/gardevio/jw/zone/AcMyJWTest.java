/*
 * Checks the screens listing one's own posts and one's favourites, and the own-posts list's
 * handling of a refresh the network cuts short. The first test posts and favourites through the
 * server, then reads the rows' texts. The second puts a dynamic proxy in front of the xUtils
 * HttpManager. The proxy answers a chosen number of getUserJWList posts with an EOFException on
 * the main looper and passes everything else to the real manager, which is restored in finally.
 */
package com.gardevio.jw.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw.discover.AcMSGDetailTest;
import com.gardevio.jw.main.FmJWTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.EOFException;
import java.lang.reflect.Proxy;
import java.util.List;

/** Job 31: one's posts (AcMyJW) and one's favourites (AcFavorite). */
@RunWith(RobolectricTestRunner.class)
public class AcMyJWTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		// Runs after each test, so requests from one test cannot land in the next.
		TestHost.settle();
	}

	@Test
	public void ownPostsAndFavouritesAreListed() throws Exception {
		// One own post, one post by another user that is favourited, and one that is not.
		String me = AcUserTest.login("收藏家");
		String other = AcUserTest.user("被收藏的作者");
		AcUserTest.post(me, "我自己的见闻");
		String liked = AcUserTest.post(other, "值得收藏的见闻");
		AcUserTest.post(other, "没被收藏的见闻");
		TestHost.call("PublishController/publishFavorite", "user_id", me, "jw_id", liked, "isPublish", "1");
		// pub/SlviAdapter opens one's posts with the zone header's user
		AcMyJW mine = Robolectric.buildActivity(AcMyJW.class, new Intent().putExtra("userPO", AcUserTest.stored(me))).setup().get();
		// The screen opens with the header's user as its userPO extra.
		View w = mine.getWindow().getDecorView();
		// A row's text is its title followed by 正文 on the next line; the other user's post must
		// not appear among one's own.
		assertTrue(TestHost.waitUntil(() -> TestHost.texts(w).contains("我自己的见闻\n正文"), 10000));
		assertFalse(TestHost.texts(w).contains("值得收藏的见闻\n正文"));
		// main/FmZone opens the favourites with no extras
		AcFavorite fav = Robolectric.buildActivity(AcFavorite.class).setup().get();
		View w2 = fav.getWindow().getDecorView();
		// The favourites screen gets no extras yet lists the stored user's favourite, and only
		// that one.
		assertTrue(TestHost.waitUntil(() -> TestHost.texts(w2).contains("值得收藏的见闻\n正文"), 10000));
		assertFalse(TestHost.texts(w2).contains("没被收藏的见闻\n正文"));
	}

	@Test
	public void aRefreshCutShortIsTriedOnceMoreFromTheTop() throws Exception {
		String me = AcUserTest.login("断流的人");
		AcUserTest.post(me, "断流前的见闻");
		AcMyJW mine = Robolectric.buildActivity(AcMyJW.class, new Intent().putExtra("userPO", AcUserTest.stored(me))).setup().get();
		ListView lv = mine.findViewById(R.id.pub_jwfm_LV);
		assertTrue(TestHost.waitUntil(() -> FmJWTest.titles(lv).size() == 1, 10000));
		// The real manager is kept so the proxy can delegate to it and finally can restore it.
		HttpManager real = x.http();
		// [0]: the list's requests answered with an end-of-stream error; [1]: how many may be (5: all, and a sixth goes through, so no loop hangs the test)
		int[] cut = {0, 0};
		x.Ext.setHttpManager((HttpManager) Proxy.newProxyInstance(HttpManager.class.getClassLoader(), new Class<?>[]{HttpManager.class}, (p, m, args) -> {
			// Only post calls whose URI ends in getUserJWList are cut, and only while the count of
			// cut answers is below the limit.
			if (m.getName().equals("post") && ((RequestParams) args[0]).getUri().endsWith("getUserJWList") && cut[0] < cut[1]) {
				cut[0]++;
				// The error is posted to the main looper instead of being raised inside the call,
				// the way an asynchronous failure would arrive.
				new Handler(Looper.getMainLooper()).post(() -> ((Callback.CommonCallback<?>) args[1]).onError(new EOFException(), false));
				// An intercepted call returns null instead of the real manager's result.
				return null;
			}
			return m.invoke(real, args);
		}));
		try {
			// With a limit of 1, the pull's first request is cut and the retry is answered, so the
			// one post stays listed.
			cut[1] = 1; // the retry is answered: the list again, once
			AcMSGDetailTest.pull(lv);
			assertTrue(TestHost.waitUntil(() -> cut[0] == 1 && !TestHost.texts(lv).contains("正在刷新..."), 10000));
			TestHost.settle();
			assertEquals(List.of("断流前的见闻"), FmJWTest.titles(lv));
			cut[0] = 0;
			// With a limit of 5, both the first request and its retry are cut, so the count
			// reaches 2. No third try is made, the failure toast shows, and the rows already shown
			// are kept.
			cut[1] = 5; // the retry is cut short too: no third try, the failure is shown
			AcMSGDetailTest.pull(lv);
			TestHost.settle();
			assertEquals(2, cut[0]);
			assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
			assertEquals(List.of("断流前的见闻"), FmJWTest.titles(lv));
		} finally {
			// Restores the real manager even if an assertion fails, so later tests use real
			// requests.
			x.Ext.setHttpManager(real);
		}
	}
}
