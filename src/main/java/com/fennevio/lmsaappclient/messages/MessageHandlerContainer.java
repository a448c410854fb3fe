/*
 * Builds, once and lazily, a map from action name to handler instance from
 * MessageHandlerTypeContainer's type info. Each handler is created through a constructor taking an
 * enclosing object and its action name, and handlers with the same enclosing class share one
 * enclosing instance. getHandler and getAllHandlers return nothing until load has run, and they
 * read the map without locking.
 */
package com.fennevio.lmsaappclient.messages;

import android.util.Log;

import com.fennevio.lmsaappclient.messages.handlers.MessageHandlerAbstract;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class MessageHandlerContainer {

    private Map<String, MessageHandlerAbstract> messageHandlers = null;

    public Map<String, MessageHandlerAbstract> load() {
        synchronized (this) {
            // The map is assigned before it is filled, so after a null type map or a failed entry,
            // later calls skip building and return what exists, possibly empty.
            if (messageHandlers == null) {
                messageHandlers = new HashMap<String, MessageHandlerAbstract>();
                Map<String, MessageHandlerTypeContainer.MessageHandlerTypeInfo> handlerTypeInfoMap =
                        MessageHandlerTypeContainer.getAllHandlerTypeInfo();
                // Returns null on this first call only; later calls return an empty copy.
                if (handlerTypeInfoMap == null) {
                    return null;
                }

                try {
                    Map<String, Object> handlerOuterMap = new HashMap<String, Object>();
                    for (Map.Entry<String, MessageHandlerTypeContainer.MessageHandlerTypeInfo> entry : handlerTypeInfoMap.entrySet()) {
                        MessageHandlerTypeContainer.MessageHandlerTypeInfo handleTypeInfo = entry.getValue();
                        String messageActionName = entry.getKey();
                        Class<?> messageHandlerOuterType = handleTypeInfo.getMessageHandlerOuterType();
                        String messageHandlerOuterTypeName = messageHandlerOuterType.getName();
                        Object messageHandlerOuter = handlerOuterMap.get(messageHandlerOuterTypeName);
                        if (messageHandlerOuter == null) {
                            // Needs an accessible no-argument constructor on the enclosing class.
                            messageHandlerOuter = messageHandlerOuterType.newInstance();
                            handlerOuterMap.put(messageHandlerOuterTypeName, messageHandlerOuter);
                        }

                        // getConstructor finds only public constructors; the enclosing instance is
                        // the first argument, as for a non-static inner class.
                        Constructor constructor = handleTypeInfo.getMessageHandlerType().getConstructor(messageHandlerOuterType, String.class);
                        MessageHandlerAbstract messageHandler = (MessageHandlerAbstract) constructor.newInstance(messageHandlerOuter, messageActionName);
                        messageHandlers.put(messageActionName, messageHandler);
                    }

                } catch (Exception e) {
                    Log.w("wiki", "Load message handler failed:" + e);
                }
            }
        }

        // Callers get a copy, so changes to it leave the stored map unchanged.
        Map<String, MessageHandlerAbstract> retHandlers = new HashMap<String, MessageHandlerAbstract>();
        retHandlers.putAll(this.messageHandlers);
        return retHandlers;
    }

    /**
     * Returns null before load has built the map or when no handler matches the exact action
     * string.
     */
    public MessageHandlerAbstract getHandler(String param){
        MessageHandlerAbstract retHandler = null;
        if(messageHandlers != null){
            retHandler = messageHandlers.get(param);
        }
        return retHandler;
    }

    public Map<String, MessageHandlerAbstract> getAllHandlers(){
        if(messageHandlers == null){
            return null;
        }

        Map<String, MessageHandlerAbstract> ret = new HashMap<String, MessageHandlerAbstract>();
        ret.putAll(this.messageHandlers);
        return ret;
    }
}
