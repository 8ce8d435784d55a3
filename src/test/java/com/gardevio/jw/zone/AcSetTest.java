/*
 * Exercises the settings screen: the period choice and its use by the main screen, the cache size
 * and clearing, logout, the about and explain pages, swipe-to-close, and switch rows that keep
 * their state across view recycling. open builds the screen as user 1 named 小明, which setUp stores
 * along with starting the server. tapRow and pick click list rows by their text; find and the
 * public swipe and frames helpers work on raw views and are shared with other screens' tests.
 * swipe sends a timed series of touch events, and frames then advances the main looper while
 * drawing so animations run to their end.
 */
package com.gardevio.jw.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._cus.SlideLinearLayout;
import com.gardevio.jw._bean.SlviBean;
import com.gardevio.jw._sundry.AppHelper;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw.group.AcExplain;
import com.gardevio.jw.group.AcLogin;
import com.gardevio.jw.main.AcMain;
import com.gardevio.jw.pub.SlviAdapter;
import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 33, 34, 36, 37: the settings screen as 我的 → 设置 opens it. */
@RunWith(RobolectricTestRunner.class)
public class AcSetTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		// Runs after each test, so the screen's requests and picture loads finish before the next
		// one starts.
		TestHost.settle();
	}
	private Context app;

	@Before
	public void setUp() {
		// The server is started before preferences are written or a screen opens.
		TestHost.server();
		app = RuntimeEnvironment.getApplication();
		PreferenceUtil.putPreference(app, "account", "uid", "1");
		PreferenceUtil.putPreference(app, "account", "name", "小明");
	}

	private AcSet open() {
		return Robolectric.buildActivity(AcSet.class, new Intent(app, AcSet.class)).setup().get();
	}

	/** Taps the row whose left text is the given one. */
	private static void tapRow(AcSet activity, String text) {
		// Adapter positions are mapped to child views by subtracting the first visible position.
		// Rows off screen have no view and are skipped, and an AssertionError is thrown if no row
		// on screen matches.
		ListView list = activity.findViewById(R.id.main_set_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			if (row != null && TestHost.texts(row).contains(text)) {
				list.performItemClick(row, i, i);
				TestHost.waitUntil(() -> true, 0);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static List<String> rowTexts(AcSet activity) {
		// All texts under the list, in view order.
		return TestHost.texts(activity.findViewById(R.id.main_set_lv));
	}

	/** Taps the item of the latest dialog's list. */
	private static void pick(String item) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first ListView in the latest dialog's view tree; only its rows that currently have
		// views are searched.
		ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestHost.texts(list.getChildAt(i)).contains(item)) {
				list.performItemClick(list.getChildAt(i), i, i);
				TestHost.waitUntil(() -> true, 0);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	private static <T> T find(View v, Class<T> type) {
		// Depth-first search that returns the first view of the given type, or null.
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** A finger across the window's middle from x to x; without a fling it rests before it lifts. */
	public static void swipe(View root, float from, float to, boolean fling) {
		long t = SystemClock.uptimeMillis();
		// The finger moves along the window's vertical middle, and from and to are fractions of
		// its width, so .1 to .9 is a rightward move across 80% of the window.
		float y = root.getHeight() / 2f, fx = root.getWidth() * from, tx = root.getWidth() * to;
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fx, y, 0));
		// Ten moves 10 ms apart cover the distance in 100 ms.
		for (int i = 1; i <= 10; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fx + (tx - fx) * i / 10, y, 0));
		// Without a fling, the finger holds still at the end point from 100 ms to 390 ms, so there
		// is no speed when it lifts at 400 ms; a fling lifts at 110 ms, still moving.
		if (!fling) root.dispatchTouchEvent(MotionEvent.obtain(t, t + 390, MotionEvent.ACTION_MOVE, tx, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, fling ? t + 110 : t + 400, MotionEvent.ACTION_UP, tx, y, 0));
	}

	/** A second of the window's frames (Robolectric draws none by itself). */
	public static void frames(View root) {
		// Drawing happens into an off-screen bitmap the size of the window.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 50; i++) {
			// 50 steps of 20 ms make one second of main-looper time, with a draw after each so
			// animations driven by drawing advance.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			root.draw(canvas);
		}
	}

	/** The page closes on a right fling only; a left fling tells its listener once, a left drag let go never. */
	@Test
	public void swipeClosesOnARightFlingOnly() {
		AcSet activity = open();
		// Counts the listener's left-swipe calls; an array so the anonymous class can change it.
		int[] left = {0};
		((SlideLinearLayout) activity.findViewById(R.id.sildingFinishVG)).setOnSildeFinishListener(activity.new BackKeyListener() {
			// Overrides only the left-swipe call, so the other callbacks keep the screen's own
			// handling.
			public void onSwipeLeft() {
				left[0]++;
			}
		});
		View root = activity.getWindow().getDecorView();
		// A rested right drag, then a left fling: no close, and exactly one left-swipe call.
		swipe(root, .1f, .9f, false);
		swipe(root, .9f, .1f, true);
		frames(root);
		assertFalse(activity.isFinishing());
		assertEquals(1, left[0]);
		// A rested left drag adds no call.
		swipe(root, .9f, .1f, false);
		frames(root);
		assertEquals(1, left[0]);
		// Only the right fling closes the screen.
		swipe(root, .1f, .9f, true);
		frames(root);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void periodChosenIsShownAndUsedByTheNews() {
		AcSet activity = open();
		tapRow(activity, "默认加载时间段");
		// The chosen period is shown in its row and stored as given.
		pick("1天");
		assertTrue(rowTexts(activity).toString(), rowTexts(activity).contains("1天"));
		assertEquals("1天", PreferenceUtil.getPreference(app, "sundry", "period", ""));
		tapRow(activity, "默认加载时间段");
		pick("最新");
		// 最新 is stored as 0时, and the main screen reading that value shows 最新 again.
		assertEquals("0时", PreferenceUtil.getPreference(app, "sundry", "period", ""));
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		assertEquals("最新", ((TextView) main.findViewById(R.id.main_jw_sidePeriodTV)).getText().toString());
	}

	@Test
	public void clearCacheShowsSizeThenEmpties() throws Exception {
		File img = new File(AppHelper.getInstance().getImageCachePath(app), "a.jpg");
		File data = new File(AppHelper.getInstance().getDataPath(app), "b.dat");
		// Clears pictures earlier tests in this JVM may have cached, so only the three files below
		// are counted.
		ImageLoader.getInstance().clearDiskCache(); // pictures earlier tests of this JVM loaded
		File disk = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "c");
		// Three files of 1024 bytes each, one in each cache place, make the 3.00KB the row is
		// expected to show.
		for (File f : new File[]{img, data, disk}) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[1024]);
			}
		}
		AcSet activity = open();
		assertTrue(rowTexts(activity).toString(), rowTexts(activity).contains("3.00KB"));
		tapRow(activity, "清除缓存");
		// After clearing, the row shows 0B and all three files are gone.
		assertTrue(rowTexts(activity).toString(), rowTexts(activity).contains("0B"));
		assertFalse(img.exists() || data.exists() || disk.exists());
	}

	@Test
	public void logoutForgetsAccountAndOpensLogin() {
		// A stored badge count, to check that logout removes sundry values too.
		PreferenceUtil.putPreference(app, "sundry", "badge_message", "3");
		AcSet activity = open();
		tapRow(activity, "退出");
		Dialog dialog = ShadowDialog.getLatestDialog();
		pick("退出当前账号");
		assertFalse(PreferenceUtil.containsPreference(app, "account", "uid"));
		assertFalse(PreferenceUtil.containsPreference(app, "sundry", "badge_message"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AcLogin.class.getName(), next.getComponent().getClassName());
		// The login screen starts with FLAG_ACTIVITY_CLEAR_TASK set, and the settings screen
		// finishes.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(activity.isFinishing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aboutShowsVersionRulesAndContact() {
		AcSet activity = open();
		tapRow(activity, "了解见闻");
		// The about page is built from the intent the settings screen started.
		AcAbout about = Robolectric.buildActivity(AcAbout.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertTrue(TestHost.texts(about.getWindow().getDecorView()).contains("见闻 version 1.0"));
		about.findViewById(R.id.about_ruleTV).performClick();
		List<String> rules = explain(about);
		assertTrue(rules.contains("规则"));
		// The rule list's last text runs from the 发布于 entry to the 观点赞踩 entry.
		assertTrue(rules.toString(), rules.get(rules.size() - 1).startsWith("发布于 : 用于确定发布内容的展示模块。"));
		assertTrue(rules.get(rules.size() - 1).endsWith("观点赞踩 : 表示对评论者观点的态度，踩将给该观点减分。"));
		about.findViewById(R.id.about_contactTV).performClick();
		assertTrue(explain(about).contains("QQ : 123456789\n\n邮箱 : contact@mail.example"));
	}

	/** The texts of the AcExplain page the screen has just started. */
	private static List<String> explain(Activity from) {
		// Fails unless the screen's last started activity is AcExplain.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(AcExplain.class.getName(), intent.getComponent().getClassName());
		return TestHost.texts(Robolectric.buildActivity(AcExplain.class, intent).setup().get().getWindow().getDecorView());
	}

	/** The switch of the row at a list position (the row must be on screen). */
	private static SwitchButton switchAt(ListView list, int position) {
		// The position is mapped to a child by subtracting the first visible position; a row off
		// screen has no child.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.pub_slvi2_rightSB);
	}

	/** A finger's scroll of the list by dy pixels, in steps, as its frames would run it. */
	private static void scroll(ListView list, int dy) {
		// Thirty scrolls of dy / 30 each: 3000 px moves 100 px at a time; any remainder of the
		// division is dropped.
		for (int i = 0; i < 30; i++) list.scrollListBy(dy / 30);
		TestHost.waitUntil(() -> true, 0);
	}

	@Test
	public void switchRowsOfTheScreensAdapterKeepTheirStateAsTheListScrolls() {
		AcSet activity = open();
		ListView list = activity.findViewById(R.id.main_set_lv);
		List<SlviBean> beans = new ArrayList<>();
		// Row 0 is an empty row and must take no height.
		beans.add(new SlviBean(1, 0, null, null, null, 0, false, false)); // an empty row
		// 39 switch rows, enough to scroll row 1 off screen and back.
		for (int i = 1; i < 40; i++) beans.add(new SlviBean(2, 0, "开关" + i, null, null, 0, true, false));
		// The screen's list gets a new SlviAdapter, so the test checks the adapter's recycling and
		// not the settings rows.
		list.setAdapter(new SlviAdapter(activity, beans));
		TestHost.waitUntil(() -> true, 0);
		assertEquals(0, list.getChildAt(0).getHeight());
		switchAt(list, 1).performClick();
		scroll(list, 3000); // row 1 off the screen and back: its view is bound anew, row 5 gets another row's view
		scroll(list, -3000);
		// Row 1 was rebound after the scroll and kept its checked state, while row 2, never
		// touched, stayed off.
		assertTrue(switchAt(list, 1).isChecked());
		assertFalse(switchAt(list, 2).isChecked());
		switchAt(list, 5).performClick(); // the switch at 5 sets them all
		// Every visible switch row from 1 on must be checked after the tap at 5.
		for (int i = 1; i <= list.getLastVisiblePosition(); i++) assertTrue("开关" + i, switchAt(list, i).isChecked());
	}
}
