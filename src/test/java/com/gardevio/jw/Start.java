/*
 * Runs by hand rather than in the test run. It starts the local server replacement and launches
 * AcMain, or the tab demo when the "program" property is "tabslide", through a launcher intent. It
 * then lets about three seconds of real time pass for the first requests, prints every visible
 * text in the window, and saves a PNG of the whole window under target.
 */
package com.gardevio.jw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gardevio.jw.main.AcMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (./start.sh [tabslide]): the server's replacement on 127.0.0.1, then the launcher
 * activity under Robolectric as Android starts it; prints the texts the screen shows and writes a
 * picture of the window to target/start-NAME.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp") // a phone's screen: the first rows of the news with their rank bars
public class Start {

	@Test
	public void start() throws Exception {
		// The server must start first, because it publishes the host and port properties that the
		// activity's requests use.
		TestHost.server();
		boolean tabslide = "tabslide".equals(System.getProperty("program"));
		Class<? extends Activity> launcher = tabslide ? android.support.tabslide.MainActivity.class : AcMain.class;
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), launcher);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		View window = activity.getWindow().getDecorView();
		// The condition is never true, so the full wait always runs, idling the main looper
		// between sleeps. The false answer is ignored.
		TestHost.waitUntil(() -> false, 3000); // lets the first requests answer
		System.out.println("== " + launcher.getName() + " shows:");
		for (String text : TestHost.texts(window)) System.out.println("  " + text);
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The path is relative to the working directory, and the name depends on which launcher
		// ran.
		File file = new File("target/start-" + (tabslide ? "tabslide" : "jw") + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture of the window: " + file.getAbsolutePath());
	}
}
