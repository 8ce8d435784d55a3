/*
 * Shared static helpers for tests and the start: a JwServer started once per sandbox and published
 * through system properties, a form-post client, looper-driven waiting, settling of background
 * work, and a walk over visible texts. Anything that launches a screen must call server(),
 * directly or through call or port, before the screen's first request, so the properties are
 * already set. The static server and port belong to the class loader, so each Robolectric sandbox
 * holds its own pair.
 */
package com.gardevio.jw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevio.jw.server.JwServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The host's part for tests and the start: the server's replacement on 127.0.0.1 and the main looper. */
public final class TestHost {
	private static JwServer server;
	private static int port; // this sandbox's server: another sandbox may start its own and move the setting

	/** Starts the server once (per Robolectric sandbox) and points ConstantJW's setting at it. */
	public static synchronized JwServer server() {
		if (server == null) {
			try {
				server = new JwServer();
				server.seed();
				// The port answered by start, not the argument, is what gets stored and published.
				port = server.start(0);
				System.setProperty("jw.server.host", "127.0.0.1");
				System.setProperty("jw.server.port", String.valueOf(port));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/** The port of this sandbox's server. */
	public static int port() {
		// This call makes sure the server is up, so port holds its real value.
		server();
		return port;
	}

	/** A name no other test uses (Robolectric's clock stands still, so times are no help). */
	public static String unique(String prefix) {
		// A UUID has 32 hex digits once its dashes are removed, and the first 12 are kept, so "u"
		// gives "u" plus 12 hex characters.
		return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/** Posts a form to the server (path after /JW/, then name, value, ...) and answers its JSON. */
	public static JsonObject call(String path, String... nameValues) {
		server();
		try {
			StringBuilder body = new StringBuilder();
			// Arguments are read in name/value pairs, and an odd trailing name is dropped: ("a",
			// "1", "b") gives "a=1". Only values are URL-encoded.
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
						.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
					+ port + "/JW/" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				// The body must be a JSON object. Anything else makes getAsJsonObject throw, and
				// the catch below wraps that.
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			// Every failure, including an error status that makes getInputStream throw, becomes
			// one unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; false after the time is up. */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		// Robolectric's clock stands still while the looper idles: count real sleeps instead.
		for (long slept = 0; ; slept += 50) {
			// Idling first runs everything already due, so the condition sees the work posted so
			// far.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			// The time check follows the condition, so even millis 0 checks once. With 3000 the
			// last check comes at slept = 3050, after about three seconds of real sleep.
			if (slept > millis) return false;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/**
	 * Lets the work that the test's screens started (requests, picture loads, AsyncTasks: pool threads that
	 * answer on the main looper) end while the test's application stands, so that none of it reaches the
	 * next test's set-up on an old screen. Done when no pool thread of this sandbox runs a task and the
	 * main looper has nothing due, three times in a row.
	 */
	public static void settle() {
		// The context class loader marks this sandbox, and threads with another loader belong to
		// other tests' sandboxes.
		ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
		for (int quiet = 0, slept = 0; quiet < 3 && slept < 20000; slept += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey() != Thread.currentThread()
					&& e.getKey().getContextClassLoader() == sandbox && runsTask(e.getValue()));
			// Any busy pool thread or pending looper message resets the count, so three quiet
			// passes in a row are needed, within 20 s in all.
			quiet = busy || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A pool thread runs a task unless it waits in getTask for the next one. */
	private static boolean runsTask(StackTraceElement[] stack) {
		boolean pool = false;
		for (StackTraceElement frame : stack) {
			// Only ThreadPoolExecutor frames count. A frame in getTask means the worker is waiting
			// for work even while inside runWorker, and a thread outside a pool answers false.
			if (!frame.getClassName().equals("java.util.concurrent.ThreadPoolExecutor")) continue;
			if (frame.getMethodName().equals("getTask")) return false;
			pool |= frame.getMethodName().equals("runWorker");
		}
		return pool;
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// An invisible or gone view is skipped together with everything under it.
		if (v.getVisibility() != View.VISIBLE) return out;
		// The walk is pre-order: a view's own text comes before its children's texts, and empty
		// texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}
}
