package com.cyvotia.app284982;

import static com.cyvotia.app284982.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app284982.activity.EmptyActivity;
import com.cyvotia.app284982.activity.MainActivity;
import com.cyvotia.app284982.config.Section;
import com.cyvotia.app284982.login.LoginActivity;
import com.cyvotia.app284982.messagepostage.MessagePostageActivity;
import com.cyvotia.app284982.modules.NavigationModule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.MessageHandler;

/** Login and message posting against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginPostingTest {

	/**
	 * Key of the url extra that both the login and the posting screen are started with here.
	 */
	private static final String URL_EXTRA = "com.cyvotia.app284982.UiExtra.URL";

	private AppHost host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(null);
		app = host.app;
		// The modules SplashActivity starts before it opens the login screen.
		ServiceManager.getInstance().getLogger().start(app);
		ServiceManager.getInstance().getConfig().start(app);
		ServiceManager.getInstance().getLauncher().start(app);
	}

	@After
	public void tearDown() {
		// Runs after every test, including those that already stopped the server to force a
		// network failure.
		host.stopServer();
	}

	@Test
	public void goodCredentialsOpenTheMainScreen() throws Exception {
		LoginActivity login = startLogin();
		Button submit = login.findViewById(R.id.login_activity_submission_button);
		this.<EditText>view(login, R.id.login_activity_username_field).setText("reader");
		// Submission stays disabled while the password is still empty.
		assertFalse(submit.isEnabled());
		this.<EditText>view(login, R.id.login_activity_password_field).setText("secret");
		assertTrue(submit.isEnabled());

		submit.performClick();
		// The step of 0 polls without pausing until the login screen finishes or 10 s pass.
		assertTrue(waitFor(login::isFinishing, 10000, 0));

		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongCredentialsShowTheInvalidCredentialsMessageAndClearThePassword() throws Exception {
		LoginActivity login = startLogin();

		logIn(login, "reader", "wrong");

		assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), outcome());
		// A failed login clears only the password, so the user can retype it under the same name.
		assertEquals("", this.<EditText>view(login, R.id.login_activity_password_field).getText().toString());
		assertEquals("reader", this.<EditText>view(login, R.id.login_activity_username_field).getText().toString());
	}

	@Test
	public void anUnreachableServerShowsTheNetworkMessageEvenAfterAnotherFailure() throws Exception {
		LoginActivity login = startLogin();
		logIn(login, "reader", "wrong");
		// The old dialog is dismissed first, so the next outcome read is the new one rather than
		// the invalid-credentials message.
		dismissOutcome();
		host.stopServer();

		logIn(login, "reader", "secret");

		// The network message must replace the earlier failure, showing the message is chosen per
		// attempt.
		assertEquals(login.getString(R.string.login_activity_network_error_notification), outcome());
	}

	@Test
	public void aMessageWithAGalleryPictureReachesTheServer() throws Exception {
		MessagePostageActivity posting = Robolectric.buildActivity(MessagePostageActivity.class, messageSectionIntent()).setup().get();
		byte[] picture = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', '-', '-', 0, (byte) 0xff};
		File pictureFile = new File(app.getFilesDir(), "picture.png");
		Files.write(pictureFile.toPath(), picture);
		// read decodes the stored message as UTF-8, so the accented character checks that the text
		// survives the round trip intact.
		this.<EditText>view(posting, R.id.message_postage_activity_text_editor).setText("Hello from the café gallery");
		attachFromGallery(posting, pictureFile.getPath());
		assertEquals(View.VISIBLE, view(posting, R.id.message_postage_activity_attachment_indicator).getVisibility());
		// listFiles gives null while the folder does not exist yet, which is counted as zero
		// messages.
		File[] before = MessageHandler.DEFAULT_FOLDER.listFiles();

		submitMessage(posting);

		assertEquals(posting.getString(R.string.message_postage_activity_success_notification), outcome());
		File[] stored = MessageHandler.DEFAULT_FOLDER.listFiles();
		assertEquals((before == null ? 0 : before.length) + 1, stored.length);
		// The newest message is taken to be the last by name once sorted.
		Arrays.sort(stored);
		File message = stored[stored.length - 1];
		assertEquals("Hello from the café gallery", read(new File(message, "message.txt")));
		assertEquals(ServiceManager.getInstance().getConfig().getConfigData().getUdid(), read(new File(message, "device_id.txt")));
		assertArrayEquals(picture, Files.readAllBytes(new File(message, "photo-picture.png").toPath()));
		// After a successful post the attachment is cleared, and its indicator with it.
		assertEquals(View.GONE, view(posting, R.id.message_postage_activity_attachment_indicator).getVisibility());
	}

	@Test
	public void aServerErrorShowsTheServerMessageAndALaterFailureItsOwn() throws Exception {
		// An endpoint the server does not have makes the post fail with a server error rather than
		// a network error.
		Intent intent = new Intent(app, MessagePostageActivity.class).putExtra(URL_EXTRA, "http://127.0.0.1:18084/no-such-endpoint");
		MessagePostageActivity posting = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
		this.<EditText>view(posting, R.id.message_postage_activity_text_editor).setText("Hello");

		submitMessage(posting);
		assertEquals(posting.getString(R.string.message_postage_activity_server_error_notification), outcome());
		dismissOutcome();
		host.stopServer();
		// With the server stopped, the second attempt must show the network message, not the
		// server error left from the first.
		submitMessage(posting);

		assertEquals(posting.getString(R.string.message_postage_activity_network_error_notification), outcome());
	}

	@Test
	public void theAttachmentAndItsIndicatorSurviveRecreation() throws Exception {
		ActivityController<MessagePostageActivity> controller = Robolectric.buildActivity(MessagePostageActivity.class, messageSectionIntent()).setup();
		File pictureFile = new File(app.getFilesDir(), "picture.png");
		Files.write(pictureFile.toPath(), new byte[] {1, 2, 3});
		attachFromGallery(controller.get(), pictureFile.getPath());

		// Recreation must restore the attachment from saved state, or the indicator below would be
		// gone.
		controller.recreate();

		assertEquals(View.VISIBLE, view(controller.get(), R.id.message_postage_activity_attachment_indicator).getVisibility());

		view(controller.get(), R.id.message_postage_activity_attachment_button).performClick();
		// Item 1 of the attachment dialog is the camera; the capture intent is started for result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		File taken = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
		// The test plays the camera: it writes the picture file before handing back RESULT_OK with
		// an empty intent.
		Files.write(taken.toPath(), new byte[] {4, 5, 6});
		shadowOf(controller.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());

		controller.recreate();

		// Recreating after a capture must not delete the picture that was taken.
		assertTrue(taken.exists());
	}

	@Test
	public void aGalleryPickWithoutALocalFileAttachesNothing() throws Exception {
		MessagePostageActivity posting = Robolectric.buildActivity(MessagePostageActivity.class, messageSectionIntent()).setup().get();

		// The provider answers with a null DATA path, and the pick must then leave nothing
		// attached.
		attachFromGallery(posting, null);

		assertEquals(View.GONE, view(posting, R.id.message_postage_activity_attachment_indicator).getVisibility());
	}

	private LoginActivity startLogin() {
		// The intent SplashActivity.goToMain builds when the config asks for login.
		Intent intent = new Intent(app, LoginActivity.class)
				.putExtra(URL_EXTRA, ServiceManager.getInstance().getConfig().getConfigData().getLoginUrl());
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private void logIn(LoginActivity login, String username, String password) throws InterruptedException {
		this.<EditText>view(login, R.id.login_activity_username_field).setText(username);
		this.<EditText>view(login, R.id.login_activity_password_field).setText(password);
		view(login, R.id.login_activity_submission_button).performClick();
		// Returns only once an outcome dialog shows, so the caller can read the message straight
		// away.
		waitForOutcome();
	}

	/** Opens the config's "message" section the way the section list does, through ActionModule. */
	private Intent messageSectionIntent() {
		// A throwaway activity serves as the launcher's starting point; only the intent it is
		// asked to start is kept.
		EmptyActivity host = Robolectric.buildActivity(EmptyActivity.class).setup().get();
		for (Object o : ServiceManager.getInstance().getConfig().getConfigData().getSectionMap().values()) {
			Section section = (Section) o;
			if ("message".equals(section.getType())) {
				// Opens every section of type message; with none, the method returns null.
				ServiceManager.getInstance().getLauncher().open(host, section.getId(), section.getTitle(), NavigationModule.viewIdFor(section.getType()));
			}
		}
		return shadowOf(host).getNextStartedActivity();
	}

	private void attachFromGallery(MessagePostageActivity posting, String picturePath) {
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Static because Robolectric creates the provider instance itself; the path must be set
		// before the query runs.
		PickedPicture.path = picturePath;
		// Registering under the media store authority routes the activity's query for the picked
		// uri to PickedPicture.
		Robolectric.setupContentProvider(PickedPicture.class, MediaStore.AUTHORITY);

		view(posting, R.id.message_postage_activity_attachment_button).performClick();
		// Item 0 of the attachment dialog is the gallery, which must start an ACTION_PICK for
		// result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(posting).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(posting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	private void submitMessage(MessagePostageActivity posting) throws InterruptedException {
		view(posting, R.id.message_postage_activity_submission_button).performClick();
		waitForOutcome();
	}

	private static String outcome() {
		// String.valueOf turns a missing message into "null", so a failing compare reports it
		// instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void dismissOutcome() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Idling runs the pending main-looper work of the dismissal, so the closed dialog cannot
		// be mistaken for the next outcome.
		idle();
	}

	/** Waits until the progress dialog has given way to a shown outcome dialog. */
	private static void waitForOutcome() throws InterruptedException {
		assertTrue(waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is itself an AlertDialog, so it has to be excluded or the wait would
			// end while the request is still running.
			return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
		}, 10000, 0));
	}

	@SuppressWarnings("unchecked")
	private <V extends View> V view(Activity activity, int id) {
		// The unchecked cast means a wrong view type only fails at the caller, with a
		// ClassCastException.
		return (V) activity.findViewById(id);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** The gallery's side of a pick: the media store row of the picked picture, with its DATA path. */
	public static final class PickedPicture extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Columns follow the requested projection, and only the DATA column is filled; the
			// projection must contain DATA, since indexOf would otherwise give -1 and the write
			// would throw.
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			row[Arrays.asList(projection).indexOf(MediaStore.Images.Media.DATA)] = path;
			cursor.addRow(row);
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		/** Answers the scan that starting the camera asks of the media store. */
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}
}
