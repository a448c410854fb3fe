package com.fennevio.lmsaappclient.utils;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;

import com.fennevio.app.lmsalibrary.util.StringUtil;
import com.fennevio.lmsaappclient.bean.SMSBean;
import com.fennevio.lmsaappclient.bean.SmsInfo;
import com.fennevio.lmsaappclient.bean.SmsInfoBean;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsUtils {
    private static final String logTag = "o";
    public static String emptyText = "";
    /**
     * Shared by all callers; every sendSms call adds its send action to this filter again.
     */
    private static final IntentFilter smsSendFilter = new IntentFilter();
    public static OutputStream outputStream;

    /**
     * Compares case-insensitively with the package reported by getDefaultSmsPackage; when that is
     * null, equalsIgnoreCase returns false, so the answer is false.
     */
    public static boolean isDefaultSmsApp(Context callerSmsApp) {
        String myPackageName = callerSmsApp.getPackageName();
        String defaultSmsPackage = getDefaultSmsPackage(callerSmsApp);
        return myPackageName.equalsIgnoreCase(defaultSmsPackage);
    }

    /**
     * Acts only while this app holds the default SMS role: it picks a replacement package and asks
     * the user to switch to it. The first choice is the first receiver whose package name contains
     * the fixed substring tested below, then the first receiver that is not this app; if neither
     * exists, nothing is launched.
     */
    public static void chooseDefaultSmsApp(Context callerSmsApp) {
        String myPackageName = callerSmsApp.getPackageName();
        String defaultSmsPackage = getDefaultSmsPackage(callerSmsApp);
        if (myPackageName.equalsIgnoreCase(defaultSmsPackage)) {
            String anotherPackage = "";
            List<String> smsReceivers = getSmsReceiverPackages(callerSmsApp);
            for (String receiver : smsReceivers) {
                if (receiver.contains("google")) {
                    anotherPackage = receiver;
                    break;
                }
            }
            if (StringUtil.isEmpty(anotherPackage)) {
                // no google sms package
                // set the first other package
                for (String receiver : smsReceivers) {
                    if (!receiver.equalsIgnoreCase(myPackageName)) {
                        anotherPackage = receiver;
                        break;
                    }
                }
            }
            if (StringUtil.isEmpty(anotherPackage)) {
                return;
            }
            // launchDefaultSmsChange checks the API level and the receiver list again, so it may
            // still do nothing.
            launchDefaultSmsChange(callerSmsApp, anotherPackage);
        }
    }

    /**
     * Opens the system prompt for changing the default SMS app, but only on KitKat or later and
     * only when the package is among the current SMS_DELIVER receivers; otherwise it returns
     * silently.
     */
    public static void launchDefaultSmsChange(Context context, String deflatPackageName) {
        final int currentSDKInt = Build.VERSION.SDK_INT;
        if (currentSDKInt >= Build.VERSION_CODES.KITKAT) {
            List<String> smsReceivers = getSmsReceiverPackages(context);
            if (smsReceivers != null && smsReceivers.size() > 0 && smsReceivers.contains(deflatPackageName)) {
                final Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, deflatPackageName);
                // NEW_TASK allows the start from a non-Activity context such as a service or the
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * May return null: on KitKat and later when the platform reports no default, and before KitKat
     * when no package has an SMS_DELIVER receiver.
     */
    public static String getDefaultSmsPackage(Context callerSmsApp) {
        String defaultPackageName = null;
        // current kitkat default sms app
        final int currentSDKInt = Build.VERSION.SDK_INT;
        if (currentSDKInt >= Build.VERSION_CODES.KITKAT) {
            defaultPackageName = Telephony.Sms.getDefaultSmsPackage(callerSmsApp);
        } else {
            // Before KitKat there is no default-app API, so the first receiver in query order is
            // returned as the default.
            List<String> smsReceivers = SmsUtils.getSmsReceiverPackages(callerSmsApp);
            if (smsReceivers != null && smsReceivers.size() > 0) {
                defaultPackageName = smsReceivers.get(0);
            }
        }
        return defaultPackageName;
    }

    /**
     * Never returns null; an empty list means no package declares a receiver for
     * SMS_DELIVER_ACTION. One entry is added per matching receiver, so a package with several
     * receivers appears more than once.
     */
    public static List<String> getSmsReceiverPackages(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent it = new Intent();
        it.setAction(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(it, 64);
        List<String> receivers = new ArrayList<String>();
        if (list != null) {
            for (ResolveInfo resolveInfo : list) {
                receivers.add(resolveInfo.activityInfo.packageName);
            }
        }
        return receivers;
    }


    /**
     * Returns one page of messages whose address equals any entry in addresses, ordered by date
     * and then _id in the same direction. The page window rides in the sort-order string as a
     * SQLite "limit offset,count" clause, because the query call has no separate limit parameter.
     */
    public static synchronized List<SMSBean> getSmsByAddresses(Context context, List<String> addresses, int startPage, int pageSize, String sort) {
        List<SMSBean> smsList = new ArrayList<SMSBean>();
        try {
            final String[] projection = new String[]{"_id", "address", "person", "date", "body", "type"};
            Uri uri = Uri.parse("content://sms/");
            StringBuilder selectionBuilder = new StringBuilder();
            // Builds "address = ? or address = ?" with one placeholder per address, so the values
            // are bound as arguments rather than written into the SQL text.
            for (int i = 0; i < addresses.size(); i++) {
                if (i != 0) {
                    selectionBuilder.append(" or ");
                }
                selectionBuilder.append(Telephony.Sms.ADDRESS).append(" = ?");
            }
            String selection = selectionBuilder.toString();
            String[] selectionArgs = addresses.toArray(new String[0]);
            // Only "desc", trimmed and in any case, gives descending order; null or any other
            // value gives ascending.
            String direction = (sort != null && "desc".equalsIgnoreCase(sort.trim())) ? "desc" : "asc";
            // Example: startPage 2, pageSize 10 and sort "desc" give "date desc,_id desc limit
            // 20,10", which skips 20 rows and returns 10; startPage is zero-based.
            String sql = String.format("%s %s,%s %s limit %d,%d", Telephony.Sms.DATE, direction, Telephony.Sms._ID, direction, startPage * pageSize, pageSize);
            Cursor cur = context.getContentResolver().query(uri, projection, selection, selectionArgs, sql);
            if (cur != null) {
                try {
                    if (cur.moveToFirst()) {
                        int index_Body = cur.getColumnIndex(Telephony.Sms.Inbox.BODY);
                        Map<String, Integer> map = new HashMap<>();
                        map.put(Telephony.Sms._ID, cur.getColumnIndex(Telephony.Sms._ID));
                        map.put(Telephony.Sms.Inbox.DATE, cur.getColumnIndex(Telephony.Sms.Inbox.DATE));
                        map.put("type", cur.getColumnIndex("type"));
                        map.put(Telephony.Sms.Inbox.ADDRESS, cur.getColumnIndex(Telephony.Sms.Inbox.ADDRESS));
                        int index_Address = cur.getColumnIndex(Telephony.Sms.Inbox._ID);
                        int index_Date = cur.getColumnIndex(Telephony.Sms.Inbox.DATE);
                        int index_Type = cur.getColumnIndex("type");
                        int index_Person = cur.getColumnIndex(Telephony.Sms.Inbox.ADDRESS);
                        do {
                            SMSBean smsInfo = new SMSBean();
                            // The id is read from the _ID column and the address from the ADDRESS
                            // column, matching the indexes set above.
                            smsInfo.set_id(cur.getString(index_Address));
                            smsInfo.setDate(cur.getString(index_Date));
                            smsInfo.setType(cur.getString(index_Type));
                            String strAddress = cur.getString(index_Person);
                            smsInfo.setAddress(strAddress);
                            // One contact lookup query runs per message row; a null or empty name
                            // falls back to the raw address.
                            String person = getContactNameByNumber(context, strAddress);
                            if (person == null || person.isEmpty()) {
                                person = strAddress;
                            }
                            smsInfo.setPerson(person);
                            String body = cur.getString(index_Body);
                            // A null body is stored as the empty string; any other body is passed
                            // through Base64Util.encodeBase64 first.
                            smsInfo.setBody(body == null ? "" : Base64Util.encodeBase64(body));
                            smsList.add(smsInfo);
                        } while (cur.moveToNext());
                    }
                } finally {
                    cur.close();
                }
            }
        } catch (SQLiteException e) {
            // A query error is logged and the rows collected before it are returned, possibly
            // none.
            Log.e("SQLiteException", "get sms list by address throw exception:" + e.getMessage());
        }
        return smsList;
    }

    /**
     * Lists one entry per message in the whole store, newest first, with only address and person
     * filled. Addresses are not deduplicated, so a number with many messages appears many times.
     */
    public static List<SMSBean> getAllSmsContacts(Context context) {
        List<SMSBean> smsList = new ArrayList<SMSBean>();
        try {
            final String[] projection = new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.PERSON};
            Uri uri = Uri.parse("content://sms/");
            String sortOrder = "date desc";
            Cursor cur = context.getContentResolver().query(uri, projection, null, null, sortOrder);
            if (null == cur) {
                return smsList;
            }
            LogUtil2.logErrorWithTag(logTag, "cur.getCount()=" + cur.getCount());
            try {
            for (int i = 0; i < cur.getColumnCount(); i++) {
                LogUtil2.logErrorWithTag(logTag, "name:" + cur.getColumnName(i));
            }
            if (cur.moveToFirst()) {
                int index_Address = cur.getColumnIndex(Telephony.Sms.Inbox.ADDRESS);
                int index_Person = cur.getColumnIndex(Telephony.Sms.Inbox.PERSON);
                LogUtil2.logErrorWithTag(logTag, "getAllSmsContactList index_Address=" + index_Address + ",index_Person=" + index_Person);
                do {
                    String strAddress = cur.getString(index_Address);
                    LogUtil2.logErrorWithTag(logTag, "getAllSmsContactList strAddress=" + strAddress);
                    SMSBean smsInfo = new SMSBean();
                    smsInfo.setAddress(strAddress);
                    String person = getContactNameByNumber(context, strAddress);
                    LogUtil2.logErrorWithTag(logTag, "getAllSmsContactList person=" + person);
                    // Unlike the other readers, only a null lookup falls back to the address; an
                    // empty name is kept as is.
                    if (person != null) {
                        smsInfo.setPerson(person);
                    } else {
                        smsInfo.setPerson(strAddress);
                    }
                    smsList.add(smsInfo);
                } while (cur.moveToNext());
                LogUtil2.logErrorWithTag(logTag, "SMS contact size: " + smsList.size());
            }
            } finally {
                if (!cur.isClosed()) {
                    cur.close();
                }
            }
        } catch (SQLiteException e) {
            Log.e("SQLiteException", e.getMessage());
        }
        return smsList;
    }

    /**
     * Summarizes the whole SMS store as one entry per distinct address, with its message count and
     * latest date, plus the overall message count. A HashMap finds the existing entry for an
     * address, while the list keeps entries in first-seen order. Example: rows A at 100, B at 50
     * and A at 200 give the list [A, B], with A counted twice, A's latest at least 200, and an
     * overall total of 3.
     */
    public static SmsInfo getSmsInfo(Context context) {
        SmsInfo smsInfo = new SmsInfo();
        List<SmsInfoBean> list = new ArrayList<SmsInfoBean>();
        int total = 0;
        try {
            Uri smsUri = Uri.parse("content://sms/");
            Map<String, SmsInfoBean> map = new HashMap<>();
            final String[] projection = new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.Inbox.DATE};
            // A null sort order leaves row order, and so the order of the list, to the provider.
            String sortOrder = null;
            Cursor cur = context.getContentResolver().query(smsUri, projection, null, null, sortOrder);
            if (cur != null && cur.moveToFirst()) {
                try {
                    int index_Address = cur.getColumnIndex(Telephony.Sms.Inbox.ADDRESS);
                    int index_Date = cur.getColumnIndex(Telephony.Sms.Inbox.DATE);
                    // The overall total counts every message row, not the number of distinct
                    // addresses.
                    total = cur.getCount();
                    do {
                        String strAddress = cur.getString(index_Address);
                        LogUtil2.logErrorWithTag(logTag, "getFilterContactList strAddress=" + strAddress);
                        SmsInfoBean bean = map.get(strAddress);
                        if(bean == null) {
                            bean = new SmsInfoBean();
                            String person = getContactNameByNumber(context, strAddress);
                            if(person == null || person.isEmpty()) {
                                person = strAddress;
                            }
                            bean.setPerson(person);
                            list.add(bean);
                            bean.setAddress(strAddress);
                            map.put(strAddress, bean);
                        }
                        int smsCount = bean.getTotal();
                        bean.setTotal(smsCount + 1);
                        long date = cur.getLong(index_Date);
                        if(date > bean.getLatest()) {
                            bean.setLatest(date);
                        }
                    } while (cur.moveToNext());
                } finally {
                    if (!cur.isClosed()) {
                        cur.close();
                    }
                }
            }
            map.clear();
        } catch (SQLiteException e) {
            Log.e("SQLiteException", e.getMessage());
        }
        // total and the list keep whatever was set before any query error, so a failure before
        // iteration yields 0 and an empty list.
        smsInfo.setTotal(total);
        smsInfo.setContacts(list);
        return smsInfo;
    }


    /**
     * Counts the messages for one address, or every message when address is null. It selects the
     * SQL aggregate count(_id), so the provider returns a single row holding the count. Returns 0
     * when the cursor is null or the query throws.
     */
    public static int getSmsCountByAddress(Context context, String address) {
        int itemCount = 0;
        List<String> smsList = new ArrayList<String>();
        try {
            Uri uri = Uri.parse("content://sms/");
            String[] projection = new String[]{"count (" + Telephony.Sms._ID + ")"};
            String sortOrder = "date desc";
            String selection = null;
            String[] selectionArgs = null;
            if (address != null) {
                selection = Telephony.Sms.ADDRESS + " = ?";
                selectionArgs = new String[]{address};
            }
            Cursor cur = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cur == null) {
                return itemCount;
            }
            for (int i = 0; i < cur.getColumnCount(); i++) {
                System.out.println("name:" + cur.getColumnName(i));
            }
            if (cur.moveToFirst()) {
                // Column 0 is the only projected column, the aggregate count.
                itemCount = cur.getInt(0);
                Log.d(logTag, "SMS contact size: " + smsList.size());

                if (!cur.isClosed()) {
                    cur.close();
                }
            }
        } catch (SQLiteException e) {
            Log.e("SQLiteException", e.getMessage());
        }
        return itemCount;
    }



    /**
     * Deletes each id with its own provider call and returns the number of calls that finished
     * without an SQLiteException, not the number of rows removed; an id that matches no row still
     * adds one.
     */
    public static int deleteSmsByIds(Context context, List<String> ids) {
        int count = 0;
        for (String id : ids) {
            try {
                Uri uri = Uri.parse("content://sms/");
                context.getContentResolver().delete(uri, Telephony.Sms._ID + " = ?", new String[]{id});
                count++;
            } catch (SQLiteException e) {
                Log.e("SQLiteException", e.getMessage());
            }
        }
        return count;
    }


    public static boolean deleteSmsByAddresses(Context context, List<String> addresses) {
        Uri deleteUri = Uri.parse("content://sms/");
        String[] projection = new String[]{"_id"};
        ContentResolver cr = context.getContentResolver();
        List<String> ids = new ArrayList<String>();
        for (String address : addresses) {
            Cursor c = null;
            try {
                c = cr.query(deleteUri, projection, Telephony.Sms.ADDRESS + " = ?", new String[]{address}, null);
                if (c != null && c.moveToFirst()) {
                    do {
                        String id = c.getString(0);
                        ids.add(id);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                Log.e("Exception", "delete sms by address throw exception:" + e.getMessage());
                return false;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            for (String id : ids) {
                // Long.parseLong needs each _id to be numeric; a NumberFormatException here is
                // outside the try block and reaches the caller.
                cr.delete(ContentUris.withAppendedId(deleteUri, Long.parseLong(id)), Telephony.Sms._ID + " = ?",
                        new String[]{id});
            }
        }

        return true;
    }

    /**
     * 将短信发送到特定号码
     *
     * @param content    短信内容
     * @param number     送达号码
     */
    public synchronized static void sendSms(String content, String number, Context context) {
        LogUtil2.logMessage("wiki", "sendMessage" + content);
        // divideMessage splits content into parts that each fit one SMS. Each part is sent to
        // number as its own message, all with the same sent-status intent and no delivery intent.
        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
        try {
            String ACTION_SMS_SEND = "LMSA_SMS_SEND_ACTION";
            smsSendFilter.addAction(ACTION_SMS_SEND);
            ArrayList<String> list = smsManager.divideMessage(content);
            // Request code 0 and the fixed action give every call the same PendingIntent identity;
            // FLAG_CANCEL_CURRENT cancels the earlier one and creates a fresh one for this send.
            PendingIntent sendIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SMS_SEND), PendingIntent.FLAG_CANCEL_CURRENT);
            for (int i = 0; i < list.size(); i++) {
                smsManager.sendTextMessage(number, null, list.get(i), sendIntent, null);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the caller gets no signal that sending
            // failed.
            e.printStackTrace();
        }
    }


    /**
     * Resolves a phone number to a contact display name through the PhoneLookup filter URI, with
     * the number appended as a path segment. Returns the first match's name, or null when there is
     * no match, the cursor is null, or the query throws.
     */
    public static String getContactNameByNumber(Context context, String number) {
        String contactName = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI
                            .buildUpon().appendPath(number).build(),
                    new String[]{ContactsContract.PhoneLookup._ID,
                            ContactsContract.PhoneLookup.DISPLAY_NAME}, null,
                    null, null);

            if (cursor != null && cursor.moveToFirst()) {
                contactName = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactName;
    }
}
