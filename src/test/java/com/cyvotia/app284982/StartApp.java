package com.cyvotia.app284982;

import static com.cyvotia.app284982.AppHost.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.cyvotia.app284982.activity.SplashActivity;
import com.cyvotia.app284982.config.Section;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.util.DateFormats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
		AppHost host = new AppHost(null);
		try {
			Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "5eed0000cafe0001");
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(host.app, SplashActivity.class.getName());
			// the splash moves on once its prefetch is done or its time is up
			Activity screen = host.follow(Robolectric.buildActivity(SplashActivity.class, launcher).setup(), 30000).get();
			for (int i = 1; i < host.opened.size(); i++) {
				System.out.println("Started: " + host.opened.get(i).get().getClass().getName());
			}
			ViewFlipper flipper = screen.findViewById(R.id.main_content_flipper);
			waitFor(() -> flipper.getDisplayedChild() != 0 && flipper.getCurrentView().getId() != R.id.loaderview, 30000, 0);
			// the row thumbnails come through the image cache after the rows
			waitFor(() -> false, 1500, 0);
			print(screen, flipper);
			File picture = new File("target/start-app.png");
			save(screen, picture);
			System.out.println("Picture of the screen: " + picture.getAbsolutePath());
		} finally {
			host.stopServer();
		}
	}

	private static void print(Activity screen, ViewFlipper flipper) {
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Title: " + text(screen, R.id.slider_text));
		Adapter sections = ((ListView) screen.findViewById(R.id.section_list)).getAdapter();
		for (int i = 0; i < sections.getCount(); i++) {
			Section section = (Section) sections.getItem(i);
			System.out.println("Section: " + section.getTitle() + " (" + section.getType() + ") " + section.getId());
		}
		View shown = flipper.getCurrentView();
		System.out.println("Shown view: " + screen.getResources().getResourceEntryName(shown.getId()));
		if (shown.getId() == R.id.errorview) {
			System.out.println("Error: " + text(screen, R.id.error_text));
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
}
