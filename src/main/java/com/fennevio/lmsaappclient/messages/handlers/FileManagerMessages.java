/*
 * Serves two file requests through the InternalFileBusiness singleton. A directory listing passes
 * the request parameters and sequence to listDirectory and returns the result in one reply. A
 * search streams each found file to the client as its own response message on the request socket
 * while the search runs. It then returns a final reply with an empty list.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import com.fennevio.lmsaappclient.bean.InternalFileBean;
import com.fennevio.lmsaappclient.command.MessageStreamWriter;
import com.fennevio.lmsaappclient.filebusiness.InternalFileBusiness;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A message handlers for file manager message.
 */

public class FileManagerMessages {
    @MessageActionNames("getSubDirectoriesInfo")
    public class GetSubDirectoriesInfoMessageHandler extends
            MessageHandlerAbstract<String, InternalFileBean, Message<String>, Message<InternalFileBean>> {

        public GetSubDirectoriesInfoMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<InternalFileBean> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // The whole result comes back in this single reply, unlike the streamed search below.
            List<InternalFileBean> dataList = InternalFileBusiness.getInstance().listDirectory(reqMsg.getParams(), reqMsg.getSequence());

            return MessageFactory.createResponseMessage(reqMsg, dataList);
        }
    }

    @MessageActionNames("searchFiles")
    public class SearchFilesMessageHandler extends
            MessageHandlerAbstract<String, InternalFileBean, Message<String>, Message<InternalFileBean>> {

        public SearchFilesMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<InternalFileBean> doProcess(RequestContext requestContext, final Message<String> reqMsg) {
            List<String> params = reqMsg.getParams();
            final List<InternalFileBean> results = new ArrayList<InternalFileBean>();

            // Exactly two parameters are needed, the directory and then the search text. Any other
            // count, or none, skips the search, and only the empty final reply is sent.
            if (params != null && params.size() == 2) {
                String dirName = params.get(0);
                String containString = params.get(1);

                try {
                    // If the socket's stream cannot be obtained, the IOException is caught and the
                    // client gets only the empty final reply.
                    final OutputStream outputStream = requestContext.getRequestSocket().getOutputStream();
                    // Each found file is streamed to the client as its own response message.
                    InternalFileBusiness.getInstance().searchFiles(
                            dirName,
                            containString,
                            new InternalFileBusiness.InternalFileCallback() {
                                @Override
                                public void onFileFound(InternalFileBean internalFileBean) {
                                    // The shared list is cleared and refilled for each match, so
                                    // every streamed message holds exactly one file.
                                    results.clear();
                                    results.add(internalFileBean);
                                    Message<InternalFileBean> rspMsg = MessageFactory.createResponseMessage(reqMsg, results);
                                    byte[] content = MessageFactory.messageToBytes(rspMsg);
                                    MessageStreamWriter.writeBytes(outputStream, content);
                                }
                            });
                } catch (IOException e) {
                }
            }

            // Cleared so the closing reply carries no files even after matches were streamed.
            // Results reach the client only through the streamed messages.
            results.clear();
            return MessageFactory.createResponseMessage(reqMsg, results);
        }
    }
}
