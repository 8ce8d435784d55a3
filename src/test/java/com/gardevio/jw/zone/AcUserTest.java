/*
 * Robolectric tests of AcUser, a user's space with a profile header, segmented lists of posts or
 * comments and a portrait change, plus static helpers that AcUserInfoTest reuses. login, user and
 * post create accounts and posts on the server through TestHost.call, and login also writes the
 * "account" preferences and the local UserPO row that stored reads back. tap and find drive
 * dialogs by their visible text. For the portrait, MediaStand is registered as the "media"
 * provider so a gallery pick resolves to a file written by jpeg, and cropAndUpload plays out the
 * crop result and checks the upload on the server.
 */
package com.gardevio.jw.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._bean.UserPO;
import com.gardevio.jw._sundry.DatabaseConfig;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.ticktick.imagecropper.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

/** Jobs 27 and 28: a user's space (AcUser) and changing one's portrait. */
@RunWith(RobolectricTestRunner.class)
public class AcUserTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	/** Logs a new user in the way group/AcLogin leaves it: server account, prefs "account", the local user row. */
	public static String login(String nick) throws Exception {
		// The server account must exist first, because its id is the key for the preferences and
		// the local row.
		String uid = user(nick);
		Context c = RuntimeEnvironment.getApplication();
		PreferenceUtil.putPreference(c, "account", "uid", uid);
		PreferenceUtil.putPreference(c, "account", "name", nick);
		UserPO u = new UserPO();
		u.setUser_id(uid);
		u.setName_nick(nick);
		// Matches the logType "3" that user sends to thirdLogin.
		u.setLogType("3");
		x.getDb(DatabaseConfig.getInstance().getDaoConfig()).save(u);
		return uid;
	}

	/** A user the server knows who is not logged in here. */
	public static String user(String nick) {
		// The third-party id is built from the nickname, so two calls with the same nickname send
		// the same id, such as "t-空间主人".
		return TestHost.call("loginController/thirdLogin", "thirdId", "t-" + nick, "logType", "3", "nickName", nick)
				.getAsJsonObject("data").get("id").getAsString();
	}

	public static String post(String uid, String title) {
		// Returns the new post's id, which the comment and delete steps rely on.
		return TestHost.call("PublishController/insertJW", "user_id", uid, "jw_at", "2", "jw_title", title, "jw_content", "正文")
				.getAsJsonObject("data").get("id").getAsString();
	}

	/** Taps the row or button showing text in the latest dialog. */
	public static void tap(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails early if the dialog is already gone, instead of tapping a view in a closed window.
		assertTrue(d.isShowing());
		TestHost.waitUntil(() -> true, 0);
		// Needs an exact match on the whole text; the assertion message names the text that could
		// not be found.
		View v = find(d.getWindow().getDecorView(), f -> f instanceof TextView && text.equals(((TextView) f).getText().toString()));
		assertNotNull(text, v);
		// A row in a list dialog only reacts through the list's item click; calling performClick
		// on the row view itself does not run the AdapterView's listener.
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			// getPositionForView gives the adapter position of the row that holds v.
			list.performItemClick(v, list.getPositionForView(v), 0);
		} else {
			v.performClick();
		}
		TestHost.waitUntil(() -> true, 0);
	}

	/** The first view under v that matches. */
	public static View find(View v, Predicate<View> match) {
		// Depth-first and pre-order, so v itself is tested before its children and the first match
		// in that order wins.
		if (match.test(v)) return v;
		// For a view that is not a ViewGroup the loop condition is false at once, so leaves end
		// the search.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), match);
			if (f != null) return f;
		}
		// null when nothing under v matches, which tap turns into a failed assertion.
		return null;
	}

	/** The user's row in the local database. */
	public static UserPO stored(String uid) throws Exception {
		// findFirst gives null when the uid has no local row.
		return x.getDb(DatabaseConfig.getInstance().getDaoConfig()).selector(UserPO.class).where("user_id", "=", uid).findFirst();
	}

	private static ListView lv(Activity a) {
		// The zooming view wraps the ListView that holds the header, segment bar, rows and footer.
		return ((PullToZoomListViewEx) a.findViewById(R.id.user_pzlv)).getPullRootView();
	}

	private static int rows(Activity a) {
		// The ListView has header or footer views, so its adapter is a HeaderViewListAdapter
		// around the screen's own adapter, and one of that adapter's items is not a post or
		// comment; with one post the wrapped count is 2 and rows gives 1.
		return ((HeaderViewListAdapter) lv(a).getAdapter()).getWrappedAdapter().getCount() - 1;
	}

	@Test
	public void othersSpaceShowsProfileAndListsWithLoadMore() throws Exception {
		String me = login("空间访客");
		String other = user("空间主人");
		// 21 posts here and one more below make 22: the first page shows 20 and loading more
		// brings in the other 2.
		for (int i = 0; i < 21; i++) post(other, "主人的见闻" + i);
		String cmtOn = post(other, "被评论的见闻");
		TestHost.call("PublishController/publishCMT", "user_id", other, "cmt_jw_id", cmtOn, "cmt", "主人的观点", "attitude", "0");
		// FfListAdapter, CommentAdapter, JWPostAdapter open a space this way
		AcUser a = Robolectric.buildActivity(AcUser.class, new Intent().putExtra("userId", other)).setup().get();
		TextView name = a.findViewById(R.id.user_nameTV);
		// Both the profile fetch and the first page arrive from the server, so the test polls for
		// both together.
		assertTrue(TestHost.waitUntil(() -> "空间主人".equals(name.getText().toString()) && rows(a) == 20, 10000));
		// The footer loads the next page.
		a.findViewById(R.id.cusfooter_wrap).performClick();
		assertTrue(TestHost.waitUntil(() -> rows(a) == 22, 10000));
		// another user's post offers no delete
		ListView lv = lv(a);
		Dialog before = ShadowDialog.getLatestDialog();
		// Position 2 is the first post, after the header at 0 and the segment bar at 1.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
		// Same dialog object as before means the long press opened nothing.
		assertTrue(ShadowDialog.getLatestDialog() == before);
		// a row's arc menu: follow the author
		lv.findViewById(R.id.userinfo_moreBtnIV).performClick();
		a.findViewById(R.id.arc_focus).performClick();
		// Following is confirmed on the server by polling the viewer's focus list for the owner's
		// nickname.
		assertTrue(TestHost.waitUntil(() -> TestHost.call("UserController/getFocusList", "user_id", me).toString().contains("空间主人"), 10000));
		// the profile details, read-only for another user
		a.findViewById(R.id.user_detailIV).performClick();
		// The details icon starts AcUserInfo with the owner's UserPO, which the test opens itself.
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(other, ((UserPO) details.getSerializableExtra("userPO")).getUser_id());
		AcUserInfo info = Robolectric.buildActivity(AcUserInfo.class, details).setup().get();
		// For someone else's profile the title differs from the "编辑资料" of one's own, and the save
		// button is hidden.
		assertTrue(TestHost.texts(info.getWindow().getDecorView()).contains("用户资料"));
		assertEquals(View.GONE, info.findViewById(R.id.cusactionbar_right1TV_LIN).getVisibility());
		// the 观点 segment lists the user's comments
		a.findViewById(R.id.user_lvi_seg_cmtLIN).performClick();
		// The comments segment replaces the rows with the owner's single comment.
		assertTrue(TestHost.waitUntil(() -> rows(a) == 1 && TestHost.texts(lv).toString().contains("主人的观点"), 10000));
	}

	@Test
	public void ownPostIsDeletedFromOwnSpace() throws Exception {
		String me = login("删帖者");
		post(me, "要删的见闻");
		AcUser a = Robolectric.buildActivity(AcUser.class, new Intent().putExtra("userId", me)).setup().get();
		assertTrue(TestHost.waitUntil(() -> rows(a) == 1, 10000));
		ListView lv = lv(a);
		// the header, the segment bar and the footer offer nothing
		Dialog before = ShadowDialog.getLatestDialog();
		// getCount includes the header and footer, so the last position is the footer; none of
		// these three positions may open a dialog.
		for (int row : new int[]{0, 1, lv.getCount() - 1}) lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, 0);
		assertTrue(ShadowDialog.getLatestDialog() == before);
		// Position 2 is the only post; confirming removes it from the list and from the server.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
		tap("确定");
		assertTrue(TestHost.waitUntil(() -> rows(a) == 0, 10000));
		assertEquals(0, TestHost.call("UserController/getUserJWList", "user_id", me).getAsJsonArray("data").size());
	}

	/** The device's media store as far as the app asks it: file scans keep the file, a picked image's DATA is {@link #picked}. */
	public static class MediaStand extends ContentProvider {
		/**
		 * Static and shared by every test in the JVM, so it must be set before each pick result is
		 * delivered.
		 */
		static String picked;
		public boolean onCreate() { return true; }
		/**
		 * Whatever the method, the answer's EXTRA_STREAM is a file URI made from arg, so arg has
		 * to be a path.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Works only when the caller asks for exactly one column, because MatrixCursor.addRow
			// rejects a row whose length differs from the column count.
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] {picked});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static void jpeg(String path, int w, int h) throws Exception {
		// Under the NATIVE graphics mode only a real, decodable JPEG counts as a picture, so a
		// solid-colour bitmap is compressed at quality 90.
		Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		try (FileOutputStream f = new FileOutputStream(path)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
	}

	/** Answers the crop request with the cropper stand-in and waits for the upload; the new portrait name. */
	private static String cropAndUpload(ShadowActivity sa, String uid, String old) {
		// Consumes the crop request, so a later call returns the next one.
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		// The cropper has already set RESULT_OK during setup, so its result intent can be passed
		// on at once.
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// Clears earlier toasts, so the second upload cannot pass on the first one's "上传成功".
		ShadowToast.reset();
		sa.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		assertTrue(TestHost.waitUntil(() -> ShadowToast.showedToast("上传成功"), 10000));
		String portrait = TestHost.call("UserController/getUserInfo", "user_id", uid).getAsJsonObject("data").get("portrait").getAsString();
		// The name is the uid, an underscore, digits and ".jpg": uid 42 with digits 1000 gives
		// "42_1000.jpg", and it must differ from the previous name.
		assertTrue(portrait, portrait.matches(uid + "_\\d+\\.jpg") && !portrait.equals(old));
		return portrait;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a device: a file that holds none gives none
	public void portraitFromCameraOrGalleryIsCroppedUploadedAndStored() throws Exception {
		String me = login("换头像的人");
		Robolectric.setupContentProvider(MediaStand.class, "media");
		AcUser a = Robolectric.buildActivity(AcUser.class, new Intent().putExtra("userId", me)).setup().get();
		ShadowActivity sa = shadowOf(a);
		a.findViewById(R.id.user_portraitIV).performClick();
		tap("相机");
		ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app picks the camera's output file; the test writes to that path as a camera would.
		String shot = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		new FileOutputStream(shot).close(); // a camera that saved no picture: nothing to turn, the cropper is asked all the same
		// Camera results carry the picture in the output file only, so no result intent is needed.
		sa.receiveResult(camera.intent, Activity.RESULT_OK, null);
		// This crop request is consumed and dropped; only the one after a real JPEG is played out.
		assertEquals(CropImageActivity.class.getName(), sa.getNextStartedActivityForResult().intent.getComponent().getClassName());
		jpeg(shot, 300, 200);
		// The same camera request is answered again, now with a 300 by 200 JPEG in the file.
		sa.receiveResult(camera.intent, Activity.RESULT_OK, null);
		String first = cropAndUpload(sa, me, null);

		Thread.sleep(1100); // the file name carries the second
		a.findViewById(R.id.user_portraitIV).performClick();
		tap("相册");
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked file sits in the app's cache dir, and its path is what MediaStand's query
		// returns.
		MediaStand.picked = new File(a.getCacheDir(), "picked.jpg").getPath();
		jpeg(MediaStand.picked, 200, 320);
		// Any image id under the media authority resolves to the picked path through
		// MediaStand.query.
		sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		String second = cropAndUpload(sa, me, first);
		// The second portrait also replaces the one in the local row.
		assertEquals(second, stored(me).getPortrait());
	}

	@Test
	public void failedProfileFetchSaysSo() throws Exception {
		login("看无名者");
		// The id 999999 names no user on the server.
		Robolectric.buildActivity(AcUser.class, new Intent().putExtra("userId", "999999")).setup();
		// The toast carries the server's own message after the screen's prefix.
		assertTrue(TestHost.waitUntil(() -> ShadowToast.showedToast("获取用户信息失败：用户不存在: 999999"), 10000));
	}
}
