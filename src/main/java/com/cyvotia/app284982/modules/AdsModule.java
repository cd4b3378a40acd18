/*
 * Picks an ad provider by the provider name in the app config and uses it to request ads and build
 * ad views. initialize registers three providers under fixed keys. It also works out once whether
 * ads are enabled. showAd and createAdView look the provider up again on each call, so they follow
 * the config's current name.
 */
package com.cyvotia.app284982.modules;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.ads.AdCallback;
import com.cyvotia.app284982.ads.AdProvider;
import com.cyvotia.app284982.ads.web.WebAdProvider;
import com.cyvotia.app284982.ads.banner.BannerAdProvider;
import com.cyvotia.app284982.ads.millennial.MillennialAdProvider;
import com.cyvotia.app284982.util.NetworkUtils;
import com.cyvotia.app284982.util.Strings;

import java.util.Map;
import java.util.TreeMap;

public final class AdsModule extends BaseModule {

	/**
	 * Keys are the provider names "debug", "millennial" and "custom" that the config's ad provider
	 * name is matched against.
	 */
	private final Map adProviders = new TreeMap();
	private boolean adsEnabled = true;
	
	@Override
	protected final boolean initialize(final Context applicationContext) {
		adProviders.put("debug", new BannerAdProvider());
		adProviders.put("millennial", new MillennialAdProvider());
		adProviders.put("custom", new WebAdProvider());
		// Ads count as enabled only when the "ads.enabled" setting is true, a provider name is
		// set, and the device is online. This is computed only here, so going online later does
		// not change it until the module is started again.
		this.adsEnabled = ServiceManager.getInstance().getConfig().getSettings().getBoolean("ads.enabled") && !Strings.isBlankOrNull(ServiceManager.getInstance().getConfig().getConfigData().getAdProviderName()) && NetworkUtils.isOnline(applicationContext);
		return true;
	}
	
	/**
	 * A name other than the three registered keys gives null.
	 */
	private final AdProvider getAdProvider(final String providerName) {
		return (AdProvider) adProviders.get(providerName);
	}
	
	/**
	 * Does nothing when the configured name matches no provider.
	 */
	public final void showAd(final View container, final AdCallback callback) {
		AdProvider adProvider = getAdProvider(ServiceManager.getInstance().getConfig().getConfigData().getAdProviderName());
		if (adProvider != null) {
			adProvider.requestAd(container, callback);
		}
	}
	
	public final View createAdView(final Activity activityContext) {
		AdProvider adProvider = getAdProvider(ServiceManager.getInstance().getConfig().getConfigData().getAdProviderName());
		// With no matching provider an empty plain View is returned instead of null.
		return adProvider != null ? adProvider.createView(activityContext) : new View(activityContext);
	}
	
	public final boolean isAdsEnabled() {
		return this.adsEnabled;
	}
}
