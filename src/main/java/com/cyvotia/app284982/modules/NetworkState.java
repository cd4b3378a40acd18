/*
 * Connectivity states held by ConnectivityModule.
 */
package com.cyvotia.app284982.modules;

public enum NetworkState {
	CONNECTED,
	AIRPLANE_MODE;
}
