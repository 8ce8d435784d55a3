/*
 * Tests the post row used on the 关注 list and in one's own list, against the local test server.
 * Posts are made either by FmJWTest.post or by postWithPictures, which builds a multipart body by
 * hand. A reader account that follows the author opens AcMain, and focusList waits until the first
 * post row is at child 1. Each test then taps views in that row and checks both the on-screen text
 * and what the server returns afterwards, through served or TestHost.call. arc drives the floating
 * arc menu, frames advances the main looper's clock for animations, and findList digs a list out
 * of a dialog's view tree.
 */
package com.gardevio.jw.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw.group.AcDetail;
import com.gardevio.jw.main.AcMain;
import com.gardevio.jw.main.AcMainTest;
import com.gardevio.jw.main.FmFocusTest;
import com.gardevio.jw.main.FmJW;
import com.gardevio.jw.main.FmJWTest;
import com.gardevio.jw.zone.AcMyJW;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.gardevio.jw._sundry.DensityUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 10 to 14: a post row, its votes, its arc menu, commenting from the list, deleting one's own post. */
@RunWith(RobolectricTestRunner.class)
public class JWPostAdapterTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	/** A post to followers (jw_at 2) with n pictures 10+i pixels wide, sent as the publish screen sends it (multipart). */
	private static String postWithPictures(String uid, String title, int n) throws Exception {
		// The same boundary is declared in the Content-Type header below; it must not occur in any
		// field value or in the image bytes.
		String b = "jwtestboundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Name and value pairs that the loop reads two at a time; jw_type is a JSON array string,
		// and the content's newlines make the text longer than the three collapsed lines.
		String[] fields = {"user_id", uid, "jw_at", "2", "jw_type", "[\"1\"]", "jw_title", title, "jw_content", "两张图\n二\n三\n四\n五",
				"pub_province", "浙江省", "pub_city", "杭州市", "pub_district", "西湖区"};
		for (int i = 0; i < fields.length; i += 2) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		// Parts are named jw_pic0, jw_pic1 and so on, and picture i is 10+i pixels wide, so the
		// second picture is 11 wide, which the album check relies on.
		for (int i = 0; i < n; i++) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"jw_pic" + i + "\"; filename=\"p" + i
					+ ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// ImageIO writes the PNG bytes straight into the body, between the part header and its
			// trailing CRLF.
			ImageIO.write(new BufferedImage(10 + i, 10, BufferedImage.TYPE_INT_RGB), "png", body);
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing boundary ends with an extra -- that closes the multipart body.
		body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestHost.port()
				+ "/JW/PublishController/insertJW").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = c.getOutputStream()) {
			body.writeTo(out);
		}
		// Reading the response sends the request, and the new post's id is taken from data.id.
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
					.getAsJsonObject("data").get("id").getAsString();
		}
	}

	/** A new user following the author. */
	private static String reader(String thirdId, String author) {
		String reader = AcMainTest.newUser(thirdId, "读者");
		TestHost.call("PublishController/publishFocus", "user_id", reader, "user_id_focus", author);
		return reader;
	}

	/** The reader's 关注 page, once its first row is shown. */
	private static ListView focusList(AcMain a) {
		ListView lv = FmJWTest.list(FmFocusTest.focusPage(a));
		// The tests treat child 1 as the first post row, so the wait needs more than one child and
		// at least one item.
		assertTrue(TestHost.waitUntil(() -> lv.getChildCount() > 1 && !FmJWTest.items(lv).isEmpty(), 10000));
		return lv;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The post as the server shows it on the viewer's 关注 list (null if not there). */
	private static JsonObject served(String viewer, String postId) {
		// Up to 100 posts from the authors the viewer follows; a null result also covers a post
		// that dropped out after an unfollow, which the arc test uses.
		for (JsonElement e : TestHost.call("JWController/getFocusJWListByUserId", "user_id", viewer, "jw_count", "100").getAsJsonArray("data")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(postId)) return e.getAsJsonObject();
		}
		return null;
	}

	private static void frames(long millis) {
		// Advances the paused main looper's clock, so posted runnables and animation frames due by
		// then run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Depth-first search that returns the first ListView, the view itself included.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	@Test
	public void rowShowsThePostAndOpensItsDetailAndAlbum() throws Exception {
		String author = AcMainTest.newUser("t-row-author", "配图作者");
		String id = postWithPictures(author, "两张图的帖子", 2);
		AcMain a = AcMainTest.start(reader("t-row-reader", author));
		ListView lv = focusList(a);
		View row = lv.getChildAt(1);
		TextView text = row.findViewById(R.id.expandable_text);
		// The title and the content are joined by a newline into one text.
		assertEquals("两张图的帖子\n两张图\n二\n三\n四\n五", text.getText().toString());
		assertEquals(3, text.getMaxLines()); // collapsed, in the collapsed colour
		assertEquals(a.getResources().getColor(R.color.font_white_translucence), text.getCurrentTextColor());
		row.findViewById(R.id.expand_collapse).performClick(); // expands, as the frames of its animation run
		Animation expand = row.findViewById(R.id.expand_text_view).getAnimation();
		// The expand animation is initialized and stepped by hand in 100 ms steps over a second of
		// its clock, so it has ended before the colour is read.
		expand.initialize(lv.getWidth(), 100, lv.getWidth(), lv.getHeight());
		long now = AnimationUtils.currentAnimationTimeMillis();
		for (long t = 0; t <= 1000; t += 100) expand.getTransformation(now + t, new Transformation());
		frames(50);
		assertEquals(a.getResources().getColor(R.color.font_white), text.getCurrentTextColor());
		assertEquals("配图作者", text(row, R.id.userinfo_unameTV));
		// The location parts are joined with no spaces, followed by a space and a two-digit hh:mm
		// time.
		assertTrue(text(row, R.id.userinfo_infoTV).matches("浙江省杭州市西湖区 \\d\\d:\\d\\d"));
		assertEquals("0", text(row, R.id.userinfo_upNumTV));
		ViewGroup pictures = row.findViewById(R.id.pub_jw_imgWrap);
		// Picture slot 1 is shown and slot 2 is hidden, because only two pictures were uploaded.
		assertEquals(View.VISIBLE, pictures.getChildAt(1).getVisibility());
		assertEquals(View.GONE, pictures.getChildAt(2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.pub_jw_progressWrap).getVisibility()); // no rank: no rank bar

		lv.performItemClick(null, lv.getCount() - 1, 0); // the load footer
		// Clicking the footer must start no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		lv.performItemClick(row, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(AcDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, ((JWPO) detail.getSerializableExtra("jwPO")).getId());

		row.findViewById(R.id.pub_jw_album).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		// The album names are the post id plus _index.jpg, one per uploaded picture, even though
		// PNGs were sent.
		assertArrayEquals(new String[]{id + "_0.jpg", id + "_1.jpg"}, album.getStringArrayExtra("imgArr"));
		AcAlbumVP viewer = Robolectric.buildActivity(AcAlbumVP.class, album).setup().get();
		ViewPager pages = viewer.findViewById(R.id.album_ivp_pager);
		assertEquals(2, pages.getAdapter().getCount());
		pages.setCurrentItem(1); // a swipe to the second picture
		FmJWTest.settle(pages);
		ImageView shown = null;
		// The shown page is the child whose left edge equals the pager's scroll offset, because
		// the child index alone does not tell which page is on screen.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getLeft() == pages.getScrollX()) shown = pages.getChildAt(i).findViewById(R.id.album_ivpi_image);
		}
		ImageView second = shown;
		// Width 11 proves that the second picture (10+1 wide) was loaded rather than the first.
		assertTrue(TestHost.waitUntil(() -> second.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth() == 11, 10000));
		long t = SystemClock.uptimeMillis();
		// A tap (down, then up 50 ms later at the same point) on the picture; after 600 ms of
		// looper time the viewer must be finishing.
		second.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		second.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		frames(600);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void votesFollowTheServersAnswerAndASecondTapTakesThemBack() {
		String author = AcMainTest.newUser("t-vote-author", "被投票的人");
		String id = FmJWTest.post(author, "2", "1", "投票的帖子");
		String reader = reader("t-vote-reader", author);
		AcMain a = AcMainTest.start(reader);
		ListView lv = focusList(a);
		int red = a.getResources().getColor(R.color.app_theme_red);

		lv.getChildAt(1).findViewById(R.id.userinfo_upBtnWrap).performClick();
		// The wait covers the request's round trip before the count and its red colour are read.
		assertTrue(TestHost.waitUntil(() -> text(lv.getChildAt(1), R.id.userinfo_upNumTV).equals("1"), 10000));
		assertEquals(red, ((TextView) lv.getChildAt(1).findViewById(R.id.userinfo_upNumTV)).getCurrentTextColor());
		// ud_type holds the reader's vote: 1 after the up tap, 2 after switching to down, 0 after
		// taking it back.
		assertEquals("1", served(reader, id).get("ud_type").getAsString());

		lv.getChildAt(1).findViewById(R.id.userinfo_downBtnWrap).performClick(); // up becomes down
		assertTrue(TestHost.waitUntil(() -> text(lv.getChildAt(1), R.id.userinfo_downNumTV).equals("1")
				&& text(lv.getChildAt(1), R.id.userinfo_upNumTV).equals("0"), 10000));
		assertEquals("2", served(reader, id).get("ud_type").getAsString());

		lv.getChildAt(1).findViewById(R.id.userinfo_downBtnWrap).performClick(); // taken back
		assertTrue(TestHost.waitUntil(() -> text(lv.getChildAt(1), R.id.userinfo_downNumTV).equals("0"), 10000));
		assertEquals("0", served(reader, id).get("ud_type").getAsString());

		// refused by the server (no account any more): the counts stay
		a.getSharedPreferences("account", 0).edit().putString("uid", "").commit();
		// With the uid emptied the vote fails, the failure toast shows and the up count stays at
		// 0.
		lv.getChildAt(1).findViewById(R.id.userinfo_upBtnWrap).performClick();
		assertTrue(TestHost.waitUntil(() -> ShadowToast.showedToast("发表失败"), 10000));
		assertEquals("0", text(lv.getChildAt(1), R.id.userinfo_upNumTV));
	}

	/** Opens the first row's arc menu, taps one of its items and answers the toast shown. */
	private static String arc(AcMain a, ListView lv, int item) {
		// Opens the menu and lets its opening animation run for a second of looper time.
		lv.getChildAt(1).findViewById(R.id.userinfo_moreBtnIV).performClick();
		frames(1000);
		ViewGroup content = a.findViewById(android.R.id.content);
		View menu = null;
		// The menu sits in the content frame; the visible view with the arc root id is taken, and
		// the last match wins.
		for (int i = 0; i < content.getChildCount(); i++) {
			View c = content.getChildAt(i);
			if (c.getId() == R.id.arc_rootVG && c.getVisibility() == View.VISIBLE) menu = c;
		}
		assertNotNull(menu);
		// The toast count is taken before the tap, so the wait below detects a new toast even when
		// its text equals an earlier one.
		int toasts = ShadowToast.shownToastCount();
		menu.findViewById(item).performClick();
		if (item == R.id.arc_report) {
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 0); // 虚假信息
		}
		assertTrue(TestHost.waitUntil(() -> ShadowToast.shownToastCount() > toasts, 10000));
		frames(1000);
		// After another second the menu has closed to INVISIBLE, so the next call can open it
		// again.
		assertEquals(View.INVISIBLE, menu.getVisibility());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void arcMenuActsOnTheRowsPostAndShowsEachAnswer() {
		String author = AcMainTest.newUser("t-arc-author", "菜单作者");
		String id = FmJWTest.post(author, "2", "3", "菜单的帖子");
		String reader = reader("t-arc-reader", author);
		AcMain a = AcMainTest.start(reader);
		ListView lv = focusList(a);

		// Each tap toggles the server's flag, and the toast names the action taken, for example 收藏
		// and then 取消收藏.
		assertEquals("收藏", arc(a, lv, R.id.arc_favorite));
		assertEquals("1", served(reader, id).get("isFavorited").getAsString());
		assertEquals("取消收藏", arc(a, lv, R.id.arc_favorite));
		assertEquals("0", served(reader, id).get("isFavorited").getAsString());
		assertEquals("鸡肋", arc(a, lv, R.id.arc_rubbish));
		assertEquals("1", served(reader, id).get("isRubbished").getAsString());
		assertEquals("分类错误", arc(a, lv, R.id.arc_disorder));
		assertEquals("1", served(reader, id).get("isClassed").getAsString());
		assertEquals("举报", arc(a, lv, R.id.arc_report));
		assertEquals("1", served(reader, id).get("isReported").getAsString());
		// A second report is refused and gets its own toast.
		assertEquals("无法多次举报", arc(a, lv, R.id.arc_report));
		assertEquals("取消关注", arc(a, lv, R.id.arc_focus)); // the reader followed the author
		// Unfollowing drops the post from the reader's 关注 list, so served returns null; following
		// again brings the post back.
		assertNull(served(reader, id));
		assertEquals("关注", arc(a, lv, R.id.arc_focus));
		assertNotNull(served(reader, id));
	}

	@Test
	public void commentFromTheListWithAnAttitude() {
		String author = AcMainTest.newUser("t-cmt-author", "被评论的人");
		String id = FmJWTest.post(author, "2", "1", "评论的帖子");
		String reader = reader("t-cmt-reader", author);
		AcMain a = AcMainTest.start(reader);
		ListView lv = focusList(a);
		EditText input = a.findViewById(R.id.cmtView_inputET);

		lv.getChildAt(1).findViewById(R.id.userinfo_cmtBtnWrap).performClick();
		// The row's comment button reveals the main activity's shared comment bar.
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_cmtView).getVisibility());
		a.findViewById(R.id.cmtView_publishIV).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		input.setText("说得好");
		// A praise comment is stored with pub_attitude 1 and also raises the row's up count, while
		// the oppose comment below is stored with 2.
		a.findViewById(R.id.cmtView_praiseRB).performClick();
		a.findViewById(R.id.cmtView_publishIV).performClick();
		assertTrue(TestHost.waitUntil(() -> "发表观点成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A successful send clears the input.
		assertEquals("", input.getText().toString());
		assertEquals("1", text(lv.getChildAt(1), R.id.userinfo_cmtNumTV));
		assertEquals("1", text(lv.getChildAt(1), R.id.userinfo_upNumTV));

		lv.getChildAt(1).findViewById(R.id.userinfo_cmtBtnWrap).performClick();
		input.setText("再说一句");
		a.findViewById(R.id.cmtView_opposeRB).performClick();
		a.findViewById(R.id.cmtView_publishIV).performClick();
		assertTrue(TestHost.waitUntil(() -> "2".equals(text(lv.getChildAt(1), R.id.userinfo_cmtNumTV)), 10000));

		// Comments come newest first, so index 0 is the second one sent.
		JsonArray cmts = TestHost.call("CMTController/getTimeCMTList", "cmt_jw_id", id).getAsJsonArray("data");
		assertEquals(2, cmts.size());
		assertEquals("再说一句", cmts.get(0).getAsJsonObject().get("cmt_content").getAsString());
		assertEquals("2", cmts.get(0).getAsJsonObject().get("pub_attitude").getAsString());
		assertEquals("1", cmts.get(1).getAsJsonObject().get("pub_attitude").getAsString());
		assertEquals(reader, cmts.get(1).getAsJsonObject().get("user_id").getAsString());
	}

	@Test
	public void ownPostIsDeletedByLongPressInOnesOwnList() {
		String me = AcMainTest.newUser("t-del-me", "删帖的人");
		String keep = FmJWTest.post(me, "2", "1", "留着的帖子");
		FmJWTest.post(me, "2", "1", "要删的帖子");
		AcMain a = AcMainTest.start(me);
		a.findViewById(R.id.main_tab_zone).performClick();
		// The user's name appearing in the zone list marks the header as filled.
		assertTrue(TestHost.waitUntil(() -> TestHost.texts(a.findViewById(R.id.main_zone_lv)).contains("删帖的人"), 10000));
		a.findViewById(R.id.pub_slvi_zone_jwWrap).performClick();
		Intent mine = shadowOf(a).getNextStartedActivity();
		assertEquals(AcMyJW.class.getName(), mine.getComponent().getClassName());

		AcMyJW own = Robolectric.buildActivity(AcMyJW.class, mine).setup().get();
		ListView lv = own.findViewById(R.id.pub_jwfm_LV);
		// Waits until both posts are listed and laid out along with the footer after them.
		assertTrue(TestHost.waitUntil(() -> FmJWTest.titles(lv).size() == 2 && lv.getChildCount() > 2, 10000));
		// The listener is called directly with the footer's position, and no dialog may open.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(lv.getChildCount() - 1), lv.getCount() - 1, 0); // the load footer
		assertNull(ShadowDialog.getLatestDialog());

		// Newest first: the post made last heads the list.
		assertEquals("要删的帖子", FmJWTest.titles(lv).get(0));
		View row = lv.getChildAt(1); // a finger held on the row, then lifted: the dialog, and no detail page behind it
		long t = SystemClock.uptimeMillis();
		// Presses the middle of the row near its left edge and holds for a second of looper time,
		// so the press counts as a long press.
		int x = 5, y = row.getTop() + row.getHeight() / 2;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1000);
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		frames(100);
		// The lift after the long press must not also count as a click that opens the detail page.
		assertNull(shadowOf(own).getNextStartedActivity());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(TestHost.texts(confirm.getWindow().getDecorView()).contains("确定删除？"));
		ListView choices = findList(confirm.getWindow().getDecorView());
		// Choosing item 0 confirms; the list then drops the deleted row, and the server keeps only
		// the other post.
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		assertTrue(TestHost.waitUntil(() -> FmJWTest.titles(lv).equals(List.of("留着的帖子")), 10000));
		JsonArray left = TestHost.call("UserController/getUserJWList", "user_id", me).getAsJsonArray("data");
		assertEquals(1, left.size());
		assertEquals(keep, left.get(0).getAsJsonObject().get("id").getAsString());
	}

	@Test
	@Config(qualifiers = "w360dp-h1200dp") // the three rows on one screen
	public void rankBarsShowHowLongEachRowStoodInTheServersRanking() {
		String author = AcMainTest.newUser("t-rank-author", "排行作者"), voter = AcMainTest.newUser("t-rank-voter", "投票人");
		long now = System.currentTimeMillis(), min = 60_000;
		// The server clock is set back, so the two posts and the vote are stamped at fixed minutes
		// in the past; it is cleared with null before the last post.
		TestHost.server().setTime(now - 45 * min);
		String first = FmJWTest.post(author, "1", "2", "排行第一");
		TestHost.server().setTime(now - 30 * min);
		FmJWTest.post(author, "1", "2", "排行第二"); // the newer of equal scores leads
		TestHost.server().setTime(now - 20 * min);
		TestHost.call("PublishController/publishAttitude", "user_id", voter, "jw_id", first, "attitudeType", "1"); // overtaken
		TestHost.server().setTime(null);
		FmJWTest.post(author, "1", "2", "刚发的");
		// 8时 (the default period), channel 社会: the ranking, first stood there 15 + 20 min, second in the first ten 30
		AcMain a = AcMainTest.start(voter);
		FmJW jw = FmJWTest.fmJW(a);
		assertTrue(TestHost.waitUntil(() -> FmJWTest.tabs(jw).contains("社会"), 10000));
		jw.getPager().setCurrentItem(FmJWTest.tabs(jw).indexOf("社会"));
		FmJWTest.settle(jw.getPager());
		ListView lv = FmJWTest.list(FmJWTest.page(jw));
		// The order is the voted 排行第一 first, then the two unvoted posts with the newer one first.
		assertTrue(TestHost.waitUntil(() -> FmJWTest.titles(lv).equals(List.of("排行第一", "刚发的", "排行第二")), 10000));
		int width = DensityUtil.getInstance().getScreenWidth(a);
		View bar = lv.getChildAt(1).findViewById(R.id.pub_jw_progressView);
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.pub_jw_progressWrap).getVisibility());
		// The bar width is minutes stood over 48 of the screen width, so 35 minutes (15 + 20)
		// gives 35/48 of it; the first row's bar is red.
		assertEquals((int) (35 / 48f * width), bar.getLayoutParams().width);
		assertEquals(a.getResources().getColor(R.color.app_theme_red), ((ColorDrawable) bar.getBackground()).getColor());
		assertEquals(View.GONE, lv.getChildAt(2).findViewById(R.id.pub_jw_progressWrap).getVisibility()); // no minute in the first ten
		bar = lv.getChildAt(3).findViewById(R.id.pub_jw_progressView);
		// 30 minutes in the first ten gives 30/48 of the width, and the third row's bar is blue.
		assertEquals((int) (30 / 48f * width), bar.getLayoutParams().width);
		assertEquals(a.getResources().getColor(R.color.app_theme_blue), ((ColorDrawable) bar.getBackground()).getColor());
	}
}
