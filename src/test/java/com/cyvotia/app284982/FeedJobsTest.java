/*
 * Runs the feed path from the app's start against a locally served copy of the feed files: the
 * default rows, a refresh after the served file changes, section switching with Back, the drawer,
 * offline use, the splash waiting for a prefetch, database trimming, the SQL script runner, a
 * database version change and a malformed feed. Each test builds an AppHost over a temporary
 * folder so it can rewrite what the server answers, then launches through host.launch. Database
 * checks read the Entity table through the DatabaseHelperManager helper. tearDown closes the host
 * and removes config.live.enabled from the AppSettings singleton.
 */
package com.cyvotia.app284982;

import static com.cyvotia.app284982.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.cyvotia.app284982.activity.MainActivity;
import com.cyvotia.app284982.activity.SplashActivity;
import com.cyvotia.app284982.config.AppSettings;
import com.cyvotia.app284982.feed.FeedTrimTask;
import com.cyvotia.app284982.feedsync.DatabaseHelperManager;
import com.cyvotia.app284982.script.ScriptConfig;
import com.cyvotia.app284982.script.SqliteScriptRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The feed path from the app's start, against the stand-in server: launch, sections, refresh, navigation, offline use and the database. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	/**
	 * The feed whose stored copy the splash test looks up after the prefetch.
	 */
	private static final String NEWS = "http://127.0.0.1:18084/news.rss";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private AppHost host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// A copy of the served files, so a test can change what the server answers.
		host = new AppHost(temp);
		app = host.app;
		host.stopModules();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
		AppSettings.getInstance().remove("config.live.enabled");
	}

	@Test
	public void launchShowsTheDefaultFeedsRows() throws Exception {
		MainActivity main = launch();

		waitForView(main, R.id.feedview);
		assertEquals("News", text(main, R.id.slider_text));
		assertEquals(List.of("Harbour bridge reopens after repairs", "Podcast: the week in review",
				"Video: the new tram line on its first day", "Market square gets a new fountain",
				"Watch: the city council meeting", "Library extends its opening hours"), titles(main, R.id.feedview));
		ListView list = main.findViewById(R.id.feedview);
		// Builds row 1 fresh from the adapter, so the check does not depend on which rows are on
		// screen.
		View podcast = list.getAdapter().getView(1, null, list);
		assertEquals("podcast@cyvotia.example (Ben Ortiz)", text(podcast, R.id.authorName));
		// The podcast row shows only the audio icon; the movie and geo icons are gone.
		assertEquals(View.VISIBLE, podcast.findViewById(R.id.entryAudioIcon).getVisibility());
		assertEquals(View.GONE, podcast.findViewById(R.id.entryMovieIcon).getVisibility());
		assertEquals(View.GONE, podcast.findViewById(R.id.entryGeoIcon).getVisibility());
	}

	@Test
	public void aRefreshAfterTheServedFeedChangedAddsTheNewEntryAndMarksTheVanishedOne() throws Exception {
		MainActivity main = launch();
		waitForView(main, R.id.feedview);
		String rss = new String(Files.readAllBytes(new File(host.www, "news.rss").toPath()), StandardCharsets.UTF_8);
		// Everything from the last <item> on is replaced, which drops the library entry and adds
		// the ferry entry, then closes channel and rss again.
		int last = rss.lastIndexOf("<item>");
		String changed = rss.substring(0, last) + "<item><title>Ferry timetable changes</title>"
				+ "<link>http://127.0.0.1:18084/articles/ferry.html</link><description>New ferry times.</description>"
				+ "<pubDate>Tue, 11 Mar 2025 10:00:00 GMT</pubDate></item></channel></rss>";
		Files.write(new File(host.www, "news.rss").toPath(), changed.getBytes(StandardCharsets.UTF_8));

		tap(main.findViewById(R.id.slider_refresh));
		// The refresh is asynchronous, so the test waits until the new title is shown.
		waitFor(() -> titles(main, R.id.feedview).contains("Ferry timetable changes"));

		List<String> titles = titles(main, R.id.feedview);
		assertEquals("Ferry timetable changes", titles.get(0));
		assertFalse(titles.contains("Library extends its opening hours"));
		// Six rows: six entries, minus the one that vanished, plus the one added.
		assertEquals(6, titles.size());
		// The vanished entry's row stays in the database, with status 1.
		assertEquals(1, status("http://127.0.0.1:18084/articles/library-hours.html"));
	}

	@Test
	public void aSectionChosenFromTheListOpensAndBackReturnsToTheOneBefore() throws Exception {
		MainActivity main = launch();
		waitForView(main, R.id.feedview);

		ListView sections = main.findViewById(R.id.section_list);
		// Position 1 in the section list is Photos, which shows in the album view with four rows.
		sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
		waitFor(() -> shown(main) == R.id.albumview && titles(main, R.id.albumview).size() == 4);
		assertEquals("Photos", text(main, R.id.slider_text));

		// Back returns to the section shown before instead of closing the main screen.
		main.onBackPressed();
		waitFor(() -> shown(main) == R.id.feedview && "News".equals(text(main, R.id.slider_text)));
		assertEquals(6, titles(main, R.id.feedview).size());
		assertFalse(main.isFinishing());
	}

	@Test
	public void draggingTheHandleOpensAndClosesTheSectionsDrawer() throws Exception {
		MainActivity main = launch();
		waitForView(main, R.id.feedview);
		SlidingDrawer drawer = main.findViewById(R.id.slider);

		// Dragging the handle to the top of the window opens the drawer; dragging it down by the
		// drawer's height closes it again.
		drag(main.findViewById(R.id.slider_handle), 0);
		assertTrue(drawer.isOpened());
		drag(main.findViewById(R.id.slider_handle), drawer.getHeight());
		assertFalse(drawer.isOpened());
	}

	@Test
	public void offlineAStoredFeedStillOpensAndARefreshShowsTheNoConnectionDialog() throws Exception {
		// The first launch downloads the feed and stores it; its activity is destroyed before the
		// server stops.
		ActivityController<? extends Activity> first = host.launch();
		waitForView(first.get(), R.id.feedview);
		first.pause().stop().destroy();
		host.stopServer();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means the device reports no connection.
		shadowOf(cm).setActiveNetworkInfo(null);

		MainActivity main = launch();
		waitForView(main, R.id.feedview);
		// The second launch reads the six stored entries without the server.
		assertEquals(6, titles(main, R.id.feedview).size());

		// With no network, a refresh shows the app's no-connection dialog instead of fetching.
		shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No Internet Connection", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aSplashUrlMakesTheSplashWaitForThePrefetch() throws Exception {
		// The config with a splash URL arrives as a stored live config.
		host.saveConfig(host.bundledConfig().put("splash_url", "http://127.0.0.1:18084/images/news1.png").put("md5", "with-splash"));
		AppSettings.getInstance().setProperty("config.live.enabled", "true");
		// The config module is started after live config is switched on, so it takes the saved
		// config.
		ServiceManager.getInstance().getConfig().start(app);
		// The upper bound on the splash time; both passes must end well before it.
		AppSettings.getInstance().setProperty("splash.max.ms", "60000");

		// The first start downloads the feed; the next one finds it stored.
		splashWaitsForThePrefetchThenOpensMain(0);
		// The first pass, with no minimum, downloads the feed; the second finds it stored and
		// still has to keep the splash for 10000 ms.
		splashWaitsForThePrefetchThenOpensMain(10000);
	}

	private void splashWaitsForThePrefetchThenOpensMain(long minMs) throws Exception {
		AppSettings.getInstance().setProperty("splash.min.ms", String.valueOf(minMs));
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		host.opened.add(splash);
		long start = System.currentTimeMillis();
		// the splash layout shows
		assertNotNull(shadowOf(splash.get()).getContentView());

		// the splash keeps splash.min.ms without holding the screen meanwhile
		if (minMs > 0) {
			// With a minimum set, the splash must not have started the next screen within the
			// first 2000 ms.
			assertFalse(waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 2000, 0));
		}
		// main opens once the prefetch has succeeded, long before splash.max.ms
		waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 30000, 1000);
		assertTrue(System.currentTimeMillis() - start < 30000);
		assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
		// The prefetch has stored the news feed, so the main screen opens onto data that is
		// already there.
		assertNotNull(ServiceManager.getInstance().getContentLoader().getFeedService().findFeed(NEWS));
		splash.pause().stop().destroy();
	}

	@Test
	public void aDatabaseHoldingMoreThanMaxEntriesOldEntriesIsTrimmedAtStart() throws Exception {
		ServiceManager.getInstance().getConfig().start(app);
		ServiceManager.getInstance().getDatabase().start(app);
		SQLiteDatabase db = DatabaseHelperManager.getInstance().getHelper(app).getWritableDatabase();
		// 105 rows with status 1 under URLs the served feed never contains.
		for (int i = 0; i < 105; i++) {
			db.execSQL("INSERT INTO Entity (url, title, status) VALUES (?, ?, 1)", new Object[] {"http://old.example/" + i, "old " + i});
		}
		// Stopped again, so the launch starts the modules afresh and trims at that start.
		host.stopModules();

		launch();
		waitFor(() -> oldEntries() < 105);

		// The start trims 105 rows down to 100.
		assertEquals(100, oldEntries());

		// the task also takes its Context as a single argument
		DatabaseHelperManager.getInstance().getHelper(app).getWritableDatabase()
				.execSQL("INSERT INTO Entity (url, title, status) VALUES ('http://old.example/more', 'more', 1)");
		// One more row makes 101; the task is given the Context directly and must bring the count
		// back to 100.
		new FeedTrimTask().execute(app);
		assertTrue(waitFor(() -> oldEntries() == 100));
	}

	@Test
	public void aScriptRunsEachStatementByItsOwnDependency() throws Exception {
		// A null path gives an in-memory database for this test alone.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE t (k VARCHAR, v VARCHAR)");
		db.execSQL("INSERT INTO t VALUES ('name', 'news')");
		String script = "<script>"
				+ "<statement id='no_k' dependent='true' mode='select' type='bool' condition='column_exists' column_name='k' result='false'>SELECT * FROM t</statement>"
				+ "<statement id='add_k' depends='no_k' mode='update'>ALTER TABLE t ADD COLUMN k VARCHAR</statement>"
				+ "<statement id='a' mode='update'>INSERT INTO t VALUES ('a &amp; b', '')</statement>"
				+ "<statement id='typo_type' dependent='true' type='long' condition='equal' result='1'>SELECT 1, 1</statement>"
				+ "<statement id='b' depends='typo_type' mode='update'>INSERT INTO t VALUES ('b', '')</statement>"
				+ "<statement id='typo_mode' dependent='true' mode='query' type='bool' condition='exists' result='true'>SELECT * FROM t</statement>"
				+ "<statement id='c' depends='typo_mode' mode='update'>INSERT INTO t VALUES ('c', '')</statement>"
				+ "<statement id='is_news' dependent='true' type='string' condition='equal' result='news'>SELECT k, v FROM t</statement>"
				+ "<statement id='d' depends='is_news' mode='update'>INSERT INTO t VALUES ('d', '')</statement>"
				+ "</script>";

		// The file name given to the runner is only a label; the statements come from the string
		// above.
		int run = new SqliteScriptRunner(db, "db_update.xml").runStatements(
				ScriptConfig.parse(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8))).getStatements());

		// Three statements run, the inserts a, c and d. add_k and b do not run, because the
		// statements they depend on do not hold.
		assertEquals(3, run);
		// The rows' k values in insert order. The escaped &amp; in the script becomes a plain "&".
		assertEquals("name|a & b|c|d", DatabaseUtils.stringForQuery(db, "SELECT group_concat(k, '|') FROM t", null));
	}

	@Test
	public void aRisenDbVersionRunsTheUpdateScriptOnAnOlderDatabase() throws Exception {
		ServiceManager.getInstance().getConfig().start(app);
		ServiceManager.getInstance().getDatabase().start(app);
		SQLiteDatabase db = DatabaseHelperManager.getInstance().getHelper(app).getWritableDatabase();
		// Dropping the table leaves the database as an older version, without FeedEntity.
		db.execSQL("DROP TABLE FeedEntity");
		host.stopModules();
		// Started first, so the raised version is not read over from app.properties.
		ServiceManager.getInstance().getConfig().start(app);
		// A db.version of 2 is higher than the existing database's version, so opening it runs the
		// update script.
		AppSettings.getInstance().setProperty("db.version", "2");

		MainActivity main = launch();

		waitForView(main, R.id.feedview);
		// The feed still loads its six entries, so the database can be used again after the
		// update.
		assertEquals(6, titles(main, R.id.feedview).size());
	}

	@Test
	public void aMalformedFeedShowsTheErrorView() throws Exception {
		// The file is cut off in the middle of a title tag, so the feed cannot be parsed.
		Files.write(new File(host.www, "news.rss").toPath(), "<rss><channel><title>Broken</title><item><title>x</ti".getBytes(StandardCharsets.UTF_8));

		MainActivity main = launch();

		// A parse failure shows the error view with the bad-feed text, and the slider shows its
		// own error title.
		waitForView(main, R.id.errorview);
		assertEquals(main.getString(R.string.RESULT_FAIL_BAD_FEED), text(main, R.id.error_text));
		assertEquals("Aw Snap!", text(main, R.id.slider_text));
	}

	private MainActivity launch() throws Exception {
		return (MainActivity) host.launch().get();
	}

	/** A finger's slow drag from the view's middle to y in the window, handed to its window's root view, then the drawer's animation. */
	private static void drag(View from, float y) {
		int[] at = new int[2];
		from.getLocationInWindow(at);
		// Starts at the handle's center in window coordinates, since the events go to the window's
		// root view.
		float x = at[0] + from.getWidth() / 2f;
		float y0 = at[1] + from.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View root = from.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y0, 0));
		// Ten moves 50 ms apart cover the distance in equal steps: at i=5 the finger is halfway
		// between y0 and y.
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, x, y0 + (y - y0) * i / 10, 0));
		}
		// Lifts at the target 550 ms after the down event, so the gesture is a slow drag and not a
		// fling.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 550, MotionEvent.ACTION_UP, x, y, 0));
		// Advances the main looper by one second so the drawer's open or close animation finishes
		// before the caller checks it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	// ---- reading the database

	private int status(String url) {
		try (Cursor c = DatabaseHelperManager.getInstance().getHelper(app).getReadableDatabase()
				.rawQuery("SELECT status FROM Entity WHERE url=?", new String[] {url})) {
			// Returns -1 when no row has that URL, so a deleted entry cannot be mistaken for any
			// status.
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	private int oldEntries() {
		try (Cursor c = DatabaseHelperManager.getInstance().getHelper(app).getReadableDatabase()
				.rawQuery("SELECT COUNT(*) FROM Entity WHERE status=1", null)) {
			c.moveToFirst();
			// COUNT(*) always returns a single row, so reading it needs no check.
			return c.getInt(0);
		}
	}
}
