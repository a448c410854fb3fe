/*
 * Holds one device record of the hardware blacklist: the attribute map that identifies the device
 * model and the list of detection items it cannot run. HwBlacklistConfigManager fills both fields
 * while parsing, and HwBlacklist reads the item list of the one record that matches the current
 * model.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.blacklist;

import java.util.List;
import java.util.Map;

/**
 * 在黑名单中的设备型号。
 *
 *
 */
public class BlacklistDevice {

	/**
	 * 设备型号参数。
	 */
	private Map<String, String> mDeviceModelParams;

	/**
	 * 不支持的检测项。
	 */
	private List<BlacklistDetectionItem> mUnsupportedDetectItems;

	/**
	 * 获取设备型号参数。
	 *
	 * @return Map<String,String> 设备型号参数。
	 */
	public Map<String, String> getDeviceModelParams() {
		return mDeviceModelParams;
	}

	/**
	 * 设置设备型号参数。
	 *
	 * @param deviceModelParams
	 *            设备型号参数。
	 */
	public void setDeviceModelParams(Map<String, String> deviceModelParams) {
		mDeviceModelParams = deviceModelParams;
	}

	/**
	 * 获取不支持的检测项。
	 *
	 * @return List<BlacklistDetectionItem> 不支持的检测项。
	 */
	public List<BlacklistDetectionItem> getUnsupportedDetectItems() {
		return mUnsupportedDetectItems;
	}

	/**
	 * 设置不支持的检测项。
	 *
	 * @param unsupportedDetectItems
	 *            不支持的检测项。
	 */
	public void setUnsupportedDetectItems(
			List<BlacklistDetectionItem> unsupportedDetectItems) {
		this.mUnsupportedDetectItems = unsupportedDetectItems;
	}

}
