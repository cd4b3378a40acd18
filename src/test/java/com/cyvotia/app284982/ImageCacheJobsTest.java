package com.cyvotia.app284982;

import static com.cyvotia.app284982.AppHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.cyvotia.app284982.activity.AlbumImageActivity;
import com.cyvotia.app284982.activity.MainActivity;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.config.AppSettings;
import com.cyvotia.app284982.download.FallbackDownloader;
import com.cyvotia.app284982.download.FetchResult;
import com.cyvotia.app284982.download.HttpDownloader;
import com.cyvotia.app284982.download.UrlDownloader;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.image.cache.ImageCache;
import com.cyvotia.app284982.image.cache.ImageCacheRef;
import com.cyvotia.app284982.session.Session;
import com.cyvotia.app284982.ui.SafeBitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** Thumbnails and album images through the image cache, and the cache's upkeep. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheJobsTest {

	private static final String IMAGES = "http://127.0.0.1:18084/images/";

	/**
	 * Gives the square-image test its own web root, which is deleted after each test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private AppHost host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// A new host for every test, so no cache or module state carries over between tests.
		host = new AppHost(null);
		app = host.app;
	}

	@After
	public void tearDown() throws Exception {
		host.close();
		// AppSettings is a singleton that outlives the host, so the live-config switch set by the
		// section-icon test is removed here to keep later tests on the bundled config.
		AppSettings.getInstance().remove("config.live.enabled");
	}

	@Test
	public void theAlbumGridShowsTheServedThumbnails() throws Exception {
		MainActivity main = openAlbum();
		GridView grid = main.findViewById(R.id.albumview);

		// Adapter position i is paired with grid child i, which holds only because openAlbum
		// waited for exactly four children, all on screen without scrolling.
		for (int i = 0; i < 4; i++) {
			Entity photo = (Entity) grid.getAdapter().getItem(i);
			ImageCacheRef ref = (ImageCacheRef) cache().get(photo.getThumbnailUrl());
			assertEquals(100, ref.getDimensions().x);
			assertEquals(75, ref.getDimensions().y);
			assertTrue(shows((ImageView) grid.getChildAt(i)));
		}
	}

	@Test
	public void aTapOnAnAlbumItemShowsItsImageAndCaption() throws Exception {
		MainActivity main = openAlbum();
		GridView grid = main.findViewById(R.id.albumview);

		// The tap only records the started intent, so the test builds AlbumImageActivity itself
		// from that intent.
		tap(grid.getChildAt(1));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(IMAGES + "photo2.png", intent.getStringExtra("url"));
		AlbumImageActivity album = open(AlbumImageActivity.class, intent);
		ViewFlipper flipper = album.findViewById(R.id.album_content_flipper);
		// The waitFor result is not asserted; a timeout surfaces as the assertEquals on the
		// displayed child below.
		waitFor(() -> flipper.getDisplayedChild() != 0, 30000, 20);

		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("The lake in winter", text(album, R.id.album_caption));
		// The cast fails unless the shown drawable is a SafeBitmapDrawable; 320 by 240 is the full
		// image, not a thumbnail.
		Bitmap shown = ((SafeBitmapDrawable) ((ImageView) album.findViewById(R.id.album_image)).getDrawable()).getBitmap();
		assertEquals(320, shown.getWidth());
		assertEquals(240, shown.getHeight());
	}

	@Test
	public void aFeedRowShowsItsThumbnail() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		ListView list = main.findViewById(R.id.feedview);
		// Both the row and its icon must be shown before the checks run, because the list fills
		// before the icon finishes loading.
		waitFor(() -> list.getChildCount() > 0 && shows(list.getChildAt(0).findViewById(R.id.entryIcon)), 30000, 20);

		ImageView icon = list.getChildAt(0).findViewById(R.id.entryIcon);
		assertTrue(shows(icon));
		assertEquals(IMAGES + "news1.png", ((Entity) list.getAdapter().getItem(0)).getThumbnailUrl());
		ImageCacheRef ref = (ImageCacheRef) cache().get(IMAGES + "news1.png");
		assertEquals(120, ref.getDimensions().x);
		assertEquals(90, ref.getDimensions().y);
	}

	@Test
	public void theIndexSavedAtStopIsReadBackAtTheNextStart() throws Exception {
		ServiceManager.getInstance().start(app);
		String url = IMAGES + "news2.png";
		// Loading first creates a cache entry with a result code, which the restart must bring
		// back.
		int result = load(url);
		// An album photo without an image url is opened with a null url, which is saved as an empty value.
		cache().get(null);
		// Stopping the modules is what writes the index, now including the null-keyed entry, so
		// the restart below must cope with it.
		host.stopModules();

		ServiceManager.getInstance().start(app);
		ImageCache cache = cache();
		assertTrue(cache.getKeys().contains(url));
		ImageCacheRef restored = (ImageCacheRef) cache.get(url);
		// The restored entry keeps the result recorded at load time but is not loaded, so its
		// image would have to be fetched again.
		assertEquals(result, restored.getResult());
		assertFalse(restored.isLoaded());
	}

	@Test
	public void anExpiredEntryIsDroppedOnTheReapCycleAndTheByteCapRemovesIt() throws Exception {
		ServiceManager.getInstance().start(app);
		ImageCache cache = cache();
		String url = IMAGES + "news3.png";
		ImageCacheRef ref = loadExpiring(cache, url);

		// With the 1 ms life set by loadExpiring, the first reap run after this change expires the
		// entry.
		cache.setReapCycle(20);
		waitFor(() -> !ref.isLoaded(), 30000, 20);
		assertNull(ref.getDrawable());
		// Expiry only unloads the drawable; the key and the cache file stay until the byte cap
		// removes them.
		assertTrue(cache.getKeys().contains(url));
		assertTrue(ref.getCacheFile(app).exists());

		// A cap of one byte is below the size of any cached file, so this entry and its file must
		// be evicted.
		cache.setMaxCapacityBytes(1);
		waitFor(() -> !cache.getKeys().contains(url), 30000, 20);
		assertFalse(ref.getCacheFile(app).exists());
	}

	@Test
	public void aStoppedCacheExpiresNoMore() throws Exception {
		ServiceManager.getInstance().start(app);
		ImageCache cache = cache();
		ImageCacheRef ref = loadExpiring(cache, IMAGES + "news4.png");
		// Had the reaper kept running, the 2000 cycle would have expired the 1 ms entry within the
		// 2500 ms sleep; a still-loaded entry shows the stop halted it.
		cache.setReapCycle(2000);
		host.stopModules();

		Thread.sleep(2500);
		assertTrue(ref.isLoaded());
	}

	@Test
	public void anImageAlreadyAtThumbnailSizeKeepsADrawableThumbnail() throws Exception {
		ServiceManager.getInstance().start(app);
		float density = ServiceManager.getInstance().getDisplay().getDisplayMetrics().density;
		// Side of a thumbnail in pixels: the width setting (default 100) times density, rounded
		// up; density 1.0 gives 100, density 1.5 gives 150.
		int side = (int) Math.ceil(AppSettings.getInstance().getInt("image.thumbnail.width", 100) * density);
		File root = temp.newFolder("www");
		Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		square.eraseColor(0xFF3366CC);
		try (OutputStream out = new FileOutputStream(new File(root, "square.png"))) {
			square.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A second server on its own port serves the temp folder; it is stopped in finally so the
		// port is freed even when an assertion fails.
		StandInServer squares = new StandInServer(18085, root).start();
		try {
			String url = "http://127.0.0.1:18085/square.png";
			load(url);

			SafeBitmapDrawable thumbnail = ((ImageCacheRef) cache().get(url)).getDrawable();
			assertNotNull(thumbnail);
			// An image already at thumbnail size needs no scaling, and the entry must still hold a
			// bitmap that has not been recycled.
			assertFalse(thumbnail.isBitmapRecycled());
		} finally {
			squares.stop();
		}
	}

	@Test
	public void aReusedSectionRowOfASectionWithoutImageShowsNoIcon() throws Exception {
		// The sections come from a stored live config in which the third section has no image and
		// the fourth names one the app does not have.
		JSONObject config = host.bundledConfig().put("md5", "no-image");
		config.getJSONArray("sections").getJSONObject(2).remove("image");
		config.getJSONArray("sections").getJSONObject(3).put("image", "missing.png");
		host.saveConfig(config);
		AppSettings.getInstance().setProperty("config.live.enabled", "true");
		MainActivity main = open(MainActivity.class, null);
		ListView sections = main.findViewById(R.id.section_list);
		ListAdapter adapter = sections.getAdapter();

		// A row built from nothing for section 0 has an icon, so reusing it is a real test that a
		// stale icon gets cleared.
		View row = adapter.getView(0, null, sections);
		assertNotNull(((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());
		row = adapter.getView(2, row, sections);

		assertNull(((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());
		// The inner call first refills the row with section 0's icon, so a null at position 3
		// shows the unknown image name cleared it, rather than the row staying empty from position
		// 2.
		row = adapter.getView(3, adapter.getView(0, row, sections), sections);
		assertNull(((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());
	}

	@Test
	public void failedDownloadsAnswerWithTheirFailure() throws Exception {
		ServiceManager.getInstance().start(app);
		HttpDownloader http = new HttpDownloader(app);
		http.init(app);
		// The url contains a space and must fail with its own status rather than being fetched.
		assertEquals(268439553, http.fetch("http://127.0.0.1:18084/images/news 1.png", null).status);
		// More missing images than the connection pool holds for one server.
		for (int i = 0; i < 2; i++) {
			assertEquals(268435457, http.fetch(IMAGES + "missing.png", null).status);
		}
		// 16777217 is the status load requires on success, so a found image answers the same way
		// through the plain downloader.
		FetchResult found = http.fetch(IMAGES + "news5.png", null);
		assertEquals(16777217, found.status);
		// Closing the stream releases the connection before the next requests to the same server.
		found.stream.close();

		// A body cut short by the server is fetched again whole, with nothing of the first attempt before it.
		byte[] body = Files.readAllBytes(new File(StandInServer.DEFAULT_ROOT, "images/news1.png").toPath());
		AtomicInteger calls = new AtomicInteger();
		host.server.http().createContext("/cut.png", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			// Only the first request is cut: for a 1000-byte body it declares 1000 but writes 500;
			// every later request writes all 1000.
			exchange.getResponseBody().write(body, 0, calls.getAndIncrement() == 0 ? body.length / 2 : body.length);
			exchange.getResponseBody().flush();
			exchange.close();
		});
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The http downloader goes first and UrlDownloader second; either way the output must
		// equal the body exactly, with no half copy at its head.
		assertEquals(16777217, new FallbackDownloader(http, new UrlDownloader(app)).write("http://127.0.0.1:18084/cut.png", bytes, null));
		assertArrayEquals(body, bytes.toByteArray());

		// A server that takes the connection but never answers.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			AtomicReference<FetchResult> fetched = new AtomicReference<>();
			// The fetch runs on its own thread so a hang cannot block the test beyond the 40 s
			// join; if it is still running then, fetched is null and the status read throws.
			Thread fetch = new Thread(() -> fetched.set(new UrlDownloader(app).fetch("http://127.0.0.1:" + silent.getLocalPort() + "/", null)));
			fetch.start();
			fetch.join(40000);
			assertEquals(268435473, fetched.get().status);
		}
	}

	@Test
	public void aSessionWrittenInFullReportsSuccess() throws Exception {
		// A fresh Session written for this app must return true.
		assertTrue(new Session().write(app));
	}

	// ---- helpers

	/** Opens the main screen, picks the album section from the section list and waits for its thumbnails. */
	private MainActivity openAlbum() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		ListView sections = main.findViewById(R.id.section_list);
		// Position 1 of the section list is taken to be the album section of the bundled config;
		// the click uses a freshly built row view.
		sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
		GridView grid = main.findViewById(R.id.albumview);
		waitFor(() -> grid.getChildCount() == 4 && shows((ImageView) grid.getChildAt(0)) && shows((ImageView) grid.getChildAt(1))
				&& shows((ImageView) grid.getChildAt(2)) && shows((ImageView) grid.getChildAt(3)), 30000, 20);
		return main;
	}

	/**
	 * setup drives the activity through create, start and resume; adding the controller to
	 * host.opened lets the host close it when the test ends.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		host.opened.add(controller);
		return controller.get();
	}

	/** Loads the url through the image cache and returns the result the cache reported. */
	/** Loads the image and gives its entry a life of 1 ms, so that the next reap cycle expires it. */
	private ImageCacheRef loadExpiring(ImageCache cache, String url) throws Exception {
		// The entry must be loaded before it can expire, hence the assertion ahead of the TTL
		// change.
		load(url);
		ImageCacheRef ref = (ImageCacheRef) cache.get(url);
		assertTrue(ref.isLoaded());
		cache.setDefaultTTL(1);
		// The entry is put back after the default TTL changes, so that it is stored with the 1 ms
		// life.
		cache.put(url, ref);
		return ref;
	}

	private int load(String url) throws Exception {
		AtomicReference<Integer> status = new AtomicReference<>();
		// Only onSuccess records a status; an error leaves it null, so waitFor runs out after 30 s
		// and the assertEquals below fails on null.
		cache().load(url, new ResultCallback() {
			public void onProgress(Object item, Integer code) {}
			public void onSuccess(Object item, Integer code) { status.set(code); }
			public void onError(Exception e, Integer code) {}
			public void onMessage(String message) {}
		});
		waitFor(() -> status.get() != null, 30000, 20);
		assertEquals(Integer.valueOf(16777217), status.get());
		return status.get();
	}

	private static ImageCache cache() {
		// Looked up on every call rather than kept, so tests that restart the modules reach
		// whatever cache ServiceManager holds after the restart.
		return ServiceManager.getInstance().getImageCache().getImageCache();
	}

	private static boolean shows(ImageView view) {
		Drawable d = view.getDrawable();
		// Shown means visible and backed by a SafeBitmapDrawable whose bitmap is not recycled; a
		// null or other drawable counts as not shown.
		return view.getVisibility() == View.VISIBLE && d instanceof SafeBitmapDrawable && !((SafeBitmapDrawable) d).isBitmapRecycled();
	}
}
