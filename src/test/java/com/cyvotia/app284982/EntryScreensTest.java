/*
 * Drives the entry page, its share menu, the map reached from a place-only entry, the HTML section
 * and the test screen, each test going the way a user does from the main screen. setUp rewrites
 * the served news feed so it also holds a YouTube entry, an entry with only a georss point, and an
 * entry whose HTML description mixes tags with a bare domain. openEntry, openMap and openHtml
 * follow the app's own navigation: they read the intent the previous screen started, build that
 * activity from it, and add its controller to host.opened, the list whose activities
 * host.closeActivities destroys. AnsweringGeocoder replaces the platform Geocoder in every test
 * and keeps its answers and the last asked coordinates in static fields, which tearDown clears.
 */
package com.cyvotia.app284982;

import static com.cyvotia.app284982.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app284982.activity.EmptyActivity;
import com.cyvotia.app284982.activity.MapViewActivity;
import com.cyvotia.app284982.activity.WebViewActivity;
import com.cyvotia.app284982.config.AppSettings;
import com.cyvotia.app284982.overlay.ItemOverlay;
import com.cyvotia.app284982.phonegap.PhoneGapActivity;
import com.cyvotia.app284982.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app284982.phonegap.PhoneGapTabActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The entry page, its menu, the map, the HTML section and the test screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EntryScreensTest.AnsweringGeocoder.class)
public class EntryScreensTest {

	private static final String NEWS = "http://127.0.0.1:18084/news.rss";
	/**
	 * The added entry's link. The package manager is told that a browser resolves it, and the VIEW
	 * intent must carry it unchanged.
	 */
	private static final String YOUTUBE = "http://www.youtube.com/watch?v=cyvotia0002";

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so the feed edits made in
	 * one test never reach the next.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private AppHost host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// A copy of the served files, to which the tests add a YouTube entry, a place-only entry and one with markup.
		host = new AppHost(temp);
		app = host.app;
		// The feed file inside the directory that the host serves; editing it changes what the app
		// downloads on its first fetch.
		Path news = host.www.toPath().resolve("news.rss");
		String rss = new String(Files.readAllBytes(news), StandardCharsets.UTF_8);
		// The three items are inserted just before the closing channel tag, so the six served
		// entries stay and the feed then has nine. Tests find rows by title, so the order on
		// screen does not matter. The point "48.25 16.375" is latitude then longitude.
		rss = rss.replace("</channel>", "<item><title>Council meeting clip</title><link>" + YOUTUBE + "</link>"
				+ "<description>The meeting.</description><pubDate>Tue, 04 Mar 2025 10:00:00 GMT</pubDate></item>"
				+ "<item><title>Old town gate</title><link>http://127.0.0.1:18084/places/gate.html</link>"
				+ "<georss:point>48.25 16.375</georss:point><pubDate>Mon, 03 Mar 2025 10:00:00 GMT</pubDate></item>"
				+ "<item><title>Links and pictures</title><link>http://127.0.0.1:18084/articles/links.html</link><description><![CDATA[<p>Read <b>more</b> "
				+ "<a href=\"http://127.0.0.1:18084/articles/more.html\">here</a> or at www.example.com <img src=\"http://127.0.0.1:18084/images/news1.png\"></p>]]>"
				+ "</description><pubDate>Sun, 02 Mar 2025 10:00:00 GMT</pubDate></item>"
				+ "</channel>");
		// Written back before any launch, so the app's first download already sees the nine
		// entries.
		Files.write(news, rss.getBytes(StandardCharsets.UTF_8));
		host.stopModules();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
		// AppSettings is a singleton and answer is static, so both outlive the test instance.
		// Without these removals the next test would start with ads or live config on, or with a
		// leftover address.
		AppSettings.getInstance().remove("ads.enabled");
		AppSettings.getInstance().remove("config.live.enabled");
		AnsweringGeocoder.answer.clear();
	}

	@Test
	public void anEntryOpensWithItsTitleDateContentAndTheSectionsHeaderAndFooter() throws Exception {
		// An ordinary entry renders in place, so the controller's activity is the WebViewActivity
		// itself.
		WebViewActivity page = (WebViewActivity) openEntry("Harbour bridge reopens after repairs").get();

		// The page is rendered through loadDataWithBaseURL, so the shadow holds both the base URL
		// and the full HTML that the assertions search.
		ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) page.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL();
		assertEquals("http://127.0.0.1:18084/", load.baseUrl);
		assertTrue(load.data.contains(".UIButton"));
		assertTrue(load.data.contains("color:#333333"));
		assertTrue(load.data.contains("<div class=\"section-header\">News</div>"));
		assertTrue(load.data.contains("Harbour bridge reopens after repairs"));
		assertTrue(load.data.contains("news@cyvotia.example (Anna Berg)"));
		// Formatted here with the test JVM's default zone and locale instead of a fixed string, so
		// the expected text matches the page only if both use this pattern in the same
		// environment.
		assertTrue(load.data.contains(new SimpleDateFormat("dd MMM yyyy h:mm a").format(new Date(1741597200000L))));
		int content = load.data.indexOf("<p>The harbour bridge is open to traffic again after six weeks of work");
		// content > 0 proves the body text is present and not at the very start; the footer's
		// index must be greater, so a footer that is missing (-1) or placed before the body fails.
		assertTrue(content > 0 && load.data.indexOf("<div class=\"section-footer\">Cyvotia News</div>") > content);
		// ads are off in app.properties: no ad is made
		assertEquals(0, ((ViewGroup) page.findViewById(R.id.web_ad_marker)).getChildCount());
	}

	@Test
	public void anEntrysMarkupSurvivesTheLinkingOfItsPlainUrl() throws Exception {
		WebViewActivity page = (WebViewActivity) openEntry("Links and pictures").get();

		// The last HTML loaded into the entry's web view. It must keep the description's own tags
		// and links while the bare domain gets its own anchor.
		String data = shadowOf((WebView) page.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(data.contains("<b>more</b>"));
		assertTrue(data.contains("<a href=\"http://127.0.0.1:18084/articles/more.html\">here</a>"));
		assertTrue(data.contains("<a href=\"http://www.example.com\">www.example.com</a>"));
		assertTrue(data.contains("<img src=\"http://127.0.0.1:18084/images/news1.png\">"));
	}

	@Test
	public void aYouTubeEntryStartsAViewIntentInsteadOfThePage() throws Exception {
		// Robolectric's package manager resolves no intent unless told to, so this registers a
		// browser activity as the handler for VIEW of the YouTube link.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE)), browser);

		ActivityController<? extends Activity> page = openEntry("Council meeting clip");

		Intent view = shadowOf(page.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(YOUTUBE, view.getDataString());
		assertNull(shadowOf((WebView) page.get().findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void shareStartsASendChooserWithTheShareText() throws Exception {
		Activity page = openEntry("Harbour bridge reopens after repairs").get();

		// clickMenuItem returns whether the activity handled the item, so false here would mean
		// the share item did nothing.
		assertTrue(shadowOf(page).clickMenuItem(R.id.mnu_share));

		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real SEND intent in EXTRA_INTENT; the share text is the title, the
		// entry's link and "via Cyvotia", separated by spaces.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Harbour bridge reopens after repairs http://127.0.0.1:18084/articles/bridge-reopens.html via Cyvotia",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Share via", send.getStringExtra(Intent.EXTRA_TITLE));
	}

	@Test
	public void aPlaceOnlyEntryOpensTheMapWithItsMarkerAndCaption() throws Exception {
		MapViewActivity map = openMap();

		MapView view = map.findViewById(R.id.feed_map_view);
		// The map has a single ItemOverlay holding a single marker, the place-only entry's point.
		assertEquals(1, view.getOverlays().size());
		ItemOverlay markers = (ItemOverlay) view.getOverlays().get(0);
		assertEquals(1, markers.size());
		OverlayItem marker = markers.getItem(0);
		assertEquals("Old town gate", marker.getTitle());
		// The point is stored in microdegrees: 48.25 × 1,000,000 = 48250000 and 16.375 × 1,000,000
		// = 16375000.
		assertEquals(48250000, marker.getPoint().getLatitudeE6());
		assertEquals(16375000, marker.getPoint().getLongitudeE6());
	}

	@Test
	public void findAddressOpensAGeoViewOfTheGeocodersAnswer() throws Exception {
		Address gate = new Address(Locale.ENGLISH);
		gate.setFeatureName("Old Town Gate");
		gate.setAddressLine(0, "Gate Street 1 & 2");
		gate.setLocality("Vienna");
		gate.setCountryName("Austria");
		// Queued before the map opens, so the geocoder has this one address ready when the menu
		// asks for it.
		AnsweringGeocoder.answer.add(gate);
		MapViewActivity map = openMap();

		assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));

		// The geocoder must have been asked for the marker's own coordinates; a delta of 0
		// requires exact doubles.
		assertEquals(48.25, AnsweringGeocoder.askedLat, 0);
		assertEquals(16.375, AnsweringGeocoder.askedLong, 0);
		Intent view = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The address's fields are joined with spaces and URI-encoded into the query of a geo:0,0
		// URI: spaces become %20 and "&" becomes %26.
		assertEquals("geo:0,0?q=Old%20Town%20Gate%20Gate%20Street%201%20%26%202%20Vienna%20Austria", view.getDataString());
	}

	@Test
	public void theHtmlSectionShowsItsPageAndTheSectionChosenThereOpensOnTheMainScreen() throws Exception {
		Activity main = launch();
		ActivityController<PhoneGapTabActivity> html = openHtml(main);

		// The HTML screen's slider names its section, "Web".
		assertEquals("Web", text(html.get(), R.id.slider_text));
		// Robolectric's TabHost runs no tab content, and its ActivityThread cannot run the group's
		// LocalActivityManager: the page the group hosts is started here as the group starts it.
		Intent tab = shadowOf(shadowOf(html.get().getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// The current tab's content is an intent for PhoneGapActivityGroup; its extras are what
		// the hosted page needs.
		assertEquals(PhoneGapActivityGroup.class.getName(), tab.getComponent().getClassName());
		// Copies the group's extras onto an intent for PhoneGapActivity, the page the group
		// starts.
		Intent hosted = new Intent(app, PhoneGapActivity.class).putExtras(tab.getExtras());
		ActivityController<PhoneGapActivity> hostedPage = Robolectric.buildActivity(PhoneGapActivity.class, hosted).setup();
		// Added to opened so that the page is closed together with the screens the helpers opened.
		host.opened.add(hostedPage);
		WebView page = find(hostedPage.get().getWindow().getDecorView(), WebView.class);
		// The page loads the bundled index.html from the app's assets, with JavaScript enabled.
		assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());

		// Back leaves the section as it was; Photos and then News, position 0, open.
		html.get().onBackPressed();
		// Back finishes the HTML screen without choosing anything, so the main screen keeps News
		// and its feed view.
		returnFrom(html, main);
		assertEquals("News", text(main, R.id.slider_text));
		assertEquals(R.id.feedview, shown(main));
		// Position 1 in the HTML screen's own section list is Photos; chooseSection finishes that
		// screen and hands its result to main.
		chooseSection(openHtml(main), 1, main);
		waitFor(() -> shown(main) == R.id.albumview && "Photos".equals(text(main, R.id.slider_text)));
		// The Photos section shows four album rows.
		assertEquals(4, titles(main, R.id.albumview).size());
		chooseSection(openHtml(main), 0, main);
		waitFor(() -> shown(main) == R.id.feedview && "News".equals(text(main, R.id.slider_text)));
		// Nine rows: the six served entries plus the three added in setUp.
		assertEquals(9, titles(main, R.id.feedview).size());
	}

	@Test
	public void withTheDebugAdTheEntryAndHtmlScreensShowItAndCloseWithoutError() throws Exception {
		// Ads are switched on for this test only; tearDown removes the setting again.
		AppSettings.getInstance().setProperty("ads.enabled", "true");
		ActivityController<? extends Activity> page = openEntry("Harbour bridge reopens after repairs");
		ViewGroup marker = page.get().findViewById(R.id.web_ad_marker);
		// Exactly one child, an ImageView, is added to the entry's ad marker.
		assertTrue(marker.getChildCount() == 1 && marker.getChildAt(0) instanceof ImageView);

		Intent html = new Intent(app, PhoneGapTabActivity.class).putExtra("section", "Web");
		ActivityController<PhoneGapTabActivity> tab = Robolectric.buildActivity(PhoneGapTabActivity.class, html).setup();
		ViewGroup tabMarker = tab.get().findViewById(R.id.ad_marker);
		assertTrue(tabMarker.getChildCount() == 1 && tabMarker.getChildAt(0) instanceof ImageView);

		// Each screen goes through pause, stop and destroy while its ad is attached; the test
		// passes only if none of these throws.
		page.pause().stop().destroy();
		tab.pause().stop().destroy();

		assertTrue(page.get().isDestroyed() && tab.get().isDestroyed());
	}

	@Test
	public void withACustomAdStillLoadingTheMainEntryAndHtmlScreensCloseWithoutError() throws Exception {
		AppSettings.getInstance().setProperty("ads.enabled", "true");
		AppSettings.getInstance().setProperty("config.live.enabled", "true");
		// A live config whose ad_provider is "custom", with its own md5 value. The entry screen is
		// opened while that ad is still loading, so its marker has no child yet.
		host.saveConfig(host.bundledConfig().put("md5", "custom-ad").put("ad_provider", "custom"));
		ActivityController<? extends Activity> page = openEntry("Harbour bridge reopens after repairs");
		Intent html = new Intent(app, PhoneGapTabActivity.class).putExtra("section", "Web");
		host.opened.add(Robolectric.buildActivity(PhoneGapTabActivity.class, html).setup());
		assertEquals(0, ((ViewGroup) page.get().findViewById(R.id.web_ad_marker)).getChildCount());

		// Destroys every activity in host.opened while the custom ad may still be pending; then
		// every controller must report destroyed.
		host.closeActivities();

		assertTrue(host.opened.stream().allMatch(c -> c.get().isDestroyed()));
	}

	@Test
	public void theTestScreenShowsItsLayout() {
		// Built with no intent extras, since the screen needs none.
		ActivityController<EmptyActivity> empty = Robolectric.buildActivity(EmptyActivity.class).setup();
		host.opened.add(empty);

		// The first child of android.R.id.content is the layout root, here a single TextView.
		View content = ((ViewGroup) empty.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("For tests only", ((TextView) content).getText().toString());
	}

	// ---- the app's path to an entry: launcher, main screen, a tap on the row

	private ActivityController<? extends Activity> openEntry(String title) throws Exception {
		// Each call launches a new main screen and waits for its feed list.
		Activity main = launch();
		ListView rows = main.findViewById(R.id.feedview);
		// The row's index in the adapter, -1 if no row has that title.
		int position = titles(main, R.id.feedview).indexOf(title);
		// Scrolls the row into the list's visible range, and idle lets layout run, so the row has
		// a child view to tap.
		rows.setSelection(position);
		idle();
		// Children are numbered from the first visible row: position 7 with first visible 5 is
		// child 2.
		tap(rows.getChildAt(position - rows.getFirstVisiblePosition()));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		// The started intent only records the request, so the test builds the entry screen from
		// it, as the system would.
		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, next).setup();
		host.opened.add(page);
		idle();
		return page;
	}

	/** A tap on the main screen's html section in the section list; the HTML screen it starts. */
	private ActivityController<PhoneGapTabActivity> openHtml(Activity main) throws Exception {
		ListView sections = main.findViewById(R.id.section_list);
		// Position 3 of the main screen's section list is the HTML section; performItemClick takes
		// the row view, its position and its id.
		sections.performItemClick(sections.getAdapter().getView(3, null, sections), 3, 3);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PhoneGapTabActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<PhoneGapTabActivity> html = Robolectric.buildActivity(PhoneGapTabActivity.class, next).setup();
		host.opened.add(html);
		idle();
		return html;
	}

	private void chooseSection(ActivityController<PhoneGapTabActivity> html, int position, Activity main) {
		ListView list = html.get().findViewById(R.id.section_list);
		// Clicking a row in the HTML screen's list should finish that screen with a result, which
		// returnFrom then hands to main.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		returnFrom(html, main);
	}

	/** The host's part when a screen started for a result finishes: its result reaches the main screen. */
	private void returnFrom(ActivityController<PhoneGapTabActivity> html, Activity main) {
		// Only a finishing screen has a final result, so the assertion comes before the result is
		// read.
		assertTrue(html.get().isFinishing());
		// The request main made with startActivityForResult; receiveResult pairs the result with
		// it so main's onActivityResult gets the right request.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(request, shadowOf(html.get()).getResultCode(), shadowOf(html.get()).getResultIntent());
		// Runs the rest of the finished screen's lifecycle, since nothing in the test does it
		// otherwise.
		html.pause().stop().destroy();
	}

	private MapViewActivity openMap() throws Exception {
		ActivityController<? extends Activity> page = openEntry("Old town gate");
		// A place-only entry starts the map instead of showing a page, so the entry screen must
		// have started an activity.
		Intent next = shadowOf(page.get()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MapViewActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MapViewActivity> map = Robolectric.buildActivity(MapViewActivity.class, next).setup();
		host.opened.add(map);
		return map.get();
	}

	private Activity launch() throws Exception {
		Activity main = host.launch().get();
		// waitFor polls until the feed list is the shown view, which happens only after the feed
		// has loaded.
		waitFor(() -> shown(main) == R.id.feedview);
		return main;
	}

	/**
	 * Depth-first search that returns the view itself or the first match among its descendants in
	 * child order, and null when there is none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		// The loop runs only when v is a ViewGroup, so a leaf view without a match returns null at
		// once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The platform geocoder's part: answers getFromLocation with the addresses a test sets. */
	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		/**
		 * Static because Robolectric makes its own shadow instances; tests add to the list before
		 * the app asks.
		 */
		static final List<Address> answer = new ArrayList<>();
		static double askedLat;
		static double askedLong;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			askedLat = latitude;
			askedLong = longitude;
			// Answers at most maxResults addresses in list order, in a new list: with two
			// addresses queued and maxResults 1, only the first comes back.
			return new ArrayList<>(answer.subList(0, Math.min(maxResults, answer.size())));
		}
	}
}
