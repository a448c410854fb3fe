/*
 * Finds which detection items the current device cannot run. load parses a blacklist XML, keeps
 * only device records whose modelName matches the model name read in the constructor, and stores
 * that record's item list. merge then adds items from an outside list, calling load itself when
 * nothing is loaded yet, and getUnsupportedItems returns the live list that merge extends.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.blacklist;

import android.content.Context;
import android.text.TextUtils;

import com.fennevio.app.lmsalibrary.util.SystemPropertyUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 黑名单入口类
 */
public class HwBlacklist {

	/**
	 * 不支持的检测项
	 */
	private List<BlacklistDetectionItem> mUnsupportedItems = null;

	/**
	 * 当前设备模型
	 */
	private String mModelName;

	/**
	 * 配置文件流
	 */
	private InputStream mConfigInputStream;

	/**
	 * 是否是默认的InputStream
	 */
	private boolean mIsDefaultInputStream = false;

	public HwBlacklist() throws Exception {
		if (TextUtils.isEmpty(mModelName)) {
			mModelName = SystemPropertyUtil.getModelName();
		}
	}

	/**
	 * 获取当前设备的不支持的检测项目
	 * 
	 * @return
	 */
	public List<BlacklistDetectionItem> getUnsupportedItems() {
		return mUnsupportedItems;
	}


	public void setConfigInputStream(InputStream configInputStream) {
		mConfigInputStream = configInputStream;
	}

	/**
	 * 加载资产目录下的配置文件 hw_all_device_blacklist.xml
	 * 
	 * @param context
	 *            上下文
	 * @return 如果存在异常 不支持的检测项为null， 如果不找不到当前机型的配置项，不支持的检测项为空
	 * @throws Exception
	 *             返回异常，其中含有具体的异常信息
	 */
	public HwBlacklist load(Context context) throws Exception {

		HwBlacklistConfigManager manager = new HwBlacklistConfigManager();

		// Without a stream from setConfigInputStream, the bundled asset is opened and flagged so
		// the finally block closes it; a stream supplied by the caller is left open.
		if (mConfigInputStream == null) {
			mConfigInputStream = context.getAssets().open(
					"hw_all_device_blacklist.xml");

			mIsDefaultInputStream = true;
		}

		try {

			HwBlacklistConfig config = manager.Load(mConfigInputStream,
					new HwBlacklistConfigManager.IDeviceFilter() {
						@Override
						public boolean filter(Map<String, String> modelParams) {
							Iterator<Map.Entry<String, String>> it = modelParams
									.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry<String, String> entry = (Map.Entry<String, String>) it
										.next();
								if (HwBlacklistConfigManager.DeviceModelKeys.MODEL_NAME
										.equalsIgnoreCase(entry.getKey()) &&
										mModelName.equalsIgnoreCase(entry.getValue())){
									// Returning false keeps the record; only a modelName key whose
									// value matches the current model, both ignoring case, does
									// that, so every other device's record is skipped during
									// parsing.
									return false;
								}
							}
							return true;
						}
					});

			if (config != null) {
				List<BlacklistDevice> dl = config.getBlacklistDevices();
				int len = dl.size();
				// No matching record means no unsupported items, so the result is an empty list,
				// not null; when config is null, mUnsupportedItems keeps its earlier value, which
				// is null on a first load.
				if (len == 0) {
					//没有记录时，生成默认的设备参数。
					BlacklistDevice d = new BlacklistDevice();
					d.setUnsupportedDetectItems(new ArrayList<BlacklistDetectionItem>());
					d.setDeviceModelParams(new HashMap<String, String>(){
						{
							put(HwBlacklistConfigManager.DeviceModelKeys.MODEL_NAME, mModelName);
						}
					});
					mUnsupportedItems = d.getUnsupportedDetectItems();
				} else if (len == 1) {
					mUnsupportedItems = config.getBlacklistDevices().get(0)
							.getUnsupportedDetectItems();
				}

				// Two or more records for one model are rejected, and mUnsupportedItems is left as
				// it was.
				if (dl.size() > 1){
					throw new Exception(
							"Configuration file load error, multiple device record entries found");
				}
			}
		} finally {
			if (mIsDefaultInputStream && mConfigInputStream != null) {
				mConfigInputStream.close();
				// Reset to null so that a later load reopens the asset instead of reading a closed
				// stream.
				mConfigInputStream = null;
			}
		}
		return this;
	}

	/**
	 * 对黑名单列表集合执行 Or 运算，一个项目中，只要有一个检测项不支持，那么该检测项就认为是不支持的。
	 * 
	 * @param context
	 *            上下文
	 * @param outerList
	 *            外部黑名单列表
	 * @return HwBlacklist 合并后的黑名单。
	 */
	public HwBlacklist merge(Context context,
			List<BlacklistDetectionItem> outerList) throws Exception {
		if (mUnsupportedItems == null) {
			load(context);
		}

		if (mUnsupportedItems == null) {
			mUnsupportedItems = new ArrayList<BlacklistDetectionItem>();
		}

		// Union by id: an outer item is added only if no current item has an equal id. Because
		// additions land in the list being searched, repeats within outerList are dropped too,
		// e.g. [Battery] merged with [Wlan, Battery, Wlan] gives [Battery, Wlan].
		for (BlacklistDetectionItem outerItem : outerList) {
			boolean exist = false;
			for (BlacklistDetectionItem item : mUnsupportedItems) {
				if (item.getId().equals(outerItem.getId())) {
					exist = true;
					break;
				}
			}

			if (!exist) {
				mUnsupportedItems.add(outerItem);
			}
		}
		return this;
	}
}
