/*
 * Collects the constants shared by the hardware detection code in four nested holders: int codes
 * for an item's result, string ids for detection items, int codes for a detection task's status,
 * and string names for the detection mode. The result codes and the status codes both use 0, 1 and
 * 2, so a bare int does not show which holder it came from. The item ids are what
 * DetectItemConfig.getId() is compared against, with case-sensitive equals, by
 * ConfigBlacklistFilter and LocalApiBlacklistFilter, so a blacklist entry must spell them exactly.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection;

/**
 * 契约
 *
 *
 */
public class HwContract {

    /**
     * 检测结果契约。
     */
    public static class DetectItemResultContract {
        /**
         * 表示未进行检测的结果
         */
        public static final int UNDETECTED = 0;

        /**
         * 表示异常检测结果
         */
        public static final int ABNORMAL = 1;

        /**
         * 表示正常检测结果。
         */
        public static final int NORMAL = 2;
    }

    /**
     * 检测项ID契约 。
     */
    public static class DetectItemIdContract {

        /**
         * Touch Screen
         */
        public static final String TOUCH_SCREEN = "TouchScreen";

        /**
         * Multi-Touch
         */
        public static final String MULTI_TOUCH = "Multi-Touch";

        /**
         * Display
         */
        public static final String DISPLAY = "Display";

        /**
         * Backlight
         */
        public static final String BACKLIGHT = "Backlight";

        /**
         * Battery
         */
        public static final String BATTERY = "Battery";

        /**
         * Rear Camera
         */
        public static final String REAR_CAMERA = "RearCamera";

        /**
         * Front Camera
         */
        public static final String FRONT_CAMERA = "FrontCamera";

        /**
         * Wlan
         */
        public static final String WLAN = "Wlan";

        /**
         * Bluetooth
         */
        public static final String BLUETOOTH = "Bluetooth";

        /**
         * Gravity Sensor
         */
        public static final String GRAVITY_SENSOR = "GravitySensor";

        /**
         * Distance Sensor
         */
        public static final String DISTANCE_SENSOR = "DistanceSensor";

        /**
         * Microphone
         */
        public static final String MICROPHONE = "Microphone";

        /**
         * Speaker
         */
        public static final String SPEAKER = "Speaker";

        /**
         * Ear Speaker
         */
        public static final String EAR_SPEAKER = "EarSpeaker";

        /**
         * Vibration
         */
        public static final String VIBRATION = "Vibration";

        /**
         * Ear Phone
         */
        public static final String EAR_PHONE = "EarPhone";

    }


    /**
     * 检测任务状态。
     */
    public static class DetectTaskStatusContract {
        /**
         * 开始
         */
        public static final int STARTED = 0;

        /**
         * 执行中
         */
        public static final int RUNNING = 1;

        /**
         * 完成
         */
        public static final int FINISHED = 2;
    }

    /**
     * 检测模式
     */
    public static class DetectModeContract {

        /**
         * Unlike the result and status codes, the mode values are strings, so they must be
         * compared with equals rather than ==.
         */
        public static final String AUTO = "Auto";

        public static final String MANUAL = "Manual";
    }
}
