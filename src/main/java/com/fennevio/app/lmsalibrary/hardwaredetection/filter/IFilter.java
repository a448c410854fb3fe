/*
 * Declares one operation that takes a list of DetectItemConfig entries and returns a list of them.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.filter;

import com.fennevio.app.lmsalibrary.hardwaredetection.config.DetectItemConfig;

import java.util.List;

public interface IFilter {
    public List<DetectItemConfig> filter(List<DetectItemConfig> detectItems);
}
