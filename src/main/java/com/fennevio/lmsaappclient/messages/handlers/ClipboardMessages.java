/*
 * Answers two clipboard requests from the connected client with inner handler classes. The
 * importClipboardInfo handler passes the request's string parameters and the application context
 * to a new SetClipDataRequestDealer and reports its boolean outcome. The getDeviceClipboardInfo
 * handler asks a new GetClipDataRequestDealer for a string list and returns that list. Both
 * replies are built by MessageFactory.createResponseMessage from the incoming request.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.clipboard.GetClipDataRequestDealer;
import com.fennevio.lmsaappclient.clipboard.SetClipDataRequestDealer;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;

import java.util.List;

/**
 * A message handlers for clipboard message.
 */

public class ClipboardMessages {
    @MessageActionNames("importClipboardInfo")
    public class ImportClipboardInfoMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

        public ImportClipboardInfoMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // A new dealer is created for every request, and the handler keeps nothing between
            // calls.
            SetClipDataRequestDealer requestDealer = new SetClipDataRequestDealer();
            boolean isSuccess = requestDealer.Process(requestContext.getApplicationContext(), reqMsg.getParams());

            // The outcome is sent as the text "true" or "false" under the actionStatus key, so a
            // failed import still gets a normal reply.
            Message<KeyValueBean> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    new KeyValueBean("actionStatus", String.valueOf(isSuccess)));

            return rspMsg;
        }
    }

    @MessageActionNames("getDeviceClipboardInfo")
    public class GetDeviceClipboardInfoMessageHandler extends MessageHandlerAbstract<String, String, Message<String>, Message<String>> {

        public GetDeviceClipboardInfoMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<String> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // No request parameters are read here, and the dealer's list is passed straight
            // through as the reply payload.
            GetClipDataRequestDealer requestDealer = new GetClipDataRequestDealer();
            List<String> result = requestDealer.Process(requestContext.getApplicationContext());

            Message<String> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    result);
            return rspMsg;
        }
    }
}
