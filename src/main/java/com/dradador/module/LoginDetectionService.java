/*
 * Background service that polls once a minute to learn whether the account's server record now
 * names another device, and if so logs out and opens LoginActivity. A START command schedules a
 * repeating alarm whose broadcast reaches PingAlarmReceiver, which runs GetDeviceIdByUserId; the
 * reply returns to mHandler. A STOP command calls stopSelf, and onDestroy cancels the alarm and
 * unregisters the receiver.
 */
package com.dradador.module;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dradador.common.PrefModule;
import com.dradador.module.account.AccountModule;
import com.dradador.module.account.LoginActivity;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.main.OptionManager;

/*******登陆检测服务**********/

public class LoginDetectionService extends Service {
	/**
	 * Key of the int extra that carries START or STOP in a command intent.
	 */
	public static final String MSG_SWITCH = "msg_switch";
	public static final int START = 2720;
	public static final int STOP = 2721;
	private static final String PING_ALARM = "com.dradador.module.PING_ALARM";
	public static final String Tag=LoginDetectionService.class.getName();
	/**
	 * Poll period in seconds; OnPingAlarm multiplies it by 1000, giving 60000 ms.
	 */
	private int intervalTime =60 ;
	private Intent mPingAlarmIntent = new Intent(PING_ALARM);
	/**
	 * The same PendingIntent schedules and cancels the alarm, which is why cancel matches the
	 * alarm set earlier.
	 */
	private PendingIntent mPingAlarmPendIntent;

	private PingAlarmReceiver mPingAlarmReceiver = new PingAlarmReceiver();
	
	/**
	 * Resolved through App when the service object is constructed, so these modules must already
	 * be in Framework at that point.
	 */
	private AccountModule accountModule = App.getAccountModule();
	private DownloadModule downloadModule = App.getDownloadModule();
	private PrefModule prefModule = App.getPrefModule();
	

	@Override
	public void onCreate() {
		super.onCreate();
		mPingAlarmPendIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, mPingAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The receiver stays registered for the service's whole life, but no alarm fires until a
		// START command arrives.
		registerReceiverPing();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		// A sticky restart delivers a null intent, which is skipped; onCreate schedules nothing,
		// so polling resumes only on the next START.
		if (intent != null && intent.hasExtra(MSG_SWITCH)) {
			Bundle b = intent.getExtras();
			int msgswitch = b.getInt(MSG_SWITCH);
			switch (msgswitch) {
			case START:
				OnPingAlarm(true);
				break;
			case STOP:
				// stopSelf leads to onDestroy, which cancels the alarm and unregisters the
				// receiver.
				stopSelf();
				break;

			}
		}	
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		OnPingAlarm(false);
		unregisterReceiverPing();
	}
	
	public void OnPingAlarm(boolean hasPing) {
		if (hasPing) {
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// RTC_WAKEUP with the current time fires the first check at once and wakes the device
			// for later ones; inexact repeating lets the system shift each firing.
			am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis(), intervalTime * 1000,
					mPingAlarmPendIntent);
		} else {
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(mPingAlarmPendIntent);
		}
	}



	private class PingAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent i) {			
			getwebInfo();	
		}
	}
	
	
	/**
	 * Each alarm tick starts a new request; its result reaches mHandler as a what-code.
	 */
	private void getwebInfo(){

		GetDeviceIdByUserId request = new GetDeviceIdByUserId(mHandler);
		 request.start(); 
	}
	
	
	private void registerReceiverPing() {
		try {
			registerReceiver(mPingAlarmReceiver, new IntentFilter(PING_ALARM));
		} catch (Exception e) {
			// if mPingAlarmReceiver already registered
			e.printStackTrace();
		}
	}

	private void unregisterReceiverPing() {
		try {
			unregisterReceiver(mPingAlarmReceiver);
		} catch (Exception e) {
			// if mPingAlarmReceiver not registered
			e.printStackTrace();
		}
	}
	
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Only what 10 is handled; -10 and -18 are ignored, so polling simply continues.
			switch (msg.what) {
			case 10:
				DeviceID deviceID=(DeviceID)msg.obj;
				if (deviceID!=null) {
					Log.e("Tag", deviceID.deviceid+"---"+UdidUtils.getDeviceUdId());
					// Logout needs both a mismatch and an enabled record: server id X, local id Y
					// and isenabled true log out, while isenabled false never does.
					if (!TextUtils.equals(deviceID.deviceid, UdidUtils.getDeviceUdId())
							&& deviceID.isenabled) {
						// 需要登录
						accountModule.logout();
						downloadModule.logout();
						prefModule.clearTipPref();
						OptionManager.logout();
						// Polling stops here, but the service keeps running until a STOP command.
						OnPingAlarm(false);
						Bundle mBundle=new Bundle();
						// The Tag extra marks the intent as coming from this service; NEW_TASK is
						// required to start an activity from a service, and CLEAR_TASK drops the
						// existing screens.
						mBundle.putString(Tag, Tag);
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						intent.putExtras(mBundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				}
				break;
			}
		}	
	};
	@Override
	public IBinder onBind(Intent arg0) {
		// Started-only service; binding returns no interface.
		return null;
	}

}
