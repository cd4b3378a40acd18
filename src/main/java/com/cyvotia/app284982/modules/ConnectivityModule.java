/*
 * Holds the current network state: airplane mode or connected, as read at start. Other code can
 * overwrite it through the setter.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import com.cyvotia.app284982.util.NetworkUtils;

public final class ConnectivityModule extends BaseModule {

	/**
	 * CONNECTED until initialize runs.
	 */
	private NetworkState networkState = NetworkState.CONNECTED;
	
	@Override
	protected final boolean initialize(Context applicationContext) {
		if (NetworkUtils.isAirplaneModeOn(applicationContext)) {
			networkState = NetworkState.AIRPLANE_MODE;
		} else {
			networkState = NetworkState.CONNECTED;
		}
		return true;
	}

	public final NetworkState getNetworkState() {
		return networkState;
	}
	
	/**
	 * The value set here lasts until it is set again or the module is started again.
	 */
	public final void setNetworkState(final NetworkState newState) {
		this.networkState = newState;
	}
}
