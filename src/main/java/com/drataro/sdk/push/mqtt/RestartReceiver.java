/*
 * Turns system and custom broadcasts into start, restart, stop or force-start requests for
 * MQTTService. Each broadcast is first written to a connect log through FileUtil, then acted on
 * only when both the MQTT and private flags read "Y"; actions not listed below do nothing.
 */
package com.drataro.sdk.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.FileUtil;
import com.drataro.sdk.common.util.PMSUtil;

public class RestartReceiver extends BroadcastReceiver implements IPMSConsts{
	private static final String TAG = "MQTT";
	
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		CLog.d(TAG, "onReceive() " + intent);
		FileUtil fu = new FileUtil();
		// Logging failures are caught so they cannot block the dispatch below; a null action is
		// logged as the text "null".
		try {
			String action = intent.getAction()!=null ? intent.getAction() : "null";
			fu.getConnectLogUtil(context, 5, action);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CLog.i(TAG, "MQTT_FLAG -> " + PMSUtil.getMQTTFlag(context)
					+ ", PRIVATE_FLAG -> " + PMSUtil.getPrivateFlag(context));
		// Both flags must equal "Y" exactly; any other value, including null, skips all dispatch.
		if("Y".equals(PMSUtil.getMQTTFlag(context))
				&& "Y".equals(PMSUtil.getPrivateFlag(context)) )
		{
			String action = intent.getAction();
			// An intent with no action starts the service, the same as boot.
			if(action == null) {
				MQTTService.actionStart(context.getApplicationContext());
			} else {
				if (action.equals(Intent.ACTION_BOOT_COMPLETED)
						|| action.equals(Intent.ACTION_PACKAGE_RESTARTED))
				{
					// The device has been turned on or re-initialized
					// OR The user has re-started this application
					MQTTService.actionStart(context.getApplicationContext());
					
				} else if (action.equals("MQTT.CHANGERECONNECT")) {
					MQTTService.actionNetworkChangeRestart(context.getApplicationContext());
				} else if (action.equals("MQTT.STOP")) {

					MQTTService.actionStop(context.getApplicationContext());
				} else if (action.equals(Intent.ACTION_USER_PRESENT)
						|| action.equals(Intent.ACTION_POWER_CONNECTED)
						|| action.equals(Intent.ACTION_POWER_DISCONNECTED))
				{
					// These actions go straight to the service as a force-start intent.
					Intent i = new Intent(context, MQTTService.class);
					i.setAction("MQTT.FORCE_START");

					context.startService(i);
				}
			}
		}
	}
}
