/*
 * Backs up each service type from the phone to a temporary folder on the PC side over the
 * extend-data port, wipes the phone's copy, restores it and checks that the phone's rows or files
 * match the originals. Each test loads phone data, starts the app with startWithExtendDataPort,
 * then calls backUp and restore. Both go through await, so the phone's main looper keeps turning
 * while the PC side blocks on sockets. Tables are compared with rows, which sorts its lines so
 * that the new row ids a restore gives don't matter.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.fennevio.host.DeviceDataLoader;
import com.fennevio.host.PcStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Backup to the PC and restore from it over the extend-data port, one service type at a time. */
public class BackupRestoreTest extends AppTestBase {
    private static final String HOST = "127.0.0.1";
    /**
     * One content URI covers images, audio and video together, so the media test reads all three
     * kinds in a single query.
     */
    private static final Uri MEDIA = MediaStore.Files.getContentUri("external");

    /**
     * Folder the PC side exports into; backups land under its root or in folders made from it, and
     * JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder pc = new TemporaryFolder();

    /** The rows of a table as sorted "column|column|..." lines. */
    private List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    // A null cell comes back from getString as null and is appended as the text
                    // null, so an empty column still gives a comparable line.
                    row.append(i > 0 ? "|" : "").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        // Sorting makes the result independent of row ids and query order, which change when
        // restored rows are inserted anew; two call rows come back as the same two lines in the
        // same order.
        Collections.sort(rows);
        return rows;
    }

    private void startWithExtendDataPort() throws Exception {
        // startApp waits only for the cmd port; the extend-data port opens separately, so a backup
        // sent before it answers would fail to connect.
        startApp();
        waitForPort(extendDataPort);
    }

    /** The PC backs up every record or file of the type: count, id list, then each one. */
    private List<File> backUp(int type) throws Exception {
        // Runs on a worker thread through await, because the phone answers from its main looper,
        // which only turns while the test thread drives it.
        return await(() -> {
            List<String> ids = PcStandIn.idList(HOST, extendDataPort, type);
            // Checks that the count and the id list agree before any record is exported.
            assertEquals(PcStandIn.dataCount(HOST, extendDataPort, type), ids.size());
            return PcStandIn.export(HOST, extendDataPort, type, ids, pc.getRoot());
        });
    }

    private void restore(int type, Map<String, File> files) throws Exception {
        await(() -> {
            PcStandIn.importFiles(HOST, extendDataPort, type, files);
            // importFiles gives no value, but await needs a Callable that returns one.
            return null;
        });
    }

    private void restore(int type, List<File> files) throws Exception {
        // Keys each file by its path on the PC side, and the linked map keeps the files in the
        // order backUp returned them.
        Map<String, File> byPath = new LinkedHashMap<>();
        for (File file : files) {
            byPath.put(file.getPath(), file);
        }
        restore(type, byPath);
    }

    private void addData(String rawContactId, String mimeType, String data1, int type) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put("data1", data1);
        // data2 holds the kind within the mime type, such as work or other for an organisation.
        values.put("data2", type);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    @Test
    public void contactsGoToVCardsAndBack() throws Exception {
        DeviceDataLoader.load(app, Arrays.asList("contact name=Anna Berg; phone=+15550101",
                "contact name=Ben Carter; phone=+15550102; phone=+15550103"));
        // The lower of the two raw contact ids compared as text, taken as Anna's because she is
        // loaded first.
        String anna = rows(ContactsContract.RawContacts.CONTENT_URI, "_id").get(0);
        // an organisation keeps its type, and a profile website its own type
        addData(anna, Organization.CONTENT_ITEM_TYPE, "Acme", Organization.TYPE_WORK);
        addData(anna, Organization.CONTENT_ITEM_TYPE, "Chess Club", Organization.TYPE_OTHER);
        addData(anna, Website.CONTENT_ITEM_TYPE, "https://anna.example", Website.TYPE_PROFILE);
        // Captured after the extra rows are added, so the restore must bring back the organisation
        // and website types too.
        List<String> before = rows(ContactsContract.Data.CONTENT_URI, "mimetype", "data1", "data2");
        startWithExtendDataPort();

        // Expects one vCard file per contact, two here, each starting with a version 4.0 header
        // and CRLF line ends.
        List<File> cards = backUp(23);
        assertEquals(2, cards.size());
        assertTrue(new String(Files.readAllBytes(cards.get(0).toPath()), "UTF-8").startsWith("BEGIN:VCARD\r\nVERSION:4.0"));
        // Deleting the raw contacts must also clear their data rows, checked next, so the restore
        // starts from an empty table.
        app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        assertEquals(0, rows(ContactsContract.Data.CONTENT_URI, "_id").size());
        restore(23, cards);
        assertEquals(before, rows(ContactsContract.Data.CONTENT_URI, "mimetype", "data1", "data2"));
    }

    @Test
    public void callLogsGoToThePcAndBack() throws Exception {
        DeviceDataLoader.load(app, Arrays.asList("call number=+15550101; type=1; duration=65; date=1700000000000",
                "call number=+15550199; type=3; duration=0; date=1700007200000"));
        // date is compared too, so the restore must keep each call's original time rather than the
        // time of import.
        List<String> before = rows(CallLog.Calls.CONTENT_URI, "number", "type", "duration", "date");
        startWithExtendDataPort();

        List<File> records = backUp(22);
        app.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        restore(22, records);
        assertEquals(before, rows(CallLog.Calls.CONTENT_URI, "number", "type", "duration", "date"));
    }

    @Test
    public void smsGoToThePcAndBack() throws Exception {
        DeviceDataLoader.load(app, Arrays.asList("sms address=+15550101; type=1; body=Are you coming?; date=1700000100000",
                "sms address=+15550102; type=1; body=Meeting moved.; date=1700000300000",
                "sms address=+15550101; type=2; body=Yes, at eight.; date=1700000200000"));
        List<String> before = rows(Telephony.Sms.CONTENT_URI, "address", "type", "body", "date");
        startWithExtendDataPort();

        // Searching by the digits 5550101 without the plus finds ids 1 and 3, the two messages
        // loaded with +15550101, and not the one from +15550102.
        assertEquals(Arrays.asList("1", "3"), await(() -> PcStandIn.smsIdsByAddress(HOST, extendDataPort,
                Collections.singletonList("5550101"))));
        List<File> records = backUp(21);
        app.getContentResolver().delete(Telephony.Sms.CONTENT_URI, null, null);
        restore(21, records);
        assertEquals(before, rows(Telephony.Sms.CONTENT_URI, "address", "type", "body", "date"));
    }

    @Test
    public void mediaGoToThePcWithNamesAndDatesAndBackIntoTheLmsaFolders() throws Exception {
        DeviceDataLoader.load(app, Arrays.asList("image path=DCIM/Camera/IMG_0001.jpg",
                "audio path=Music/Rock/First Song.mp3; bytes=2048; date_modified=1700000000",
                "video path=Movies/Trips/Trip.mp4; bytes=4096; date_modified=1700003600"));
        // date_modified is in seconds, as on the phone; the image row takes whatever size and date
        // the loader gives it.
        List<String> phone = rows(MEDIA, "_display_name", "date_modified", "_size");
        startWithExtendDataPort();

        List<File> saved = new ArrayList<>();
        // Backs up the three media types into one list; its order, one file per type, is what the
        // restore steps below rely on.
        for (int type : new int[]{17, 19, 20}) {
            saved.addAll(backUp(type));
        }
        List<String> onPc = new ArrayList<>();
        for (File file : saved) {
            // lastModified is in milliseconds and is divided by 1000 to match the seconds of
            // date_modified, so 1700000000000 gives 1700000000.
            onPc.add(file.getName() + "|" + file.lastModified() / 1000 + "|" + file.length());
        }
        Collections.sort(onPc);
        // Equal sorted lists mean the export names each PC file by its display name and sets its
        // size and modification time from the media record.
        assertEquals(phone, onPc);
        // An id gone from the media store is answered with no data, and the export goes on.
        assertEquals(1, await(() -> PcStandIn.export(HOST, extendDataPort, 19,
                Arrays.asList("99", PcStandIn.idList(HOST, extendDataPort, 19).get(0)), pc.newFolder("again"))).size());

        app.getContentResolver().delete(MEDIA, null, null);
        // saved keeps backup order, so index 0 is the type 17 file, the image, and each restore
        // gets only its own type's file.
        restore(17, saved.subList(0, 1));
        restore(19, saved.subList(1, 2));
        restore(20, saved.subList(2, 3));
        // Restored media go into LMSA subfolders of DCIM or Music named after the original parent
        // folder, so Movies/Trips becomes DCIM/LMSA/Trips; is_pending 0 shows each row was
        // completed.
        assertEquals(Arrays.asList("DCIM/LMSA/Camera/|IMG_0001.jpg|0|" + saved.get(0).length(),
                "DCIM/LMSA/Trips/|Trip.mp4|0|4096", "Music/LMSA/Rock/|First Song.mp3|0|2048"),
                rows(MEDIA, "relative_path", "_display_name", "is_pending", "_size"));
        File root = Environment.getExternalStorageDirectory();
        // The restored image on external storage must hold the same bytes the PC side received.
        assertArrayEquals(Files.readAllBytes(saved.get(0).toPath()),
                Files.readAllBytes(new File(root, "DCIM/LMSA/Camera/IMG_0001.jpg").toPath()));
    }

    @Test
    public void apksGoToThePcAndFilesByPathBothWays() throws Exception {
        File apk = new File(app.getCacheDir(), "game/base.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "PK apk bytes".getBytes("UTF-8"));
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // Both source-path fields point at the written file, so the apk exists whichever of the
        // two the export reads.
        game.applicationInfo.sourceDir = game.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(game);
        File notes = new File(Environment.getExternalStorageDirectory(), "Documents/notes.txt");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "shopping list".getBytes("UTF-8"));
        startWithExtendDataPort();

        // Only the package installed here is expected, giving one file whose bytes equal the
        // written apk.
        List<File> apks = backUp(18);
        assertEquals(1, apks.size());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(apks.get(0).toPath()));
        // A package not installed is answered with no data, and the export goes on.
        assertEquals(1, await(() -> PcStandIn.export(HOST, extendDataPort, 18,
                Arrays.asList("com.example.gone", game.packageName), pc.newFolder("again"))).size());

        // For type 24 the id is the file's absolute path on the phone, and the new folder keeps
        // this export apart from the apk files.
        List<File> files = await(() -> PcStandIn.export(HOST, extendDataPort, 24,
                Collections.singletonList(notes.getPath()), pc.newFolder("files")));
        assertTrue(notes.delete());
        // The restore is keyed by the phone path, which is where the file is written back.
        restore(24, Collections.singletonMap(notes.getPath(), files.get(0)));
        assertEquals("shopping list", new String(Files.readAllBytes(notes.toPath()), "UTF-8"));
    }
}
