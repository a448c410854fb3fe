/*
 * Converts between JSON message bytes and Message objects with one shared Gson instance. Decoding
 * reads the bytes twice: getActionName scans tokens for the action string,
 * MessageHandlerTypeContainer maps it to a full type, and Gson binds the whole document to that
 * type; encoding looks up the type by the message's own action. The createResponseMessage
 * overloads build replies whose action is the request's plus "Response" and whose sequence is
 * copied.
 */
package com.fennevio.lmsaappclient.messages;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessageFactory {

    private static Gson sGson = new Gson();

    public static Message<?> bytesToMessage(byte[] bytesMgr) {
        Message<?> outMessage = null;
        ByteArrayInputStream bis = null;
        InputStreamReader isr = null;
        JsonReader jsonReader = null;
        try {
            // Any failure from here on, including a null byte array or malformed JSON, is caught
            // below and yields null.
            bis = new ByteArrayInputStream(bytesMgr);
            isr = new InputStreamReader(bis);
            jsonReader = sGson.newJsonReader(isr);
            jsonReader.setLenient(true);
            // A separate pass over the same bytes; jsonReader above is untouched until fromJson
            // runs, so it still starts at the first token.
            String actionName = getActionName(bytesMgr);
            Type type = MessageHandlerTypeContainer.getMessageType(actionName);
            // An unknown action gives no type, and the method returns null without parsing.
            if (type != null) {
                outMessage = sGson.fromJson(jsonReader, TypeToken.get(type).getType());
            }
        } catch (Exception e) {
            Log.w("fileService", "Create message(byte[] to object) failed:" + e);
            outMessage = null;
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outMessage;
    }

    /**
     * Returns the value of the first string field named "action", case-insensitively, met in token
     * order, or an empty string when none is found before the scan ends.
     */
    private static String getActionName(byte[] bytesMgr) throws IOException {
        String actionName = "";
        String fieldName = null;
        ByteArrayInputStream bis = null;
        InputStreamReader isr = null;
        JsonReader reader = null;
        try {
            bis = new ByteArrayInputStream(bytesMgr);
            isr = new InputStreamReader(bis);
            reader = sGson.newJsonReader(isr);
            reader.setLenient(true);
            // hasNext is false whenever the next token closes an object or array, so the scan ends
            // at the first closing bracket: for {"params":[],"action":"ping"} it stops inside the
            // empty array and returns an empty string.
            while (reader.hasNext()) {
                JsonToken token = reader.peek();
                switch (token){
                case BEGIN_OBJECT:
                    reader.beginObject();
                    break;
                case END_OBJECT:
                    reader.endObject();
                    fieldName = null;
                    break;
                case BEGIN_ARRAY:
                    reader.beginArray();
                    break;
                case END_ARRAY:
                    reader.endArray();
                    fieldName = null;
                    break;
                case NAME:
                    fieldName = reader.nextName();
                    break;
                case STRING:
                    String fieldValue = reader.nextString();
                    // The name match ignores case, so "Action" also counts, but the value is
                    // returned as written.
                    if("action".equalsIgnoreCase(fieldName)){
                        actionName = fieldValue;
                        Log.d("fileService", "Get the message action name from bytes:" + actionName);
                        return actionName;
                    }
                    // Clearing the name after each value stops a later array element from matching
                    // under an earlier name.
                    fieldName = null;
                    break;
                case NUMBER:
                    reader.nextDouble();
                    fieldName = null;
                    break;
                case BOOLEAN:
                    reader.nextBoolean();
                    fieldName = null;
                    break;
                case NULL:
                    reader.nextNull();
                    fieldName = null;
                    break;
                default:
                    break;
                }
            }
        } finally {
            if (isr != null) {
                isr.close();
            }
            if (isr != null) {
                isr.close();
            }
            if (reader != null) {
                reader.close();
            }
        }
        Log.d("fileService", "Did not get the message action name from bytes");
        return actionName;
    }


    /**
     * Returns null when no type is registered for the action, an empty array when serialising
     * fails, and UTF-8 bytes otherwise; a null message throws NullPointerException.
     */
    public static byte[] messageToBytes(Message message) {
        Type type = MessageHandlerTypeContainer.getMessageType(message.getAction());
        Log.d("fileService", "Begin convert message[" + message.getAction() + "] to bytes");
        if(type == null){
            Log.d("fileService", "Did not get message[" + message.getAction() + "] type info");
            return null;
        }
        String jsonStr = null;
        byte[] bytesMgr = new byte[0];
        try {
            // The escaped literal appends four characters, backslash, r, backslash, n, after the
            // JSON text.
            jsonStr = sGson.toJson(message, TypeToken.get(type).getType()) + "\\r\\n";
            bytesMgr = jsonStr.getBytes("utf-8");
        }
        catch (Exception e) {
            Log.d("fileService", "Convert message to bytes failed:["+jsonStr+"],["+bytesMgr.length+"], exception:"+e);
        }
        return bytesMgr;
    }

    /**
     * A null array leaves params unset, while no arguments at all gives an empty list; e.g.
     * request "getSN" with sequence 7 yields "getSNResponse" with sequence 7.
     */
    public static <T> Message<T> createResponseMessage(Message message, T... objects) {
        Message<T> responseMessage = new Message<T>();
        responseMessage.setAction(message.getAction() + "Response");
        responseMessage.setSequence(message.getSequence());
        if (objects != null) {
            List<T> list = new ArrayList<T>();
            for (T object : objects) {
                list.add(object);
            }
            responseMessage.setParams(list);
        }
        return responseMessage;
    }

    public static <T> Message<T> createResponseMessage(Message message, List<T> data) {
        Message<T> responseMessage = new Message<T>();
        responseMessage.setAction(message.getAction() + "Response");
        responseMessage.setSequence(message.getSequence());
        // The list is stored as given, null included, without copying.
        responseMessage.setParams(data);
        return responseMessage;
    }
}
