/*
 * Exposes contacts to AbstractCursorHandler. Count, id and size-map queries read
 * ContactsContract.Contacts ordered by _ID. Export and import go through ContactBackupWorker and
 * ContactRestoreWorker instead of the base cursor-and-serialize path. exportDataById backs up the
 * one contact id named in each incoming header map and sends the resulting bytes. importRecord
 * hands each received string to a restore worker.
 */
package com.fennevio.lmsaappclient.service.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.fennevio.lmsaappclient.filebusiness.contactbackuprestore.ContactBackupWorker;
import com.fennevio.lmsaappclient.filebusiness.contactbackuprestore.ContactRestoreWorker;
import com.fennevio.lmsaappclient.service.file.Request;
import com.fennevio.lmsaappclient.service.file.Response;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ContactHandler is responsible to handle requests which are send to Contacts-Provider.
 */

public class ContactHandler extends AbstractCursorHandler {

    @Override
    protected Cursor queryCount(Request request, Response response, Map<String, String> params) {
        ContentResolver resolver =  request.getContext().getContentResolver();
        // Projects the single _count column, which getDataCount reads as column 0.
        return resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{"_count"},
                null,
                null, ContactsContract.Contacts._ID);
    }

    @Override
    protected byte[] serializeRecord(Request request, Response response, Map<String, String> params, Cursor cursor) throws Exception {
        return null;
    }

    @Override
    protected Cursor queryIds(Request request, Response response, Map<String, String> params) {
        return request.getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, null, null, ContactsContract.Contacts._ID);
    }

    @Override
    protected void exportDataById(Request request, Response response) throws Exception {
        Map<String, String> headers = new HashMap<>();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        List<String> backupIds = new ArrayList<>();
        Map<String,String> statusInfo = null;
        byte[] buffer = null;
        while (!isClosed() && request.isConnected()){
            // Clearing the id list and resetting the stream at the top of each pass keeps every
            // reply limited to the current id.
            backupIds.clear();
            outputStream.reset();

            Map<String, String> map = request.readHeaders();
            String error = map.get("Status");
            if("-11".equalsIgnoreCase(error)){
                break;
            }
            ContactBackupWorker backupWorker=new ContactBackupWorker(request.getContext());
            String id = map.get("ResourceId");
            backupIds.add(id);
            // The worker writes the backup of the single requested id into outputStream.
            backupWorker.backup(backupIds,outputStream);
            buffer = outputStream.toByteArray();
            // When the worker writes nothing for the id, a -4 status header is sent and the loop
            // continues with the next request.
            if(buffer.length<=0){
                headers.put("Status","-4");
                response.sendHeaders(headers);
            }else{

                // sendBytes returns the peer's reply headers, and a Status of -11 ends the export.
                statusInfo = sendBytes(request, response, headers, buffer, 0 ,buffer.length);
                error = statusInfo.get("Status");
                if("-11".equalsIgnoreCase(error)){
                    break;
                }
              }
        }
    }


    @Override
    protected void importRecord(Request request, Response response, String json) throws Exception {
        // A new restore worker is created for every received record string.
        ContactRestoreWorker restoreWorker=new ContactRestoreWorker(request.getContext());
        restoreWorker.restore(json);

    }


    @Override
    protected Cursor queryRecord(Request request, Response response, Map<String, String> params) { return null; }

    @Override
    protected Map<String, Long> idSizeMap(Request request, Response response) {
        Map<String, Long> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = request.getContext().getContentResolver()
                    .query(ContactsContract.Contacts.CONTENT_URI,
                            new String[]{ContactsContract.Contacts._ID}, null, null, ContactsContract.Contacts._ID);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                do {
                    map.put(cursor.getString(idIndex), 0L);
                }while(cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    @Override
    protected String idColumnName() {
        return ContactsContract.Contacts._ID;
    }
}
