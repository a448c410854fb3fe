/*
 * Handles call-log actions by delegating to the CallLogBusiness singleton with the application
 * context. The list it returns is wrapped in a response through MessageFactory. Request parameters
 * carry the lookup or delete input. The delete and full-list actions also pass the request
 * sequence through.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import com.fennevio.lmsaappclient.bean.CallLogBean;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.filebusiness.CallLogBusiness;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;

import java.util.List;

public class CalllogMessages {

    /**
     * The parameters go to queryCallLogs, and every matching CallLogBean it returns is sent back
     * as the response list.
     */
    @MessageActionNames("getCallLogById")
    public class GetCallLogByIdMessageHandler
            extends
            MessageHandlerAbstract<String, CallLogBean, Message<String>, Message<CallLogBean>> {
        public GetCallLogByIdMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<CallLogBean> doProcess(RequestContext context, Message<String> request) {
            List<CallLogBean> callLogList = CallLogBusiness.getInstance().queryCallLogs(context.getApplicationContext(), request.getParams());
            return MessageFactory.createResponseMessage(request, callLogList);
        }
    }

    /**
     * The keyword parameters go to getCallLogNumbersFor, and the response items are the strings it
     * returns.
     */
    @MessageActionNames("queryCallLogIdListByKeyWords")
    public class QueryCallLogIdListByKeyWordsMessageHandler
            extends
            MessageHandlerAbstract<String, String, Message<String>, Message<String>> {

        public QueryCallLogIdListByKeyWordsMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<String> doProcess(RequestContext context, Message<String> request) {
            List<String> idList = CallLogBusiness.getInstance().getCallLogNumbersFor(context.getApplicationContext(), request.getParams());

            return MessageFactory.createResponseMessage(request, idList);
        }
    }

    /**
     * Takes no input from the request; every string getCallLogNumbers returns is listed in the
     * response.
     */
    @MessageActionNames("getAllCallLogId")
    public class GetAllCallLogIdMessageHandler
            extends
            MessageHandlerAbstract<String, String, Message<String>, Message<String>> {
        public GetAllCallLogIdMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<String> doProcess(RequestContext context, Message<String> request) {
            List<String> callLogIdList = CallLogBusiness.getInstance().getCallLogNumbers(context.getApplicationContext());
            return MessageFactory.createResponseMessage(request, callLogIdList);
        }
    }

    /**
     * The parameters and the request sequence go to deleteCallLogs, and the KeyValueBean status
     * list it returns becomes the response data.
     */
    @MessageActionNames("deleteCallLogs")
    public class DeleteCallLogsMessageHandler
            extends
            MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public DeleteCallLogsMessageHandler(String actionName) {
            super(actionName);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> request) {
            List<KeyValueBean> actionStatus = CallLogBusiness.getInstance().deleteCallLogs(context.getApplicationContext(), request.getParams(), request.getSequence());
            return MessageFactory.createResponseMessage(request, actionStatus);
        }
    }

    /**
     * The request parameters are ignored; only the sequence is passed to getCallLogs, whose full
     * list is returned.
     */
    @MessageActionNames("getCallLogs")
    public class GetCallLogsMessageHandler
            extends
            MessageHandlerAbstract<String, CallLogBean, Message<String>, Message<CallLogBean>> {
        public GetCallLogsMessageHandler(String actionName) {
            super(actionName);
        }
        @Override
        protected Message<CallLogBean> doProcess(RequestContext context, Message<String> request) {
            List<CallLogBean> callLogList = CallLogBusiness.getInstance().getCallLogs(context.getApplicationContext(), request.getSequence());
            return MessageFactory.createResponseMessage(request, callLogList);
        }
    }

}
