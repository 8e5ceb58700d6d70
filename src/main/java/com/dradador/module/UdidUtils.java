/*
 * Returns a device identifier that stays the same across calls by caching it in the private
 * android_udid preferences. The first call builds a UUID from hashes of the ANDROID_ID, the
 * telephony device id and the SIM serial; if any lookup throws, a random UUID is stored instead.
 * LoginDetectionService compares this value with the server's record.
 */
package com.dradador.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 获取设备的唯一标识类
 * 
 */
public class UdidUtils {
	
	private static final String UDID = "UUID(DeviceSerialAndroidId)";
    
	public static String getDeviceUdId() {
		String uuid = "";
		SharedPreferences sharedata = App.getContext().getSharedPreferences("android_udid", Context.MODE_PRIVATE);
		uuid = sharedata.getString(UDID, "");
		if (TextUtils.isEmpty(uuid)) {
			try {
				final TelephonyManager tm = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
				final String tmDevice, tmSerial, androidId;
				// Concatenating with "" turns a null result into the string "null", so hashCode is
				// never called on null.
				tmDevice = "" + tm.getDeviceId();  // 获取设备唯一标识IMEI
				tmSerial = "" + tm.getSimSerialNumber();   //获取SIM卡序列号ICCID
				// Secure.ANDROID_ID 获取Android ID
				androidId = "" + Settings.Secure.getString(App.getContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
				System.out.println("tmDevice" + tmDevice + "\ntmSerial" + tmSerial + "\nandroidId" + androidId);
				// The ANDROID_ID hash fills the high 64 bits; the device id hash is shifted left
				// 32 and combined by OR with the SIM serial hash for the low 64 bits.
				UUID deviceuuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
				uuid = deviceuuid.toString();
			} catch (Exception e) {
				uuid = UUID.randomUUID().toString();
			}
			// commit writes synchronously, so the value is stored before it is returned and every
			// later call reads it back.
			sharedata.edit().putString(UDID, uuid).commit();
		}
		System.out.println("uuid" + uuid);
		return uuid;
	}
}
