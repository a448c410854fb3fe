/*
 * Exposes hardware-detection files through the HwDetectionFileBusiness singleton with three
 * handlers. One returns the path strings from getHwDetectionFilePaths as the reply. One passes the
 * request parameters, the sequence and the import/export service host's server socket to
 * sendHwDetectionFiles. One passes the parameters to deleteHwDetectionFiles. The last two turn the
 * boolean outcome into an actionStatus reply of "true" or "false".
 */
package com.fennevio.lmsaappclient.messages.handlers;

import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.filebusiness.HwDetectionFileBusiness;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;

import java.util.List;

/**
 * A message handlers for Hardware Detection File message.
 */

public class HwDetectionMessages {
    @MessageActionNames("getHwDetectionFilePaths")
    public class GetHwDetectionFilePathsMessageHandler extends MessageHandlerAbstract<String, String, Message<String>, Message<String>> {

        public GetHwDetectionFilePathsMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<String> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // The request parameters are not read, and the list from HwDetectionFileBusiness is
            // the whole reply.
            List<String> pathList = HwDetectionFileBusiness.getInstance().getHwDetectionFilePaths(requestContext.getApplicationContext());

            Message<String> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    pathList);

            return rspMsg;
        }
    }

    @MessageActionNames("exportHwDetectionFiles")
    public class ExportHwDetectionFilesMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

        public ExportHwDetectionFilesMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // The sequence and server socket are passed on to sendHwDetectionFiles and not used
            // otherwise by this handler, which only reports the boolean outcome.
            boolean isSuccess = HwDetectionFileBusiness.getInstance().sendHwDetectionFiles(requestContext.getApplicationContext(), reqMsg.getParams(), reqMsg.getSequence(), getImportExportServiceHost().getServerSocket());

            Message<KeyValueBean> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    new KeyValueBean("actionStatus", String.valueOf(isSuccess)));

            return rspMsg;
        }
    }

    @MessageActionNames("deleteHwDetecionFiles")
    public class DeleteHwDetecionFilesMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

        public DeleteHwDetecionFilesMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // No sequence is passed for deletion. A false result still yields a normal reply with
            // actionStatus "false".
            boolean isSuccess = HwDetectionFileBusiness.getInstance().deleteHwDetectionFiles(requestContext.getApplicationContext(), reqMsg.getParams());

            Message<KeyValueBean> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    new KeyValueBean("actionStatus", String.valueOf(isSuccess)));

            return rspMsg;
        }
    }
}
