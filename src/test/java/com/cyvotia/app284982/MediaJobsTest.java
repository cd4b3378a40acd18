package com.cyvotia.app284982;

import static com.cyvotia.app284982.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app284982.activity.FeedLaunchActivity;
import com.cyvotia.app284982.activity.VideoViewActivityNew;
import com.cyvotia.app284982.activity.WebViewActivity;
import com.cyvotia.app284982.config.AppSettings;
import com.cyvotia.app284982.media.audio.AudioPlayer;
import com.cyvotia.app284982.media.audio.AudioService;
import com.cyvotia.app284982.media.video.VideoProgressThread;
import com.cyvotia.remote.IAudioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Audio on the entry page and the video screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

	private static final String NEWS = "http://127.0.0.1:18084/news.rss";
	private static final String AUDIO = "http://127.0.0.1:18084/media/week-in-review.mp3";
	private static final String VIDEO = "http://127.0.0.1:18084/media/tram-first-day.mp4";
	/**
	 * Positions of the podcast and tram entries among the news rows.
	 */
	private static final int PODCAST = 1, TRAM = 2;

	private AppHost host;
	private Application app;
	private ServiceController<AudioService> audioService;
	private IBinder binder;
	/**
	 * Every MediaPlayer created during the test, in creation order.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		host = new AppHost(null);
		app = host.app;
		host.stopModules();
		// The host's part: the app's own service answers its bindService, and the media exist.
		audioService = Robolectric.buildService(AudioService.class).create();
		binder = audioService.get().onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), binder);
		// The shadow player can only prepare sources it knows; this gives the audio a duration of
		// 60000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AUDIO)), new MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void tearDown() throws Exception {
		// Activities are closed before the service is released, so no page is still bound to it
		// when it goes.
		host.closeActivities();
		((IAudioService) binder).release();
		audioService.destroy();
		host.close();
	}

	@Test
	public void tappingPlayAudioPlaysTheEntrysAudioWithThePauseButtonAndItsNotification() throws Exception {
		WebViewActivity page = openEntry(PODCAST);

		tap(page, "playaudio://this-does-not-matter");
		// The audio bar appears at once, before the idle lets the player prepare and start.
		assertEquals(View.VISIBLE, page.findViewById(R.id.audio_player).getVisibility());
		idle();

		MediaPlayer player = last();
		assertTrue(player.isPlaying());
		assertEquals(Uri.parse(AUDIO), shadowOf(player).getSourceUri());
		assertEquals(View.GONE, page.findViewById(R.id.audiobar_spinner).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.audiobar_pause).getVisibility());
		Notification n = notification();
		// The notification is looked up under the started-string id, and while playing it carries
		// the play icon.
		assertEquals(android.R.drawable.ic_media_play, n.icon);
		assertEquals(app.getString(R.string.audio_service_started), n.tickerText.toString());
	}

	@Test
	public void thePauseButtonPausesPlayback() throws Exception {
		WebViewActivity page = playPodcast();

		page.findViewById(R.id.audiobar_pause).performClick();
		idle();

		assertFalse(last().isPlaying());
		assertEquals(View.VISIBLE, page.findViewById(R.id.audiobar_play).getVisibility());
		// Pausing removes the playback notification altogether.
		assertNull(notification());
	}

	@Test
	public void seekingPastTheBufferStopsAtTheBuffer() throws Exception {
		WebViewActivity page = playPodcast();
		// Reports the audio buffered to 40 percent of the track.
		audioService.get().onBufferingUpdate(last(), 40);
		idle();
		SeekBar bar = page.findViewById(R.id.audiobar_progress);
		assertEquals(40, bar.getSecondaryProgress());

		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(90);
		listener.onStopTrackingTouch(bar);
		idle();

		// A drag to 90 is held at the 40 percent buffer: 40 percent of 60000 ms is 24000 ms.
		assertEquals(24000, last().getCurrentPosition());
	}

	@Test
	public void theNotificationsIntentReopensTheEntry() throws Exception {
		WebViewActivity page = playPodcast();
		String entryUrl = page.getIntent().getStringExtra("entry_url");
		PendingIntent pending = notification().contentIntent;
		// Destroying the page must leave the service playing.
		host.opened.get(host.opened.size() - 1).pause().stop().destroy();
		assertTrue(last().isPlaying());

		// The saved intent enters through FeedLaunchActivity, and follow chases the activities it
		// starts until the entry page opens.
		Activity reopened = host.follow(Robolectric.buildActivity(FeedLaunchActivity.class, shadowOf(pending).getSavedIntent()).setup(), 30000).get();
		idle();

		assertTrue(reopened instanceof WebViewActivity);
		assertEquals(entryUrl, reopened.getIntent().getStringExtra("entry_url"));
		assertFalse(reopened.isFinishing());
		// The reopened page shows the pause button because the audio is still playing.
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.audiobar_pause).getVisibility());
	}

	@Test
	public void tappingPlayWhileAnotherEntrysAudioPlaysSwitchesToThisOne() throws Exception {
		String other = "http://127.0.0.1:18084/media/other.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(other)), new MediaInfo(30000, 0));
		AudioPlayer elsewhere = new AudioPlayer();
		elsewhere.init(app, NEWS, "Other", "http://127.0.0.1:18084/articles/other.html", other, null);
		idle();
		elsewhere.reload();
		idle();
		elsewhere.start();
		// Unbinding the other player leaves its audio playing in the service, which is the state
		// this page must take over.
		elsewhere.unbind();
		assertTrue(last().isPlaying());

		WebViewActivity page = openEntry(PODCAST);
		tap(page, "playaudio://this-does-not-matter");
		idle();

		assertEquals(Uri.parse(AUDIO), shadowOf(last()).getSourceUri());
		assertTrue(last().isPlaying());
		assertEquals(View.GONE, page.findViewById(R.id.audiobar_spinner).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.audiobar_pause).getVisibility());
		Intent reopens = shadowOf(notification().contentIntent).getSavedIntent();
		// The notification must now reopen this entry, not the other one.
		assertEquals(page.getIntent().getStringExtra("entry_url"), reopens.getStringExtra("entry_url"));
	}

	@Test
	public void playVideoOpensTheVideoScreenWhichStartsOnceBufferedAndHidesItsControls() throws Exception {
		WebViewActivity page = openEntry(TRAM);
		tap(page, "playvideo://this-does-not-matter");
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoViewActivityNew.class.getName(), next.getComponent().getClassName());
		// Threads alive before the screen opens, so that only timers the screen started are
		// checked below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<VideoViewActivityNew> controller = Robolectric.buildActivity(VideoViewActivityNew.class, next).setup();
		host.opened.add(controller);
		VideoViewActivityNew screen = controller.get();
		VideoView video = screen.findViewById(R.id.video_surface);
		assertEquals(VIDEO, shadowOf(video).getVideoURIString());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		shadowOf(video).setDuration(20000);
		// Preparing the video by hand stands in for the media framework.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		waitFor(video::isPlaying, 5000, 20);
		assertFalse(loading.isShowing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.video_controls).getVisibility());

		View controls = screen.findViewById(R.id.video_controls);
		// The controls must hide by themselves within 8 s of playback starting.
		waitFor(() -> controls.getVisibility() == View.GONE, 8000, 20);
		assertEquals(View.GONE, controls.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.video_navigation).getVisibility());

		controller.pause().stop().destroy();
		assertTrue(screen.isDestroyed());
		// Destroying the screen must end every timer thread it started, named Timer- by
		// java.util.Timer.
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")), 2000, 0));
	}

	@Test
	public void theVideoStartsOnlyOnceTheConfiguredBufferIsReached() throws Exception {
		ServiceManager.getInstance().getConfig().start(app);
		AppSettings.getInstance().setProperty("video.buffer.percent", "50");
		try {
			ActivityController<VideoViewActivityNew> controller = Robolectric.buildActivity(VideoViewActivityNew.class,
					new Intent(app, VideoViewActivityNew.class).putExtra("url", VIDEO)).setup();
			host.opened.add(controller);
			VideoView video = controller.get().findViewById(R.id.video_surface);
			ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
			shadowOf(video).setDuration(20000);
			shadowOf(video).getOnPreparedListener().onPrepared(null);
			// The percent shown is measured against the threshold, and starts at 0 once the video
			// is prepared.
			assertTrue(waitFor(() -> "Buffering... 0%".equals(String.valueOf(shadowOf(loading).getMessage()))));
			VideoProgressThread updates = ReflectionHelpers.getField(controller.get(), "progressThread");

			// 20 of the 50 percent threshold shows as 40%, and playback has not yet started.
			updates.onBufferProgress(20);
			idle();
			assertFalse(video.isPlaying());
			assertEquals("Buffering... 40%", shadowOf(loading).getMessage().toString());

			// 60 passes the threshold, so playback starts and the dialog is hidden.
			updates.onBufferProgress(60);
			idle();
			assertTrue(video.isPlaying());
			assertFalse(loading.isShowing());
			updates.onBufferProgress(30);
			idle();
			// Updates after the start leave the dialog unchanged, still at 40%.
			assertEquals("Buffering... 40%", shadowOf(loading).getMessage().toString());
		} finally {
			AppSettings.getInstance().remove("video.buffer.percent");
		}
	}

	@Test
	public void askingTheServiceAfterReleaseLoadsNothing() throws Exception {
		IAudioService service = (IAudioService) binder;
		service.init(NEWS, AUDIO, "Podcast", "http://127.0.0.1:18084/articles/podcast.html");
		service.prepare();
		idle();
		service.play();
		service.release();
		// The count is taken after release, so the asserts below show the queries create no new
		// player.
		int made = players.size();

		assertFalse(service.isPlaying());
		assertEquals(0, service.getDuration());
		assertEquals(made, players.size());
	}

	@Test
	public void theEntrysAudioPlaysAgainAfterTheVideoScreen() throws Exception {
		WebViewActivity page = playPodcast();
		ActivityController<VideoViewActivityNew> video = Robolectric.buildActivity(VideoViewActivityNew.class,
				new Intent(app, VideoViewActivityNew.class).putExtra("url", VIDEO)).setup();
		idle();
		// Opening the video screen pauses the entry's audio.
		assertFalse(last().isPlaying());
		video.pause().stop().destroy();

		tap(page, "playaudio://this-does-not-matter");
		idle();

		// After the video screen is destroyed, tapping play must start the audio again.
		assertTrue(last().isPlaying());
		assertEquals(View.GONE, page.findViewById(R.id.audiobar_spinner).getVisibility());
	}

	@Test
	public void aMediaErrorShowsItsDialog() throws Exception {
		// Any player given this source fails with the IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(AUDIO)), new IOException("unreachable"));
		WebViewActivity page = openEntry(PODCAST);

		tap(page, "playaudio://this-does-not-matter");
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.audio_error_message), shadowOf(dialog).getMessage().toString());
		// The spinner is hidden on error, so the page does not stay in a loading state behind the
		// dialog.
		assertEquals(View.GONE, page.findViewById(R.id.audiobar_spinner).getVisibility());
	}

	// ---- the app's path to an entry page

	/** Launches the app, waits for the news rows and clicks the row at that position. */
	private WebViewActivity openEntry(int row) throws Exception {
		Activity main = host.launch().get();
		ListView rows = main.findViewById(R.id.feedview);
		// Waits until the adapter holds the wanted row, since the feed loads asynchronously.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > row, 30000, 20);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		// The clicked row starts an activity that follow chases through to the entry page.
		WebViewActivity page = (WebViewActivity) host.follow(host.opened.get(host.opened.size() - 1), 100).get();
		idle();
		return page;
	}

	private WebViewActivity playPodcast() throws Exception {
		WebViewActivity page = openEntry(PODCAST);
		tap(page, "playaudio://this-does-not-matter");
		idle();
		assertTrue(last().isPlaying());
		return page;
	}

	private static void tap(WebViewActivity page, String url) {
		WebView web = page.findViewById(R.id.feed_entry_webview);
		// Calls the client as the WebView would on a link; the scheme chooses the action, and the
		// rest of the url is filler.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	private MediaPlayer last() {
		// Throws while no player has been created yet.
		return players.get(players.size() - 1);
	}

	private Notification notification() {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Null when no notification is posted under this id, which is how the pause test sees it
		// removed.
		return shadowOf(nm).getNotification(R.string.audio_service_started);
	}
}
