/*
 * URL handler that opens the link through UrlLauncher; if launchUrl returns false, it shows an
 * error dialog with the link error text from the string resources.
 */
package com.cyvotia.app284982.activity;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.web.UrlHandler;
import com.cyvotia.app284982.web.UrlLauncher;
import com.cyvotia.app284982.util.Dialogs;

final class UrlLinkCallback implements UrlHandler {
    private WebViewActivity activity;

    UrlLinkCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handle(String url) {
    	if(!UrlLauncher.launchUrl(activity, url)) {
    		Dialogs.showErrorDialog(activity, activity.getString(R.string.url_link_error_message));
    	}
    }
}
