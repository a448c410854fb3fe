/*
 * Drops from a list of detection item configs every entry whose id equals the id of an item in the
 * blacklist given at construction, and returns that same list object.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.blacklist;

import com.fennevio.app.lmsalibrary.ICompare;
import com.fennevio.app.lmsalibrary.hardwaredetection.config.DetectItemConfig;
import com.fennevio.app.lmsalibrary.hardwaredetection.filter.IFilter;
import com.fennevio.app.lmsalibrary.util.ListUtil;

import java.util.List;

/**
 * 配置文件黑名单过滤器
 *
 */

public class ConfigBlacklistFilter implements IFilter {

	/**
	 * 黑名单列表
	 */
	private List<BlacklistDetectionItem> mBlacklist;

	public ConfigBlacklistFilter(List<BlacklistDetectionItem> blacklist) {
		mBlacklist = blacklist;
	}

	@Override
	public List<DetectItemConfig> filter(List<DetectItemConfig> detectItemConfigs) {
		// A null blacklist passes the list through untouched.
		if (mBlacklist == null) {
			return detectItemConfigs;
		}

		ListUtil.removeAll(detectItemConfigs, mBlacklist, new ICompare<DetectItemConfig, BlacklistDetectionItem>() {
			@Override
			public boolean compare(DetectItemConfig detectItemConfig, BlacklistDetectionItem item) {
				// Ids are matched with case-sensitive equals, so "Wlan" and "WLAN" are different
				// items.
				return detectItemConfig.getId().equals(item.getId());
			}
		});
		return detectItemConfigs;
	}
}
