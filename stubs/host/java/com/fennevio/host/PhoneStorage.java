// Stand-in for the phone's own partitions, /data and /system, which Robolectric's machine (the host)
// lacks, so their sizes would read as 0; not part of the app. They are two folders on the host, so
// their sizes are those of the host's disk. The rest of Environment stays Robolectric's.
package com.fennevio.host;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@Implements(Environment.class)
public class PhoneStorage extends ShadowEnvironment {

    @Implementation
    protected static File getDataDirectory() {
        return partition("data");
    }

    @Implementation
    protected static File getRootDirectory() {
        return partition("system");
    }

    private static File partition(String name) {
        File folder = new File(System.getProperty("java.io.tmpdir"), "phone/" + name);
        folder.mkdirs();
        return folder;
    }
}
