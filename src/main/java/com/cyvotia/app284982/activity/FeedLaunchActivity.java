package com.cyvotia.app284982.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.media.audio.AudioPlayer;

/**
 * Starts the modules, loads the feed given by the "url" extra
 * and hands the extras on to a WebViewActivity.
 *
 */
public class FeedLaunchActivity extends BaseActivity
{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.loading_screen);
			getWindow().setWindowAnimations(0);
			// The database module gets its own start call after the manager-wide start.
			ServiceManager.getInstance().start(this);			
			ServiceManager.getInstance().getDatabase().start(this);

			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtras(getIntent().getExtras());
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			String entryUrl = getIntent().getExtras().getString("id");
			// The id extra fills entry_url only when none was supplied; an existing entry_url
			// wins.
			if (getIntent().getExtras().getString("entry_url") == null && entryUrl != null) {
				i.putExtra("entry_url", entryUrl);
			}
			
			String url = getIntent().getExtras().getString("url");
			// The prepared intent goes to the fetch callback instead of being started here.
			ServiceManager.getInstance().getContentLoader().getFeedService().load(url, new LaunchIntentCallback(this, i));

		} catch (Exception ex) {
			ErrorReporter.logException(ex);
			// The nested try stops a second failure from escaping onCreate.
			try {
				AudioPlayer player = new AudioPlayer();
				player.bind();
				player.release();
				player.unbind();
			} catch (Exception releaseEx) {
				ErrorReporter.logException(releaseEx);
			}
		}

	}
}
