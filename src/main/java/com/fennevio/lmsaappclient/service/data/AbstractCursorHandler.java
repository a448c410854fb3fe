/*
 * Serves cursor-backed data requests from a peer on top of FileService. handleMethod routes an
 * operation name to one of five operations: count, id list, per-id export, import, or id-to-size
 * mapping. Subclasses supply the queries, the per-record serialization and the per-record import.
 * Count and id list answer once with headers, and the id list also sends a JSON body. Export and
 * import loop, reading one header map per record until the service closes, the connection drops,
 * or a Status of -11 arrives.
 */
package com.fennevio.lmsaappclient.service.data;

import android.database.Cursor;
import android.util.Log;

import com.fennevio.lmsaappclient.service.file.FileService;
import com.fennevio.lmsaappclient.service.file.Request;
import com.fennevio.lmsaappclient.service.file.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AbstractCursorHandler is responsible to handle the request which is to action the data exported from cursor.
 */

public abstract class AbstractCursorHandler extends FileService {
    @Override
    protected boolean handleMethod(Request request, Response response, Map<String, String> headers, String operation) throws Exception {
        // The superclass gets the first chance at the operation. When it reports a match, this
        // method returns false and none of the cases below runs.
        boolean supperMatch = super.handleMethod(request, response, headers, operation);
        if (supperMatch){
            return false;
        }
        switch (operation){
            case "getDataCount":
                getDataCount(request,response);
                break;
            case "getIdList":
                getIdList(request, response);
                break;
            case "exportDataById":
                exportDataById(request, response);
                break;
            case "importData":
                importData(request,response);
                break;
            case "getIdAndSizeMapping":
                idAndSizeMapping(request, response);
                break;
            // An unknown name returns false, so true means exactly one of the five cases above
            // ran.
            default:
                Log.d(TAG,"Do not find method:" + operation);
                return false;
        }
        return true;
    }

    /**
     * query the count of data from special uri
     * @param request
     * @param response
     * @param params
     * @return  Cursor inited with data
     */
    protected abstract Cursor queryCount(Request request, Response response, Map<String, String> params);


    /**
     * Reads the first column of the first row of the queryCount cursor as the count. A null or
     * empty cursor leaves the count at 0. The result goes out as a DataCount header next to Status
     * -6, with no body.
     */
    protected void getDataCount(Request request, Response response) throws IOException {
        int count = 0;
        Cursor cursor = null;
        try{
            // No parameter map exists for a count request, so subclasses receive null here.
            cursor = queryCount(request, response, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("Status", "-6");
        map.put("DataCount", String.valueOf(count));
        response.sendHeaders(map);
    }

    /**
     * get id name of special table
     * @return  column name
     */
    protected abstract String idColumnName();

    /**
     * exports id list
     * @param request
     * @param response
     * @throws IOException
     */
    protected void getIdList(Request request, Response response) throws IOException {
        Log.d(TAG, "getIdList entered");
        List<String> idList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryIds(request, response, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The id column index is resolved once by the subclass's column name and reused
                // for every row.
                int idIndex = cursor.getColumnIndex(idColumnName());
                // The first row is added before any check. The loop then stops early if the
                // service closes or the peer disconnects, and the ids gathered so far are still
                // sent.
                do {
                    idList.add(cursor.getString(idIndex));
                }while(!isClosed() && request.isConnected() && cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Status", "-6");
        // StreamLength is the byte length in the request charset, not the character count. For
        // example, the JSON ["1","2"] is 9 bytes in UTF-8.
        String str = request.getGson().toJson(idList);
        byte[] bytes = str.getBytes(request.getCharset());
        int length = bytes.length;
        headers.put("StreamLength",String.valueOf(length));
        Log.d(TAG, "Bytes length:" +length + ", Data id list:" + str);
        // Headers go out before the body so the peer knows how many bytes to read.
        response.sendHeaders(headers);
        response.write(bytes);
    }

    /**
     * query id list
     * @param request
     * @param response
     * @param params Parameter map of the request
     * @return
     */
    protected abstract Cursor queryIds(Request request, Response response, Map<String, String> params);

    /**
     * export data with ID
     * @param request
     * @param response
     * @throws Exception
     */
    protected void exportDataById(Request request, Response response) throws Exception {
        Map<String, String> headers = new HashMap<>();
        byte[] buffer = null;
        // Each pass serves one record request, and the params for queryRecord are that request's
        // own header map.
        while (!isClosed() && request.isConnected()){
            Map<String, String> map = request.readHeaders();
            String error = map.get("Status");
            if("-11".equalsIgnoreCase(error)){
                break;
            }
            Cursor cursor = null;
            try{
                cursor = queryRecord(request, response, map);
                // When the cursor is null or empty, nothing is sent for that request and the loop
                // waits for the next header map.
                if (cursor != null && cursor.moveToFirst()) {
                    buffer = serializeRecord(request, response, map, cursor);
                    // sendBytes returns the peer's reply headers. A Status of -11 there ends the
                    // export just as it does in the request headers.
                    Map<String, String> statusInfo = sendBytes(request, response, headers, buffer, 0 ,buffer.length);
                    error = statusInfo.get("Status");
                    if("-11".equalsIgnoreCase(error)){
                        break;
                    }
                }
            }finally {
                // The cursor is closed only if the subclass has not closed it already.
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }

    /**
     * queries the record from table
     * @param request
     * @param response
     * @param params Parameter map of the request
     * @return a database cursor
     */
    protected abstract Cursor queryRecord(Request request, Response response, Map<String, String> params);

    /**
     * serialize a record for export
     * @param request
     * @param response
     * @param params Parameter map of the request
     * @return byte array
     * @throws Exception
     */
    protected abstract byte[] serializeRecord(Request request, Response response, Map<String, String> params, Cursor cursor) throws Exception;

    /**
     * Reads a sequence of length-prefixed strings, one per header map, and hands each to the
     * callback until -11, close or disconnect.
     */
    protected void receiveStreams(Request request, Response response, StringCallback callback) throws Exception {
        Map<String, String> headers = new HashMap<>();
        byte[] buffer = request.getBuffer();
        while (!isClosed() && request.isConnected()){
            Map<String, String> map = request.readHeaders();
            String error = map.get("Status");
            if("-11".equalsIgnoreCase(error)){
                break;
            }
            // A missing or non-numeric StreamLength throws NumberFormatException, which ends the
            // whole receive loop.
            int contentLength = Integer.parseInt(map.get("StreamLength"));
            // The shared request buffer is used unless the stream is bigger than its size. For
            // example, with a size of 8192 and a StreamLength of 10000, a 10000-byte array is
            // allocated and then kept for later streams.
            if(contentLength > request.getBufferSize()){
                buffer = new byte[contentLength];
            }
            String json = readString(request, response, headers, buffer, contentLength);
            Log.d(TAG, "Receive a new string:" +json);
            // With a null callback the strings are read and logged but not acted on.
            if(callback != null){
                callback.onResult(json);
            }
        }
    }

    protected void importData(Request request, Response response) throws Exception {
        // Each received string is passed to importRecord. An exception thrown there propagates out
        // of receiveStreams and stops the import.
        receiveStreams(request, response, new StringCallback() {
            @Override
            public void onResult(String json) throws Exception {
                importRecord(request, response, json);
            }
        });
    }

    /**
     * import a single record
     * @param request
     * @param response
     * @param json The json string of a record in table.
     * @throws Exception
     */
    protected void importRecord(Request request, Response response, String json) throws Exception {
    }

    /**
     * Serializes the subclass's id-to-size map as a JSON object and sends it through sendBytes
     * with an initially empty header map.
     */
    private void idAndSizeMapping(Request request, Response response) throws IOException {
        Map<String, Long> map = idSizeMap(request, response);

        Map<String, String> headers = new HashMap<>();
        String json = request.getGson().toJson(map);
        byte[] bytes = json.getBytes(request.getCharset());
        Log.d(TAG, "Bytes length:" + bytes.length + ", json string:" + json);
        sendBytes(request, response, headers, bytes, 0, bytes.length);
    }

    protected abstract Map<String, Long> idSizeMap(Request request, Response response);
}
