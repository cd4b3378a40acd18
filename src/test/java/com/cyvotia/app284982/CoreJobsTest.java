/*
 * Robolectric tests of the app's background jobs, each starting from a clean state. setUp serves
 * the default files without copying them, stops modules an earlier test left running, and clears
 * the recorded analytics calls and session hits. tearDown stops the modules again, removes every
 * key in SETTINGS and stops the server. Tests switch features on through AppSettings before
 * starting ServiceManager or building MainActivity. They then check module state, saved files,
 * recorded calls or the ad marker.
 */
package com.cyvotia.app284982;

import static com.cyvotia.app284982.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.cyvotia.app284982.activity.MainActivity;
import com.cyvotia.app284982.config.AppSettings;
import com.cyvotia.app284982.config.Section;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.modules.NetworkState;
import com.millennialmedia.android.MMAdView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.SessionHandler;
import standin.StandInServer;

/** Ads, analytics, the session ping, the live config and connectivity. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

	/**
	 * Every key any test sets; tearDown removes them all, so no setting leaks into the next test.
	 */
	private static final String[] SETTINGS = {"ads.enabled", "flurry.enabled", "flurry.id", "session.enabled",
			"session.url.root", "config.live.enabled", "config.max.life"};

	private AppHost host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(null);
		app = host.app;
		// Modules other tests left started are dropped; the next getInstance registers new ones.
		ServiceManager.getInstance().stop(app);
		// Static recorders shared by all tests, so they are emptied here.
		FlurryAgent.CALLS.clear();
		SessionHandler.HITS.clear();
	}

	@After
	public void tearDown() throws Exception {
		ServiceManager.getInstance().stop(app);
		for (String key : SETTINGS) {
			AppSettings.getInstance().remove(key);
		}
		host.stopServer();
	}

	@Test
	public void eachAdProviderPutsItsViewInTheMainScreensMarker() throws Exception {
		set("ads.enabled", "true");
		set("config.live.enabled", "true");
		// Each round writes a saved config with its own md5 and provider, builds a fresh
		// MainActivity and destroys it at the end, so one provider's view never reaches the next
		// round's marker.
		for (String provider : new String[] {"debug", "millennial", "custom"}) {
			// The app's own saved live config names the provider.
			host.saveConfig(host.bundledConfig().put("md5", "ads-" + provider).put("ad_provider", provider));
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity main = controller.get();
			if (provider.equals("custom")) {
				// The stand-in WebView loads nothing: play the engine's part and finish the ad page.
				WebView web = (WebView) adView(main);
				assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(web).getLastLoadedUrl());
				shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
			}
			LinearLayout marker = main.findViewById(R.id.ad_marker);
			// Exactly one child, the ad view; the provider name is the failure message.
			assertEquals(provider, 1, marker.getChildCount());
			View ad = marker.getChildAt(0);
			assertEquals(View.VISIBLE, marker.getVisibility());
			if (provider.equals("debug")) {
				assertTrue(ad instanceof ImageView);
			} else if (provider.equals("millennial")) {
				assertTrue(shadowOf((MMAdView) ad).getLastLoadData().data.contains("cyvotia-284982"));
			} else {
				assertTrue(ad instanceof WebView && !(ad instanceof MMAdView));
			}
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void noAdViewIsMadeWithAdsOffOrWhenOfflineAtStart() throws Exception {
		// First round: ads.enabled is unset, so neither the marker nor the adView field gets a
		// view.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, ((LinearLayout) controller.get().findViewById(R.id.ad_marker)).getChildCount());
		assertEquals(null, adView(controller.get()));
		controller.pause().stop().destroy();

		set("ads.enabled", "true");
		// Second round: ads are on, but the connectivity service reports no active network when
		// the activity is built.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(null, adView(controller.get()));
		controller.pause().stop().destroy();
	}

	// Analytics
	@Test
	public void sessionStartErrorAndEndReachTheAnalyticsAgent() {
		set("flurry.enabled", "true");
		set("flurry.id", "FLURRY-KEY");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The start call with the configured key is the first one recorded, because CALLS was
		// cleared in setUp.
		assertEquals("start FLURRY-KEY", FlurryAgent.CALLS.get(0));

		ErrorReporter.logException(new IllegalStateException("boom"));
		// Recorded as error followed by the message and the exception's simple class name.
		assertTrue(FlurryAgent.CALLS.contains("error boom IllegalStateException"));

		controller.pause().stop();
		// The end call comes with stop, before destroy is reached.
		assertEquals("end", FlurryAgent.CALLS.get(FlurryAgent.CALLS.size() - 1));
		controller.destroy();
	}

	// Session ping
	@Test
	public void aSessionFileIsKeptOnAFailingAnswerAndDeletedOnceSent() throws Exception {
		set("session.enabled", "true");
		// After the settings are read, so that app.properties does not set the path back.
		ServiceManager.getInstance().getConfig().start(app);
		set("session.url.root", "/analytics/missing");
		// Written from the server's request threads and read by the test thread, hence a
		// copy-on-write list.
		List<String> refused = new CopyOnWriteArrayList<>();
		host.server.http().createContext("/analytics/missing", exchange -> {
			// The answer is sent before the query is recorded, so once refused holds an entry the
			// app has already had its 404.
			StandInServer.answer(exchange, 404, "text/plain", new byte[0]);
			refused.add(exchange.getRequestURI().getQuery());
		});
		ServiceManager.getInstance().start(app);
		assertTrue("timed out", waitFor(() -> refused.size() == 1, 20000, 0));
		// The refused session stays on disk as one session_ file and never reached SessionHandler.
		assertEquals(1, sessionFiles().length);
		assertTrue(SessionHandler.HITS.isEmpty());

		// The next start sends the kept session and its own.
		ServiceManager.getInstance().stop(app);
		// After this restart the test expects two hits at SessionHandler, the kept session and the
		// new one, and no session_ file left, so the path set above must no longer apply.
		ServiceManager.getInstance().start(app);
		assertTrue("timed out", waitFor(() -> SessionHandler.HITS.size() == 2 && sessionFiles().length == 0, 20000, 0));
		// The udid is the id AppHost put in Settings.Secure.
		assertEquals("udid=0123456789abcdef app=284982 build=1", SessionHandler.HITS.get(0));
	}

	// Live config
	@Test
	public void aLiveConfigWithANewMd5ReplacesTheBundledSectionsAndIsSaved() throws Exception {
		set("config.live.enabled", "true");
		ServiceManager.getInstance().start(app);

		// The served live config's sections replace the bundled ones, and the saved copy contains
		// live-v2.
		assertEquals(Arrays.asList("Top News", "Gallery", "Write to us"), sectionTitles());
		assertTrue(readSaved().contains("live-v2"));
	}

	@Test
	public void theSavedConfigIsUsedWithinItsLifeAndDownloadedAgainAfter() throws Exception {
		set("config.live.enabled", "true");
		set("config.max.life", "3600000");
		JSONObject saved = host.bundledConfig().put("md5", "saved-v3");
		saved.getJSONArray("sections").getJSONObject(0).put("title", "Saved News");
		// The saved copy keeps the bundled sections but renames the first, so a first title of
		// Saved News proves the saved file was used.
		host.saveConfig(saved);
		File file = app.getFileStreamPath("config.json");

		ServiceManager.getInstance().start(app);
		assertEquals("Saved News", sectionTitles().get(0));

		ServiceManager.getInstance().stop(app);
		// Backdating the file by 7200000 ms makes it twice the 3600000 ms life, so the next start
		// downloads the live config again.
		assertTrue(file.setLastModified(System.currentTimeMillis() - 2 * 3600000L));
		ServiceManager.getInstance().start(app);
		assertEquals("Top News", sectionTitles().get(0));
		assertTrue(readSaved().contains("live-v2"));
	}

	@Test
	public void aFailedDownloadLeavesTheBundledConfig() throws Exception {
		// With the server stopped, the live config download fails.
		host.stopServer();
		set("config.live.enabled", "true");
		ServiceManager.getInstance().start(app);

		assertEquals("bundled-v1", ServiceManager.getInstance().getConfig().getConfigData().getMd5());
		assertEquals(Arrays.asList("News", "Photos", "Contact", "Web"), sectionTitles());
		// No saved copy is written when the download fails.
		assertFalse(app.getFileStreamPath("config.json").exists());
	}

	// Connectivity
	@Test
	public void airplaneModeIsTrackedAtStartAndByTheManifestReceiver() {
		// Set before start, so the first state comes from the setting rather than from a
		// broadcast.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		ServiceManager.getInstance().start(app);
		assertEquals(NetworkState.AIRPLANE_MODE, ServiceManager.getInstance().getConnectivity().getNetworkState());

		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		// Delivers the broadcast on the main looper before the state is read.
		idle();
		assertEquals(NetworkState.CONNECTED, ServiceManager.getInstance().getConnectivity().getNetworkState());
	}

	private static void set(String key, String value) {
		AppSettings.getInstance().setProperty(key, value);
	}

	private String readSaved() throws Exception {
		return new String(Files.readAllBytes(app.getFileStreamPath("config.json").toPath()), StandardCharsets.UTF_8);
	}

	private static List<String> sectionTitles() {
		List<String> titles = new ArrayList<>();
		// The asserts compare lists in order, so they depend on the section map iterating in a
		// stable order.
		for (Section entry : ServiceManager.getInstance().getConfig().getConfigData().getSectionMap().values()) {
			titles.add(entry.getTitle());
		}
		return titles;
	}

	private File[] sessionFiles() {
		return app.getFilesDir().listFiles((dir, name) -> name.startsWith("session_"));
	}

	private static View adView(MainActivity main) throws Exception {
		// Reads MainActivity's private adView field by reflection; null means no ad view was made.
		Field field = MainActivity.class.getDeclaredField("adView");
		field.setAccessible(true);
		return (View) field.get(main);
	}
}
