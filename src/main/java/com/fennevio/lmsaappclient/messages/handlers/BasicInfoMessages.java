/*
 * Answers device information queries: identifiers, battery level, storage details, processor,
 * uptime, storage paths and system properties. Each handler returns its data through
 * MessageFactory, wrapped in KeyValueBean results. Most handlers ignore the request parameters;
 * getProp passes them to PropertyUtil. The identifier lookups catch exceptions and fall back to an
 * empty string, so a failed lookup still yields a response.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import android.os.SystemClock;

import java.util.Locale;

import com.fennevio.app.lmsalibrary.util.SystemPropertyUtil;
import com.fennevio.lmsaappclient.LmsaApplication;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.filebusiness.InternalFileBusiness;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;
import com.fennevio.lmsaappclient.utils.DeviceInfo;
import com.fennevio.lmsaappclient.utils.PropertyUtil;

public class BasicInfoMessages {

    @MessageActionNames("getIMEI1")
    public class GetImei1MessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public GetImei1MessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {
            // Stays empty if the lookup throws; the stack trace is printed and the handler still
            // responds.
            String IMEI1 = "";
            try {
                IMEI1 = SystemPropertyUtil.getIMEI1(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return MessageFactory.createResponseMessage(request, new KeyValueBean("imei1", IMEI1));
        }
    }

    @MessageActionNames("getIMEI2")
    public class GetImei2MessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

        public GetImei2MessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {

            // Same fallback as IMEI1: any exception leaves the value empty.
            String IMEI2 = "";
            try {
                IMEI2 = SystemPropertyUtil.getIMEI2(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return MessageFactory.createResponseMessage(request, new KeyValueBean("imei2", IMEI2));
        }
    }

    @MessageActionNames("getBattery")
    public class GetBatteryMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

        public GetBatteryMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {

            // Reports whatever value was last stored in the static batteryLevel field; nothing is
            // measured here.
            return MessageFactory.createResponseMessage(request, new KeyValueBean("battery",
                    String.valueOf(LmsaApplication.batteryLevel)));
        }
    }

    @MessageActionNames("getInternalStorageInfo")
    public class GetInternalStorageInfoMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

        public GetInternalStorageInfoMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {
            // The response carries the list DeviceInfo.getStorageInfoList returns, not a single
            // pair.
            return MessageFactory.createResponseMessage(request, DeviceInfo.getStorageInfoList(context.getApplicationContext()));
        }
    }

    @MessageActionNames("getExternalStorageInfo")
    public class GetExternalStorageInfoMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public GetExternalStorageInfoMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {
            // The external-storage action is answered with DeviceInfo.getDataInfoList.
            return MessageFactory.createResponseMessage(request, DeviceInfo.getDataInfoList(context.getApplicationContext()));
        }
    }

    @MessageActionNames("getProcessor")
    public class GetProcessorMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public GetProcessorMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {
            String cpuFreq;
            StringBuilder cpuInfo = new StringBuilder();
            // Builds text such as "8 core " followed by the frequency string exactly as DeviceInfo
            // returns it.
            cpuInfo.append(DeviceInfo.getCpuCount()).append(" core ");//cpu核数
            cpuFreq = DeviceInfo.getMaxCpuFreq();
            cpuInfo.append(cpuFreq);

            return MessageFactory.createResponseMessage(request, new KeyValueBean("processor", cpuInfo.toString()));
        }
    }

    @MessageActionNames("getUpTime")
    public class GetUpTimeMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public GetUpTimeMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {
            //获取开机时间
            long totalSeconds = SystemClock.elapsedRealtime() / 1000;
            // Time since boot in SystemClock.elapsedRealtime, deep sleep included, is split into
            // whole units. For example, 3725 s gives hours 1, then 125 s left, minutes 2 and
            // seconds 5. Hours are not wrapped at 24, so 90000 s gives 25.
            int hours = (int) ((totalSeconds / 3600));
            totalSeconds -= hours * 3600;
            int minutes = (int) (totalSeconds / 60);
            totalSeconds -= minutes * 60;
            int seconds = (int) (totalSeconds);
            String hour = "";
            // The zero branch gives "00", the same text %02d would produce.
            if (hours == 0) {
                hour = "00";
            } else {
                hour = String.format(Locale.US, "%02d", hours);
            }

            // Locale.US keeps the digits ASCII whatever the device locale. 3725 s gives
            // "01:02:05", and 100 hours or more prints three hour digits.
            String upTime = hour + ":" + String.format(Locale.US, "%02d:%02d", minutes, seconds);
            return MessageFactory.createResponseMessage(request, new KeyValueBean("upTime", upTime));
        }
    }

    @MessageActionNames("getInternalAndExternalStoragePath")
    public class GetInternalAndExternalStoragePathMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

        public GetInternalAndExternalStoragePathMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {
            // The request sequence is passed to the storage lookup together with the context.
            return MessageFactory.createResponseMessage(request, InternalFileBusiness.getInstance().getStorageLocations(context.getApplicationContext(), request.getSequence()));
        }
    }

    /**
     * Answers the getProp action: the request parameters go to PropertyUtil.getSystemProperties,
     * and its result is returned as the response data.
     */
    @MessageActionNames("getProp")
    public class SetConnectStatusMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public SetConnectStatusMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {
            return MessageFactory.createResponseMessage(request, PropertyUtil.getSystemProperties(request.getParams()));
        }
    }

    @MessageActionNames("getSN")
    public class GetSNMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public GetSNMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {
            // Unlike the IMEI handlers, a failure here is swallowed with no trace, and an empty
            // value is returned under the key ro.serialno.
            String sn = "";
            try {
                sn = SystemPropertyUtil.getSN(context.getApplicationContext());
            } catch (Exception e) {
            }
            return MessageFactory.createResponseMessage(request, new KeyValueBean("ro.serialno", sn));
        }
    }
}
