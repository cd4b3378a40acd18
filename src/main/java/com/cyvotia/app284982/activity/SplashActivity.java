package com.cyvotia.app284982.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.history.HistoryEntry;
import com.cyvotia.app284982.login.LoginActivity;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.util.Strings;

/**
 * This activity is shown when the app is launched.
 *
 */
public class SplashActivity extends BaseActivity {

	long startTime; 
	boolean feedLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		feedLoaded = false;

		try {
			// Only these modules start here. The rest start when the main screen runs the full
			// start.
			ServiceManager.getInstance().getLogger().start(this);
			ServiceManager.getInstance().getConfig().start(this);
			ServiceManager.getInstance().getLauncher().start(this);
			ServiceManager.getInstance().getStorage().start(this);
			ServiceManager.getInstance().getImageCache().start(this);
			ServiceManager.getInstance().getDatabase().start(this);
			ServiceManager.getInstance().getContentLoader().start(this);

			LoggerModule.getLogger().debug("Splash Activity Starting");
			getWindow().setWindowAnimations(0);

			// With no splash url the splash screen is skipped and main opens at once.
			if (Strings.isBlankOrNull(ServiceManager.getInstance().getConfig().getConfigData().getSplashUrl())) {
				goToMain();
			}

			else {
				setContentView(R.layout.splash_screen);
				startTime = System.currentTimeMillis();
				// Both waits are in milliseconds, with defaults of 5000 for the maximum and 3000
				// for the minimum.
				int maxTime = ServiceManager.getInstance().getConfig().getSettings().getInt("splash.max.ms", 5000);
				HistoryEntry pendingLink = ServiceManager.getInstance().getLauncher().getPendingLink();
				// Prefetches the pending link's feed, or the default entry's feed when there is no
				// pending link.
				String key = (pendingLink != null) ? pendingLink.key : ServiceManager.getInstance().getConfig().getConfigData().getDefaultSection().getId();

				SplashCallback callback = new SplashCallback(this);
				ServiceManager.getInstance().getContentLoader().getFeedService().load(key, callback);

				SplashWaitThread waitThread = new SplashWaitThread(this, maxTime, callback);
				// Runs as a daemon so the wait thread cannot keep the process alive.
				waitThread.setDaemon(true);
				waitThread.start();
			}

		} catch (Exception e) {
			ErrorReporter.logException(e);
			// Any setup failure skips the splash and goes straight on.
			goToMain();
		}
	}

	/**
	 * Take the user to the login screen if one is required, otherwise to the main view
	 */
	final void goToMain() {
		LoggerModule.getLogger().debug("Splash screen going to main...");

		if (ServiceManager.getInstance().getConfig().getConfigData().isLoginRequired()) {
			String url = ServiceManager.getInstance().getConfig().getConfigData().getLoginUrl();
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("com.cyvotia.app284982.UiExtra.URL", url);
			// Together with overridePendingTransition(0, 0), both screens switch without animation.
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			overridePendingTransition(0, 0);
		}

		else {
			Intent i = new Intent(this, com.cyvotia.app284982.activity.MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected final void onMessage(Message msg) {
		// After message 10001 the splash stays until splash.min.ms has passed since startTime. For
		// example, with a 3000 ms minimum and 1200 ms elapsed, main opens 1800 ms later.
		if (msg.what == 10001) {
			try {
				feedLoaded = true;
				int minTime = ServiceManager.getInstance().getConfig().getSettings().getInt("splash.min.ms", 3000);
				long deltaTime = System.currentTimeMillis() - startTime;

				if (deltaTime < minTime) {
					// Posted rather than slept, so the screen keeps responding meanwhile.
					getHandler().postDelayed(new Runnable() {
						public void run() {
							goToMain();
						}
					}, minTime - deltaTime);
					return;
				}
			} catch (Exception ex) {
				ErrorReporter.logException(ex);
			}
			// Also reached when reading the settings fails, so main opens then too.
			goToMain();
		}
	}
}
