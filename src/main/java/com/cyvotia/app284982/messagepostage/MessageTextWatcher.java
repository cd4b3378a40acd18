/*
 * Enables the submit button only while the message has non-whitespace text, which keeps
 * SubmitButtonListener from building a task that would reject a blank message.
 */
package com.cyvotia.app284982.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageTextWatcher implements TextWatcher {

    private MessagePostageActivity activity;

    MessageTextWatcher(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        final String text = s.toString();
        // Checked after every edit; for example "  " disables the button and " a " enables it.
        if (text != null && text.trim().length() != 0) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
