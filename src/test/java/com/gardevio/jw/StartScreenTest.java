/*
 * Launches AcMain against the local server, waits up to ten real seconds for a seeded post to
 * show, and then checks the four tab labels.
 */
package com.gardevio.jw;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gardevio.jw.main.AcMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 1 as the start shows it: the main screen with its four tabs and the posts the server holds. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	@Test
	public void mainScreenShowsTabsAndPosts() {
		// The request starts the server and sets its properties before the activity is built. Its
		// answer is not used.
		TestHost.call("JWController/getJWList", "jw_type", "0");
		AcMain activity = Robolectric.buildActivity(AcMain.class).setup().get();
		View window = activity.getWindow().getDecorView();
		// A row's title and content are read as one text joined by a newline.
		assertTrue(TestHost.waitUntil(() -> TestHost.texts(window).contains("深圳湾的日落\n傍晚的海边很美。"), 10000));
		List<String> texts = TestHost.texts(window);
		assertTrue(texts.containsAll(List.of("见闻", "关注", "发现", "我")));
	}
}
