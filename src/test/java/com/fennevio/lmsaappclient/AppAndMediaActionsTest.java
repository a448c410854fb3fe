/*
 * Checks the phone's command server end to end. Each test loads fake apps, songs, pictures or
 * files into the device, starts the app, opens a socket to the command port and sends actions
 * through call, then matches the JSON replies. Files the phone pushes, such as icons and
 * thumbnails, are caught by receiveFiles, whose Future yields the received names. Several checks
 * look at storage or system settings after a command, so the order of calls within each test
 * matters.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;

import com.fennevio.host.DeviceDataLoader;
import com.fennevio.host.PcStandIn;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AppAndMediaActionsTest extends AppTestBase {

    @Test
    public void appsAreListedWithSizesAndTheirIconsExported() throws Exception {
        // code is 3 << 20 = 3145728 bytes, shown as 3.00MB; data 1536 shows as 1.50KB; totalSize
        // is code plus cache, 3145828, with data left out.
        DeviceDataLoader.load(app, List.of("app package=com.example.notes; label=Notes; version=2.1; code=" + (3 << 20)
                + "; data=1536; cache=100"));
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // The app-info permission check must answer true before the list is requested.
            assertTrue(call(pc, "checkPermissionToGetAppInfo").contains("{\"key\":\"actionStatus\",\"value\":\"true\"}"));
            String apps = call(pc, "getAppList");
            assertTrue(apps.contains("{\"name\":\"Notes\",\"system\":false,\"packageName\":\"com.example.notes\",\"currentVersion\":\"2.1\","
                    + "\"size\":\"3.00MB\",\"dataUse\":\"1.50KB\",\"totalSize\":" + ((3 << 20) + 100) + "}"));
            // The app's own package never appears in the list.
            assertFalse(apps.contains(app.getPackageName()));

            File folder = Files.createTempDirectory("icons").toFile();
            // The receiver is set up before the export command so a file pushed right away is not
            // missed.
            Future<List<String>> icons = receiveFiles(folder);
            assertTrue(call(pc, "exportApkIcon", "com.example.notes").contains("\"value\":\"true\""));
            // The icon arrives named after the package with an .ico suffix, and the saved file is
            // not empty.
            assertEquals(List.of("com.example.notes.ico"), icons.get(5, TimeUnit.SECONDS));
            assertTrue(new File(folder, "com.example.notes.ico").length() > 0);
        }
    }

    private void canWriteSettings(boolean allowed) {
        // Sets the WRITE_SETTINGS app op for this app's uid and package; MODE_ERRORED is the
        // denied state.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void songsAreListedFilteredSetAsRingtoneAndDeleted() throws Exception {
        DeviceDataLoader.load(app, Arrays.asList(
                "audio path=Music/Rock/First Song.mp3; bytes=2048; artist=The Band; duration=180000; date_modified=1700000000",
                "audio path=Music/Jazz/Second Song.mp3; bytes=1024; artist=Trio; duration=240000; date_modified=1700000500"));
        File first = new File(Environment.getExternalStorageDirectory(), "Music/Rock/First Song.mp3");
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // Ids follow load order, so First Song is 1 and Second Song is 2; the list returns 2
            // before 1.
            assertTrue(call(pc, "getMusicIdList").endsWith("\"params\":[\"2\",\"1\"]}"));
            String folders = call(pc, "getMusicFolderDirectoryGroups");
            // idSizeMap maps each song id in the folder to its byte size, here id 1 to 2048.
            assertTrue(folders.contains("{\"name\":\"Rock\",\"path\":\"Music/Rock/\",\"idSizeMap\":{\"1\":2048}}"));
            assertTrue(folders.contains("{\"name\":\"Jazz\",\"path\":\"Music/Jazz/\",\"idSizeMap\":{\"2\":1024}}"));
            // The reply gives the title without its extension, the folder path as albumId and the
            // folder's last segment as albumName.
            assertTrue(call(pc, "getMusicAlbumFilesInfo", "Music/Rock/", "-1", "-1").endsWith("\"params\":[{\"id\":\"1\","
                    + "\"fileName\":\"First Song\",\"duration\":\"180000\",\"artist\":\"The Band\",\"displayName\":\"First Song.mp3\","
                    + "\"albumId\":\"Music/Rock/\",\"fileSize\":\"2048\",\"albumName\":\"Rock\",\"modifiedDate\":\"1700000000\"}]}"));
            // Below Android 10 a folder is named by its full path.
            int sdk = Build.VERSION.SDK_INT;
            // The finally block puts back the real SDK_INT even if the call fails, so later
            // commands and tests see it.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
            try {
                assertTrue(call(pc, "getMusicAlbumFilesInfo", first.getParent(), "-1", "-1").contains("\"id\":\"1\""));
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            }
            // A name search for Second returns id 2 and not id 1.
            String byName = call(pc, "getMusicListByName", "Second");
            assertTrue(byName.contains("\"id\":\"2\"") && !byName.contains("\"id\":\"1\""));

            canWriteSettings(false);
            // Denied write-settings makes the ringtone call report false; once allowed, the same
            // call succeeds and the default ringtone becomes the song's media URI, id 1 appended
            // to the external audio content URI.
            assertTrue(call(pc, "setMusicAsRingtone", "1", "1").contains("\"value\":\"false\""));
            canWriteSettings(true);
            assertTrue(call(pc, "setMusicAsRingtone", "1", "1").contains("\"value\":\"true\""));
            Uri song = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
            assertEquals(song, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

            // The reply lists the deleted ids; the file is gone from disk and id 1 drops out of
            // later lists.
            assertTrue(call(pc, "deleteMusicFiles", "1").endsWith("\"params\":[\"1\"]}"));
            assertFalse(first.exists());
            assertTrue(call(pc, "getMusicIdList").endsWith("\"params\":[\"2\"]}"));
        }
    }

    @Test
    public void picturesAreGroupedByFolderAndDayExportedAndDeleted() throws Exception {
        DeviceDataLoader.load(app, Arrays.asList(
                "image path=DCIM/Camera/IMG_0001.jpg; date_modified=1700049600",
                "image path=DCIM/Camera/IMG_0002.jpg; date_modified=1700136000",
                "image path=Pictures/Screenshots/Shot.png; date_modified=1700136000"));
        // The day keys use the default time zone; 1700049600 and 1700136000 are 86400 s apart, so
        // they fall on consecutive days.
        String day1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700049600000L));
        String day2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700136000000L));
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            String folders = call(pc, "getPictureFolderDirectoryGroups");
            // Pictures take ids in load order, so both Camera shots are 1 and 2 and the screenshot
            // is 3.
            assertTrue(folders.contains("{\"name\":\"Camera\",\"path\":\"DCIM/Camera/\",\"idSizeMap\":{\"1\":"));
            assertTrue(folders.contains("{\"name\":\"Screenshots\",\"path\":\"Pictures/Screenshots/\",\"idSizeMap\":{\"3\":"));
            String albums = call(pc, "getPICAlbumsInfo");
            // The album path is the folder name made absolute by File.getAbsolutePath, and Camera
            // counts two pictures.
            assertTrue(albums.contains("\"name\":\"Camera\",\"path\":" + PcStandIn.quote(new File("DCIM/Camera").getAbsolutePath()) + ",\"picsCount\":2}"));
            String days = call(pc, "getPICGroupList", "DCIM/Camera/");
            assertTrue(days.contains("{\"key\":\"" + day1 + "\",\"value\":\"1\"}") && days.contains("{\"key\":\"" + day2 + "\",\"value\":\"1\"}"));
            assertTrue(call(pc, "getPICIdList", "DCIM/Camera/", day1).endsWith("\"params\":[\"1\"]}"));
            // The path reply is the full external-storage path, quoted as JSON by PcStandIn.quote.
            assertTrue(call(pc, "getPICPathById", "3").endsWith("\"params\":["
                    + PcStandIn.quote(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/Shot.png").getPath()) + "]}"));

            // on this host ContentResolver.loadThumbnail fails in ImageDecoder, so each comes with size 0
            File folder = Files.createTempDirectory("thumbs").toFile();
            Future<List<String>> thumbs = receiveFiles(folder);
            assertTrue(call(pc, "exportPICThumbnail", "1", "3").contains("{\"key\":\"transferStatus\",\"value\":\"true\"}"));
            // The files arrive named by picture id, in the order the ids were asked for.
            assertEquals(Arrays.asList("1", "3"), thumbs.get(5, TimeUnit.SECONDS));
            // the newest picture of the folder; the phone closes the data socket after it
            thumbs = receiveFiles(folder);
            assertTrue(call(pc, "exportPICThumbnailAlbumFiles", "DCIM/Camera/", "1").contains("\"value\":\"true\""));
            assertEquals(Arrays.asList("2"), thumbs.get(5, TimeUnit.SECONDS));

            File second = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0002.jpg");
            assertTrue(call(pc, "deletePICById", "2").contains("\"value\":\"true\""));
            assertFalse(second.exists());
            // After id 2 is deleted, Camera's day groups hold only day1.
            assertTrue(call(pc, "getPICGroupList", "DCIM/Camera/").endsWith("\"params\":[{\"key\":\"" + day1 + "\",\"value\":\"1\"}]}"));
        }
    }

    @Test
    public void foldersAreListedAndSearchedToTheirDepth() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File work = new File(root, "Documents/Work");
        // Documents/Work gets a 12-byte Report.txt and an Old subfolder with a 3-byte
        // report-2019.txt; an empty Android folder sits at the root.
        new File(work, "Old").mkdirs();
        new File(root, "Android").mkdirs();
        Files.write(new File(work, "Report.txt").toPath(), new byte[12]);
        Files.write(new File(work, "Old/report-2019.txt").toPath(), new byte[3]);
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // Argument 0 lists the storage root, and the Android folder is left out of that reply.
            String top = call(pc, "getSubDirectoriesInfo", "0");
            assertTrue(top.contains("\"name\":\"Documents\",\"isFolder\":\"true\""));
            assertFalse(top.contains("\"name\":\"Android\""));
            String files = call(pc, "getSubDirectoriesInfo", work.getPath());
            assertTrue(files.contains("{\"path\":" + PcStandIn.quote(new File(work, "Report.txt").getPath())
                    + ",\"name\":\"Report.txt\",\"isFolder\":\"false\",\"modifiedDate\":"));
            assertTrue(files.contains("\"size\":\"12\",\"type\":\"txt\"}"));
            assertTrue(files.contains("\"name\":\"Old\",\"isFolder\":\"true\""));

            // each hit comes as a reply of its own, then an empty reply ends the search
            String hit1 = call(pc, "searchFiles", root.getPath(), "REPORT");
            String hit2 = await(() -> PcStandIn.readReply(pc.getInputStream()));
            String end = await(() -> PcStandIn.readReply(pc.getInputStream()));
            assertTrue(hit1.contains("\"name\":\"Report.txt\""));
            assertTrue(hit2.contains("\"name\":\"report-2019.txt\""));
            assertEquals("{\"action\":\"searchFilesResponse\",\"sequence\":\"7\",\"params\":[]}", end);
        }
    }
}
