package com.fennevio.host;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the data a phone already holds: puts rows into the phone's data providers (see
 * DeviceDataProvider.install()) from a text file, or from lines given on the command line.
 * One row per line; blank lines and lines starting with '#' are skipped:
 * <pre>
 *   kind column=value; column=value; ...
 *
 *   group    Groups columns:      title=Family
 *   contact  name=Anna Berg; phone=+15550101 (repeatable, a mobile number); group=Family (a group
 *            title, repeatable). One raw contact with its data rows, in one applyBatch.
 *   call     CallLog.Calls columns: number, type (1 in, 2 out, 3 missed), duration (s), date (ms)
 *   sms      Telephony.Sms columns: address, type (1 inbox, 2 sent), body, date (ms), read
 *   image    path=DCIM/Camera/a.jpg (under the external storage): an 8x8 picture (PNG for .png,
 *            else JPEG) is written there
 *   audio    path=Music/Rock/a.mp3; bytes=2048: a file of that many zero bytes; likewise video
 *   app      package=com.example.notes; label=Notes; version=2.1; code=3145728; data=1536; cache=100:
 *            an installed app (package manager) with its storage sizes in bytes (storage stats)
 *   phone    imei=...; imei2=... (second slot); serial=...: the phone's identifiers
 * </pre>
 * Other columns on a media row (artist, duration, date_modified, ...) go into the row as given.
 * A value can't hold ';'.
 */
public final class DeviceDataLoader {
    private DeviceDataLoader() {
    }

    public static void load(Context context, File file) throws Exception {
        load(context, Files.readAllLines(file.toPath()));
    }

    public static void load(Context context, List<String> lines) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] kindAndFields = line.split("\\s+", 2);
            List<String[]> fields = new ArrayList<>();
            ContentValues values = new ContentValues();
            for (String field : kindAndFields.length > 1 ? kindAndFields[1].split(";") : new String[0]) {
                String[] pair = field.trim().split("=", 2);
                fields.add(pair);
                values.put(pair[0], pair[1]);
            }
            switch (kindAndFields[0]) {
                case "group":
                    resolver.insert(ContactsContract.Groups.CONTENT_URI, values);
                    break;
                case "contact":
                    addContact(resolver, fields);
                    break;
                case "call":
                    resolver.insert(CallLog.Calls.CONTENT_URI, values);
                    break;
                case "sms":
                    resolver.insert(Telephony.Sms.CONTENT_URI, values);
                    break;
                case "image":
                    addMedia(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    break;
                case "audio":
                    addMedia(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    break;
                case "video":
                    addMedia(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    break;
                case "app":
                    addApp(context, values);
                    break;
                case "phone":
                    TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
                    shadowOf(telephony).setImei(values.getAsString("imei"));
                    shadowOf(telephony).setImei(1, values.getAsString("imei2"));
                    ShadowBuild.setSerial(values.getAsString("serial"));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown row: " + line);
            }
        }
    }

    private static void addContact(ContentResolver resolver, List<String[]> fields) throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                        ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED).build());
        for (String[] field : fields) {
            ContentProviderOperation.Builder data = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
            switch (field[0]) {
                case "name":
                    data.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(StructuredName.DISPLAY_NAME, field[1]);
                    break;
                case "phone":
                    data.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                            .withValue(Phone.NUMBER, field[1]).withValue(Phone.TYPE, Phone.TYPE_MOBILE);
                    break;
                case "group":
                    data.withValue(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                            .withValue(GroupMembership.GROUP_ROW_ID, groupId(resolver, field[1]));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown contact field: " + field[0]);
            }
            operations.add(data.build());
        }
        resolver.applyBatch(ContactsContract.AUTHORITY, operations);
    }

    private static void addApp(Context context, ContentValues values) {
        PackageInfo info = new PackageInfo();
        info.packageName = values.getAsString("package");
        info.versionName = values.getAsString("version");
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = values.getAsString("label");
        shadowOf(context.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.codeBytes = Long.parseLong(values.getAsString("code"));
        stats.dataBytes = Long.parseLong(values.getAsString("data"));
        stats.cacheBytes = Long.parseLong(values.getAsString("cache"));
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, info.packageName, Process.myUserHandle(), stats);
    }

    private static String groupId(ContentResolver resolver, String title) {
        try (Cursor groups = resolver.query(ContactsContract.Groups.CONTENT_URI, new String[]{ContactsContract.Groups._ID},
                ContactsContract.Groups.TITLE + " = ?", new String[]{title}, null)) {
            if (!groups.moveToFirst()) {
                throw new IllegalArgumentException("No group " + title);
            }
            return groups.getString(0);
        }
    }

    private static void addMedia(ContentResolver resolver, Uri uri, ContentValues values) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), values.getAsString("path"));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.BLUE);
                picture.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[Integer.parseInt(values.getAsString("bytes"))]);
            }
        }
        values.remove("path");
        values.remove("bytes");
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        resolver.insert(uri, values);
    }
}
