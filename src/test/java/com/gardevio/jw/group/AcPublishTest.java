/*
 * Robolectric tests of the publish screen. setUp starts the test server and stores a new user as
 * the account. It grants location permissions, gives the location manager a GPS fix, and sets
 * AMapLocationClient to use a geocoder that answers one address ending in ADDRESS. open waits for
 * the monthly chances, and optionally the place, before a test goes on. fill and the picker
 * helpers enter a complete post, and publish taps the send icon. The tests cover a full publish
 * with compressed pictures, the order of the input checks, the monthly chances, choosing places,
 * and leaving with unsaved text.
 */
package com.gardevio.jw.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Job 20: publishing a post, and the checks, places and chances it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcPublishTest {
	/**
	 * The full address line the geocoder answers. The screen shows it as the post's place, and the
	 * server stores it as pub_location.
	 */
	private static final String ADDRESS = "浙江省杭州市西湖区北山街";
	private final Application app = RuntimeEnvironment.getApplication();
	private LocationManager locations;
	private String uid;

	@Before
	public void setUp() {
		TestHost.server();
		uid = newUser();
		PreferenceUtil.putPreference(app, "account", "uid", uid);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.259);
		fix.setLongitude(120.13);
		fix.setTime(System.currentTimeMillis());
		// The fix is stamped with the current time and is the only last-known location the manager
		// answers.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address a = new Address(Locale.CHINA);
		a.setCountryName("中国");
		a.setAdminArea("浙江省");
		a.setLocality("杭州市");
		a.setSubLocality("西湖区");
		a.setAddressLine(0, ADDRESS);
		a.setFeatureName("断桥");
		Geocoder g = new Geocoder(app);
		// The geocoder answers this one address for every lookup. The place screen builds its
		// choices from its parts: country, province, city, district and the feature 断桥.
		shadowOf(g).setFromLocation(List.of(a));
		AMapLocationClient.setGeocoder(g);
	}

	/** The geocoder is static in the stand-in: later tests get the default again. */
	@After
	public void tearDown() {
		TestHost.settle();
		AMapLocationClient.setGeocoder(null);
	}

	private static String newUser() {
		return TestHost.call("loginController/thirdLogin", "thirdId", TestHost.unique("pub-"), "logType", "3",
				"nickName", "发布者").getAsJsonObject("data").get("id").getAsString();
	}

	/** The publish screen as the main screen's publish icon opens it, once its place and chances are known. */
	private AcPublish open(boolean located) {
		AcPublish ac = Robolectric.buildActivity(AcPublish.class, new Intent(app, AcPublish.class)).setup().get();
		TextView times = ac.findViewById(R.id.write_left_jwTimes);
		// The chances text holds "?" until the count arrives. A toast also ends the wait, because
		// a refused count leaves the "?" in place.
		assertTrue(TestHost.waitUntil(() -> !times.getText().toString().contains("?") || ShadowToast.shownToastCount() > 0, 10000));
		TextView place = ac.findViewById(R.id.publish_jw_locationTV);
		if (located) assertTrue(TestHost.waitUntil(() -> ADDRESS.equals(place.getText().toString()), 10000));
		return ac;
	}

	private static File picture(String name, int w, int h) throws Exception {
		// Writes an all-black JPEG of the given size into the public Pictures folder, where the
		// full-publish test finds it among the photo picker's items.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File f = new File(dir, name);
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	private static void pick(GridView grid, int position) {
		// Clicks the item with a view the adapter builds for that position, passing the position
		// as the id too.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static void type(AcPublish ac, String title, String text) {
		((EditText) ac.findViewById(R.id.write_title)).setText(title);
		((EditText) ac.findViewById(R.id.write_cnt)).setText(text);
	}

	/** Title, text, the plates and types (indices), and pictures as the photo picker answers them. */
	private void fill(AcPublish ac, int[] plates, int[] types) throws Exception {
		type(ac, "标题", "内容");
		for (int p : plates) pick(ac.findViewById(R.id.write_at_gv), p);
		for (int t : types) pick(ac.findViewById(R.id.write_type_gv), t);
		// Skips the picker screen: the result intent carries one 64 x 48 picture, in the same form
		// the picker answers.
		ArrayList<PhotoModel> photos = new ArrayList<>(List.of(new PhotoModel(picture("fill.jpg", 64, 48).getPath())));
		ac.findViewById(R.id.cusactionbar_right2IV_LIN).performClick();
		shadowOf(ac).receiveResult(shadowOf(ac).getNextStartedActivityForResult().intent, AcPublish.RESULT_OK, new Intent().putExtra("photos", photos));
	}

	private static void publish(AcPublish ac) {
		ac.findViewById(R.id.cusactionbar_right1IV_LIN).performClick();
		TestHost.waitUntil(() -> true, 0);
	}

	private static boolean toasted(String text) {
		return TestHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static List<String> dialogTexts() {
		return TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Taps button 0 (left) or 1 (right) of the latest two-button dialog. */
	private static void dialogButton(int index) {
		// The dialog's content is a column whose last child is the button row; index picks a
		// button within that row.
		ViewGroup column = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) column.getChildAt(column.getChildCount() - 1)).getChildAt(index).performClick();
		TestHost.waitUntil(() -> true, 0);
	}

	private static void touch(View v, int action, View at) {
		// The event lands at the centre of at, in the coordinates of its parent v. A move and then
		// an up over child 0 therefore drop the dragged item in the first cell.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static List<String> sizesOnServer(JsonObject post) throws Exception {
		List<String> out = new ArrayList<>();
		// jw_pics holds a JSON array as a string. Each name in it is fetched under /img/ and
		// measured, in the stored order.
		for (var name : JsonParser.parseString(post.get("jw_pics").getAsString()).getAsJsonArray()) {
			try (InputStream in = new URL(ConstantJW.SERVER_URL + "/img/" + name.getAsString()).openStream()) {
				BufferedImage img = ImageIO.read(in);
				out.add(img.getWidth() + "x" + img.getHeight());
			}
		}
		return out;
	}

	@Test
	public void publishesPostWithPicturesAndPlace() throws Exception {
		// The sizes are chosen so that only b exceeds the limit: 2000 x 1500 is scaled by 960/2000
		// = 0.48 to 960 x 720.
		File[] files = {picture("a.jpg", 300, 200), picture("b.jpg", 2000, 1500), picture("c.jpg", 600, 800)};
		AcPublish ac = open(true);
		// A new user has all 3 chances for the month.
		assertEquals("本月剩余次数：3", ((TextView) ac.findViewById(R.id.write_left_jwTimes)).getText().toString());
		type(ac, "断桥残雪", "今天下雪了。");
		// Plate index 0 alone is stored as jw_at 1, and type index 3 as jw_type1 3, as the
		// assertions below check.
		pick(ac.findViewById(R.id.write_at_gv), 0);
		pick(ac.findViewById(R.id.write_type_gv), 3);
		// three pictures from the photo picker
		ac.findViewById(R.id.cusactionbar_right2IV_LIN).performClick();
		Intent toPicker = shadowOf(ac).getNextStartedActivityForResult().intent;
		PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, toPicker).setup().get();
		// The picker's root holds its bar first and the picture grid second; child 1 of the bar
		// sends the picked pictures back.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		GridView pictures = (GridView) root.getChildAt(1);
		for (File f : files) {
			// Picks each file where the picker's adapter lists it, so the order of selection
			// follows files.
			for (int i = 0; i < pictures.getAdapter().getCount(); i++)
				if (pictures.getAdapter().getItem(i).equals(f)) pick(pictures, i);
		}
		((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
		shadowOf(ac).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		GridView grid = ac.findViewById(R.id.write_imgDGV);
		assertTrue(TestHost.waitUntil(() -> grid.getChildCount() == 3, 5000));
		// a removed with its icon, then c dragged before b
		grid.getChildAt(0).findViewById(R.id.write_dgvi_removeImg).performClick();
		assertTrue(TestHost.waitUntil(() -> grid.getChildCount() == 2, 5000));
		// After a is removed, the grid holds b then c. Long-pressing c (child 1) starts a drag,
		// and the move and up over child 0 put c first.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
		assertEquals(files[2].getPath(), grid.getAdapter().getItem(0));

		publish(ac);
		// The confirm dialog shows its title, then the chosen and current places (the same here),
		// then cancel and confirm.
		assertEquals(List.of("确认发表", "见闻位置：" + ADDRESS + "\n\n当前位置：" + ADDRESS, "取消", "确定"), dialogTexts());
		dialogButton(1);
		assertTrue(TestHost.waitUntil(ac::isFinishing, 20000));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject post = TestHost.call("UserController/getUserJWList", "user_id", uid).getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("断桥残雪", post.get("jw_title").getAsString());
		assertEquals("1", post.get("jw_at").getAsString());
		assertEquals("3", post.get("jw_type1").getAsString());
		assertEquals(ADDRESS, post.get("pub_location").getAsString());
		assertEquals("西湖区", post.get("pub_district").getAsString());
		// compressed to at most 960 x 1280, in the grid's order
		assertEquals(List.of("600x800", "960x720"), sizesOnServer(post));
		// The new post also appears in the public list for type 3.
		JsonArray list = TestHost.call("JWController/getJWList", "jw_type", "3", "startPosition", "0", "count", "100").getAsJsonArray("data");
		assertTrue(list.toString().contains("\"id\":\"" + post.get("id").getAsString() + "\""));
	}

	@Test
	public void checksRefuseInTheirOrder() throws Exception {
		// With no fix at all, publishing is refused while the screen still waits for a location,
		// and tapping the place row reports failure.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		AcPublish ac = open(false);
		publish(ac);
		assertTrue(toasted("正在定位，请稍后"));
		ac.findViewById(R.id.publish_jw_locationREL).performClick();
		assertTrue(toasted("获取位置失败"));

		// Running setUp again restores the fix and stores a new user for the rest of the test.
		setUp();
		ac = open(true);
		publish(ac);
		assertTrue(toasted("标题不能为空"));
		// A content of a single space counts as empty.
		type(ac, "标题", " ");
		publish(ac);
		assertTrue(toasted("内容不能为空"));
		type(ac, "标题", "内容");
		publish(ac);
		assertTrue(toasted("请先选择 发布于"));
		View types = ac.findViewById(R.id.write_type_gv);
		pick(ac.findViewById(R.id.write_at_gv), 0);
		// Choosing plate 0 shows the type grid, and a third type is refused at the two-type limit.
		assertEquals(View.VISIBLE, types.getVisibility());
		publish(ac);
		assertTrue(toasted("请先选择 见闻类型"));
		for (int t = 0; t < 3; t++) pick(ac.findViewById(R.id.write_type_gv), t);
		assertTrue(toasted("最多选择两个类型"));
		publish(ac);
		assertTrue(toasted("无图无真相"));
		// 关注 alone needs no type
		pick(ac.findViewById(R.id.write_at_gv), 0);
		// Tapping plate 0 again deselects it and hides the types; plate 1 alone needs no type.
		assertEquals(View.GONE, types.getVisibility());
		pick(ac.findViewById(R.id.write_at_gv), 1);
		// Cleared so the toast awaited comes from this publish and not from the identical one
		// before it.
		ShadowToast.reset();
		publish(ac);
		assertTrue(toasted("无图无真相"));
	}

	@Test
	public void noChanceLeftRefusesOnlyTheNewsPlate() throws Exception {
		// Three posts with jw_at 1 this month use up all 3 chances.
		for (int i = 0; i < 3; i++)
			TestHost.call("PublishController/insertJW", "user_id", uid, "jw_at", "1", "jw_title", "旧" + i, "jw_content", "旧");
		AcPublish ac = open(true);
		assertEquals("本月剩余次数：0", ((TextView) ac.findViewById(R.id.write_left_jwTimes)).getText().toString());
		// Plates 0 and 1 with type index 2; the publish is refused because plate 0 is among them.
		fill(ac, new int[]{0, 1}, new int[]{2});
		publish(ac);
		dialogButton(1);
		assertTrue(toasted("本月已无在见闻模块发表机会"));
		assertFalse(ac.isFinishing());
		// Deselecting plate 0 leaves plate 1 alone. That is stored as jw_at 2, and the publish
		// goes through without a chance.
		pick(ac.findViewById(R.id.write_at_gv), 0);
		publish(ac);
		dialogButton(1);
		assertTrue(TestHost.waitUntil(ac::isFinishing, 20000));
		JsonObject post = TestHost.call("UserController/getUserJWList", "user_id", uid).getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("2", post.get("jw_at").getAsString());
		// fill always adds exactly one picture.
		assertEquals(1, JsonParser.parseString(post.get("jw_pics").getAsString()).getAsJsonArray().size());
	}

	@Test
	public void chancesUnknownWhenTheServerRefuses() throws Exception {
		// An id the server does not know makes the chances request fail, which leaves the "?" in
		// the text.
		PreferenceUtil.putPreference(app, "account", "uid", "no-such-user");
		AcPublish ac = open(true);
		assertTrue(toasted("获取剩余次数失败 用户不存在: no-such-user"));
		assertEquals("本月剩余次数：?", ((TextView) ac.findViewById(R.id.write_left_jwTimes)).getText().toString());
		fill(ac, new int[]{1}, new int[0]);
		ShadowToast.reset();
		publish(ac);
		// asked again, refused again: no confirm dialog
		assertTrue(toasted("获取剩余次数失败 用户不存在: no-such-user"));
		assertTrue(ShadowDialog.getLatestDialog() == null || !dialogTexts().contains("确认发表"));
	}

	@Test
	public void placesChosenOnPoiLocationAndTheHelpPage() throws Exception {
		AcPublish ac = open(true);
		ac.findViewById(R.id.publish_jw_locationREL).performClick();
		Intent toPoi = shadowOf(ac).getNextStartedActivityForResult().intent;
		AcPoiLocation poi = Robolectric.buildActivity(AcPoiLocation.class, toPoi).setup().get();
		List<String> choices = TestHost.texts(poi.getWindow().getDecorView());
		// After the title comes ADDRESS, then city, district and feature, then province, city and
		// district, then province and city. Each is built from the address set in setUp.
		assertEquals(List.of("见闻发生地", ADDRESS, "杭州市西湖区断桥", "浙江省杭州市西湖区", "浙江省杭州市"), choices);
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) poi.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// Position 1 is the second choice, 杭州市西湖区断桥, and picking it closes the place screen with
		// that result.
		list.performItemClick(null, 1, 1);
		assertTrue(poi.isFinishing());
		shadowOf(ac).receiveResult(toPoi, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
		assertEquals("杭州市西湖区断桥", ((TextView) ac.findViewById(R.id.publish_jw_locationTV)).getText().toString());
		// Once the chosen place differs from the current one, the current-place row appears and
		// holds ADDRESS.
		assertEquals(View.VISIBLE, ac.findViewById(R.id.publish_current_locationREL).getVisibility());
		assertEquals(ADDRESS, ((TextView) ac.findViewById(R.id.publish_current_locationTV)).getText().toString());
		fill(ac, new int[]{1}, new int[0]);
		publish(ac);
		assertTrue(dialogTexts().contains("见闻位置：杭州市西湖区断桥\n\n当前位置：" + ADDRESS));
		// Cancel keeps the screen open so the help icon can be tapped next.
		dialogButton(0);

		ac.findViewById(R.id.write_questionIV).performClick();
		AcExplain help = Robolectric.buildActivity(AcExplain.class, shadowOf(ac).getNextStartedActivity()).setup().get();
		List<String> texts = TestHost.texts(help.getWindow().getDecorView());
		assertTrue(texts.contains("剩余次数"));
		assertTrue(texts.toString().contains("一个活动月最多消耗3次机会。"));
	}

	@Test
	public void placeArrivesWhileThePhotoPickerIsOpen() {
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		ActivityController<AcPublish> c = Robolectric.buildActivity(AcPublish.class, new Intent(app, AcPublish.class)).setup();
		AcPublish ac = c.get();
		ac.findViewById(R.id.cusactionbar_right2IV_LIN).performClick();
		// Pausing and stopping the screen is what the opened picker would cause.
		c.pause().stop();
		setUp();   // the fix comes while the picker is open
		TextView place = ac.findViewById(R.id.publish_jw_locationTV);
		assertTrue(TestHost.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));   // the client's next round
			return ADDRESS.equals(place.getText().toString());
		}, 10000));
		c.restart().resume();
		publish(ac);
		// After resuming, publish passes the location check and stops at the title check, so the
		// fix that arrived while stopped was kept.
		assertTrue(toasted("标题不能为空"));
	}

	@Test
	public void currentPlacePickedBeforeTheFirstFix() {
		PreferenceUtil.putPreference(app, "location", "isSuccessed", true);   // saved by an earlier run
		AcPublish ac = Robolectric.buildActivity(AcPublish.class, new Intent(app, AcPublish.class)).create().start().resume().get();
		ac.findViewById(R.id.publish_current_locationREL).performClick();   // before this screen's fix is in
		Intent toPoi = shadowOf(ac).getNextStartedActivityForResult().intent;
		// Answers the place screen as a choice of the current place: the is-jw flag is false and
		// an address is given. When the fix arrives, the post's place still becomes ADDRESS, and
		// the current-place row keeps the chosen address.
		shadowOf(ac).receiveResult(toPoi, AcPublish.RESULT_OK, new Intent().putExtra(AcPublish.LOCATION_IS_JW_KEY, false)
				.putExtra(AcPublish.LOCATION_ADDRESS_KEY, "杭州市西湖区断桥"));
		TextView place = ac.findViewById(R.id.publish_jw_locationTV);
		assertTrue(TestHost.waitUntil(() -> ADDRESS.equals(place.getText().toString()), 10000));
		assertEquals("杭州市西湖区断桥", ((TextView) ac.findViewById(R.id.publish_current_locationTV)).getText().toString());
	}

	@Test
	public void leavingWithUnsavedTextAsksFirst() {
		AcPublish ac = open(false);
		// With nothing typed, back finishes the screen at once.
		ac.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ac.isFinishing());

		ac = open(false);
		// Text in the content alone is enough to make back ask for confirmation first.
		type(ac, "", "写了一半");
		ac.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("确定退出？", "退出将不会保存已输入内容！", "取消", "确定"), dialogTexts());
		dialogButton(0);
		assertFalse(ac.isFinishing());
		ac.findViewById(R.id.cusactionbar_left1IV_LIN).performClick();
		// The left-bar icon asks the same question, and confirming finishes the screen.
		dialogButton(1);
		assertTrue(ac.isFinishing());
	}
}
