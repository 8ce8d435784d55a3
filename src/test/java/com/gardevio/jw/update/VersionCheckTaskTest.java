/*
 * Runs the app's version check against the test server in Robolectric, both when started from the
 * settings list and silently when the main screen starts. announce publishes a newer version with
 * a 5000-byte package, and signAs sets the signatures of the installed app and of the downloaded
 * archive. Together they decide whether the download is offered for install or refused. The
 * helpers find the flyco update dialog and its buttons by text. The tests follow the path from the
 * version dialog through the download's progress dialog to the install prompt and the started view
 * intent. tearDown puts the server back to no version and no package, so each test starts with
 * nothing newer announced.
 */
package com.gardevio.jw.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw.main.AcMain;
import com.gardevio.jw.server.JwServer;
import com.gardevio.jw.zone.AcSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Jobs 35 and 4: the version check from 设置 and the silent one at start, the download and the install prompt. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTaskTest {
	/**
	 * The application context, used for preferences and the package manager shadow.
	 */
	private Context app;
	private JwServer server;

	@Before
	public void setUp() {
		// The server is fetched before anything reads preferences or opens a screen.
		server = TestHost.server();
		app = RuntimeEnvironment.getApplication();
		// Every test runs as user 1.
		PreferenceUtil.putPreference(app, "account", "uid", "1");
	}

	@After
	public void tearDown() {
		// Pending requests finish first, so resetting the server's version cannot race a check
		// still in flight.
		TestHost.settle();
		server.setVersion(0, "", "");
		server.setApk(null);
	}

	private AcSet checkFromSettings() {
		AcSet activity = Robolectric.buildActivity(AcSet.class, new Intent(app, AcSet.class)).setup().get();
		ListView list = activity.findViewById(R.id.main_set_lv);
		// Only rows that currently have views are searched, so the row must be on screen; every
		// matching row is clicked, not just the first.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestHost.texts(list.getChildAt(i)).contains("检查新版本")) list.performItemClick(list.getChildAt(i), i, i);
		}
		return activity;
	}

	private static com.flyco.dialog.widget.NormalDialog updateDialog() {
		// Returns the first shown NormalDialog that is still showing, so dismissed ones from
		// earlier in the test are skipped; null when none is up.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof com.flyco.dialog.widget.NormalDialog && d.isShowing()) return (com.flyco.dialog.widget.NormalDialog) d;
		}
		return null;
	}

	private static Button button(View v, String text) {
		// Depth-first search of the view tree that returns the first Button whose text equals the
		// given one, or null.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) return b;
			}
		}
		return null;
	}

	private File announce(String apkName) throws Exception {
		// A fresh temporary directory per call, so each test's package file is new; the 5000 zero
		// bytes are the size later checked on the downloaded copy.
		File apk = new File(Files.createTempDirectory("apk").toFile(), apkName);
		Files.write(apk.toPath(), new byte[5000]);
		server.setVersion(2, "2.0", "修复若干问题");
		server.setApk(apk);
		// The returned path under external storage is where the download is expected to land, and
		// it is the path signAs registers archive info for.
		return new File(Environment.getExternalStorageDirectory(), apkName);
	}

	private void signAs(String installed, String archive, File path) {
		// The installed app's signature is changed in place on the package manager's stored info;
		// equal strings in both arguments make a match, different ones a mismatch.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(installed)};
		PackageInfo info = new PackageInfo();
		info.packageName = app.getPackageName();
		info.signatures = new Signature[]{new Signature(archive)};
		// Archive info is keyed by absolute path, so it must be registered for the download
		// target, not for the temporary source file.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(path.getAbsolutePath(), info);
	}

	@Test
	public void newerVersionIsDownloadedCheckedAndOffered() throws Exception {
		File target = announce("jw-2.apk");
		signAs("0a0b", "0a0b", target);
		AcSet activity = checkFromSettings();
		assertTrue(TestHost.waitUntil(() -> updateDialog() != null, 10000));
		String text = TestHost.texts(updateDialog().getWindow().getDecorView()).toString();
		// The dialog shows the installed 1.0 next to the announced 2.0 and its notes, each on its
		// own line.
		assertTrue(text, text.contains("当前版本：1.0\n最新版本：2.0\n更新内容：修复若干问题"));
		button(updateDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10000));
		android.support.v7.app.AlertDialog install = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(TestHost.texts(install.getWindow().getDecorView()).contains("你确认是否要安装"));
		// All 5000 bytes reached the target before the install prompt appears.
		assertEquals(5000, target.length());
		Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
		// The progress dialog reached 100 and was closed once the download ended.
		assertEquals(100, ((ProgressDialog) progress).getProgress());
		assertFalse(progress.isShowing());
		install.getButton(Dialog.BUTTON_POSITIVE).performClick();
		TestHost.waitUntil(() -> true, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Confirming installs by viewing the downloaded file as an Android package archive.
		assertEquals(Uri.fromFile(target), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void packageChangedBeforeTheInstallIsRefused() throws Exception {
		File target = announce("jw-4.apk");
		signAs("0a0b", "0a0b", target);
		AcSet activity = checkFromSettings();
		assertTrue(TestHost.waitUntil(() -> updateDialog() != null, 10000));
		button(updateDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10000));
		// The archive's signature is swapped only after the prompt is up, so this test passes only
		// if the signature is checked again when install is tapped.
		signAs("0a0b", "0c0d", target);   // another package in its place on shared storage while the prompt shows
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestHost.waitUntil(() -> "下载异常，请重新下载".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A refused install starts no activity and deletes the downloaded file.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(target.exists());
	}

	@Test
	public void upToDateSaysSo() {
		// Nothing newer is announced here, so the check from settings ends in the up-to-date
		// toast.
		checkFromSettings();
		assertTrue(TestHost.waitUntil(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void wrongSignatureFails() throws Exception {
		File target = announce("jw-3.apk");
		// The mismatch is set before the download, so the check fails right after it, with no
		// install prompt.
		signAs("0a0b", "0c0d", target);
		checkFromSettings();
		assertTrue(TestHost.waitUntil(() -> updateDialog() != null, 10000));
		button(updateDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(TestHost.waitUntil(() -> "下载异常，请重新下载".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(target.exists());
	}

	@Test
	public void silentCheckAtStartAsksOncePerWaitingTime() {
		// A start with nothing newer announced shows neither the dialog nor the up-to-date toast;
		// the two-second wait gives the silent check time to answer.
		Robolectric.buildActivity(AcMain.class).setup();
		TestHost.waitUntil(() -> false, 2000);
		assertNull(updateDialog());
		assertFalse("已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		server.setVersion(2, "2.0", "修复若干问题");
		Robolectric.buildActivity(AcMain.class).setup();
		assertTrue(TestHost.waitUntil(() -> updateDialog() != null, 10000));
		// After a dismissal, a further start within the waiting time asks nothing.
		updateDialog().dismiss();
		Robolectric.buildActivity(AcMain.class).setup();
		TestHost.waitUntil(() -> false, 2000);
		assertNull(updateDialog());
		// 432000001 ms is five days (5 × 86,400,000 ms) plus 1 ms, which moves the last check just
		// past the waiting time, so the next start asks again.
		PreferenceUtil.putPreference(app, "sundry", "versionTime", System.currentTimeMillis() - 432000001L);
		Robolectric.buildActivity(AcMain.class).setup();
		assertTrue(TestHost.waitUntil(() -> updateDialog() != null, 10000));
	}

	@Test
	public void failedRequestSaysSo() throws Exception {
		// Binding to port 0 picks a free port, and closing it leaves a port that refuses
		// connections, which gives a request that fails at once.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		Activity activity = Robolectric.buildActivity(AcSet.class, new Intent(app, AcSet.class)).setup().get();
		// The task is given the refusing address directly, with null as its last argument.
		new VersionCheckTask(activity, "http://127.0.0.1:" + closed.getLocalPort() + "/JW/UserController/androidVersion", null).execute();
		assertTrue(TestHost.waitUntil(() -> "服务器连接失败...".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(updateDialog());
	}
}
