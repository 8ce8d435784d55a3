package com.gardevio.jw.zone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.gardevio.jw.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 31: one's posts (AcMyJW) and one's favourites (AcFavorite). */
@RunWith(RobolectricTestRunner.class)
public class AcMyJWTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	@Test
	public void ownPostsAndFavouritesAreListed() throws Exception {
		String me = AcUserTest.login("收藏家");
		String other = AcUserTest.user("被收藏的作者");
		AcUserTest.post(me, "我自己的见闻");
		String liked = AcUserTest.post(other, "值得收藏的见闻");
		AcUserTest.post(other, "没被收藏的见闻");
		TestHost.call("PublishController/publishFavorite", "user_id", me, "jw_id", liked, "isPublish", "1");
		// pub/SlviAdapter opens one's posts with the zone header's user
		AcMyJW mine = Robolectric.buildActivity(AcMyJW.class, new Intent().putExtra("userPO", AcUserTest.stored(me))).setup().get();
		View w = mine.getWindow().getDecorView();
		assertTrue(TestHost.waitUntil(() -> TestHost.texts(w).contains("我自己的见闻\n正文"), 10000));
		assertFalse(TestHost.texts(w).contains("值得收藏的见闻\n正文"));
		// main/FmZone opens the favourites with no extras
		AcFavorite fav = Robolectric.buildActivity(AcFavorite.class).setup().get();
		View w2 = fav.getWindow().getDecorView();
		assertTrue(TestHost.waitUntil(() -> TestHost.texts(w2).contains("值得收藏的见闻\n正文"), 10000));
		assertFalse(TestHost.texts(w2).contains("没被收藏的见闻\n正文"));
	}
}
