/*
 * Exposes the device call log to AbstractCursorHandler. Count, id and record queries read
 * CallLog.Calls.CONTENT_URI ordered by _ID. serializeRecord turns one row into CallLogBean JSON,
 * and importRecord inserts a new call-log row from such JSON. idSizeMap lists every call id with
 * size 0.
 */
package com.fennevio.lmsaappclient.service.data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;

import com.google.gson.Gson;
import com.fennevio.app.lmsalibrary.util.TimeUtil;
import com.fennevio.lmsaappclient.bean.CallLogBean;
import com.fennevio.lmsaappclient.service.file.Request;
import com.fennevio.lmsaappclient.service.file.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * CallLogHandler is responsible to handle requests which are send to Call-Log-Provider.
 */

public class CallLogHandler extends AbstractCursorHandler {

    @Override
    @SuppressLint("MissingPermission")
    protected Cursor queryCount(Request request, Response response, Map<String, String> params) {
        // Projects the single _count column, which getDataCount reads as column 0 of the first
        // row.
        return request.getContext().getContentResolver()
                .query(CallLog.Calls.CONTENT_URI,
                        new String[]{"_count"}, null, null, CallLog.Calls._ID);
    }

    @Override
    @SuppressLint("MissingPermission")
    protected Cursor queryIds(Request request, Response response, Map<String, String> params) {
        // Only _ID is projected, matching idColumnName so getIdList can find the column.
        return request.getContext().getContentResolver()
                .query(CallLog.Calls.CONTENT_URI,
                        new String[]{CallLog.Calls._ID}, null, null, CallLog.Calls._ID);
    }

    @Override
    protected byte[] serializeRecord(Request request, Response response, Map<String, String> params, Cursor cursor) {
        // Indexes are looked up by name, so they depend on queryRecord projecting these five
        // columns.
        int idIndex = cursor.getColumnIndex(CallLog.Calls._ID);
        int numberIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        int durationIndex = cursor.getColumnIndex(CallLog.Calls.DURATION);
        int dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
        int typeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
        Gson gson = request.getGson();

        int id = cursor.getInt(idIndex);
        // The stored millisecond date becomes a string through TimeUtil. importRecord parses it
        // back with the pattern yyyy/MM/dd HH:mm:ss, so a round trip needs that same form.
        String date = TimeUtil.transferLongToString(cursor.getLong(dateIndex));
        String type = cursor.getString(typeIndex);
        String number = cursor.getString(numberIndex);
        String duration = cursor.getString(durationIndex);

        CallLogBean callLogBean = new CallLogBean();
        callLogBean.setId(id);
        callLogBean.setDate(date);
        callLogBean.setCallType(type);
        callLogBean.setContact(number);
        callLogBean.setDuration(duration);
        String json = gson.toJson(callLogBean);
        Log.d(TAG, "Call log json:" + json);
        return json.getBytes(request.getCharset());
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Cursor queryRecord(Request request, Response response, Map<String, String> params) {
        ContentResolver contentResolver = request.getContext().getApplicationContext().getContentResolver();
        // The request's ResourceId is bound as the selection argument, so the cursor holds only
        // rows with that _ID.
        String id = params.get("ResourceId");
        return contentResolver.query(
                CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID,
                        CallLog.Calls.NUMBER,CallLog.Calls.DURATION,CallLog.Calls.DATE, CallLog.Calls.TYPE},
                CallLog.Calls._ID + " = ?",
                new String[] {id},
                CallLog.Calls._ID);
    }

    @Override
    protected void importRecord(Request request, Response response, String json) throws Exception {
        Gson gson = request.getGson();
        ContentResolver contentResolver =  request.getContext().getContentResolver();
        // The bean's id is not copied into the values, so the provider assigns the inserted row
        // its own id.
        CallLogBean calllog = gson.fromJson(json,CallLogBean.class);

        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, calllog.getContact());
        // Type and duration arrive as strings and are parsed with Integer.valueOf. A non-numeric
        // value throws and ends the import loop in receiveStreams.
        values.put(CallLog.Calls.TYPE, Integer.valueOf(calllog.getCallType()));
        values.put(CallLog.Calls.DURATION, Integer.valueOf(calllog.getDuration()));
        // SimpleDateFormat uses the default locale and time zone. A date string not matching the
        // pattern throws ParseException.
        Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(calllog.getDate());
        values.put(CallLog.Calls.DATE, Long.valueOf(date.getTime()));
        contentResolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Override
    protected String idColumnName() {
        return CallLog.Calls._ID;
    }

    @Override
    protected Map<String, Long> idSizeMap(Request request, Response response) {
        Map<String, Long> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = request.getContext().getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI,
                            new String[]{CallLog.Calls._ID}, null, null, CallLog.Calls._ID);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(CallLog.Calls._ID);
                do {
                    map.put(cursor.getString(idIndex), 0L);
                }while(cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }
}
