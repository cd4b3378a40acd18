/*
 * Starts either a gallery pick or a camera capture when an item in the attachment-source dialog is
 * tapped. The result comes back to MessagePostageActivity.onActivityResult under request code 1
 * for the gallery and 0 for the camera.
 */
package com.cyvotia.app284982.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachSourceListener implements DialogInterface.OnClickListener {

    private MessagePostageActivity activity;

    private CharSequence[] items;
    private String galleryLabel;

    AttachSourceListener(MessagePostageActivity activity, CharSequence[] items, String galleryLabel) {
        this.activity = activity;
        this.items = items;
        this.galleryLabel = galleryLabel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Items are matched by their label text, not by position, so any item other than the
        // gallery label starts the camera.
        if (items[which].equals(galleryLabel)) {
            final Intent intent =
                    new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, 1);
        } else {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes its picture to activity.cameraFile, which onActivityResult
            // then adopts as the attachment.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraFile));
            activity.startActivityForResult(intent, 0);
        }
    }
}
