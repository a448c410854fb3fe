/*
 * Reads and deletes device call log rows through the ContentResolver on CallLog.Calls, turning
 * rows into CallLogBean records with id, number, duration, type and a date formatted by
 * TimeAndByteUtil. Every method first checks its runtime permission, READ_CALL_LOG for queries and
 * WRITE_CALL_LOG for deletion, and returns an empty list, null or 0 when it is missing. The id
 * lists from getAllCallLogIds and getCallLogIdsByNumber are the keys that getCallLogsByIds and
 * deleteCallLogs accept. Query failures are logged, and the rows read so far are returned instead
 * of an exception.
 */
package com.fennevio.lmsaappclient.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.fennevio.lmsaappclient.bean.CallLogBean;

import java.util.ArrayList;
import java.util.List;

public class CallLogUtils {

    /**
     * Only this method is synchronized on the class, so concurrent getCallLogs calls run one at a
     * time while the other methods are not excluded. All columns are fetched and no sort order is
     * given, so rows come in the provider's default order.
     */
    public static synchronized List<CallLogBean> getCallLogs(Context context) {
        List<CallLogBean> callLogBeans = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return callLogBeans;
        }

        Cursor cursor = null;
        try {
            //查询通话表中所有数据
            cursor = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column indices are looked up once per cursor. A missing column gives -1, and
                    // the getter that uses it throws; the catch then returns the beans built so
                    // far.
                    int idindex = cursor.getColumnIndex(CallLog.Calls._ID);
                    int nameindex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                    int durationindex = cursor.getColumnIndex(CallLog.Calls.DURATION);
                    int oridntation = cursor.getColumnIndex(CallLog.Calls.DATE);
                    int typeindex = cursor.getColumnIndex(CallLog.Calls.TYPE);
                    do {
                        //分别取出表中数据
                        int id = cursor.getInt(idindex);
                        // DATE holds epoch milliseconds, which are turned into display text here.
                        String last_time = TimeAndByteUtil.formatTimestamp(cursor.getLong(oridntation));
                        String callType = cursor.getString(typeindex);
                        String strName = cursor.getString(nameindex);
                        String lenth = cursor.getString(durationindex);
                        CallLogBean bean = new CallLogBean();
                        bean.setId(id);
                        bean.setDate(last_time);
                        bean.setCallType(callType);
                        bean.setContact(strName);
                        bean.setDuration(lenth);
                        callLogBeans.add(bean);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e("wiki", "Get CallLog list throw exception:" + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callLogBeans;
    }

    /**
     * Deletes one row per id, binding the id as a selection argument, and counts the ids that
     * removed at least one row. A duplicate id counts once, since its second delete finds nothing.
     * A null list throws, and a null element becomes the text "null".
     */
    public static int deleteCallLogs(Context context, List<String> ids) {
        ContentResolver cr = context.getContentResolver();
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        int count = 0;
        for (String id : ids) {
            if (cr.delete(CallLog.Calls.CONTENT_URI,
                    CallLog.Calls._ID + "=?", new String[]{"" + id}) != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns ids newest first. Without permission the result is an empty list, but it is null
     * when the cursor is null, has no rows, or the query throws before any row is read, so callers
     * must handle both cases.
     */
    public static List<String> getAllCallLogIds(Context context) {

        ContentResolver cr = context.getContentResolver();
        List<String> callLogIds = null;


        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            Log.w("wiki", "Don't have READ_CALL_LOG permission,read call logs failed");
            return new ArrayList<String>();
        }
        Cursor cursor = null;
        try {
            //查询通话表中所有数据
            cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID},
                    null, null, CallLog.Calls.DATE + " desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    callLogIds = new ArrayList<String>(cursor.getCount());

                    int idindex = cursor.getColumnIndex(CallLog.Calls._ID);
                    do {
                        String idStr = cursor.getString(idindex);
                        callLogIds.add(idStr);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e("wiki", "Get all CallLog id list throw exception:" + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callLogIds;
    }

    /**
     * Returns null when the permission is missing or no row matches. A null id list throws before
     * any query runs.
     */
    public static List<CallLogBean> getCallLogsByIds(Context context, List<String> ids) {
        ContentResolver cr = context.getContentResolver();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        // Builds an IN list from the ids that parse as integers and ends it with -1, which closes
        // the trailing comma and keeps the list from being empty. For example, ids ["5", " 7 ",
        // "x"] give "(5,7,-1)" and the selection "_id in (5,7,-1)".
        StringBuilder sb = new StringBuilder("(");
        for (String str : ids) {
            // ids are numeric; anything else would alter the selection
            if (str == null || !str.trim().matches("-?\\d+")) {
                continue;
            }
            sb.append(str.trim());
            sb.append(",");
        }
        sb.append("-1)");

        List<CallLogBean> callLogBeans = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER,
                    CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.TYPE};
            String selection = String.format("%s in %s", CallLog.Calls._ID, sb.toString());
            cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    callLogBeans = new ArrayList<CallLogBean>(cursor.getCount());
                    int idindex = cursor.getColumnIndex(CallLog.Calls._ID);
                    int nameindex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                    int durationindex = cursor.getColumnIndex(CallLog.Calls.DURATION);
                    int oridntation = cursor.getColumnIndex(CallLog.Calls.DATE);
                    int typeindex = cursor.getColumnIndex(CallLog.Calls.TYPE);
                    do {
                        //分别取出表中数据
                        int id = cursor.getInt(idindex);
                        String last_time = TimeAndByteUtil.formatTimestamp(cursor.getLong(oridntation));
                        Log.i("wiki", "calllog:" + cursor.getLong(oridntation)
                                + "[:::]" + cursor.getString(oridntation));
                        String callType = cursor.getString(typeindex);
                        String strName = cursor.getString(nameindex);
                        String strDuration = cursor.getString(durationindex);
                        Log.i("wiki", "strDuration:" + cursor.getLong(durationindex)
                                + "[:::]" + cursor.getString(durationindex));
                        CallLogBean bean = new CallLogBean();
                        bean.setId(id);
                        bean.setDate(last_time);
                        bean.setCallType(callType);
                        bean.setContact(strName);
                        bean.setDuration(strDuration);
                        callLogBeans.add(bean);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e("wiki", "Get CallLog list throw exception:" + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callLogBeans;
    }

    /**
     * Matches numbers that contain the given text anywhere, using LIKE with % on both sides, so
     * "123" finds "5551234". A % or _ inside number also acts as a wildcard, and a null number
     * searches for the text "null". Ids come newest first, and null is returned when nothing
     * matches.
     */
    public static List<String> getCallLogIdsByNumber(Context context, String number) {

        ContentResolver cr = context.getContentResolver();
        List<String> callLogIds = null;


        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList<String>();
        }
        Cursor cursor = null;
        try {
            String sortOrder = CallLog.Calls.DATE + " desc";
            String[] projection = new String[]{CallLog.Calls._ID};
            String selection = String.format("%s like ?", CallLog.Calls.NUMBER);
            String[] selectionArgs = new String[]{"%" + number + "%"};
            cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                callLogIds = new ArrayList<String>(cursor.getCount());
                int idindex = cursor.getColumnIndex(CallLog.Calls._ID);
                do {
                    String idStr = cursor.getString(idindex);
                    callLogIds.add(idStr);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("wiki", "Get all CallLog id list throw exception:" + ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callLogIds;
    }

}
