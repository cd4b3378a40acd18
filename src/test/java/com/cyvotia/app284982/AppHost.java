/*
 * Sets up and tears down one test's world. The constructor fixes the device id and starts a
 * StandInServer on a fixed port over the served folder. launch and follow drive activity starts
 * the way the system would, and waitFor and tap advance the main looper. Every controller built
 * through follow is recorded in opened, which close uses to destroy them last first before it
 * stops the modules and the server.
 */
package com.cyvotia.app284982;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app284982.activity.SplashActivity;
import com.cyvotia.app284982.feed.components.Entity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** What the tests share: the stand-in server, the app's start as Android runs it, the main looper and the screen. */
final class AppHost {

	final Application app = RuntimeEnvironment.getApplication();
	/** The served files. */
	final File www;
	/**
	 * Every controller that follow built or was given, in start order; destroyed ones stay in the
	 * list.
	 */
	final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
	StandInServer server;

	/** Sets the device id and serves the stand-in's files, or a copy of them in temp, so a test can change what the server answers. */
	AppHost(TemporaryFolder temp) throws Exception {
		// This id is what the session ping reports as udid in CoreJobsTest's expected hit.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		www = temp == null ? StandInServer.DEFAULT_ROOT : temp.newFolder("www");
		Path from = StandInServer.DEFAULT_ROOT.toPath();
		// Files.walk lists the root first and each directory before its contents, so target
		// folders exist before files are copied into them; the root relativizes to an empty path
		// and resolves to www itself.
		try (Stream<Path> files = temp == null ? Stream.empty() : Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = www.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		server = new StandInServer(18084, www).start();
	}

	/** Closes the activities still open, last first, stops the modules and the server. */
	void close() throws Exception {
		closeActivities();
		stopModules();
		stopServer();
	}

	void closeActivities() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = opened.get(i);
			// Skips controllers that are already destroyed, such as those follow tore down when
			// they finished, so destroy never runs twice.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	void stopModules() throws Exception {
		// DatabaseModule is started and stopped by the activities themselves, not by ServiceManager.
		ServiceManager.getInstance().getDatabase().stop(app);
		ServiceManager.getInstance().stop(app);
	}

	void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	// ---- the config

	/** The config the app ships in its assets. */
	JSONObject bundledConfig() throws Exception {
		try (InputStream in = app.getAssets().open("config.json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Stores the config where the app keeps its saved live config. */
	void saveConfig(JSONObject config) throws Exception {
		Files.write(app.getFileStreamPath("config.json").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---- the app's start, as Android runs it

	ActivityController<? extends Activity> launch() throws Exception {
		// Starts at SplashActivity and returns the controller of the activity where the chain of
		// starts ends.
		return follow(Robolectric.buildActivity(SplashActivity.class).setup(), 100);
	}

	/** Builds each activity the current one starts, as Android would, until none is started (the first may take millis). */
	ActivityController<? extends Activity> follow(ActivityController<? extends Activity> controller, long millis) throws Exception {
		if (!opened.contains(controller)) {
			opened.add(controller);
		}
		while (true) {
			Activity current = controller.get();
			// Returns early once the activity finishes or has a start queued; with millis of 0 it
			// is a single check after idling.
			waitFor(() -> current.isFinishing() || shadowOf(current).peekNextStartedActivity() != null, millis, 0);
			// Unlike peek above, this takes the intent off the queue, so the same start is never
			// followed twice.
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				return controller;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next).setup();
			// A finishing activity is destroyed, as the system would do; one that stays open
			// remains in opened for close.
			if (current.isFinishing()) {
				controller.pause().stop().destroy();
			}
			controller = started;
			opened.add(controller);
			millis = 100;
		}
	}

	// ---- the main looper

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (AsyncTask results, handler messages) until the condition holds or 30 s pass; says whether it holds. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		return waitFor(condition, 30000, 0);
	}

	/** The same for up to millis, moving the looper's clock on by tick ms a round (for animations and delayed messages). */
	static boolean waitFor(BooleanSupplier condition, long millis, long tick) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		idle();
		// Each round sleeps 20 ms of real time so background threads can progress, then runs the
		// looper tasks that are due; a tick of 0 keeps the clock still. With 100 ms this gives
		// about five rounds.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick));
		}
		// Checked once more, so a timeout returns false instead of throwing and the caller decides
		// whether to assert.
		return condition.getAsBoolean();
	}

	/** A finger's tap at the middle of the view: a DOWN and an UP handed to its window's root view, then the press's delay. */
	static void tap(View target) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		// The middle in window coordinates: a view at (10, 20) sized 100 by 40 is tapped at (60,
		// 40).
		float x = at[0] + target.getWidth() / 2f;
		float y = at[1] + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		target.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		target.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Moving the clock on by a second lets the click and any press-delay messages run before
		// the caller reads the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	// ---- reading the screen

	/** The id of the view the main screen's flipper shows. */
	static int shown(Activity a) {
		ViewFlipper flipper = a.findViewById(R.id.main_content_flipper);
		return flipper.getCurrentView().getId();
	}

	static void waitForView(Activity a, int viewId) throws InterruptedException {
		waitFor(() -> shown(a) == viewId);
		// After a timeout this fails and shows the expected and actual view ids instead of a bare
		// false.
		assertEquals(viewId, shown(a));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static List<String> titles(Activity a, int listId) {
		Adapter adapter = ((AdapterView<?>) a.findViewById(listId)).getAdapter();
		List<String> titles = new ArrayList<>();
		// A list with no adapter gives an empty list; every item must be an Entity.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			titles.add(((Entity) adapter.getItem(i)).getTitle());
		}
		return titles;
	}
}
