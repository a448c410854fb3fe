/*
 * Holds the parsed blacklist file: its versionCode attribute and the device records Load appends
 * to. The list is created empty when the hwBlacklist element is read, so it is non-null on every
 * config Load returns.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.blacklist;

import java.util.List;

/**
 * 硬件检测黑名单配置文件。
 */
class HwBlacklistConfig {

	/**
	 * 版本号
	 */
	private int mVersionCode;

	/**
	 * 黑名单中的设备型号。
	 */
	private List<BlacklistDevice> mBlacklistDevices;

	/**
	 * 获取版本号。
	 * @return
	 */
	public int getVersionCode() {
		return mVersionCode;
	}

	/**
	 * 设置版本号。
	 * @param versionCode
	 */
	public void setVersionCode(int versionCode) {
		mVersionCode = versionCode;
	}

	/**
	 * 获取黑名单中的设备型号。
	 * @return
	 */
	public List<BlacklistDevice> getBlacklistDevices() {
		return mBlacklistDevices;
	}

	/**
	 * 设置黑名单中的设备型号。
	 * @param blacklistDevices
     */
	public void setBlacklistDevices(List<BlacklistDevice> blacklistDevices) {
		mBlacklistDevices = blacklistDevices;
	}

}
