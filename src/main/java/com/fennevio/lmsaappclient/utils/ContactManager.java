/*
 * Reads and writes the device address book through the Android contacts provider, and moves
 * contact photos between the media store, the provider and app-private files. A single instance,
 * created by getInstance from the application context, runs every query and batch. Many read
 * methods catch and log their own errors and return what they gathered, while addContact,
 * editContact and setContactPhoto pass failures to the caller. Writes build
 * ContentProviderOperation lists and send them with one applyBatch call. addContact attaches its
 * photo after its batch because it needs the new raw contact id, while editContact writes photos
 * for existing raw contacts while still building its batch. getDefaultAccount supplies the account
 * for new raw contacts and groups, and getContactDetail returns the data-row ids that editContact
 * later uses to update or delete rows.
 */
package com.fennevio.lmsaappclient.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.fennevio.lmsaappclient.bean.ContactAccountBean;
import com.fennevio.lmsaappclient.bean.ContactBaseInfo;
import com.fennevio.lmsaappclient.bean.ContactDetail;
import com.fennevio.lmsaappclient.bean.ContactGroup;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.bean.PhoneInfo;
import com.fennevio.lmsaappclient.bean.RawContactDetail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ContactManager {
    private static final String TAG = "d";

    /**
     * Application context, taken in the constructor so that the static instance keeps the
     * process-wide context rather than whichever activity or service first called getInstance;
     * every resolver call in the class goes through it.
     */
    private Context appContext;

    @SuppressLint("StaticFieldLeak")
    private static ContactManager instance;

    /**
     * Subdirectory of getFilesDir where exportContactPhotos writes decoded photos as PNG files; it
     * is created on first use, and nothing in this class removes files placed there.
     */
    public final String avatarDirName = "avatarTempDir";

    private ContactManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Returns the shared instance, creating it on the first call with a non-null context; later
     * calls ignore their argument and return the existing instance, and a null argument returns
     * null even after the instance exists.
     */
    public static ContactManager getInstance(Context appContext) {
        if (appContext == null) {
            return null;
        } else if (instance != null) {
            return instance;
        } else {
            instance = new ContactManager(appContext);
            return instance;
        }
    }


    //查询数据库方法
    private Cursor queryContacts(String[] projection) {
        // Runs an unfiltered query over the aggregated contacts table, one row per contact, with
        // the given projection; a null projection returns every column. Rows come back ordered by
        // the provider's sort_key column. The caller owns the returned cursor, which may be null,
        // and must close it.
        ContentResolver resolver = appContext.getContentResolver();
        Cursor cursor;
        //条件为null，即查询全部数据
        String selection = null;
        String[] selectionArg = null;
        //排序字段
        String sortOrder = "sort_key";
        cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArg, sortOrder);
        return cursor;
    }

    //获取所有联系人
    public List<ContactBaseInfo> getAllContacts() {
        // Builds one ContactBaseInfo per aggregated contact with its id and display name, in
        // sort_key order. For contacts whose HAS_PHONE_NUMBER column is positive, a second query
        // per contact fetches its phone rows, and only the number from the first row is stored
        // with setPhone. An exception is printed, the cursor closed, and the contacts gathered so
        // far are returned.
        List<ContactBaseInfo> list = new ArrayList<>();
        Cursor cursor = queryContacts(null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String checkId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String checkName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        LogUtil2.logMessage("wiki", "checkId:" + checkId + "checkName:" + checkName);
                        ContactBaseInfo contact = new ContactBaseInfo();
                        contact.setName(checkName);
                        contact.setId(checkId);
                        List<PhoneInfo> phoneList = null;
                        int phoneCount = cursor.getInt(cursor.getColumnIndex(
                                ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is read as an int, so any value above zero means at
                        // least one phone row exists; contacts without one skip the extra query
                        // entirely.
                        if (phoneCount > 0) {
                            // The contact id from the outer cursor is concatenated into the
                            // selection rather than bound. The phone cursor is closed whether or
                            // not it had rows.
                            Cursor phone_cursor = appContext.getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + checkId, null, null);
                            if (phone_cursor != null && phone_cursor.moveToFirst()) {

                                phoneList = new ArrayList<PhoneInfo>();

                                String tempNumber = phone_cursor.getString(phone_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                int type = phone_cursor.getInt(phone_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                                contact.setPhone(tempNumber);
                            }
                            if (phone_cursor != null) {
                                phone_cursor.close();
                            }
                        }
                        list.add(contact);
                    } while (cursor.moveToNext());
                }
                // Closed here on the normal path; the catch below closes it when a row read
                // throws, so the cursor is released on both paths.
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Returns the id of every aggregated contact as a string, ordered by display name. A query
     * failure is logged and whatever ids were read before it are returned, possibly an empty list;
     * the cursor is closed in finally.
     */
    public List<String> getAllContactIds() {
        List<String> allIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID},
                    null,
                    null,
                    ContactsContract.Contacts.DISPLAY_NAME);
            final int contractIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String contractId = cursor.getString(contractIdIndex);
                    allIds.add(contractId);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("wiki", "Get contact id throw exception:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allIds;
    }

    /**
     * Loads the contacts whose ids are in the given list, each with its display name and every
     * phone number and type. Result order follows the provider, not the order of ids; ids that
     * match no contact are absent, and a duplicate id still yields one entry because IN matches
     * each row once. Any exception, including a null ids list, is logged and ends the load,
     * returning the contacts built so far.
     */
    public List<ContactBaseInfo> getContactsByIds(List<String> ids) {
        List<ContactBaseInfo> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder idStr = new StringBuilder();
            idStr.append("(");
            for (int i = 0; i < ids.size(); ++i) {
                idStr.append("?").append(",");
            }
            // One placeholder per id is followed by a literal -1, so ids ["3","7"] give "(?,?,-1)"
            // and the trailing comma always has a value after it; an empty list gives "(-1)",
            // which still parses.
            idStr.append("-1)");
            cursor = appContext.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    ContactsContract.Contacts._ID + " in " + idStr.toString(),
                    ids.toArray(new String[0]),
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                while (!cursor.isAfterLast()) {
                    ContactBaseInfo contactBaseInfo = new ContactBaseInfo();
                    String id = cursor.getString(idIndex);
                    String name = cursor.getString(nameIndex);
                    contactBaseInfo.setId(id);
                    contactBaseInfo.setName(name);
                    // A separate phone query per contact, closed in its own finally so a failure
                    // here still releases it before the outer catch logs the error. The projection
                    // names name_raw_contact_id, but only NUMBER and TYPE are read; a contact with
                    // no phone rows gets no phone list set.
                    Cursor phones = null;
                    try {
                        // phone
                        phones = appContext.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[]{"name_raw_contact_id",
                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.CommonDataKinds.Phone.TYPE
                                },
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " =?",
                                new String[]{id},
                                null);
                        if (phones != null && phones.moveToFirst()) {
                            List<PhoneInfo> phoneNumbers = new ArrayList<>();
                            int typeIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                            int numberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            while (!phones.isAfterLast()) {
                                PhoneInfo phoneInfo = new PhoneInfo();
                                phoneInfo.setNumber(phones.getString(numberIndex));
                                phoneInfo.setType(phones.getInt(typeIndex));
                                phoneNumbers.add(phoneInfo);
                                phones.moveToNext();
                            }
                            contactBaseInfo.setPhoneList(phoneNumbers);
                        }
                    } finally {
                        if (phones != null) {
                            phones.close();
                        }
                    }
                    contacts.add(contactBaseInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("wiki", "Get contact list throw exception:" + e.toString());
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Returns the distinct contact ids that have a group-membership data row whose DATA1 equals
     * groupId; for that MIME type DATA1 holds the group's row id. Several raw contacts of one
     * contact can share a group, and the contains check drops the repeats while keeping first-seen
     * order. Errors are logged and yield the ids collected so far.
     */
    public List<String> getContactIdsByGroupId(String groupId) {
        List<String> allIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID},
                    String.format("%s = ? and %s = ?", ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1),
                    new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, groupId},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(contactIdIndex);
                    if (!allIds.contains(id)) {
                        allIds.add(id);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("wiki", "Get contact id list by group id throw exception:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allIds;
    }

    /**
     * Same scan as getContactIdsByGroupId without the group filter: every contact that has at
     * least one group-membership row, in any group, appears once.
     */
    public List<String> getContactIdsInAnyGroup() {
        List<String> allIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID},
                    String.format("%s = ? ", ContactsContract.Data.MIMETYPE),
                    new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(contactIdIndex);
                    if (!allIds.contains(id)) {
                        allIds.add(id);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("wiki", "Get contact id list by group id throw exception:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allIds;
    }

    /**
     * Finds contacts whose structured-name DATA1 (the display name) or phone DATA1 (the number as
     * stored) contains the text, as a SQL LIKE pattern wrapped in % on both sides. The text is
     * bound as an argument, but % and _ inside it still act as wildcards; an empty string matches
     * every name and phone row, and a null argument becomes the literal text "null". SQLite LIKE
     * ignores case only for ASCII letters. Each contact id appears once.
     */
    public List<String> getContactIdsByNameOrNumber(String nameOrNumber) {
        List<String> allIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID},
                    String.format("( %s = ? and %s like ? ) or ( %s = ? and %s like ? )",
                            ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                            ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1),
                    new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "%" + nameOrNumber + "%",
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "%" + nameOrNumber + "%"
                    },
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(contactIdIndex);
                    if (!allIds.contains(id)) {
                        allIds.add(id);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("wiki", "Query contact id list by name or number throw exception:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allIds;
    }

    //根据组ID获取联系人
    public List<ContactBaseInfo> getContactsByGroupId(String groupId) {
        //new一个projection，选择读取哪一列的数据
        String[] projection = new String[]{ContactsContract.Data.RAW_CONTACT_ID};
        // Selects group-membership rows for the group by GROUP_ROW_ID, with the MIME type inlined
        // as a quoted literal and the group id bound. Each matching row gives a raw contact id,
        // and the loop below turns it into a full entry with name and phone, unlike
        // getContactIdsByGroupId, which returns ids only.
        String selection = ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=? and " +
                ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";
        //限定属于这个组
        String[] selectionArgs = new String[]{groupId};
        Cursor cursor = appContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " asc");

        List<ContactBaseInfo> allContacts = new ArrayList<>();

        // A null cursor returns null rather than an empty list.
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            int raw_contact_id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
            LogUtil2.logMessage("wiki", "getAllContactsByGroupId raw_contact_id:" + raw_contact_id);
            ContactBaseInfo contactBaseInfo=new ContactBaseInfo();
            contactBaseInfo.setId(""+raw_contact_id);
            // Looks up the aggregated contact whose name_raw_contact_id column equals this raw
            // contact id. If none matches, the raw contact is skipped entirely, so a group member
            // that is not linked through that column is absent from the result.
            Cursor crr = appContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    null,
                    "name_raw_contact_id=?",
                    new String[]{raw_contact_id + ""},
                    null);
            // When found, the raw contact id set above is replaced by the contact id, so every
            // entry added to the result carries a contact id, which lets getContactsNotInGroups
            // compare it with ids from getAllContacts.
            if (crr != null && crr.moveToNext()) {
                String contractId = crr.getString(crr.getColumnIndex(ContactsContract.Contacts._ID));
                contactBaseInfo.setId(contractId);

                LogUtil2.logMessage("wiki", "getAllContactsByGroupId _id:" + contractId);
                crr.close();
                if (crr != null) {
                    crr.close();
                }
                // This is the same table as ContactsContract.Data.CONTENT_URI. All data rows of
                // the raw contact are scanned; if it has several phone rows or name rows, the last
                // one read overwrites the earlier ones, so the entry ends with a single phone and
                // name.
                Uri uri = Uri.parse("content://com.android.contacts/data");
                Cursor cursorNamePhone = appContext.getContentResolver().query(uri,
                        null,
                        ContactsContract.Contacts.Data.RAW_CONTACT_ID + "=?",
                        new String[]{raw_contact_id + ""},
                        null);
                String contactPhone = "";
                String contactName = "";
                if (cursorNamePhone != null) {
                    while (cursorNamePhone.moveToNext()) {
                        String data1 = cursorNamePhone.getString(cursorNamePhone.getColumnIndex("data1"));
                        String mimetype = cursorNamePhone.getString(cursorNamePhone.getColumnIndex("mimetype"));
                        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                            contactPhone= data1;
                            //手机
                            contactBaseInfo.setPhone(contactPhone);
                        } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                                .equals(mimetype)) {
                            contactName=data1;
                            //姓名
                            contactBaseInfo.setName(contactName);
                        }
                    }

                    cursorNamePhone.close();
                }



                allContacts.add(contactBaseInfo);
            } else if (crr != null) {
                crr.close();
            }
        }
        cursor.close();
        return allContacts;
    }

    /**
     * Returns the contacts from getAllContacts whose id appears in no group's member list as built
     * by getContactsByGroupId. Memberships are gathered group by group and then checked with a
     * nested loop, so the cost grows with contacts times memberships: 500 contacts against 200
     * membership entries can take up to 100,000 id comparisons. Contacts whose group membership
     * sits on a raw contact that getContactsByGroupId skips are reported as not in a group.
     */
    public List<ContactBaseInfo> getContactsNotInGroups(){
        List<ContactBaseInfo> all = getAllContacts();
        List<ContactGroup> groups = getAllGroups();
        List<String> ids = new ArrayList<>();
        for(int i=0;i<groups.size();i++){
            ids.add(groups.get(i).getId());
        }
        List<ContactBaseInfo> allInGroup = new ArrayList<>();
        for(int i=0;i<ids.size();i++){
            allInGroup.addAll(getContactsByGroupId(ids.get(i)));
        }
        List<ContactBaseInfo> contacts = new ArrayList<>();
        for(int i=0;i<all.size();i++){
            ContactBaseInfo contact = all.get(i);
            boolean newId = true;
            for(int j=0; j< allInGroup.size();j++){
                if(contact.getId().equals(allInGroup.get(j).getId())){
                    newId = false;
                    break;
                }
            }
            if(newId){
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * Creates one new raw contact from the first RawContactDetail of the list, in the default
     * account, with its name, group memberships, phones, birthday and note, all sent in a single
     * applyBatch. Other entries of the raw contact list are not read, and an empty list throws
     * from get(0). If a payload is given, the image it names is looked up in the media store and
     * written as the raw contact's photo after the batch.
     */
    public void addContact(ContactDetail contactDetail, List<KeyValueBean> avaterKeyVaulePayload)  throws  Exception {
        Log.e("wiki", "addContactEx");
        List<RawContactDetail> rawContactList = contactDetail.getRawContactList();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        RawContactDetail rawContactDetail = rawContactList.get(0);
        //唯一的账户
        ContactAccountBean accountBean = getDefaultAccount();
        // This insert must stay at index 0: every data row below fills RAW_CONTACT_ID by back
        // reference to result 0, and result[0] is parsed for the new id after the batch.
        // Aggregation is disabled so the provider does not join the new raw contact with an
        // existing contact.
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI);
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountBean.getAccountName());
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountBean.getAccountType());
        builder.withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);
        operations.add(builder.build());


        //添加名字
        builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        // withValueBackReference with index 0 takes the id from the result of operation 0 when the
        // batch runs, so these rows can point at a raw contact that does not exist yet. The
        // constant named on StructuredName resolves to the same raw_contact_id column used for
        // every data row.
        builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
        builder.withValue(ContactsContract.Data.DATA1, rawContactDetail.getName());
        builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // 把内容添加
        operations.add(builder.build());

        List<ContactGroup> groupList = rawContactDetail.getGroupList();
        if(groupList!=null&&groupList.size()>0){
            for(ContactGroup GroupInfo:groupList) {
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
                // For a group-membership row DATA1 is the group's row id, so each ContactGroup
                // contributes only its id; its name is not stored. A null or empty group list adds
                // no rows.
                builder.withValue(ContactsContract.Data.DATA1, GroupInfo.getId());
                builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
                // 把内容添加
                operations.add(builder.build());
            }
        }


        //添加电话
        List<PhoneInfo> phoneList = rawContactDetail.getPhoneList();
        if(phoneList!=null&&phoneList.size()>0){
            //无论添加一个号码还是多个号码，通用的写法
            for(PhoneInfo phoneInfo:phoneList) {
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);

                builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);

                builder.withValue(ContactsContract.Data.DATA1, phoneInfo.getNumber());
                // DATA2 of a phone row is its type, stored as the int from PhoneInfo. The number
                // is stored exactly as given, even blank, whereas editContact skips blank numbers;
                // a null or empty phone list adds no phone rows.
                builder.withValue(ContactsContract.Data.DATA2, phoneInfo.getType());//电话类型
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                operations.add(builder.build());
            }
        }

        // A birthday is stored as an Event data row of type TYPE_BIRTHDAY, with the string put in
        // START_DATE without any format check. A null birthday or note adds no row, but an empty
        // string still adds one.
        if(rawContactDetail.getBirthday()!=null) {
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);

            builder.withValue(ContactsContract.CommonDataKinds.Event.START_DATE, rawContactDetail.getBirthday());

            builder.withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);

            // 把内容添加
            operations.add(builder.build());
        }

        if(rawContactDetail.getNote()!=null) {
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);

            builder.withValue(ContactsContract.CommonDataKinds.Note.NOTE, rawContactDetail.getNote());

            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);

            // 把内容添加
            operations.add(builder.build());
        }

        ContentResolver resolver = appContext.getContentResolver();
        // applyBatch runs the operations in list order, and result[i] belongs to operations[i]. If
        // the call throws, the method stops before any photo work.
        ContentProviderResult[] result = resolver.applyBatch(ContactsContract.AUTHORITY, operations);

        // The uri of result 0 ends with the new raw contact's row id, so a uri ending in
        // /raw_contacts/42 gives 42, which setContactPhoto needs.
        long newRawContactId = ContentUris.parseId(result[0].uri);

        // The value of the first payload entry, if any, is used as the image's display name.
        if (avaterKeyVaulePayload == null || avaterKeyVaulePayload.isEmpty()) {
            return;
        }
        // Only the value of the first entry is read; its key is ignored here, whereas editContact
        // uses keys to pick the raw contact by position.
        byte[] contactPhotoBytes = getContactPhotoBytes(avaterKeyVaulePayload.get(0).getValue());

        // The photo is written only after the batch has committed, because it needs the new raw
        // contact id. If this write throws, the contact already exists without a photo, and the
        // exception still reaches the caller. An image not found adds no photo.
        if (contactPhotoBytes != null) {
            setContactPhoto(newRawContactId, contactPhotoBytes);
        }
    }

    /**
     * Looks up an image in the MediaStore external images table by exact display name and returns
     * its contents re-encoded as PNG bytes. Null or empty names return null at once; when no image
     * is found after the retries, or any step throws, the result is null. If several images share
     * the name, the one with the lowest _ID is used because the query is ordered by _ID.
     */
    private byte[] getContactPhotoBytes(String photoFileName) {
        if (photoFileName != null) {
            AssetFileDescriptor descriptor = null;
            try {
                if (photoFileName.isEmpty()) {
                    return null;
                }

                Long photoId = null;
                // Up to five queries, with a one-second sleep after each miss including the last,
                // so a name that never appears costs about five seconds before null is returned,
                // and a hit on the third try costs about two. The sleep runs on the calling
                // thread, and an interrupt is caught below as a failure.
                for (int photoQueryRetries = 0; photoQueryRetries < 5; ++photoQueryRetries) {
                    Cursor photoIdCursor = null;
                    try {
                        photoIdCursor = appContext.getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                                        MediaStore.Images.ImageColumns.DISPLAY_NAME + " = ?", new String[]{photoFileName}, MediaStore.Images.ImageColumns._ID);
                        if (photoIdCursor.moveToFirst()) {
                            photoId = photoIdCursor.getLong(0);
                        }
                    } finally {
                        if (photoIdCursor != null) {
                            photoIdCursor.close();
                        }
                    }

                    if (photoId != null) {
                        break;
                    }
                    // the image may not be in the media store yet, wait and query again
                    Thread.sleep(1000L);
                }

                if (photoId == null) {
                    return null;
                }

                // The image is read through a content uri built from its _ID rather than a file
                // path, and the descriptor is closed in the outer finally.
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId);
                descriptor = appContext.getContentResolver().openAssetFileDescriptor(contentUri, "r");
                // The image is fully decoded to a Bitmap and then compressed as PNG; PNG is
                // lossless, so the quality argument 100 has no effect, and the output can be
                // larger than the source file.
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
                ByteArrayOutputStream outputStream = null;
                try {
                    outputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    return outputStream.toByteArray();
                } finally {
                    outputStream.close();
                }

            } catch (Exception ex) {
                // Any failure ends here, including an interrupted sleep, an image that cannot be
                // opened or a decode that yields no bitmap; the method then returns null, which
                // callers treat the same as no image found.
                Log.e("wiki", "Add contact photo throw exception:" + ex.toString());
            } finally {
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (IOException ex) {
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Assembles a ContactDetail for one contact id: its id and display name, and for each of its
     * raw contacts not flagged deleted, the name, phones, group memberships with titles, birthday
     * and note, with the data-table row ids that editContact later uses to update or delete those
     * rows. An unknown id returns an empty ContactDetail. Errors in the contact part are logged
     * and return what was filled so far; an error in the group query is not caught and reaches the
     * caller.
     */
    public ContactDetail getContactDetail(String conctactId){
        Map<String, String> groupIdToTitle = new HashMap<>();
        Cursor cursor = null;
        try {
            // Every group title is loaded first, keyed by group row id as a string, so membership
            // rows below can be named by map lookup instead of a query per row; a membership whose
            // group is missing from the map gets a null name.
            cursor = appContext.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE},
                    null,
                    null,null);
            if(cursor != null && cursor.moveToFirst()){
                final  int groupIdIndex = cursor.getColumnIndex(ContactsContract.Groups._ID);
                final int groupTitleIndex = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
                do{
                    String groupId = cursor.getString(groupIdIndex);
                    String groupTitle = cursor.getString(groupTitleIndex);
                    groupIdToTitle.put(groupId, groupTitle);
                }while(cursor.moveToNext());
            }
        }finally {
            // The cursor is reset to null after closing; the variable is not used again below.
            if(cursor != null) {
                cursor.close();                cursor = null;
            }
        }

        ContactDetail contactDetail = new ContactDetail();
        Cursor contractCursor = null;
        try {
            contractCursor = appContext.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    new String[]{},
                    String.format("%s =?", ContactsContract.Contacts._ID),
                    new String[]{conctactId},
                    null);
            if (contractCursor != null && contractCursor.moveToFirst()) {
                int idIndex = contractCursor.getColumnIndex(ContactsContract.Contacts._ID);
                int displayNameIndex =contractCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int photoIdIndex =contractCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
                List<RawContactDetail> rawContactDetailList = new ArrayList<>();
                do {
                    String id = contractCursor.getString(idIndex);
                    String name = contractCursor.getString(displayNameIndex);
                    // PHOTO_ID on the contact row is the data-row id of the photo chosen for the
                    // whole contact; each photo row below is compared with it to find which raw
                    // contact supplies that photo.
                    String photoId = contractCursor.getString(photoIdIndex);

                    contactDetail.setId(id);
                    contactDetail.setName(name);

                    Cursor rawContractCursor = null;
                    try {
                        // Raw contacts with DELETED not 0 are skipped. The raw contact's _id is
                        // read through Contacts._ID, which names the same _id column.
                        rawContractCursor = appContext.getContentResolver().query(
                                ContactsContract.RawContacts.CONTENT_URI,
                                new String[]{},
                                String.format("%s = ? and %s = 0",ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.DELETED),
                                new String[]{conctactId},
                                null);
                        if (rawContractCursor != null && rawContractCursor.moveToFirst()) {
                            int rawIdIndex = rawContractCursor.getColumnIndex(ContactsContract.Contacts._ID);
                            do {
                                RawContactDetail rawContactDetail = new RawContactDetail();
                                String rawId =  rawContractCursor.getString(rawIdIndex);

                                rawContactDetail.setRawContactId(rawId);

                                Cursor contractDataCursor = null;
                                try {
                                    contractDataCursor = appContext.getContentResolver().query(
                                            ContactsContract.Data.CONTENT_URI,
                                            new String[]{},
                                            String.format("%s = ? and %s=?", ContactsContract.Data.CONTACT_ID,ContactsContract.Data.RAW_CONTACT_ID),
                                            new String[]{conctactId, rawContactDetail.getRawContactId()},
                                            null);
                                    if (contractDataCursor != null && contractDataCursor.moveToFirst()) {
                                        int dataIdIndex = contractDataCursor.getColumnIndex(ContactsContract.Data._ID);
                                        int mimeTypeIndex = contractDataCursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                                        // DATA1 and DATA2 mean different things per MIME type, so
                                        // several indexes point to the same column under names
                                        // that match their use: DATA1 is the name, number, group
                                        // row id, event date or note, and DATA2 is the phone type
                                        // or event type.
                                        int displayName1Index = contractDataCursor.getColumnIndex(ContactsContract.Data.DATA1);
                                        int photoId15Index =contractDataCursor.getColumnIndex(ContactsContract.Data.DATA15);
                                        int phoneNumberIndex0 = contractDataCursor.getColumnIndex(ContactsContract.Data.DATA1);
                                        int phoneNumberTypeIndex = contractDataCursor.getColumnIndex(ContactsContract.Data.DATA2);
                                        int groupIdIndex = contractDataCursor.getColumnIndex(ContactsContract.Data.DATA1);
                                        int birthdayTypeIndex = contractDataCursor.getColumnIndex(ContactsContract.Data.DATA2);
                                        int birthdayDateIndex = contractDataCursor.getColumnIndex(ContactsContract.Data.DATA1);
                                        int noteIndex = contractDataCursor.getColumnIndex(ContactsContract.Data.DATA1);
                                        List<PhoneInfo> phoneInfoList = new ArrayList<>();
                                        List<ContactGroup> groupInfos = new ArrayList<>();
                                        do {
                                            String dataId = contractDataCursor.getString(dataIdIndex);
                                            String mimeType = contractDataCursor.getString(mimeTypeIndex);
                                            // Only these MIME types are read; emails, addresses
                                            // and other kinds fall to default and are ignored, so
                                            // they are absent from the detail and editContact
                                            // leaves them untouched.
                                            switch (mimeType){
                                                case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                                                    rawContactDetail.setNameIdInDataTable(dataId);
                                                    String contentName = contractDataCursor.getString(displayName1Index);
                                                    rawContactDetail.setName(contentName);
                                                    break;
                                                case ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE:
                                                    rawContactDetail.setAvatarIdInDataTable(dataId);
                                                    // the contact's photo id points at this data row
                                                    if (photoId != null && photoId.equals(dataId)) {
                                                        // The contact-level avatar id is set only when this
                                                        // photo row is the one the contact row points to, so
                                                        // when several raw contacts hold photos only the
                                                        // chosen one is reported.
                                                        contactDetail.setAvatarId(photoId);
                                                    }
                                                    break;
                                                case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                                                    PhoneInfo phoneInfo = new PhoneInfo();
                                                    phoneInfo.setId(dataId);;
                                                    String phoneNumber = contractDataCursor.getString(phoneNumberIndex0);
                                                    phoneInfo.setNumber(phoneNumber);
                                                    int phoneType = contractDataCursor.getInt(phoneNumberTypeIndex);
                                                    phoneInfo.setType(phoneType);
                                                    phoneInfoList.add(phoneInfo);
                                                    break;
                                                case ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE:
                                                    ContactGroup contactGroup = new ContactGroup();
                                                    String groupIdInDataTable = contractDataCursor.getString(groupIdIndex);
                                                    contactGroup.setId(groupIdInDataTable);
                                                    contactGroup.setName(groupIdToTitle.get(groupIdInDataTable));
                                                    groupInfos.add(contactGroup);
                                                    break;
                                                case ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE:
                                                    // Only events of TYPE_BIRTHDAY are kept, with their
                                                    // row id and date string; other event types are
                                                    // skipped. If several birthday rows exist, the last
                                                    // one read wins.
                                                    int birthdayType = contractDataCursor.getInt(birthdayTypeIndex);
                                                    if (ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY == birthdayType) {
                                                        rawContactDetail.setBirthdayIdInDataTable(dataId);
                                                        rawContactDetail.setBirthday(contractDataCursor.getString(birthdayDateIndex));
                                                    }
                                                    break;
                                                case ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                                                    rawContactDetail.setNoteIdInDataTable(dataId);
                                                    rawContactDetail.setNote(contractDataCursor.getString(noteIndex));
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } while (contractDataCursor.moveToNext());
                                        // The phone and group lists are set even when empty, but
                                        // only when the raw contact has at least one data row;
                                        // otherwise they are not set.
                                        rawContactDetail.setPhoneList(phoneInfoList);
                                        rawContactDetail.setGroupList(groupInfos);
                                    }
                                } finally {
                                    if (contractDataCursor != null) {
                                        contractDataCursor.close();
                                    }
                                }
                                rawContactDetailList.add(rawContactDetail);
                            } while (rawContractCursor.moveToNext());
                        }
                    } finally {
                        if (rawContractCursor != null) {
                            rawContractCursor.close();
                            rawContractCursor = null;
                        }
                    }
                    // The _ID selection matches at most one contact row, so this loop runs at most
                    // once and the raw contact list is set once.
                    contactDetail.setRawContactList(rawContactDetailList);
                } while (contractCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("wiki", "Get contact detail throw exception:" + e.toString());
        } finally {
            if (contractCursor != null) {
                contractCursor.close();
            }
        }
        return contactDetail;
    }

    /**
     * The ids are matched against Data._ID, so callers pass photo data-row ids such as the avatar
     * id from getContactDetail. Each row's DATA15 blob is decoded and written as a PNG with a
     * random UUID name under avatarTempDir, and the map goes from data-row id to that file. Ids
     * with no row are absent. Any exception, such as a blob that is missing or cannot be decoded,
     * is logged and ends the export, returning the files written so far; files already written
     * stay on disk.
     */
    public Map<String, File> exportContactPhotos(List<String> conctactIds) {
        Map<String, File> allPhotos = new HashMap<>();
        Cursor cursor = null;
        FileOutputStream photoStream = null;
        try {
            StringBuffer conditionIds = new StringBuffer();
            conditionIds.append("(");
            for (int i = 0; i < conctactIds.size(); ++i) {
                conditionIds.append("?").append(",");
            }
            // Same placeholder scheme as getContactsByIds: one ? per id plus a closing -1, so two
            // ids give "(?,?,-1)" and an empty list gives "(-1)".
            conditionIds.append("-1)");
            cursor = appContext.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data._ID, ContactsContract.Data.DATA15},
                    String.format("%s in %s", ContactsContract.Data._ID, conditionIds.toString()),
                    conctactIds.toArray(new String[0]),
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(ContactsContract.Data._ID);
                int photoIndex = cursor.getColumnIndex(ContactsContract.Data.DATA15);
                do {
                    byte[] photoStr = cursor.getBlob(photoIndex);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(photoStr, 0, photoStr.length);
                    File rootDir = appContext.getFilesDir();
                    // The directory is checked on every row and created with mkdirs if missing;
                    // its path is formed as text from getFilesDir and avatarDirName.
                    File avatarTempDir = new File(String.format("%s/%s/", rootDir, avatarDirName));
                    if (!avatarTempDir.exists()) {
                        avatarTempDir.mkdirs();
                    }
                    // A random UUID name keeps files from different rows or calls from overwriting
                    // each other, so repeated exports add new files to the directory.
                    String photoFileName = UUID.randomUUID().toString() + ".png";
                    File photoFile = new File(avatarTempDir,photoFileName);
                    photoStream = new FileOutputStream(photoFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, photoStream);
                        // The map entry is added only after compress returns, and the stream is
                        // closed in the inner finally for each row before the next file is opened.
                        allPhotos.put(cursor.getString(idIndex), photoFile);
                    } finally {
                        try {
                            photoStream.close();
                        } catch (Exception e) {
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("wiki", "Get contact photo throw exception:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allPhotos;
    }

    /**
     * Rewrites existing raw contacts from the detail: for each entry it updates the name row,
     * replaces all group-membership and phone rows, replaces the birthday and note, and writes a
     * photo when the payload names one. Data rows change in one applyBatch at the end, but photos
     * are written immediately while the batch is built, so a later batch failure leaves the new
     * photos in place. Failures propagate to the caller.
     */
    public void editContact(ContactDetail contactDetail, List<KeyValueBean> avaterKeyVaulePayload) throws Exception{
        Log.e("wiki", "editContact");
        List<RawContactDetail> rawContactDetailList = contactDetail.getRawContactList();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Map<String, String> photoMap = null;
        // Payload keys are a raw contact's position in getRawContactList as a decimal string and
        // values are image display names, so key "1" applies its image to the second raw contact;
        // a repeated key keeps the last value.
        if(avaterKeyVaulePayload!=null&&avaterKeyVaulePayload.size()>0){
            photoMap = new HashMap<>();
            for(KeyValueBean keyValue : avaterKeyVaulePayload){
                photoMap.put(keyValue.getKey(), keyValue.getValue());
            }
        }
        // Entries are handled by list position, which is also the key looked up in the photo map;
        // raw contact ids are used as given and are not checked against the contact's id.
        for(int i = 0; i<rawContactDetailList.size(); ++i) {
            RawContactDetail rawContactDetail = rawContactDetailList.get(i);
            String rawContactID = rawContactDetail.getRawContactId();
            //更新名字
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newUpdate(ContactsContract.Data.CONTENT_URI);
            String name = rawContactDetail.getName();
            // The name row is addressed by the data-row id recorded by getContactDetail;
            // StructuredName.DISPLAY_NAME is the same DATA1 column that addContact writes.
            builder.withSelection("_id = ?", new String[]{rawContactDetail.getNameIdInDataTable()});
            builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
            operations.add(builder.build());

            if(photoMap!=null&&photoMap.size()>0){
                String rawPhotoElement = photoMap.get(String.valueOf(i));
                byte[] contactPhotoBytes = getContactPhotoBytes(rawPhotoElement);
                // add photo, when this raw contact names an image that is found
                if (contactPhotoBytes != null) {
                    // setContactPhoto runs here, outside the batch, with the raw contact id parsed
                    // as a long, so a non-numeric id throws NumberFormatException to the caller.
                    // No entry for this position, or an image that is not found, skips the photo.
                    setContactPhoto(Long.parseLong(rawContactID),contactPhotoBytes);
                }
            }

            //删除组
            operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(
                            String.format("%s = ? and %s = '%s'",
                                    ContactsContract.Data.RAW_CONTACT_ID,
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE),
                            new String[]{rawContactID}).build());
            //添加组
            List<ContactGroup> groupList = rawContactDetail.getGroupList();
            // The delete of every group-membership row added just above comes before these
            // inserts, and the batch runs in order, so the raw contact ends with exactly the
            // groups in this list; a null or empty list clears all its groups.
            if(groupList!=null&&groupList.size()>0) {
                for(ContactGroup contactGroup : groupList) {
                    //添加组
                    builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, contactGroup.getId());
                    builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
                    builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactID);
                    // 把内容添加
                    operations.add(builder.build());
                }
            }
            //更新电话号码
            ContentProviderOperation deletePhoneOperation = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(
                            String.format("%s = ? and %s = '%s'",
                                    ContactsContract.Data.RAW_CONTACT_ID,
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE),
                            new String[]{rawContactID}).build();
            // Phones are replaced the same way: every phone row of the raw contact is deleted,
            // then each non-blank number is inserted with its type, so phone row ids change on
            // every edit and an empty list removes every number.
            operations.add(deletePhoneOperation);
            List<PhoneInfo> phoneInfoList = rawContactDetail.getPhoneList();
            if(phoneInfoList!=null&&phoneInfoList.size()>0){
                for(PhoneInfo phoneInfo : phoneInfoList) {
                    // Numbers that are null or only whitespace are skipped; other numbers are
                    // stored untrimmed, so " 123 " keeps its spaces.
                    if(phoneInfo.getNumber()==null||phoneInfo.getNumber().trim().isEmpty()){
                        continue;
                    }
                    builder = ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValue(ContactsContract.Data.DATA1, phoneInfo.getNumber());
                    builder.withValue(ContactsContract.Data.DATA2, phoneInfo.getType());//电话类型
                    builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactID);
                    operations.add(builder.build());
                }
            }
            //更新生日
            if (rawContactDetail.getBirthdayIdInDataTable() != null) {
                // The old birthday row is deleted by its recorded id, and only while its DATA2
                // still equals TYPE_BIRTHDAY, whose int value is written into the selection text.
                // A birthday is then inserted only when the new value is non-blank, so sending a
                // blank birthday clears it.
                operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(String.format("%s = ? and %s= %s",
                                ContactsContract.Data._ID, ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY),
                                new String[]{rawContactDetail.getBirthdayIdInDataTable()}).build());
            }
            if (rawContactDetail.getBirthday() != null && !rawContactDetail.getBirthday().trim().isEmpty()) {
                ContentProviderOperation.Builder builderBir = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builderBir.withValue(ContactsContract.CommonDataKinds.Event.START_DATE, rawContactDetail.getBirthday());
                builderBir.withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
                builderBir.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                builderBir.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactID);
                // 把内容添加
                operations.add(builderBir.build());
            }
            //更新备注
            if (rawContactDetail.getNoteIdInDataTable() != null) {
                // The note row is deleted by id with no MIME-type check, then a new note is
                // inserted whenever the value is non-null: an empty string stores an empty note,
                // and only null clears it.
                operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(String.format("%s = ?", ContactsContract.Data._ID),
                                new String[]{rawContactDetail.getNoteIdInDataTable()}).build());
            }
            if (rawContactDetail.getNote() != null) {
                ContentProviderOperation.Builder builderNote = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builderNote.withValue(ContactsContract.CommonDataKinds.Note.NOTE, rawContactDetail.getNote());
                builderNote.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                builderNote.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactID);
                // 把内容添加
                operations.add(builderNote.build());
            }
        }
        // 真正添加
        appContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY,operations);
    }

    /**
     * Writes photo bytes to the raw contact's display_photo sub-uri, through which the contacts
     * provider stores a full-size photo for that raw contact. Opening and writing errors
     * propagate; errors from closing the stream or descriptor are swallowed.
     */
    public void setContactPhoto(long rawContactId, byte[] photoBytes) throws Exception {
        Uri rawContactPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId), "display_photo");
        AssetFileDescriptor fd = null;
        OutputStream os = null;
        try {
            // Opened in "rw" mode; the descriptor's output stream receives the bytes as given, and
            // the caller is responsible for passing encoded image data.
            fd = appContext.getContentResolver().openAssetFileDescriptor(rawContactPhotoUri, "rw");
            os = fd.createOutputStream();
            os.write(photoBytes);
        } finally {
            // The stream is closed before its descriptor, and each close is attempted even if the
            // other fails.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (Exception e) {
                }
            }
        }
    }

    //删除联系人
    public int deleteContacts(List<String> conctactIds) {
        // For each contact id, deletes its raw contacts and then the contact row, and returns how
        // many ids had at least one raw contact deleted. A null list returns 0, and ids matching
        // nothing are not counted. Each id uses separate delete calls with no batch and no catch,
        // so deletions made for earlier ids stay applied when a later call throws.
        if (conctactIds == null) {
            return 0;
        }
        int successCount = 0;
        for (String id : conctactIds) {
            ContentResolver resolver = appContext.getContentResolver();
            int deletedContact = resolver.delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID + " =?", new String[]{id});
            //根据联系人id删除联系人信息和操作记录
            resolver.delete(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID + " =?", new String[]{id});
            // Success is judged only by the raw contact delete; the count returned by the
            // contact-row delete is not used.
            if(deletedContact > 0) {
                successCount++;
            }
        }
        return successCount;
    }

    //获取所有联系人组
    public List<ContactGroup> getAllGroups() {
        // Without READ_CONTACTS granted this returns null instead of querying, so callers must
        // handle null as well as an empty list.
        if(ActivityCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<ContactGroup> list = new ArrayList<>();
        //条件
        String selection = ContactsContract.Groups.DELETED + "=?";
        // Only groups whose DELETED flag is 0 are listed, across all accounts, in the order the
        // provider returns them.
        String[] selecionArgs = new String[]{"0"};
        //分组名字段
        Cursor cursor = appContext.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                null, selection, selecionArgs, null);
        // moveToNext on a fresh cursor lands on the first row, so it acts as moveToFirst; an empty
        // or null cursor gives an empty list.
        if (cursor != null && cursor.moveToNext()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups._ID));
                String title = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
                ContactGroup ContactGroup = new ContactGroup();
                Log.e("wiki", "getAllGroup:Id:" + id);
                ContactGroup.setId(id);
                ContactGroup.setName(title);
                list.add(ContactGroup);
            } while (cursor.moveToNext());
            cursor.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    //增加组
    public long addGroup(String groupName){
        // Inserts a group titled groupName into the account from getDefaultAccount and returns the
        // new group's row id parsed from the returned uri. A null or empty name returns 0 without
        // inserting. No existing group is checked, so the same title can be added more than once.
        if(TextUtils.isEmpty(groupName)){
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE,groupName);
        ContactAccountBean accountBean = getDefaultAccount();
        values.put(ContactsContract.Groups.ACCOUNT_NAME, accountBean.getAccountName());
        values.put(ContactsContract.Groups.ACCOUNT_TYPE, accountBean.getAccountType());
        Uri uri = appContext.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI,values);
        return ContentUris.parseId(uri);
    }

    //获取所有联系人数量
    public int getContactCount() {
        // Counts aggregated contacts by requesting the special _count column through queryContacts
        // and reading the total from the first row's first column; a null or empty cursor gives 0.
        int total = 0;
        Cursor cursor = queryContacts(new String[]{"_count"});
        if (cursor != null && cursor.moveToNext()) {
            total = cursor.getInt(0);
            cursor.close();
        }
        if(cursor != null) {
            cursor.close();
        }
        return total;
    }

    /**
     * Returns the account that new raw contacts and groups are created in: the account named by
     * the first row of the contacts Settings table, in whatever order the provider returns rows.
     * With no row or a null cursor it falls back to name "Phone" and type "Local Phone Account",
     * so it never returns null. A query exception is not caught and reaches the caller after the
     * cursor is closed.
     */
    public ContactAccountBean getDefaultAccount() {
        ContactAccountBean accountBean = null;
        Cursor cursor = null;
        try {
            Uri uri = ContactsContract.Settings.CONTENT_URI;
            cursor = appContext.getContentResolver().query(uri, new String[]{ContactsContract.Settings.ACCOUNT_NAME, ContactsContract.Settings.ACCOUNT_TYPE},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                accountBean = new ContactAccountBean();
                accountBean.setAccountName(cursor.getString(cursor.getColumnIndex(ContactsContract.Settings.ACCOUNT_NAME)));
                accountBean.setAccountType(cursor.getString(cursor.getColumnIndex(ContactsContract.Settings.ACCOUNT_TYPE)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        //默认
        if (accountBean == null) {
            accountBean = new ContactAccountBean();
            accountBean.setAccountName("Phone");
            accountBean.setAccountType("Local Phone Account");
        }
        return accountBean;
    }
}
