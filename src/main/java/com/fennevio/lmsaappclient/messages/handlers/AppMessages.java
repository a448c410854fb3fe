/*
 * Holds the handlers for app-related actions. Each inner class is registered under the name in its
 * MessageActionNames annotation and answers through MessageFactory. The two list actions share
 * getCanLaunchApkList, which removes this application's own package from the list AppInfoUtils
 * returns. The icon export sends files over the import/export host's socket.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import android.content.Context;

import com.fennevio.lmsaappclient.bean.ApkBean;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.filebusiness.IconFileSender;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;
import com.fennevio.lmsaappclient.utils.AppInfoUtils;

import java.util.List;

public class AppMessages {

    /**
     * Returns actionStatus "true" in every case; the request parameters are not read.
     */
    @MessageActionNames("checkPermissionToGetAppInfo")
    public class CheckPermissionToGetAppInfoMessageHandler
            extends
            MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

        public CheckPermissionToGetAppInfoMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {

            return MessageFactory.createResponseMessage(request, new KeyValueBean(
                    "actionStatus", String.valueOf(true)));
        }
    }

    /**
     * Walks the list from the end so that removing index i does not shift any entry still to be
     * checked. Every entry whose package name matches this app's, ignoring case, is removed. A
     * null list from AppInfoUtils is returned unchanged.
     */
    private List<ApkBean> getCanLaunchApkList(Context applicationContext){
        List<ApkBean> apkList =  AppInfoUtils.getApkBeans();

        if(apkList!=null){
            // The caller must pass a non-null context, because getApplicationContext is called on
            // it here.
            Context currentTempContext = applicationContext.getApplicationContext();
            String currPackageName = currentTempContext.getPackageName();
            for(int i = apkList.size()-1; i>=0; i--){
                if(currPackageName.equalsIgnoreCase(apkList.get(i).getPackageName())){
                    apkList.remove(i);//remove current application info
                }
            }
        }
        return apkList;

    }
    /**
     * Produces the same result as getAppList, since both call getCanLaunchApkList.
     */
    @MessageActionNames("getAppInfo")
    public class GetAppInfoMessageHandler
            extends
            MessageHandlerAbstract<String, ApkBean, Message<String>, Message<ApkBean>> {

        public GetAppInfoMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<ApkBean> doProcess(RequestContext context, Message<String> request) {

            List<ApkBean> apkList = getCanLaunchApkList(context.getApplicationContext());

            return MessageFactory.createResponseMessage(request, apkList);
        }
    }

    @MessageActionNames("getAppList")
    public class GetAppListMessageHandler
            extends
            MessageHandlerAbstract<String, ApkBean, Message<String>, Message<ApkBean>> {

        public GetAppListMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<ApkBean> doProcess(RequestContext context, Message<String> request) {

            List<ApkBean> apkList = getCanLaunchApkList(context.getApplicationContext());

            return MessageFactory.createResponseMessage(request, apkList);
        }
    }

    @MessageActionNames("exportApkIcon")
    public class ExportApkIconMessageHandler
            extends
            MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

        public ExportApkIconMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {

            // Relies on MessageWorker.setImportExportServiceHost having run, because the socket
            // comes from that host. The request parameters and sequence are passed along to the
            // sender.
            boolean result = IconFileSender.getInstance().sendIconFiles(request.getParams(), this.getImportExportServiceHost().getServerSocket(), request.getSequence());

            // The boolean result becomes the text "true" or "false" under the key actionStatus.
            return MessageFactory.createResponseMessage(request,
                    new KeyValueBean("actionStatus", String.valueOf(result)));
        }
    }
}
