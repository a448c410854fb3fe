/*
 * Parses the hardware blacklist XML with a streaming pull parser into a HwBlacklistConfig and its
 * BlacklistDevice records. Load acts on start tags only: hwBlacklist creates the config, each
 * device element becomes a record whose attributes form its model parameter map unless the
 * caller's IDeviceFilter rejects it, and each item element adds an unsupported item id to the most
 * recently kept record. The private helpers compare model parameter maps and combine two configs
 * into the union of their devices and items.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.blacklist;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 硬件黑名单XML配置加载与安装。
 *
 *
 */
class HwBlacklistConfigManager {

	/**
	 * 设备过滤接口，在加载过程中对每个设备记录调用。
	 * 返回true表示忽略该设备对应的记录，false表示加载。
	 *
	 */
	interface IDeviceFilter{
		boolean filter(Map<String, String> modelParams);
	}

	/**
	 * 加载黑名单配置的方法
	 *
	 * @param inputStream
	 *            默认配置。
	 * @throws XmlPullParserException
	 *             解析错误异常。
	 * @throws IOException
	 *             IO 异常
     */
	public HwBlacklistConfig Load(InputStream inputStream,
								  IDeviceFilter filter) throws XmlPullParserException,
			IOException, NumberFormatException {

		XmlPullParserFactory xmlParserFactory = XmlPullParserFactory
				.newInstance();

		XmlPullParser xmlParser = xmlParserFactory.newPullParser();

		xmlParser.setInput(inputStream, "utf-8");

		int type = xmlParser.getEventType();

		HwBlacklistConfig config = null;
		BlacklistDevice device = null;

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String elementName = xmlParser.getName();
				switch (elementName) {
				case "hwBlacklist":
					config = new HwBlacklistConfig();
					// A missing versionCode attribute gives null, which parseInt rejects with
					// NumberFormatException. The device list is created here so later devices can
					// be appended; a second hwBlacklist element would replace the config and drop
					// earlier records.
					config.setVersionCode(Integer.parseInt(xmlParser
							.getAttributeValue(null, "versionCode")));

					config.setBlacklistDevices(new ArrayList<BlacklistDevice>());
					break;
				case "device":
					// device elements that come before the hwBlacklist element are ignored.
					if (config != null){

						int paramsCount = xmlParser.getAttributeCount();
						Map<String, String> params = new HashMap<String, String>();

						{
							// Every attribute goes into the map, so a record is identified by all
							// of its attributes, not by modelName alone.
							for (int i = 0; i < paramsCount; i++) {
								params.put(xmlParser.getAttributeName(i),
										xmlParser.getAttributeValue(i));

							}
						}

						boolean install = true;
						if (filter != null && filter.filter(params)){
							install = false;
						}


						if (install) {
							device = new BlacklistDevice();
							device.setUnsupportedDetectItems(new ArrayList<BlacklistDetectionItem>());
							device.setDeviceModelParams(params);
							config.getBlacklistDevices().add(device);
						}else{
							// Clearing device makes the item elements after a rejected device fail
							// the null check below instead of attaching to an earlier record.
							device = null;
						}
					}
					break;
				case "item":

					// End tags are not tracked, so an item attaches to the last kept device
					// wherever it sits in the tree; its id is null when the attribute is absent.
					if (device != null){
						BlacklistDetectionItem item = new BlacklistDetectionItem();
						item.setId(xmlParser.getAttributeValue(null, "id"));
						device.getUnsupportedDetectItems().add(item);
					}
					break;
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			type = xmlParser.next();
		}
		return config;
	}

	/**
	 * 安装配置文件
	 */
	private void install() {
	}

	/**
	 * 是否已经安装配置文件
	 *
	 * @return
     */
	private boolean isInstall() {
		return false;
	}

	/**
	 * Map 比较。
	 * @param mapA 待用于比较的
	 * @param mapB
	 * @return 如果两个Map 长度相同，并且每一项的Key与Value 都相同，返回true 。
	 */
	private boolean mapEquals(Map<String, String> mapA,
			Map<String, String> mapB) {

		// Maps count as equal only when both are non-null, of one size, and each entry of either
		// map has an entry in the other with an equal key and value. The test is case-sensitive,
		// so {modelName=X} and {modelName=x} differ.
		if (mapA == null || mapB == null) {
			return false;
		}

		if (mapA.size() != mapB.size()) {
			return false;
		}

		boolean result = true;
		for (Map.Entry<String, String> entryA : mapA.entrySet()) {
			boolean exist = false;
			for (Map.Entry<String, String> entryB : mapB.entrySet()) {
				if (entryA.getKey().equals(entryB.getKey())
						&& entryA.getValue().equals(entryB.getValue())) {
					exist = true;
				} else {
					exist = false;
				}

				if (exist) {
					break;
				}
			}

			if (!exist) {
				result = false;
				break;
			}
		}

		if (result) {
			for (Map.Entry<String, String> entryB : mapB.entrySet()) {
				boolean exist = false;
				for (Map.Entry<String, String> entryA : mapA.entrySet()) {
					if (entryB.getKey().equals(entryA.getKey())
							&& entryB.getValue().equals(entryA.getValue())) {
						exist = true;
					} else {
						exist = false;
					}

					if (exist) {
						break;
					}
				}

				if (!exist) {
					result = false;
					break;
				}
			}

		}

		return result;
	}

	/**
	 * 合并配置对象
	 * @param defaultConfig
	 * @param externalConfig
	 * @return
     */
	private HwBlacklistConfig merge(HwBlacklistConfig defaultConfig,
			HwBlacklistConfig externalConfig) {

		// With one side null the other is returned as it is. Otherwise defaultConfig is changed in
		// place and returned, holding the external device and item objects themselves.
		if (defaultConfig == null && externalConfig == null) {
			return null;
		} else if (defaultConfig == null && externalConfig != null) {
			return externalConfig;
		} else if (defaultConfig != null && externalConfig == null) {
			return defaultConfig;

		} else {

			boolean existDevice = false;
			List<BlacklistDevice> addDevices = null;

			for (BlacklistDevice ed : externalConfig.getBlacklistDevices()) {
				existDevice = false;
				BlacklistDevice existDevice2 = null;
				for (BlacklistDevice dd : defaultConfig.getBlacklistDevices()) {
					Map<String, String> edp = ed.getDeviceModelParams();
					Map<String, String> ddp = dd.getDeviceModelParams();
					if (edp.size() == ddp.size() && mapEquals(edp, ddp)) {
						existDevice = true;
						existDevice2 = dd;
						break;
					}
				}

				if (existDevice) {
					List<BlacklistDetectionItem> dditems = existDevice2
							.getUnsupportedDetectItems();
					List<BlacklistDetectionItem> editems = ed
							.getUnsupportedDetectItems();

					// The length is fixed before adding, so only the default's original items are
					// searched: external [Wlan, Wlan] against default [Battery] yields [Battery,
					// Wlan, Wlan].
					int dditemLen = dditems.size();
					boolean existItem = false;
					for (BlacklistDetectionItem eitem : editems) {
						existItem = false;
						for (int i = 0; i < dditemLen; i++) {
							if (dditems.get(i).getId().equals(eitem.getId())) {
								existItem = true;
								break;
							}
						}

						if (!existItem) {
							dditems.add(eitem);
						}
					}

				} else {
					// Unmatched external devices are appended only after the loop, so a later
					// external device is never matched against an earlier one, and two equal
					// external devices both end up in the list.
					if (addDevices == null) {
						addDevices = new ArrayList<BlacklistDevice>();
					}
					addDevices.add(ed);
				}
			}
			if (addDevices != null) {
				defaultConfig.getBlacklistDevices().addAll(addDevices);
			}
		}
		return defaultConfig;
	}

	public class DeviceModelKeys{
		/**
		 * HwBlacklist compares both this key and the model name value with equalsIgnoreCase.
		 */
		public static final String MODEL_NAME = "modelName";
	}
}
