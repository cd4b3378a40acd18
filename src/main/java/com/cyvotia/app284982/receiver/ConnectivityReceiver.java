/*
 * Updates the shared connectivity module on each broadcast it receives, without checking the
 * intent's action. It sets AIRPLANE_MODE, with a log line, when airplane mode is on, and otherwise
 * sets CONNECTED; no other network check is made here.
 */
package com.cyvotia.app284982.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.modules.ConnectivityModule;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.modules.NetworkState;
import com.cyvotia.app284982.util.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent broadcastIntent) {
		ConnectivityModule connectivity = ServiceManager.getInstance().getConnectivity();

		if (NetworkUtils.isAirplaneModeOn(context)) {
			LoggerModule.getLogger().info("Airplane mode on");

			connectivity.setNetworkState(NetworkState.AIRPLANE_MODE);
		}
		else {
			connectivity.setNetworkState(NetworkState.CONNECTED);
		}
	}
}
