/*
 * Tests the app's SMS commands end to end: each test loads device data or sets up Robolectric's
 * telephony state, starts the app, sends commands over a socket to `cmdPort` and checks the JSON
 * text of each reply. Where a command changes something, the test then checks the result in the
 * SMS content provider, the `SmsManager` shadow or the queue of started activities. Because
 * `STATUS` is a format string, a single `actionStatus` reply can be matched with either "true" or
 * "false".
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.fennevio.host.DeviceDataLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmsActionsTest extends AppTestBase {
    private static final String STATUS = "[{\"key\":\"actionStatus\",\"value\":\"%s\"}]";

    /**
     * Loads one contact and three messages, filling rows with `_id` 1, 2 and 3 in list order. Two
     * messages belong to +15550101, which matches Anna Berg: one received (type 1) and one sent
     * (type 2). The third message is from +15550102, which has no contact, so replies give its
     * number as the person.
     */
    private void twoConversations() throws Exception {
        DeviceDataLoader.load(app, Arrays.asList("contact name=Anna Berg; phone=+15550101",
                "sms address=+15550101; type=1; body=Are you coming tonight?; date=1700000100000; read=1",
                "sms address=+15550101; type=2; body=Yes, at eight.; date=1700000200000; read=1",
                "sms address=+15550102; type=1; body=Meeting moved to ten.; date=1700000300000"));
    }

    /**
     * Lists the rows still in the SMS provider as "id address", ordered by `_id`, so a test can
     * compare them with an exact list. It returns an empty list once every row is gone.
     */
    private List<String> smsLeft() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{"_id", "address"}, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getString(1));
            }
        }
        return rows;
    }

    @Test
    public void readActionsListTheConversations() throws Exception {
        twoConversations();
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // The reply holds one entry per message, not one per address, so +15550101 appears
            // twice. Its order matches the dates, newest first.
            assertTrue(call(pc, "getSmsContactList").contains("[{\"address\":\"+15550102\",\"person\":\"+15550102\"},"
                    + "{\"address\":\"+15550101\",\"person\":\"Anna Berg\"},{\"address\":\"+15550101\",\"person\":\"Anna Berg\"}]"));
            // Each contact's total counts its messages (2 and 1), and the grand total is their
            // sum, 3. Each latest value is the highest date for that address: for Anna Berg,
            // 1700000200000 beats 1700000100000.
            assertTrue(call(pc, "getSmsInfoEx").contains("[{\"total\":3,\"contacts\":[{\"person\":\"Anna Berg\",\"address\":\"+15550101\","
                    + "\"total\":2,\"latest\":1700000200000},{\"person\":\"+15550102\",\"address\":\"+15550102\",\"total\":1,\"latest\":1700000300000}]}]"));
            assertTrue(call(pc, "getSmsCount").contains("[{\"key\":\"count\",\"value\":\"3\"}]"));
            // page 1 of size 1, newest first: the older message, its body in Base64
            assertTrue(call(pc, "getSmsByAddressEx", "1", "1", "desc", "+15550101").contains("[{\"_id\":\"1\",\"date\":\"1700000100000\","
                    + "\"type\":\"1\",\"address\":\"+15550101\",\"person\":\"Anna Berg\",\"body\":\"QXJlIHlvdSBjb21pbmcgdG9uaWdodD8\\u003d\\n\"}]"));
        }
    }

    @Test
    public void deleteByIdAndByAddress() throws Exception {
        twoConversations();
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // Both rows of +15550101 (ids 1 and 2) go, which leaves only id 3.
            assertTrue(call(pc, "deleteSmsByAddress", "+15550101").contains(String.format(STATUS, "true")));
            assertEquals(Arrays.asList("3 +15550102"), smsLeft());
            // The reply reports how many deletions were asked for and how many were done, here 1
            // and 1, ahead of the status.
            assertTrue(call(pc, "deleteSms", "3").contains("[{\"key\":\"requiredCount\",\"value\":\"1\"},"
                    + "{\"key\":\"responseCount\",\"value\":\"1\"},{\"key\":\"actionStatus\",\"value\":\"true\"}]"));
            assertEquals(Arrays.asList(), smsLeft());
        }
    }

    @Test
    public void sendSmsGoesThroughSmsManager() throws Exception {
        // the phone's SMS service, which SmsManager.divideMessage asks for the subscription
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                // The service is registered by its binder, so `asBinder` has to return an actual
                // `Binder`; the other `ISms` methods keep the behaviour of `Default`.
                return new Binder();
            }
        });
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            assertTrue(call(pc, "SendSms", "+15550109", "See you at eight").contains(String.format(STATUS, "true")));
        }
        // Robolectric's `SmsManager` records the last message instead of sending it, so its
        // address and text can be read back.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550109", sent.getDestinationAddress());
        assertEquals("See you at eight", sent.getText());
        Intent broadcast = shadowOf(sent.getSentIntent()).getSavedIntent();
        assertTrue(shadowOf(sent.getSentIntent()).isBroadcast());
        // The sent-status `PendingIntent` is a broadcast whose first matching receiver is the
        // app's `SmsSendReceiver`.
        assertTrue(shadowOf(app).getReceiversForIntent(broadcast).get(0) instanceof LmsaApplication.SmsSendReceiver);
    }

    /**
     * Each call takes the next started activity off the shadow's queue, so the calls must follow
     * the order in which the app started them.
     */
    private void assertChangeDefaultAskedFor(String packageName) {
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, asked.getAction());
        assertEquals(packageName, asked.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void defaultSmsAppActions() throws Exception {
        String messages = "com.example.messages";
        ComponentName receiver = new ComponentName(messages, messages + ".SmsReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        // Declares a receiver for `SMS_DELIVER`, as an SMS app does. The first check below still
        // gets false, and only setting the default package turns the reply to true.
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(Telephony.Sms.Intents.SMS_DELIVER_ACTION));
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            assertTrue(call(pc, "isMessengerAppExisted").contains(String.format(STATUS, "false")));
            ShadowTelephony.ShadowSms.setDefaultSmsPackage(messages);
            assertTrue(call(pc, "isMessengerAppExisted").contains(String.format(STATUS, "true")));
            // not yet the default: asks to become it
            assertTrue(call(pc, "smsAppletIsReady").contains(String.format(STATUS, "false")));
            assertChangeDefaultAskedFor(app.getPackageName());
            ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
            assertTrue(call(pc, "smsAppletIsReady").contains(String.format(STATUS, "true")));
            // hands the default back to the app that had it
            assertTrue(call(pc, "resetSmsAppSetting").contains(String.format(STATUS, "true")));
            assertChangeDefaultAskedFor(messages);
        }
    }
}
