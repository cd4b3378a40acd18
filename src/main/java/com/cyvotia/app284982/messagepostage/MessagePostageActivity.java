/*
 * Lets the user write a message, optionally attach a picture from the gallery or the camera, and
 * post it to a URL given in the launching intent. The activity holds the shared state that its
 * package-private listener classes read and write directly: the URL, the editor, the attachment
 * file, errorCode and secureMode. Clicks open dialogs by numeric id through showDialog, and
 * onCreateDialog builds each one: 2 for the source choice, 3 for progress, 4 for success and 5 for
 * failure. The URL and any chosen attachment path survive recreation through the saved-instance
 * bundle.
 */
package com.cyvotia.app284982.messagepostage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.storage.ExternalFilesCheck;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {

    private Button attachmentButton;

    /**
     * Made visible once an attachment is set; SubmitCallback hides it again after a successful
     * send.
     */
    ImageView attachmentIndicator;
    EditText textEditor;
    Button submitButton;

    /**
     * Fixed target path for camera captures, set in onCreate before any dialog can start the
     * camera.
     */
    File cameraFile;
    /**
     * The picture to send, or null for none. It may be cameraFile or a gallery path, and it is
     * restored from the bundle on recreation.
     */
    File attachmentFile;

    String url;

    boolean secureMode;

    /**
     * Last failure kind from MessageSubmitTask, written by SubmitCallback.onFailure before dialog
     * 5 is built; it selects that dialog's message.
     */
    int errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a first start the URL must come from the intent extra, and a missing extra throws. On
        // recreation the URL comes from the bundle written by onSaveInstanceState, together with
        // any attachment path.
        if (savedInstanceState == null) {
            final Intent startData = getIntent();
            if (startData.hasExtra("com.cyvotia.app284982.UiExtra.URL")) {
                url = startData.getStringExtra("com.cyvotia.app284982.UiExtra.URL");
            } else {
                throw new InvalidParameterException();
            }
        } else {
            url = savedInstanceState.getString("com.cyvotia.app284982.UiExtra.URL");
            final String attachmentPicturePath = savedInstanceState.getString("attachment_picture_file_path");
            if (attachmentPicturePath != null) {
                attachmentFile = new File(attachmentPicturePath);
            }
        }

        // A blank URL is refused whichever source it came from; for example an extra of "  "
        // passes the hasExtra check but throws here.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        // When secureMode is set, SubmitButtonListener swaps the submit task's default client for
        // one from NetworkUtils.
        secureMode = ServiceManager.getInstance().getConfig().getConfigData().isSecureMode();

        // cameraFile is the EXTRA_OUTPUT target handed to the camera app. It is deleted in
        // onDestroy when the activity finishes.
        if (ExternalFilesCheck.isAvailable()) {
            cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
        } else {
            // The fallback builds the app's external files path by hand under the external storage
            // root, giving a path ending in /Android/data/<package>/files/camera_picture.jpg.
            cameraFile = new File(
                    Environment.getExternalStorageDirectory(),
                    String.format(
                            "/Android/data/%s/files/camera_picture.jpg",
                            getPackageName()
                    )
            );
        }

        setContentView(R.layout.message_postage_activity);

        textEditor = (EditText)findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button)findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator = (ImageView)findViewById(R.id.message_postage_activity_attachment_indicator);
        // Here the indicator reflects an attachment restored from the bundle.
        if (attachmentFile != null) {
            attachmentIndicator.setVisibility(View.VISIBLE);
        }
        submitButton = (Button)findViewById(R.id.message_postage_activity_submission_button);

        // The watcher enables or disables the submit button after every edit, depending on whether
        // the text is blank.
        textEditor.addTextChangedListener(new MessageTextWatcher(this));

        attachmentButton.setOnClickListener(new AttachButtonListener(this));

        submitButton.setOnClickListener(new SubmitButtonListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.cyvotia.app284982.UiExtra.URL", url);
        // Only a set attachment is saved; on restore, a missing key means no attachment.
        if (attachmentFile != null) {
            outState.putString("attachment_picture_file_path", attachmentFile.getPath());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default closing transition with no animation.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built once per id and reused until removeDialog is called. An id not
        // handled below returns null.
        AlertDialog result = null;
        switch (id) {
            case 2: { // attachment source choice
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                final String gallery = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
                // The gallery label is also passed on its own, so AttachSourceListener can tell
                // the two items apart by their text.
                final CharSequence[] items = new String[] {
                        gallery,
                        getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)
                };

                builder.setCancelable(true)
                        .setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
                        .setItems(items, new AttachSourceListener(this, items, gallery));

                result = builder.create();
                break;
            }
            case 3: { // submission in progress
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
                // The dialog cannot be dismissed by the user while the task runs; SubmitCallback
                // removes it when the task finishes.
                dialog.setCancelable(false);
                dialog.setIndeterminate(true);
                result = dialog;
                break;
            }
            case 4: { // submission succeeded
                result = buildNotificationDialog(getString(R.string.message_postage_activity_success_notification));
                break;
            }
            case 5: { // submission failed
                String message;
                // These codes match MessageSubmitTask's errorType: 1 for a non-success status, 2
                // for an SSL failure, 3 for another network failure and 4 for a missing attachment
                // file. Any other value, including the initial 0, gets the general message.
                switch (errorCode) {
                    case 1: // server
                        message = getString(R.string.message_postage_activity_server_error_notification);
                        break;
                    case 3: // network
                        message = getString(R.string.message_postage_activity_network_error_notification);
                        break;
                    case 2: // secure connection
                        message = getString(R.string.message_postage_activity_secure_connection_error_notification);
                        break;
                    case 4: // attachment picture missing
                        message = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
                        break;
                    default:
                        message = getString(R.string.message_postage_activity_general_error_notification);
                        break;
                }
                result = buildNotificationDialog(message);
                break;
            }
        }
        return result;
    }

    /**
     * Builds a non-cancelable message dialog whose single button only dismisses it.
     */
    private AlertDialog buildNotificationDialog(String text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setMessage(text)
                .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DismissDialogListener(this));
        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick or capture, leaves the
        // attachment and indicator unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: // camera
                    // The camera wrote to cameraFile through EXTRA_OUTPUT, so that file becomes
                    // the attachment.
                    attachmentFile = cameraFile;
                    break;
                case 1: { // gallery
                    // The file path comes from the DATA column of the first row of the picked
                    // image's record. A pick with no record or no local path attaches nothing.
                    final Cursor cursor =
                            managedQuery(data.getData(), new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        return;
                    }
                    final String picturePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (picturePath == null) {
                        return;
                    }
                    attachmentFile = new File(picturePath);
                    break;
                }
            }

            // The early returns in the gallery case skip this, so a pick with no usable path
            // leaves the indicator as it was.
            attachmentIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The camera picture file is removed when the activity finishes, and kept across a
        // recreation, which may restore it as the attachment.
        if (isFinishing()) {
            cameraFile.delete();
        }
        super.onDestroy();
    }
}
