/*
 * Checks back navigation on the home page. A tab opened from its icon replaces the info layout
 * with the fragment frame, and back restores the info layout. From the info layout, back must then
 * be pressed twice to finish the activity; the first press only shows a toast.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.fennevio.host.AndroidSystem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomePageBackTest extends AppTestBase {

    @Test
    public void backFromATabGoesHomeThenTwiceLeaves() throws Exception {
        // Granted up front, so no permission request holds up a tab click.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        app.startActivity(new Intent(app, HomePageNewVersionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Lets the main looper run so the activity is created and showing before it is looked up.
        AndroidSystem.run(300);
        HomePageNewVersionActivity home = AndroidSystem.activity(HomePageNewVersionActivity.class);
        // Each tab twice: a tab opened again shows the fragment it already holds.
        for (int tab : new int[]{R.id.imv_device_info, R.id.imv_hw_detection, R.id.imv_device_info, R.id.imv_hw_detection}) {
            home.findViewById(tab).performClick();
            AndroidSystem.run(50);
            assertEquals(View.VISIBLE, home.findViewById(R.id.main_frame_layout).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.main_info_layout).getVisibility());
            home.onBackPressed();
            AndroidSystem.run(50);
            assertEquals(View.GONE, home.findViewById(R.id.main_frame_layout).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.main_info_layout).getVisibility());
        }
        // Two fragments after four opens confirms that fragments are reused; making a new fragment
        // on every open would leave four.
        assertEquals(2, home.getSupportFragmentManager().getFragments().size());
        home.onBackPressed();
        assertEquals("Press back button again to exit", ShadowToast.getTextOfLatestToast());
        // After the first press the activity is still running, so only the second press leaves.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
