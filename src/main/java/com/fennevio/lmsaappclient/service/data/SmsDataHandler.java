/*
 * Serves the device SMS store to the inherited cursor-handler framework. It supplies count, id and
 * single-message queries on Telephony.Sms.CONTENT_URI, turns one message row into JSON bytes,
 * inserts imported JSON messages and maps each message id to a zero size. Commands the base class
 * does not handle fall through to the switch, which adds getIdListByAddress. The query methods
 * hand open cursors to their caller, while idAndSizeMapping and idSizeMap close the cursors they
 * open.
 */
package com.fennevio.lmsaappclient.service.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.provider.Telephony;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennevio.lmsaappclient.service.file.Request;
import com.fennevio.lmsaappclient.service.file.Response;
import com.fennevio.lmsaappclient.utils.SmsUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsDataHandler extends AbstractCursorHandler {
    /**
     * Reused by every serializeRecord call; each call overwrites all five keys (address, date,
     * type, person, body), so nothing from an earlier message carries over.
     */
    Map<String,String> smsValues= new HashMap<>();
    @Override
    protected boolean handleMethod(Request request, Response response, Map<String, String> query_params, String cmd) throws Exception {
        // The base handler gets the command first, and the SMS-specific switch is consulted only
        // when it returns false.
        if (!super.handleMethod(request, response, query_params, cmd)) {
            switch (cmd) {
                case "getIdListByAddress":
                    idAndSizeMapping(request, response);
                    return true;
                default:
                    break;
            }
            Log.d(TAG, "Do not find method:" + cmd);
            return false;
        }
        return false;
    }

    @Override
    protected Cursor queryCount(Request request, Response response, Map<String,String> query_params){
        return request.getContext().getContentResolver()
                .query(Telephony.Sms.CONTENT_URI, new String[]{ "_count"}, null, null, "_id");
    }

    @Override
    protected Cursor queryIds(Request request, Response response, Map<String,String> query_params){
        return request.getContext().getContentResolver()
                .query(Telephony.Sms.CONTENT_URI, new String[]{ "_id"}, null, null, "_id");
    }

    @Override
    protected byte[] serializeRecord(Request request, Response response, Map<String,String> query_params,Cursor cur) throws Exception{
        // Expects a row with address, date, type and body columns, as queryRecord's projection
        // provides; every value, date included, is read as a string.
        smsValues.put("address", cur.getString(cur.getColumnIndex("address")));
        smsValues.put("date", cur.getString(cur.getColumnIndex("date")));
        smsValues.put("type", cur.getString(cur.getColumnIndex("type")));

        // A contact name replaces the raw number when one is found; if the lookup yields null or
        // an empty string, person repeats the address, e.g. address 12345 gives person 12345.
        String person = SmsUtils.getContactNameByNumber(request.getContext(), smsValues.get("address"));

        if (person!=null && !person.isEmpty()) {
            smsValues.put("person", person);
        }else{
            smsValues.put("person", smsValues.get("address"));
        }

        // A null body becomes an empty string so the JSON always carries body as text.
        String body = cur.getString(cur.getColumnIndex("body"));
        smsValues.put("body", body!=null?body:"");

        String json = request.getGson().toJson(smsValues);
        Log.d(TAG,"Sms content:"+json);

        return json.getBytes(request.getCharset());
    }

    @Override
    protected Cursor queryRecord(Request request, Response response, Map<String, String> query_params) {
        String smsId = query_params.get("ResourceId");
        return request.getContext().getContentResolver()
                .query(Telephony.Sms.CONTENT_URI,
                        new String[]{"_id", "address", "person","date","body","type"},
                        "_id = ?",
                        new String[]{smsId},
                        "_id");
    }

    /**
     * Reads a JSON array of addresses from the addressList header and collects the ids of messages
     * whose address ends with each entry. It sends them back as a JSON string in the idList header
     * alongside Status. Ids are grouped by address in request order and ascend within each group,
     * and an id matching two entries is listed twice.
     */
    private void idAndSizeMapping(Request request, Response response) throws IOException {
        HashMap<String,String> result = new HashMap<String,String>();

        String addressListJosn = (String) request.readHeaders().get("addressList");
        Log.d(TAG,"Request address list:"+addressListJosn);
        List<String> ids = new ArrayList<String>();
        List<String> addressList = request.getGson().fromJson(addressListJosn, ids.getClass());
        for (String address : addressList) {
            // Below API 19 no query runs, so the reply carries an empty id list.
            if(Build.VERSION.SDK_INT>=19) {
                Cursor cursor = null;
                try {
                    // Matches messages whose address ends with the requested number
                    cursor = request.getContext().getContentResolver()
                        .query(Telephony.Sms.CONTENT_URI,
                                new String[]{"_id"},
                                "address like ?",
                                new String[]{"%" + address},
                                "_id");

                // Because of the leading wildcard, a requested 12345 matches stored addresses such
                // as 12345 and 0012345.
                if (cursor != null && cursor.moveToFirst()) {
                        do {
                            ids.add(cursor.getString(0));
                            // Only this cursor is abandoned; the outer loop still queries each
                            // remaining address and adds its first id before this check runs
                            // again.
                            if (isClosed()||!request.isConnected()) {
                                break;
                            }
                        }while (cursor.moveToNext());
                    }
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        result.put("Status","-6");
        String idsIdJson = request.getGson().toJson(ids);
        Log.d(TAG,"Response sms id list:"+idsIdJson);
        result.put("idList",idsIdJson);

        response.sendHeaders(result);
    }

    @Override
    protected void importRecord(Request request, Response response, String json) throws Exception {

        // Parses json as a flat string map, copies allowed columns into one ContentValues row and
        // inserts it as a new message.
        Gson gson = request.getGson();
        ContentResolver contentResolver = request.getContext().getContentResolver();
        Type type = new TypeToken<Map<String,String>>(){}.getType();
        ContentValues smsContentValues = new ContentValues();

        Log.d(TAG,"Sms json:"+json);
        try {
            Map<String, String> contents = gson.fromJson(json, type);

            for (String key : contents.keySet()) {
                Log.d(TAG, "Sms key:" + key+" val:"+contents.get(key));
                // A null date falls back to the current time. A non-numeric one throws
                // NumberFormatException, which the catch below swallows, so nothing is inserted.
                if (key.equalsIgnoreCase("date")) {
                    String dateStr = contents.get(key);
                    long dateLong = null!=dateStr?Long.parseLong(dateStr):System.currentTimeMillis();
                    smsContentValues.put(key, dateLong);
                }else if (key.equalsIgnoreCase("address") || key.equalsIgnoreCase("body")
                        || key.equalsIgnoreCase("date") || key.equalsIgnoreCase("read")
                        || key.equalsIgnoreCase("seen") || key.equalsIgnoreCase("status")
                        || key.equalsIgnoreCase("locked") || key.equalsIgnoreCase("person")
                        || key.equalsIgnoreCase("error_code") || key.equalsIgnoreCase("type")) {
                    // Only listed columns are copied, keeping the key's spelling; anything else,
                    // _id included, is dropped, so the provider assigns the new row's id.
                    smsContentValues.put(key, contents.get(key));
                }
            }

            contentResolver.insert(Telephony.Sms.CONTENT_URI, smsContentValues);
        }catch(Exception e){
            // Parse or insert failures are only logged and the method returns normally, so the
            // caller cannot tell the import failed.
            Log.e("wiki", e.toString());


        }
    }

    @Override
    protected Map<String,Long> idSizeMap(Request request, Response response){
        // Every SMS id is mapped to 0, so no per-message size is reported.
        Map<String,Long> resultMap= new HashMap<>();

        Cursor cursor= null;
        try {
            cursor = request.getContext().getContentResolver()
                    .query(Telephony.Sms.CONTENT_URI, new String[]{"_id"}, null, null, "_id");

            if (cursor != null && cursor.moveToFirst()) {
                int idColumnIndex = cursor.getColumnIndex("_id");
                do {

                    resultMap.put(cursor.getString(idColumnIndex),0l);
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor!=null)
                cursor.close();
        }

        return resultMap;
}

    @Override
    protected String idColumnName(){
        return "_id";
    }

}
