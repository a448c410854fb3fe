/*
 * Turns raw request bytes into response bytes. It decodes them into a Message, dispatches by
 * action name to a handler from MessageHandlerContainer, and encodes the handler's reply. The
 * constructor loads the handlers and indexes those that implement IEventSource by event type, so
 * outside code can subscribe and unsubscribe event handlers through this worker. It also holds
 * three FileServer hosts, and only the import/export host is passed down to the handlers. That
 * host reaches the handlers only when setImportExportServiceHost is called after construction.
 */
package com.fennevio.lmsaappclient.messages;

import android.util.Log;

import com.fennevio.app.lmsalibrary.event.Event;
import com.fennevio.app.lmsalibrary.event.IEventHandler;
import com.fennevio.app.lmsalibrary.event.IEventSource;
import com.fennevio.lmsaappclient.messages.handlers.MessageHandlerAbstract;
import com.fennevio.lmsaappclient.service.file.FileServer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageWorker {

    private MessageHandlerContainer messageHandlerContainer;
    private Map<Type, IEventSource> eventSourceContainer;
    private Map<Type, List<IEventHandler<? super Event>>> eventHandlerContainer;
    private FileServer importExportServiceHost;
    private FileServer extendDataServiceHost;
    private FileServer cmdServiceHost;

    public MessageWorker() {
        messageHandlerContainer = new MessageHandlerContainer();
        eventSourceContainer = new HashMap<Type, IEventSource>();
        eventHandlerContainer = new HashMap<Type, List<IEventHandler<? super Event>>>();
        // If load returns null, no event sources are indexed and addEventHandler and
        // removeEventHandler do nothing.
        Map<String, MessageHandlerAbstract> messageHandlerAbstractMap = messageHandlerContainer.load();
        if (messageHandlerAbstractMap != null) {
            loadEventSource(messageHandlerAbstractMap);
        }
    }

    public FileServer getImportExportServiceHost() {
        return importExportServiceHost;
    }

    public void setImportExportServiceHost(FileServer importExportServiceHost) {
        this.importExportServiceHost = importExportServiceHost;
        // 通知 MessageHandlerAbstract 可以 发送字节消息.
        Map<String, MessageHandlerAbstract> messageHandlerAbstractMap = messageHandlerContainer.getAllHandlers();
        if (messageHandlerAbstractMap != null) {
            for (Map.Entry<String, MessageHandlerAbstract> entry : messageHandlerAbstractMap.entrySet()) {
                entry.getValue().setImportExportServiceHost(importExportServiceHost);
            }
        }
    }

    public FileServer getExtendDataServiceHost() {
        return extendDataServiceHost;
    }

    /**
     * Only stored here; unlike the import/export host, this one is not forwarded to the handlers.
     */
    public void setExtendDataServiceHost(FileServer extendDataServiceHost) {
        this.extendDataServiceHost = extendDataServiceHost;
    }

    public FileServer getCmdServiceHost() {
        return cmdServiceHost;
    }

    public void setCmdServiceHost(FileServer cmdServiceHost) {
        this.cmdServiceHost = cmdServiceHost;
    }

    private void loadEventSource(Map<String, MessageHandlerAbstract> currMessageHandlerAbstractMap) {
        if (currMessageHandlerAbstractMap == null)
            return;

        for (Map.Entry<String, MessageHandlerAbstract> entry : currMessageHandlerAbstractMap.entrySet()) {
            MessageHandlerAbstract currHandler = entry.getValue();
            // Handlers that do not implement IEventSource cannot take subscribers and are skipped.
            if (!(currHandler instanceof IEventSource))
                continue;

            // getGenericInterfaces lists only the interfaces declared directly on the handler's
            // own class, not those it inherits. Each parameterized interface is keyed by its first
            // type argument, so a handler declaring IEventSource<SomeEvent> is stored under
            // SomeEvent. A later handler with the same event type replaces the earlier one.
            Type[] currTypes = currHandler.getClass().getGenericInterfaces();
            for (Type currType : currTypes) {
                if (currType instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) currType;
                    Type[] currActualTypes = parameterizedType.getActualTypeArguments();

                    // There is the limitation here, we assume the Event type is the first type.
                    Type eventType = currActualTypes[0];

                    eventSourceContainer.put(eventType, (IEventSource) currHandler);
                }
            }
        }
    }

    public byte[] handleRequest(RequestContext context, byte[] requestMsg) {

        // Null or empty input produces no response at all.
        if (requestMsg == null || requestMsg.length == 0)
            return null;

        // Payloads of 29 bytes or fewer are not logged. new String decodes the bytes with the
        // platform default charset, and that decoding is used only for the log line.
        if(requestMsg.length > 29 ) {
            Log.d("fileService", "Request Msg [Json:" + (new String(requestMsg)) + "],[byteLength:" + requestMsg.length + "]");
        }
        Message request = MessageFactory.bytesToMessage(requestMsg);
        Message response = handleRequest(context, request);
        // A null response, from a failed decode or from a handler that returns null, becomes null
        // bytes rather than an encoded message.
        if (response == null)
            return null;
        byte[] result = MessageFactory.messageToBytes(response);
        if(result.length > 29 ) {
            Log.d("fileService", "Response Msg[Json:" + (new String(result)) + "],[byteLength:" + result.length + "]");
        }
        return result;
    }

    public <TRequest, TResponse> Message<TResponse>
        handleRequest(RequestContext context, Message<TRequest> request) {
        // Stays null only when the request could not be decoded.
        Message<TResponse> response = null;

        if (request == null) {
            Log.d("fileService", "Create message object failed,it is null");
            return response;
        }

        MessageHandlerAbstract messageHandler = messageHandlerContainer.getHandler(request.getAction());

        if (messageHandler != null) {
            Log.d("fileService", "Found message handler[" + request.getAction() + "]");
            response = messageHandler.handle(context, request);
        } else {
            Log.d("fileService", "Did not find message handler, create a default handler");
            // An unknown action still produces a response, built from the request by
            // MessageFactory, instead of null.
            response = MessageFactory.createResponseMessage(request);
        }

        return response;
    }

    /**
     * The given type must equal the key recorded in loadEventSource. If no source is registered
     * under it, the subscription is silently dropped.
     */
    public <T extends Event> void addEventHandler(IEventHandler<? super T> handler,
                                                  Type eventType) {
        IEventSource eventSource = eventSourceContainer.get(eventType);
        if (eventSource != null) {
            eventSource.addEventHandler(handler);
        }
    }

    public <T extends Event> void removeEventHandler(IEventHandler<? super T> handler,
                                                     Type eventType) {
        // Mirrors addEventHandler; an unknown event type is ignored.
        IEventSource eventSource = eventSourceContainer.get(eventType);
        if (eventSource != null) {
            eventSource.removeEventHandler(handler);
        }
    }
}
