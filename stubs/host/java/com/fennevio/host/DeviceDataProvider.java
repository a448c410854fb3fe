package com.fennevio.host;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the phone's own data providers, which Robolectric does not have: contacts
 * (com.android.contacts), call log (call_log), SMS (sms) and the media store (media). One SQLite
 * database holds only the rows that tests, the start or the app put in. It serves the URIs and
 * columns that the app uses, with the columns a phone derives: a contact's display_name, sort_key,
 * has_phone_number and photo_id from its raw contact's rows, contact_id on data rows, phone lookup
 * by number, a media row's _data, relative_path and sizes under the external storage. Writing a
 * raw contact's display_photo stores it in a photo data row (data15); writing a media row's file
 * sets its _size. Each raw contact is a contact of its own (the app inserts them unaggregated).
 */
public class DeviceDataProvider extends ContentProvider {
    public static final String AUTHORITIES = "com.android.contacts;call_log;sms;media";

    /** Registers the stand-in under the phone's authorities; tests and the start call it first. */
    public static DeviceDataProvider install() {
        return Robolectric.setupContentProvider(DeviceDataProvider.class, AUTHORITIES);
    }

    private static final String[] SCHEMA = {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY, name_raw_contact_id INTEGER)",
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_name TEXT,"
                    + " account_type TEXT, aggregation_mode INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER NOT NULL, mimetype TEXT,"
                    + " is_primary INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT,"
                    + " data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT,"
                    + " data13 TEXT, data14 TEXT, data15 BLOB)",
            "CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, account_name TEXT, account_type TEXT,"
                    + " deleted INTEGER DEFAULT 0)",
            "CREATE TABLE settings (account_name TEXT, account_type TEXT)",
            // a contact shows its name raw contact's name, phones and photo; sort_key sorts without case
            "CREATE VIEW view_contacts AS SELECT *, display_name COLLATE NOCASE AS sort_key FROM (SELECT c._id AS _id,"
                    + " c.name_raw_contact_id AS name_raw_contact_id,"
                    + " (SELECT data1 FROM data WHERE raw_contact_id = c.name_raw_contact_id"
                    + " AND mimetype = 'vnd.android.cursor.item/name') AS display_name,"
                    + " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = c.name_raw_contact_id"
                    + " AND mimetype = 'vnd.android.cursor.item/phone_v2') AS has_phone_number,"
                    + " (SELECT _id FROM data WHERE raw_contact_id = c.name_raw_contact_id"
                    + " AND mimetype = 'vnd.android.cursor.item/photo' AND data15 IS NOT NULL) AS photo_id"
                    + " FROM contacts c)",
            // data rows of deleted raw contacts (which belong to no contact) drop out, as on a phone
            "CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id,"
                    + " c.name_raw_contact_id AS name_raw_contact_id, c.display_name AS display_name"
                    + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                    + " JOIN view_contacts c ON c._id = r.contact_id",
            "CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER,"
                    + " type INTEGER)",
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, person TEXT,"
                    + " date INTEGER DEFAULT (strftime('%s', 'now') * 1000), read INTEGER DEFAULT 0,"
                    + " seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER DEFAULT 1, body TEXT,"
                    + " locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0)",
            "CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " mime_type TEXT, media_type INTEGER DEFAULT 0, relative_path TEXT,"
                    + " bucket_display_name TEXT, is_pending INTEGER DEFAULT 0, _size INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, duration INTEGER, artist TEXT, album TEXT,"
                    + " album_id INTEGER, is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0,"
                    + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)",
    };

    /** Media uri kinds by MediaStore.Files.FileColumns.MEDIA_TYPE_*, with a phone's default folders. */
    private static final List<String> MEDIA_KINDS = Arrays.asList("file", "images", "audio", "video");
    private static final String[] MEDIA_FOLDERS = {"Download/", "Pictures/", "Music/", "Movies/"};

    private SQLiteDatabase db;

    /** Runs a file's close listener at once: a phone's provider has stored a file when its writer closes it. */
    private final Handler now = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message message, long uptimeMillis) {
            message.getCallback().run();
            return true;
        }
    };

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                for (String sql : SCHEMA) {
                    database.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The table a uri writes, the view it reads, and the rows it names. */
    private static final class Target {
        String table, view, where, id;
        String[] args;
        int mediaType;
        boolean photo;

        void filter(String condition, String arg) {
            where = DatabaseUtils.concatenateWhere(where, condition);
            args = DatabaseUtils.appendSelectionArgs(args, new String[]{arg});
        }
    }

    private static Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? "" : path.get(0);
        Target target = new Target();
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority())
                && Arrays.asList("contacts", "raw_contacts", "data", "groups", "settings").contains(first)) {
            target.table = first;
            target.view = first.equals("contacts") ? "view_contacts" : first.equals("data") ? "view_data" : first;
            if (first.equals("data") && path.size() > 1 && path.get(1).equals("phones")) {
                target.filter("mimetype = ?", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            } else if (path.size() > 1) {
                target.id = path.get(1);
            }
            target.photo = path.size() == 3 && path.get(2).equals("display_photo");
        } else if (CallLog.AUTHORITY.equals(uri.getAuthority()) && first.equals("calls")) {
            target.table = target.view = "calls";
            target.id = path.size() > 1 ? path.get(1) : null;
        } else if ("sms".equals(uri.getAuthority())) {
            target.table = target.view = "sms";
            target.id = path.isEmpty() ? null : first;
        } else if (MediaStore.AUTHORITY.equals(uri.getAuthority()) && path.size() > 1
                && MEDIA_KINDS.contains(path.get(1))) {
            target.table = target.view = "files";
            target.mediaType = MEDIA_KINDS.indexOf(path.get(1));
            if (target.mediaType > 0) {
                target.filter("media_type = ?", String.valueOf(target.mediaType));
            }
            int idIndex = target.mediaType > 0 ? 3 : 2;
            target.id = path.size() > idIndex ? path.get(idIndex) : null;
        } else {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (target.id != null) {
            target.filter("_id = ?", target.id);
        }
        return target;
    }

    private static String[] args(Target target, String[] selectionArgs) {
        return DatabaseUtils.appendSelectionArgs(target.args, selectionArgs == null ? new String[0] : selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority()) && uri.getPath().startsWith("/phone_lookup/")) {
            return phoneLookup(uri.getLastPathSegment(), projection);
        }
        Target target = target(uri);
        String[] columns = projection == null ? null : projection.clone();
        for (int i = 0; columns != null && i < columns.length; i++) {
            if (columns[i].equals("_count")) {
                columns[i] = "COUNT(*) AS _count";
            }
        }
        return db.query(target.view, columns, DatabaseUtils.concatenateWhere(target.where, selection),
                args(target, selectionArgs), null, null, sortOrder);
    }

    /** PhoneLookup: the contacts having a phone number that a phone would take for this one. */
    private Cursor phoneLookup(String number, String[] projection) {
        try (Cursor phones = db.rawQuery("SELECT contact_id AS _id, display_name, data1 AS number,"
                + " data2 AS type FROM view_data WHERE mimetype = ?",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE})) {
            String[] columns = projection != null ? projection : phones.getColumnNames();
            MatrixCursor result = new MatrixCursor(columns);
            while (phones.moveToNext()) {
                if (PhoneNumberUtils.compare(phones.getString(2), number)) {
                    MatrixCursor.RowBuilder row = result.newRow();
                    for (String column : columns) {
                        row.add(phones.getString(phones.getColumnIndexOrThrow(column)));
                    }
                }
            }
            return result;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues given) {
        Target target = target(uri);
        ContentValues values = new ContentValues(given);
        if (target.table.equals("files")) {
            mediaValues(values, target.mediaType);
        } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))
                && TextUtils.isEmpty(values.getAsString("data1"))) {
            // a name given in parts gets its display name: prefix, given, middle, family, suffix
            List<String> parts = new ArrayList<>();
            for (String column : new String[]{"data4", "data2", "data5", "data3", "data6"}) {
                if (!TextUtils.isEmpty(values.getAsString(column))) {
                    parts.add(values.getAsString(column));
                }
            }
            values.put("data1", TextUtils.join(" ", parts));
        }
        long id = db.insertOrThrow(target.table, null, values);
        if (target.table.equals("raw_contacts")) {
            ContentValues contact = new ContentValues();
            contact.put("name_raw_contact_id", id);
            ContentValues link = new ContentValues();
            link.put("contact_id", db.insertOrThrow("contacts", null, contact));
            db.update("raw_contacts", link, "_id = ?", new String[]{String.valueOf(id)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    /** A media row's file lies under the external storage: at _data, or at RELATIVE_PATH + DISPLAY_NAME. */
    private static void mediaValues(ContentValues values, int mediaType) {
        File root = Environment.getExternalStorageDirectory();
        String relativePath = values.getAsString("relative_path");
        if (relativePath == null) {
            relativePath = MEDIA_FOLDERS[mediaType];
        }
        File file = values.containsKey("_data") ? new File(values.getAsString("_data"))
                : new File(new File(root, relativePath), values.getAsString("_display_name"));
        String name = file.getName();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (mediaType == 0 && mimeType != null) {
            mediaType = Arrays.asList("", "image", "audio", "video").indexOf(mimeType.split("/")[0]);
        }
        long seconds = System.currentTimeMillis() / 1000;
        values.put("_data", file.getPath());
        values.put("relative_path", file.getParent().substring(root.getPath().length() + 1) + "/");
        values.put("_display_name", name);
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("media_type", Math.max(mediaType, 0));
        putIfAbsent(values, "title", name.replaceAll("\\.[^.]*$", ""));
        putIfAbsent(values, "mime_type", mimeType);
        putIfAbsent(values, "_size", file.length());
        putIfAbsent(values, "date_added", seconds);
        putIfAbsent(values, "date_modified", file.exists() ? file.lastModified() / 1000 : seconds);
        if (mediaType >= 2) {
            putIfAbsent(values, "album", file.getParentFile().getName());
            putIfAbsent(values, "album_id", (values.getAsString("relative_path") + values.getAsString("album")).hashCode() & 0xffffffffL);
        }
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key)) {
            values.putObject(key, value);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri);
        return db.update(target.table, values, DatabaseUtils.concatenateWhere(target.where, selection),
                args(target, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = target(uri);
        String where = DatabaseUtils.concatenateWhere(target.where, selection);
        String[] args = args(target, selectionArgs);
        switch (target.table) {
            case "contacts":
                // a phone deletes nothing on the contacts directory
                return 0;
            case "raw_contacts":
                // a phone marks them deleted and takes them out of their contact
                ContentValues deleted = new ContentValues();
                deleted.put("deleted", 1);
                deleted.putNull("contact_id");
                int count = db.update("raw_contacts", deleted, where, args);
                db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts WHERE contact_id IS NOT NULL)", null);
                return count;
            case "files":
                // a phone deletes a media row's file with it
                try (Cursor files = db.query("files", new String[]{"_data"}, where, args, null, null, null)) {
                    while (files.moveToNext()) {
                        new File(files.getString(0)).delete();
                    }
                }
                break;
            default:
                break;
        }
        return db.delete(target.table, where, args);
    }

    @Override
    public String getType(Uri uri) {
        Target target = target(uri);
        return target.table.equals("files") && target.id != null ? value(target, "mime_type") : null;
    }

    private String value(Target target, String column) {
        try (Cursor cursor = db.query(target.table, new String[]{column}, target.where, target.args, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** A media row's file, or a raw contact's display_photo; on closing a written file it is stored. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target target = target(uri);
        String path = target.photo ? new File(getContext().getDir("display_photo", 0), target.id).getPath()
                : target.table.equals("files") && target.id != null ? value(target, "_data") : null;
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(path);
        if (mode.equals("r")) {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        file.getParentFile().mkdirs();
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode), now, e -> stored(target, file));
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    private void stored(Target target, File file) {
        ContentValues values = new ContentValues();
        if (!target.photo) {
            values.put("_size", file.length());
            values.put("date_modified", file.lastModified() / 1000);
            db.update("files", values, target.where, target.args);
            return;
        }
        try {
            values.put("data15", Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String[] args = {target.id, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
        if (db.update("data", values, "raw_contact_id = ? AND mimetype = ?", args) == 0) {
            values.put("raw_contact_id", target.id);
            values.put("mimetype", args[1]);
            db.insertOrThrow("data", null, values);
        }
    }

    /** Like a phone's providers, a batch applies whole or not at all. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
