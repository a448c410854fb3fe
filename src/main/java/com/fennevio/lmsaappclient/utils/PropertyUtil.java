/*
 * Fetches the named system properties in one library call and returns them as key-value beans in
 * the returned map's iteration order.
 */
package com.fennevio.lmsaappclient.utils;

import com.fennevio.app.lmsalibrary.util.SystemPropertyUtil;
import com.fennevio.lmsaappclient.bean.KeyValueBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertyUtil {
    public static List<KeyValueBean> getSystemProperties(List<String> propertys) {
        List<KeyValueBean> keyValueBeanList = new ArrayList<>();
        Map<String, String> map = null;
        // A null name list throws inside the try, so it and any library failure are printed and
        // produce an empty list rather than an exception.
        try {
            map = SystemPropertyUtil.get(propertys.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                KeyValueBean keyValueBean = new KeyValueBean();
                keyValueBean.setKey(entry.getKey());
                keyValueBean.setValue(entry.getValue());
                keyValueBeanList.add(keyValueBean);
            }
        }
        return keyValueBeanList;
    }
}
