package com.cyvotia.app284982;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app284982.activity.SplashActivity;
import com.cyvotia.app284982.config.CachedEntry;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.util.DateFormats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The app's start (not a test; surefire's default includes skip it). Run:
 * {@code mvn test -Dtest=StartApp}
 * <p>
 * Starts the stand-in server, launches SplashActivity as the launcher does, follows each activity
 * the app starts as Android would, waits until the default section has loaded, prints the title,
 * the sections and the rows, saves a picture of the screen to target/start-app.png and stops the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(18084, StandInServer.DEFAULT_ROOT).start();
		try {
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5eed0000cafe0001");
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
			Activity screen = follow(Robolectric.buildActivity(SplashActivity.class, launcher).setup());
			ViewFlipper flipper = screen.findViewById(R.id.main_content_flipper);
			waitFor(() -> flipper.getDisplayedChild() != 0 && flipper.getCurrentView().getId() != R.id.loaderview, 30000);
			// the row thumbnails come through the image cache after the rows
			waitFor(() -> false, 1500);
			print(screen, flipper);
			File picture = new File("target/start-app.png");
			save(screen, picture);
			System.out.println("Picture of the screen: " + picture.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/** Starts each activity the current one starts, as Android would, until none is started. */
	private static Activity follow(ActivityController<? extends Activity> controller) throws Exception {
		while (true) {
			Activity current = controller.get();
			if (current instanceof SplashActivity) {
				// the splash moves on once its prefetch is done or its time is up
				waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, 30000);
			}
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				return current;
			}
			System.out.println("Started: " + next.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			controller.pause();
			ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next).setup();
			controller.stop();
			if (current.isFinishing()) {
				controller.destroy();
			}
			controller = started;
			idle();
		}
	}

	private static void print(Activity screen, ViewFlipper flipper) {
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Title: " + ((TextView) screen.findViewById(R.id.slider_text)).getText());
		Adapter sections = ((ListView) screen.findViewById(R.id.section_list)).getAdapter();
		for (int i = 0; i < sections.getCount(); i++) {
			CachedEntry section = (CachedEntry) sections.getItem(i);
			System.out.println("Section: " + section.getTitle() + " (" + section.getType() + ") " + section.getId());
		}
		View shown = flipper.getCurrentView();
		System.out.println("Shown view: " + screen.getResources().getResourceEntryName(shown.getId()));
		if (shown.getId() == R.id.errorview) {
			System.out.println("Error: " + ((TextView) screen.findViewById(R.id.error_text)).getText());
			return;
		}
		Adapter rows = ((android.widget.AdapterView<?>) shown).getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			Entity e = (Entity) rows.getItem(i);
			System.out.println("Row: " + e.getTitle()
					+ " | " + e.getSummary()
					+ (e.getAuthorName() != null ? " | " + e.getAuthorName() : "")
					+ (e.getPubdate() != null ? " | " + DateFormats.dateTimeFormat.format(e.getPubdate()) : "")
					+ (e.getPlayableAudioUrl() != null ? " | [audio]" : "")
					+ (e.getPlayableVideoUrl() != null ? " | [video]" : "")
					+ (e.getGeoPointLat() != null ? " | [map]" : "")
					+ (e.getThumbnailUrl() != null ? " | thumbnail " + e.getThumbnailUrl() : ""));
		}
	}

	private static void save(Activity screen, File file) throws Exception {
		View decor = screen.getWindow().getDecorView();
		int width = screen.getResources().getDisplayMetrics().widthPixels;
		int height = screen.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (AsyncTask results, handler messages) until the condition holds. */
	private static void waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		idle();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
	}
}
