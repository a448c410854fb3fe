/*
 * Drives the Clean-ROM tab of the home screen, its detail screen, and the older CleanActivity and
 * AppListActivity against files of known size on external storage and two installed apps.
 * putFilesAndApps runs before each test. openCleanTab grants usage access, clicks the tab and
 * waits for the scan, and openDetail opens a category's detail screen from the tab. The tests then
 * click rows and buttons and check the sizes the screens show, the files left on disk and the
 * intents the app starts.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevio.host.AndroidSystem;
import com.fennevio.host.DeviceDataLoader;
import com.fennevio.lmsaappclient.ui.AppListActivity;
import com.fennevio.lmsaappclient.ui.CleanActivity;
import com.fennevio.lmsaappclient.ui.CleanDetailActivity;
import com.fennevio.lmsaappclient.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** The Clean-ROM tab, its detail screen and the older clean screens, over files and apps put on the phone. */
public class CleanRomTest extends AppTestBase {
    private static final String NOTES = "com.example.notes";
    private File root;
    private HomePageNewVersionActivity home;
    /**
     * Every text the scan status view shows, in order, filled by the watcher openCleanTab adds; it
     * starts empty in each test because JUnit makes a new instance per test.
     */
    private final List<String> scanTexts = new ArrayList<>();

    @Before
    public void putFilesAndApps() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // Sizes are shifted bytes: 11 << 20 is 11 MB and 12 << 20 is 12 MB, which the tab sums to
        // 23.00MB of large files; the small files give 2, 3, 1 and 5 KB.
        file("Movies/big.bin", 11 << 20);
        file("Documents/report.doc", 12 << 20);
        file("DCIM/clip.mp4", 2048);
        file("Pictures/shot.jpg", 3072);
        file("Download/notes.txt", 1024);
        file("app.apk", 5120);
        // Notes counts 3 MB of code plus 1 MB of data, 4 MB in all, and Game 1 MB, so the apps
        // total 5.00MB.
        installApp(NOTES, "Notes", 3 << 20, 1 << 20);
        installApp("com.example.game", "Game", 1 << 20, 0);
    }

    private void file(String path, long size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength makes a file of the exact size without writing its bytes.
            out.setLength(size);
        }
    }

    private void installApp(String pkg, String label, long codeBytes, long dataBytes) throws Exception {
        DeviceDataLoader.load(app, List.of("app package=" + pkg + "; label=" + label + "; code=" + codeBytes
                + "; data=" + dataBytes + "; cache=0"));
    }

    private void usageAccess(int mode) {
        // Sets whether this app holds usage-stats access, which the tab checks before it scans.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private void startHome() throws Exception {
        app.startActivity(new Intent(app, HomePageNewVersionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Lets the activity be created and laid out before it is looked up.
        AndroidSystem.run(100);
        home = AndroidSystem.activity(HomePageNewVersionActivity.class);
    }

    /** Opens the tab with usage access and waits for the scan, keeping each text the scan status shows. */
    private void openCleanTab() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // A test that has already started home, as the scan test does, reuses it.
        if (home == null) {
            startHome();
        }
        home.findViewById(R.id.imv_clean_rom).performClick();
        // Commits the fragment transaction now, so the status view exists to be found.
        home.getSupportFragmentManager().executePendingTransactions();
        TextView status = home.findViewById(R.id.tv_scan_status);
        // The watcher is added after the click, so it catches the texts the scan shows while the
        // loop below turns the looper.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                scanTexts.add(s.toString());
            }
        });
        // Waits up to 100 turns of 50 ms, 5 seconds of looper time, for the final status text; a
        // timeout doesn't fail here, but the later assertions do.
        for (int i = 0; i < 100 && !"Scanning completed".contentEquals(status.getText()); i++) {
            AndroidSystem.run(50);
        }
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private CleanDetailActivity openDetail(int enterId) throws Exception {
        home.findViewById(enterId).performClick();
        AndroidSystem.run(200);
        return AndroidSystem.activity(CleanDetailActivity.class);
    }

    /** The list row that shows this name. */
    private static View row(ViewGroup list, String name) {
        // Only children the list has laid out are searched, so groups must be expanded and laid
        // out first.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_item_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        // Fails the test and names the missing row.
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void scanShowsEachPathThenTheTotalsOfFilesAndApps() throws Exception {
        // With usage access refused, the tab click opens the usage-access settings screen and
        // leaves the clean frame hidden.
        usageAccess(AppOpsManager.MODE_IGNORED);
        startHome();
        home.findViewById(R.id.imv_clean_rom).performClick();
        AndroidSystem.run(50);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).peekNextStartedActivity().getAction());
        assertEquals(View.GONE, home.findViewById(R.id.main_frame_layout).getVisibility());

        openCleanTab();
        assertTrue(scanTexts.contains("Scanning: Notes"));
        // Files are announced by absolute path, and apps by their label.
        assertTrue(scanTexts.contains("Scanning: " + new File(root, "DCIM/clip.mp4").getAbsolutePath()));
        assertEquals("23.00MB", text(R.id.tv_clean_large_file_status));
        assertEquals("2.00KB", text(R.id.tv_clean_video_status));
        assertEquals("3.00KB", text(R.id.tv_clean_photo_status));
        assertEquals("1.00KB", text(R.id.tv_clean_download_file_status));
        assertEquals("5.00KB", text(R.id.tv_clean_apk_status));
        assertEquals("5.00MB", text(R.id.tv_clean_app_status));
        assertEquals(View.VISIBLE, home.findViewById(R.id.imv_clean_app_enter).getVisibility());
    }

    @Test
    public void deletingCheckedLargeFilesConfirmsADocumentThenUpdatesTheRow() throws Exception {
        openCleanTab();
        CleanDetailActivity detail = openDetail(R.id.imv_clean_large_file_enter);
        ExpandableListView list = detail.findViewById(R.id.expand_clean_rom_detail);
        // Expands the first two groups so that both large files get rows, since row only finds
        // rows that are shown.
        list.expandGroup(0);
        list.expandGroup(1);
        AndroidSystem.run(100);
        row(list, "report.doc").findViewById(R.id.clean_rom_child_item_check).performClick();
        // Checking only report.doc selects 12 MB, shown as a number and a unit in separate views.
        assertEquals("12.00", ((TextView) detail.findViewById(R.id.tv_rom_size)).getText().toString());
        assertEquals("MB", ((TextView) detail.findViewById(R.id.tv_rom_size_unit)).getText().toString());

        detail.findViewById(R.id.imv_clean_detail_delete).performClick();
        // The delete click only asks; the file stays until the dialog is confirmed, and then only
        // the checked file goes.
        assertTrue(new File(root, "Documents/report.doc").exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_yes).performClick();
        assertFalse(new File(root, "Documents/report.doc").exists());
        assertTrue(new File(root, "Movies/big.bin").exists());

        AndroidSystem.run(50);
        detail.findViewById(R.id.imv_back).performClick();
        assertTrue(detail.isFinishing());
        // Robolectric doesn't pass a result back to the starting activity on its own, so the test
        // hands the detail's result to home, which then shows 23 - 12 = 11.00MB.
        shadowOf(home).receiveResult(shadowOf(home).peekNextStartedActivityForResult().intent,
                shadowOf(detail).getResultCode(), null);
        assertEquals("11.00MB", text(R.id.tv_clean_large_file_status));
    }

    @Test
    public void uninstallStartsTheSystemDialogAndARemovalDropsTheAppFromBothLists() throws Exception {
        openCleanTab();
        CleanDetailActivity detail = openDetail(R.id.imv_clean_app_enter);
        ListView list = detail.findViewById(R.id.listview);
        // Both installed apps are listed.
        assertEquals(2, list.getAdapter().getCount());
        row(list, "Notes").findViewById(R.id.clean_rom_child_item_check).performClick();
        // Notes alone selects 3 MB of code plus 1 MB of data.
        assertEquals("4.00", ((TextView) detail.findViewById(R.id.tv_rom_size)).getText().toString());

        detail.findViewById(R.id.imv_clean_detail_delete).performClick();
        Intent uninstall = shadowOf(app).peekNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + NOTES, uninstall.getDataString());

        // Does what the system would do once the user confirms: the package is removed and the
        // removal broadcast is sent.
        shadowOf(app.getPackageManager()).deletePackage(NOTES);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + NOTES)));
        AndroidSystem.run(100);
        assertEquals(1, list.getAdapter().getCount());
        // Only Game's 1 MB remains, while the apk files found on storage stay at 5.00KB.
        assertEquals("1.00MB", text(R.id.tv_clean_app_status));
        assertEquals("5.00KB", text(R.id.tv_clean_apk_status));
    }

    @Test
    public void cleanActivityScansAndOpensTheDetailScreenAppListOpens() throws Exception {
        app.startActivity(new Intent(app, CleanActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        AndroidSystem.run(100);
        CleanActivity clean = AndroidSystem.activity(CleanActivity.class);
        // Waits up to 50 turns of 50 ms for the item list to show, which marks the end of the
        // scan.
        for (int i = 0; i < 50 && clean.findViewById(R.id.ll_items).getVisibility() != View.VISIBLE; i++) {
            AndroidSystem.run(50);
        }
        // The scan's results are kept in static lists of FileUtils and checked here directly; the
        // download list holds only notes.txt.
        assertTrue(FileUtils.bigFiles.contains(new File(root, "Movies/big.bin")));
        assertTrue(FileUtils.apkFiles.contains(new File(root, "app.apk")));
        assertEquals(1, FileUtils.downloadFiles.size());
        clean.findViewById(R.id.tv_clean_big_file).performClick();
        AndroidSystem.run(200);
        CleanDetailActivity detail = AndroidSystem.activity(CleanDetailActivity.class);
        assertEquals("Large File", ((TextView) detail.findViewById(R.id.tv_clean_rom_title)).getText().toString());

        // AppListActivity is started on its own and only checked for its list view.
        app.startActivity(new Intent(app, AppListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        AndroidSystem.run(100);
        assertNotNull(AndroidSystem.activity(AppListActivity.class).findViewById(R.id.listview));
    }
}
