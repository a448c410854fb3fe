/*
 * Tests the app's video and screen-capture commands. Each test loads video rows into device data,
 * gives selected files a first frame in the `MediaMetadataRetriever` shadow, starts the app and
 * sends commands over the `cmdPort` socket. It then checks the replies, the files the app sends
 * back through `receiveFiles`, and whether deleted files are gone from disk. The last test checks
 * which activities `readyScreenRecord` starts and which of them `AndroidSystem` actually creates.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.fennevio.host.AndroidSystem;
import com.fennevio.host.DeviceDataLoader;
import com.fennevio.host.PcStandIn;
import com.fennevio.lmsaappclient.ui.FlashActivity;
import com.fennevio.lmsaappclient.ui.ScreenRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class VideoActionsTest extends AppTestBase {
    /**
     * Loaded video paths are relative to this directory, as the existence checks on new
     * `File(root, ...)` show.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void framesByFile() throws Exception {
        // the retriever's frames are found by file, also when the app hands it an open descriptor
        Field fd = FileDescriptor.class.getDeclaredField("fd");
        // The `fd` field of `FileDescriptor` is private, so it is opened by reflection to read the
        // raw number.
        fd.setAccessible(true);
        DataSource.setFileDescriptorTransform((descriptor, offset) -> {
            try {
                // The number is resolved through `/proc/self/fd`: descriptor 42 becomes the link
                // `/proc/self/fd/42`, whose target is the file's path. Any failure, for example
                // where `/proc` does not exist, is rethrown as unchecked.
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + fd.getInt(descriptor))).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Registers a solid 4×4 image at time 1 for the file's path. Videos never passed here have no
     * frame.
     */
    private static void firstFrame(File video) {
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff3366cc);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
    }

    @Test
    public void videosAreListedByAlbumTheirFirstFramesExportedAndDeleted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DeviceDataLoader.load(app, Arrays.asList(
                "video path=Movies/Trips/Trip.mp4; bytes=4096; duration=5000; date_modified=1700000300",
                "video path=Movies/Trips/Beach.mp4; bytes=1024; duration=2000; date_modified=1700000200",
                "video path=DCIM/Camera/VID_0001.mp4; bytes=2048; duration=3000; date_modified=1700000100"));
        File trip = new File(root, "Movies/Trips/Trip.mp4");
        firstFrame(trip);
        // Album keys in the replies are this relative folder made absolute against the working
        // directory, so the expected key is built the same way.
        String trips = new File("Movies/Trips/").getAbsolutePath();
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            assertTrue(call(pc, "getVideoCount").endsWith("\"params\":[{\"key\":\"2\",\"value\":\"3\"}]}"));
            String albums = call(pc, "getAlbums");
            assertTrue(albums.contains("{\"key\":" + PcStandIn.quote(trips) + ",\"value\":\"2\"}"));
            assertTrue(albums.contains("{\"key\":" + PcStandIn.quote(new File("DCIM/Camera/").getAbsolutePath()) + ",\"value\":\"1\"}"));
            // Ids follow load order, and the rows come newest first (date 1700000300 before
            // 1700000200). The path field holds the relative folder with a trailing slash, and the
            // numbers are sent as strings.
            assertTrue(call(pc, "getVideos", trips).endsWith("\"params\":[{\"id\":1,\"fileName\":\"Trip.mp4\",\"duration\":\"5000\","
                    + "\"size\":\"4096\",\"mimeType\":\"video/mp4\",\"date\":\"1700000300\",\"path\":\"Movies/Trips/\"},"
                    + "{\"id\":2,\"fileName\":\"Beach.mp4\",\"duration\":\"2000\",\"size\":\"1024\",\"mimeType\":\"video/mp4\","
                    + "\"date\":\"1700000200\",\"path\":\"Movies/Trips/\"}]}"));
            assertTrue(call(pc, "getVideoFolderDirectoryGroups").contains("{\"name\":\"Trips\",\"path\":\"Movies/Trips/\",\"idSizeMap\":{"));

            // Beach.mp4 has no frame: it comes with size 0
            File folder = Files.createTempDirectory("frames").toFile();
            // Set up before the export call so the files sent during it are collected. The future
            // yields their names in the order they arrive.
            Future<List<String>> frames = receiveFiles(folder);
            assertTrue(call(pc, "exportVideoThumbnailAlbumFiles", trips).contains("\"value\":\"true\""));
            // Waits up to five seconds. The files come in the same order as `getVideos` lists
            // them.
            assertEquals(Arrays.asList("Trip.mp4", "Beach.mp4"), frames.get(5, TimeUnit.SECONDS));
            assertTrue(new File(folder, "Trip.mp4").length() > 0);
            assertEquals(0, new File(folder, "Beach.mp4").length());

            // Id 1 is `Trip.mp4`: deleting it removes the file from disk and drops the count from
            // 3 to 2.
            assertTrue(call(pc, "deleteVideoFiles", "1").contains("\"value\":\"true\""));
            assertFalse(trip.exists());
            assertTrue(call(pc, "getVideoCount").endsWith("\"params\":[{\"key\":\"2\",\"value\":\"2\"}]}"));
        }
    }

    @Test
    public void screenCapturesOfAFolderAreListedNewestFirstExportedAndDeleted() throws Exception {
        // Only the two captures in `RecordScreen` should be listed; `Trip.mp4` lies outside that
        // folder.
        DeviceDataLoader.load(app, Arrays.asList(
                "video path=Movies/LMSA/RecordScreen/Capture_1.mp4; bytes=1024; duration=1500; date_modified=1700000100",
                "video path=Movies/LMSA/RecordScreen/Capture_2.mp4; bytes=2048; duration=2500; date_modified=1700000200",
                "video path=Movies/Trips/Trip.mp4; bytes=512; duration=500; date_modified=1700000300"));
        File capture1 = new File(root, "Movies/LMSA/RecordScreen/Capture_1.mp4");
        firstFrame(capture1);
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // Unlike the album keys, this folder is an absolute path under external storage.
            String folder = new File(root, "Movies/LMSA/RecordScreen").getPath();
            // The ids come newest first: `Capture_2` (date 1700000200) before `Capture_1`.
            assertTrue(call(pc, "getScreenCAPIdList", "RecordScreen", folder, "false").endsWith("\"params\":[\"2\",\"1\"]}"));
            // Here duration, size and date are plain numbers, not strings as in `getVideos`. The
            // display string is locale-formatted, so it is left out of the match.
            assertTrue(call(pc, "getScreenCAPInfoList", "1").contains("\"params\":[{\"id\":\"1\",\"name\":\"Capture_1.mp4\","
                    + "\"duration\":1500,\"size\":1024,\"modifiedDate\":1700000100,\"modifiedDateDisplayString\":"));

            File received = Files.createTempDirectory("captures").toFile();
            Future<List<String>> thumbs = receiveFiles(received);
            assertTrue(call(pc, "exportScreenCAPThumbnail", "1").contains("{\"key\":\"actionStatus\",\"value\":\"true\"}"));
            // The sent name is the id, an underscore, then the file name: "1_" + "Capture_1.mp4".
            assertEquals(Arrays.asList("1_Capture_1.mp4"), thumbs.get(5, TimeUnit.SECONDS));
            assertTrue(new File(received, "1_Capture_1.mp4").length() > 0);
            // no capture has this id: nothing is sent
            assertTrue(call(pc, "exportScreenCAPThumbnail", "9").contains("{\"key\":\"actionStatus\",\"value\":\"false\"}"));

            assertTrue(call(pc, "deleteScreenCAP", "1").contains("\"value\":\"true\""));
            assertFalse(capture1.exists());
            // After the delete only id 2 remains.
            assertTrue(call(pc, "getScreenCAPIdList", "RecordScreen", folder, "true").endsWith("\"params\":[\"2\"]}"));
        }
    }

    @Test
    public void readyScreenRecordOpensTheRecordScreenOverFlash() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        startApp();
        // Waits up to 100 turns of 50 ms, about five seconds, for the home page to be created
        // before sending the command.
        for (int i = 0; i < 100 && AndroidSystem.activity(HomePageNewVersionActivity.class) == null; i++) {
            AndroidSystem.run(50);
        }
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            assertTrue(call(pc, "readyScreenRecord").endsWith("\"params\":[{\"key\":\"recordStatus\",\"value\":\"start\"}]}"));
        }
        // Gives the posted launches time to run on the main looper.
        AndroidSystem.run(200);
        assertNotNull(AndroidSystem.activity(ScreenRecordActivity.class));
        // the stack started: FlashActivity under ScreenRecordActivity (the newest start comes first)
        Intent top = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenRecordActivity.class.getName(), top.getComponent().getClassName());
        // The record screen is told it was opened from the home page.
        assertEquals("home", top.getStringExtra("CommandType"));
        assertEquals(FlashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // `FlashActivity` was started but never created: `AndroidSystem` launches only the newest
        // start of a turn, and the record screen covered it.
        assertNull(AndroidSystem.activity(FlashActivity.class));
    }
}
