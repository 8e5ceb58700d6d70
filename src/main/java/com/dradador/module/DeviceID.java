/*
 * Holds the device record that GetDeviceIdByUserId maps from the response's Data JSON.
 */
package com.dradador.module;

/**
 * 手机设备唯一标识
 */
public class DeviceID {
	public String deviceid;	// uuid
	public int nextsplid;
	public String userid;
	public boolean isenabled; // 是否启用
}
