/*
 * Builds the list of hardware-detection item configs from an XML stream and passes it through a
 * chain of filters. Callers may set filters and an input stream before load; when either is
 * missing, load supplies the defaults, which are a config-blacklist filter followed by a local API
 * filter, and the asset hw_config.xml. Each item element after a hw start tag becomes a
 * DetectItemConfig taken from its id, title, icon, className and mode attributes, and each filter
 * receives the previous filter's output. load closes only the default asset stream and leaves a
 * caller-supplied stream open. getItemsConfig returns the result of the last successful load, or
 * null before one.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.fennevio.app.lmsalibrary.hardwaredetection.blacklist.ConfigBlacklistFilter;
import com.fennevio.app.lmsalibrary.hardwaredetection.blacklist.HwBlacklist;
import com.fennevio.app.lmsalibrary.hardwaredetection.blacklist.LocalApiBlacklistFilter;
import com.fennevio.app.lmsalibrary.hardwaredetection.filter.IFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 硬件检测指令集
 */
public class HwConfig {
    public static final String PARAMS_DETECTING_TASK_ID_KEY = "com.fennevio.app.params_detecting_task_id_key";
    public static final String PARAMS_DETECTING_MODEL_KEY = "com.fennevio.app.params_detecting_model_key";
    /**
     * Set once the default asset stream is opened, so load knows the stream is its own to close.
     */
    private boolean mIsDefaultInputStream = false;
    private InputStream mConfigInputStream;
    private IFilter[] mIFilters;
    private List<DetectItemConfig> mDetectItemConfigs = null;

    public void setIFilters(IFilter[] IFilters) {
        this.mIFilters = IFilters;
    }

    public void setConfigInputStream(InputStream mConfigInputStream) {
        this.mConfigInputStream = mConfigInputStream;
    }

    /**
     * 加载默认的硬件文件流
     *
     * @param context
     * @throws IOException
     */
    private void loadDefaultInputStream(Context context) throws IOException {
        mIsDefaultInputStream = true;
        AssetManager assetManager = context.getAssets();
        mConfigInputStream = assetManager.open("hw_config.xml");
    }

    /**
     * 加载默认的本地硬件检测过滤器
     *
     * @param context
     * @throws Exception
     */
    private void loadDefaultIFilter(Context context) throws Exception {
        // Filter order matters: blacklisted items are removed first, then the local API filter
        // sees what remains; a failure loading the blacklist propagates out of load.
        this.mIFilters = new IFilter[]{
                new ConfigBlacklistFilter(new HwBlacklist().load(context).getUnsupportedItems()),
                new LocalApiBlacklistFilter(context)
        };
    }

    /**
     * Returns this for chaining; exceptions from filter setup, asset opening, parsing or filtering
     * propagate to the caller.
     */
    public HwConfig load(Context context) throws Exception {
        if (mIFilters == null) {
            loadDefaultIFilter(context);
        }

        if (mConfigInputStream == null) {
            loadDefaultInputStream(context);
        }
        XmlPullParserFactory pullParserFactory;
        List<DetectItemConfig> detectItemConfigs = null;
        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(mConfigInputStream, "utf-8");
            int eventType = parser.getEventType();
            DetectItemConfig detectItemConfig;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        switch (name) {
                            case "hw":
                                // Each hw start tag begins a new list, so items before the first
                                // hw tag are dropped and a second hw tag discards the items
                                // gathered so far.
                                detectItemConfigs = new ArrayList<>();
                                break;
                            case "item":
                                if (detectItemConfigs != null) {
                                    detectItemConfig = new DetectItemConfig();
                                    // getAttributeValue returns null for a missing attribute, so
                                    // absent attributes are stored as null.
                                    detectItemConfig.setId(parser.getAttributeValue(null, "id"));
                                    detectItemConfig.setTitle(parser.getAttributeValue(null, "title"));
                                    detectItemConfig.setIcon(parser.getAttributeValue(null, "icon"));
                                    detectItemConfig.setHandlerClassFullName(parser.getAttributeValue(null, "className"));
                                    detectItemConfig.setDetectModel(parser.getAttributeValue(null, "mode"));
                                    detectItemConfigs.add(detectItemConfig);
                                }
                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }

            // 硬件过滤器
            if (mIFilters != null) {
                for (IFilter filter : mIFilters) {
                    // Each filter's return value replaces the list; when no hw tag was found, the
                    // first filter receives null.
                    detectItemConfigs = filter.filter(detectItemConfigs);
                }
            }
        } finally {
            // In finally so the asset stream is closed even when parsing throws; clearing the
            // field makes the next load reopen the asset.
            if (mIsDefaultInputStream && mConfigInputStream != null) {
                mConfigInputStream.close();
                mConfigInputStream = null;
            }
        }
        // Reached only on success, so a failed load keeps the previous result.
        mDetectItemConfigs = detectItemConfigs;

        return this;
    }

    public List<DetectItemConfig> getItemsConfig() {
        return mDetectItemConfigs;
    }
}
