/*
 * Builds a static registry, once when the class is loaded, that maps each action name to metadata
 * about its handler class and maps each action name to its request payload type. The static block
 * scans the public nested classes of a fixed list of handler-group classes. It keeps only the
 * classes annotated with MessageActionNames and reads the type arguments of each one's generic
 * superclass. The third argument is recorded as the request message type and the fourth as the
 * response message type. After loading, the static getters only read the maps, and
 * getAllHandlerTypeInfo returns a copy of the handler map.
 */
package com.fennevio.lmsaappclient.messages;

import com.fennevio.lmsaappclient.messages.handlers.AppMessages;
import com.fennevio.lmsaappclient.messages.handlers.BasicInfoMessages;
import com.fennevio.lmsaappclient.messages.handlers.CalllogMessages;
import com.fennevio.lmsaappclient.messages.handlers.ClipboardMessages;
import com.fennevio.lmsaappclient.messages.handlers.ConnectionMessages;
import com.fennevio.lmsaappclient.messages.handlers.ContactMessages;
import com.fennevio.lmsaappclient.messages.handlers.FileManagerMessages;
import com.fennevio.lmsaappclient.messages.handlers.HwDetectionMessages;
import com.fennevio.lmsaappclient.messages.handlers.MusicMessages;
import com.fennevio.lmsaappclient.messages.handlers.PermissionMessages;
import com.fennevio.lmsaappclient.messages.handlers.PictureMessages;
import com.fennevio.lmsaappclient.messages.handlers.SMSMessages;
import com.fennevio.lmsaappclient.messages.handlers.VideoMessages;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MessageHandlerTypeContainer {

    /**
     * Fixed list of group classes whose nested handlers are scanned; a handler group that is not
     * listed here is never registered.
     */
    private static Class[] classesSourceList;
    private static Map<String, MessageHandlerTypeInfo> messageHandlerMetadataInfoMap;
    private static Map<String, Type> messageDataItemMetadataMap;
    private static final Object sync = new Object();

    static {
        classesSourceList = new Class[]{AppMessages.class, BasicInfoMessages.class, CalllogMessages.class, ClipboardMessages.class, ConnectionMessages.class,
                ContactMessages.class, FileManagerMessages.class, HwDetectionMessages.class, MusicMessages.class, PermissionMessages.class,
                PictureMessages.class, SMSMessages.class, VideoMessages.class};
        synchronized (sync) {
            messageHandlerMetadataInfoMap = new HashMap<String, MessageHandlerTypeInfo>();
            messageDataItemMetadataMap = new HashMap<String, Type>();
            for (Class classesSource : classesSourceList) {
                // getClasses returns only public member classes, so a nested handler that is not
                // public is never seen by this scan.
                Class[] clazz = classesSource.getClasses();
                for (Class currClass : clazz) {
                    MessageActionNames messageActionNames = (MessageActionNames) currClass.getAnnotation(MessageActionNames.class);
                    if (messageActionNames == null)
                        continue;
                    MessageHandlerTypeInfo messageHandlerTypeInfo = new MessageHandlerTypeInfo();
                    messageHandlerTypeInfo.setMessageHandlerOuterType(classesSource);
                    messageHandlerTypeInfo.setMessageHandlerType(currClass);
                    Type currClassType = currClass.getGenericSuperclass();
                    // An annotated class whose superclass is not parameterized is skipped
                    // entirely, and none of its action names are registered.
                    if (currClassType instanceof ParameterizedType) {
                        ParameterizedType parameterizedType = (ParameterizedType) currClassType;
                        Type[] types = parameterizedType.getActualTypeArguments();
                        // With fewer than four type arguments, the request and response types stay
                        // null but the names are still registered. For
                        // MessageHandlerAbstract<String, KeyValueBean, Message<String>,
                        // Message<KeyValueBean>>, the request type is Message<String> and the
                        // response type is Message<KeyValueBean>.
                        if (types.length >= 4) {
                            messageHandlerTypeInfo.setRequestMessageType(types[2]);
                            messageHandlerTypeInfo.setResponseMessageType(types[3]);
                        }
                        // For example, "getBattery" maps to its handler info and to
                        // Message<String>, and "getBatteryResponse" maps to Message<KeyValueBean>.
                        // If two classes declare the same action name, the one scanned last
                        // replaces the earlier entry, and getClasses does not promise any order.
                        for (String actionName : messageActionNames.value()) {
                            String returnActionName = actionName + "Response";
                            messageHandlerMetadataInfoMap.put(actionName, messageHandlerTypeInfo);
                            messageDataItemMetadataMap.put(actionName, messageHandlerTypeInfo.requestMessageType);
                            messageDataItemMetadataMap.put(returnActionName, messageHandlerTypeInfo.responseMessageType);
                        }
                    }
                }
            }
        }
    }

    public MessageHandlerTypeContainer() {
    }

    public static Map<String, MessageHandlerTypeInfo> getAllHandlerTypeInfo() {
        // Both maps are assigned in the static initializer, which runs before any static method of
        // the class, so this null branch is only a guard.
        if (messageHandlerMetadataInfoMap != null) {
            // The copy is shallow: callers may change the returned map without touching the
            // registry, but the MessageHandlerTypeInfo objects are shared.
            Map<String, MessageHandlerTypeInfo> result = new HashMap<String, MessageHandlerTypeInfo>();
            result.putAll(messageHandlerMetadataInfoMap);
            return result;
        }
        return null;
    }

    public static MessageHandlerTypeInfo getMessageHandlerTypeInfo(String actionName) {
        if (messageHandlerMetadataInfoMap != null) {
            return messageHandlerMetadataInfoMap.get(actionName);
        }
        return null;
    }

    /**
     * The key may be an action name or the action name plus "Response"; an unregistered key gives
     * null.
     */
    public static Type getMessageType(String actionName) {
        if (messageDataItemMetadataMap != null) {
            return messageDataItemMetadataMap.get(actionName);
        }
        return null;
    }

    /**
     * Metadata for one registered handler. The shown handler classes are non-static inner classes,
     * so creating one by reflection needs an instance of the recorded outer type.
     */
    public static class MessageHandlerTypeInfo {
        private Class<?> messageHandlerType;
        private Class<?> messageHandlerOuterType;
        private Type requestMessageType;
        private Type responseMessageType;

        public Class<?> getMessageHandlerType() {
            return messageHandlerType;
        }

        public void setMessageHandlerType(Class<?> messageHandlerType) {
            this.messageHandlerType = messageHandlerType;
        }

        public Class<?> getMessageHandlerOuterType() {
            return messageHandlerOuterType;
        }

        public void setMessageHandlerOuterType(Class<?> classesSource) {
            this.messageHandlerOuterType = classesSource;
        }

        public Type getRequestMessageType() {
            return requestMessageType;
        }

        public void setRequestMessageType(Type requestMessageDataItemType) {
            this.requestMessageType = requestMessageDataItemType;
        }

        public Type getResponseMessageType() {
            return responseMessageType;
        }

        public void setResponseMessageType(Type responseMessageDataItemType) {
            this.responseMessageType = responseMessageDataItemType;
        }
    }
}
