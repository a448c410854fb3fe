/*
 * Sends contact actions from a PC on the cmd port against groups, contacts and an image loaded
 * before each test, then checks the JSON replies and the phone's data table. dataRows and photo
 * read the table back, and putPhoto adds avatar rows. The avatar export test also takes the files
 * the phone pushes on the data port. Row ids follow load order, and several expected replies
 * depend on it.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;

import com.fennevio.host.DeviceDataLoader;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ContactActionsTest extends AppTestBase {

    @Before
    public void contacts() throws Exception {
        // READ_CALL_LOG is granted alongside the contact permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG);
        // The image file is the one the avatar actions name as IMG_0001.jpg.
        DeviceDataLoader.load(app, Arrays.asList("group title=Family", "group title=Work",
                "contact name=Anna Berg; phone=+15550101; group=Family",
                "contact name=Ben Carter; phone=+15550102; phone=+15550103; group=Work",
                "contact name=Clara Diaz; phone=+15550104", "image path=DCIM/Camera/IMG_0001.jpg"));
    }

    /** The stand-in's data rows: contact name, kind, data1. */
    private List<String> dataRows() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[]{"display_name", "mimetype", "data1"},
                null, null, "_id")) {
            while (c.moveToNext()) {
                // Keeps only the part of the mime type after its last slash, such as phone_v2 for
                // a phone row; ordering by _id keeps the rows in insertion order.
                rows.add(c.getString(0) + " " + c.getString(1).replaceAll(".*/", "") + " " + c.getString(2));
            }
        }
        return rows;
    }

    private byte[] photo(long rawContactId) {
        try (Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[]{Photo.PHOTO},
                "raw_contact_id = ? AND mimetype = ?", new String[]{String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE}, null)) {
            // The first photo blob of the raw contact, or null when it has none.
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    private long putPhoto(long rawContactId, byte[] bytes) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        values.put(Photo.PHOTO, bytes);
        // Returns the new data row's id, which the export test sends as the avatar id.
        return ContentUris.parseId(app.getContentResolver().insert(Data.CONTENT_URI, values));
    }

    @Test
    public void readActionsListTheContactsPutIn() throws Exception {
        // Adds a call to Anna's number before the count is read.
        DeviceDataLoader.load(app, Arrays.asList("call number=+15550101"));
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            assertTrue(call(pc, "getContactCount").contains("[{\"key\":\"3\",\"value\":\"1\"}]"));
            assertTrue(call(pc, "getContactGroups").contains("[{\"id\":\"1\",\"name\":\"Family\"},{\"id\":\"2\",\"name\":\"Work\"}]"));
            assertTrue(call(pc, "getContacts").contains("[{\"id\":\"1\",\"name\":\"Anna Berg\",\"phone\":\"+15550101\"},"
                    + "{\"id\":\"2\",\"name\":\"Ben Carter\",\"phone\":\"+15550102\"},{\"id\":\"3\",\"name\":\"Clara Diaz\",\"phone\":\"+15550104\"}]"));
            assertTrue(call(pc, "getGroupContacts", "1").contains("[{\"id\":\"1\",\"name\":\"Anna Berg\",\"phone\":\"+15550101\"}]"));
            // An empty group id lists the contacts in no group, here only Clara.
            assertTrue(call(pc, "getGroupContacts", "").contains("[{\"id\":\"3\",\"name\":\"Clara Diaz\",\"phone\":\"+15550104\"}]"));
            // Data ids follow load order: Anna's name, phone and group membership take ids 1 to 3,
            // so Ben's name is 4 and his phones are 5 and 6.
            assertTrue(call(pc, "getContactDetailEx", "2").contains("\"rawContactList\":[{\"rawContactId\":\"2\",\"name\":\"Ben Carter\","
                    + "\"nameIdInDataTable\":\"4\",\"phoneList\":[{\"id\":\"5\",\"number\":\"+15550102\",\"type\":2},"
                    + "{\"id\":\"6\",\"number\":\"+15550103\",\"type\":2}],\"groupList\":[{\"id\":\"2\",\"name\":\"Work\"}]}]"));
            assertTrue(call(pc, "getAllContactId").contains("[\"1\",\"2\",\"3\"]"));
            assertTrue(call(pc, "getContactListByContactId", "3").contains(
                    "[{\"id\":\"3\",\"name\":\"Clara Diaz\",\"phoneList\":[{\"number\":\"+15550104\",\"type\":2}]}]"));
            assertTrue(call(pc, "getContactIdListByGroupId", "2").contains("[\"2\"]"));
            // Anna and Ben belong to a group, and Clara doesn't.
            assertTrue(call(pc, "getHaveBeenGroupedContactIdList").contains("[\"1\",\"2\"]"));
            // Matches part of Ben's second number; the next search matches Clara's name given in
            // lowercase.
            assertTrue(call(pc, "queryContactIdListByKeyWords", "0103").contains("[\"2\"]"));
            assertTrue(call(pc, "queryContactIdListByKeyWords", "clara").contains("[\"3\"]"));
        }
    }

    @Test
    public void writeActionsChangeTheContacts() throws Exception {
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // The new group takes id 3, after Family and Work.
            assertTrue(call(pc, "addContactGroup", "Club").contains(
                    "[{\"key\":\"id\",\"value\":\"3\"},{\"key\":\"result\",\"value\":\"true\"},{\"key\":\"groupName\",\"value\":\"Club\"}]"));
            String ok = "[{\"key\":\"actionStatus\",\"value\":\"true\"}]";
            // An update replaces Anna's data rows: afterwards she has only the new name and phone
            // 777, with no group membership.
            assertTrue(call(pc, "addOrEditContactEx", "{\"editMode\":\"Update\",\"contactDetail\":{\"rawContactList\":[{\"rawContactId\":\"1\","
                    + "\"name\":\"Anna B\",\"nameIdInDataTable\":\"1\",\"phoneList\":[{\"number\":\"777\",\"type\":1}]}]}}").contains(ok));
            assertTrue(call(pc, "deleteContacts", "2", "3").contains(ok));
            // added without a photo: the reply says so
            assertTrue(call(pc, "addOrEditContactEx", "{\"editMode\":\"Add\",\"contactDetail\":{\"rawContactList\":[{\"name\":\"Dora\","
                    + "\"phoneList\":[{\"number\":\"555\",\"type\":2}],\"groupList\":[{\"id\":\"3\"}]}]}}").contains(ok));
            // The avatar key 0 is the index of the raw contact in rawContactList, here Eve.
            assertTrue(call(pc, "addOrEditContactEx", "{\"editMode\":\"Add\",\"contactDetail\":{\"rawContactList\":[{\"name\":\"Eve\"}]},"
                    + "\"avatars\":[{\"key\":\"0\",\"value\":\"IMG_0001.jpg\"}]}").contains(ok));
        }
        // Photo rows keep their image in another column, so data1 reads null; Eve is raw contact
        // 5, after the four contacts loaded or added before her, which photo(5) checks.
        assertEquals(Arrays.asList("Anna B name Anna B", "Anna B phone_v2 777", "Dora name Dora", "Dora group_membership 3",
                "Dora phone_v2 555", "Eve name Eve", "Eve photo null"), dataRows());
        assertNotNull(photo(5));
    }

    @Test
    public void editKeepsEachRawContactsOwnAvatar() throws Exception {
        byte[] annasPhoto = {1, 2, 3};
        // Anna gets a photo before the edit, so the test can check that it survives.
        putPhoto(1, annasPhoto);
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // Avatar key 1 points at the second raw contact in the list, Ben, so only his photo is
            // set.
            assertTrue(call(pc, "addOrEditContactEx", "{\"editMode\":\"Update\",\"contactDetail\":{\"rawContactList\":["
                    + "{\"rawContactId\":\"1\",\"name\":\"Anna Berg\",\"nameIdInDataTable\":\"1\"},"
                    + "{\"rawContactId\":\"2\",\"name\":\"Ben Carter\",\"nameIdInDataTable\":\"4\"}]},"
                    + "\"avatars\":[{\"key\":\"1\",\"value\":\"IMG_0001.jpg\"}]}").contains("\"value\":\"true\""));
        }
        assertArrayEquals(annasPhoto, photo(1));
        assertNotNull(photo(2));
    }

    @Test
    public void exportContactAvatarPushesThePngsOnTheDataPort() throws Exception {
        // A 4 by 4 PNG, whose width is checked after the round trip.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Put on raw contact 3, Clara.
        long avatarId = putPhoto(3, png.toByteArray());
        startApp();
        File folder = new File(app.getCacheDir(), "pc");
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // The PC side starts listening before the action is sent, because the phone pushes the
            // file while its reply is awaited.
            Future<List<String>> received = receiveFiles(folder);
            String reply = call(pc, "exportContactAvatar", String.valueOf(avatarId));
            List<String> names = received.get(5, TimeUnit.SECONDS);
            assertEquals(1, names.size());
            // The reply pairs the avatar id with the phone path of its file, ending in the name
            // the PC side received.
            assertTrue(reply.contains("[{\"id\":\"" + avatarId + "\",\"thumbnailFIlePath\":\""));
            assertTrue(reply.contains(names.get(0) + "\"}]"));
            // The phone's temporary copy is deleted once sent.
            assertFalse(new File(reply.replaceAll(".*\"thumbnailFIlePath\":\"([^\"]*)\".*", "$1")).exists());
            // Decoding the received file gives width 4, the same PNG that was stored.
            assertEquals(4, BitmapFactory.decodeFile(new File(folder, names.get(0)).getPath()).getWidth());
        }
    }
}
