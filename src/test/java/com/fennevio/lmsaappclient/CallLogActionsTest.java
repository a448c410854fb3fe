/*
 * Sends the call-log actions a PC uses on the cmd port against three loaded calls, then reads the
 * phone's call table to confirm that deleteCallLogs removed only the chosen rows.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.provider.CallLog;

import com.fennevio.host.DeviceDataLoader;

import org.junit.Test;

import java.net.Socket;
import java.util.Arrays;

public class CallLogActionsTest extends AppTestBase {

    @Test
    public void callLogActionsOnTheCmdPort() throws Exception {
        // Both permissions are granted because the actions read call-log rows and also delete
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        DeviceDataLoader.load(app, Arrays.asList("call number=+15550101; type=1; duration=65; date=1700000000000",
                "call number=+15550102; type=2; duration=12; date=1700003600000",
                "call number=+15550199; type=3; duration=0; date=1700007200000"));
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            String all = call(pc, "getCallLogs");
            assertTrue(all.contains("{\"id\":1,\"date\":\"2023/11/1"));
            assertTrue(all.contains("\",\"callType\":\"3\",\"contact\":\"+15550199\",\"duration\":\"0\"}]"));
            assertTrue(call(pc, "getCallLogById", "2").matches(".*\"params\":\\[\\{\"id\":2,\"date\":\"[0-9/ :]+\","
                    + "\"callType\":\"2\",\"contact\":\"\\+15550102\",\"duration\":\"12\"}]}"));
            // Ids are listed in descending order, 3 down to 1.
            assertTrue(call(pc, "getAllCallLogId").contains("[\"3\",\"2\",\"1\"]"));
            // Keywords match any part of the number: 5550 hits all three calls, while 0199 hits
            // only the third.
            assertTrue(call(pc, "queryCallLogIdListByKeyWords", "5550").contains("[\"3\",\"2\",\"1\"]"));
            assertTrue(call(pc, "queryCallLogIdListByKeyWords", "0199").contains("[\"3\"]"));
            assertTrue(call(pc, "deleteCallLogs", "1", "3").contains("[{\"key\":\"actionStatus\",\"value\":\"true\"}]"));
        }
        // Deleting ids 1 and 3 leaves only the call to +15550102.
        try (Cursor left = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER}, null, null, null)) {
            assertEquals(1, left.getCount());
            left.moveToFirst();
            assertEquals("+15550102", left.getString(0));
        }
    }
}
