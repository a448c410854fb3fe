/*
 * Reads contacts from the Android contacts provider and hands each raw contact's data rows to a
 * callback. The constructor fixes the Data columns to fetch, with DATA15 typed as a byte array and
 * every other column as a string. foreachContactData looks up the non-deleted raw contacts of each
 * requested contact id and queries all data rows of each one. It copies those rows into a
 * DataTable held by a single reused container and invokes the callback, while getContactIdList
 * supplies the ids of all contacts. Cursors are closed in finally blocks, and a failed move or an
 * empty data result is thrown as an exception.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact data handler class.
 */
public class ContactDataHandler {
    /**
     * Columns of the Data query; the projection and the per-row copy both iterate this list, and
     * each column's declared type decides how it is read.
     */
    private DataTableColumn _contactData_dataTableColumnInfo = new DataTableColumn();
    private DataTableColumn _contactRawContact_dataTableColumnInfo = new DataTableColumn();

    private Context _context = null;

    /**
     * Only the column lists are prepared here; no query runs until a method is called.
     */
    public ContactDataHandler(Context context) {
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data._ID, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.RAW_CONTACT_ID, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.MIMETYPE, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.IS_PRIMARY, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA1, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA2, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA3, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA4, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA5, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA6, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA7, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA8, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA9, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA10, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA11, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA12, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA13, String.class));
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA14, String.class));
        // DATA15 holds binary values such as photo blobs, so it is declared as byte[] and read
        // with getBlob.
        this._contactData_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.Data.DATA15, byte[].class));

        this._contactRawContact_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.RawContacts._ID, String.class));
        this._contactRawContact_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.RawContacts.ACCOUNT_NAME, String.class));
        this._contactRawContact_dataTableColumnInfo.addColumn(new DataTableColumnInfo(ContactsContract.RawContacts.ACCOUNT_TYPE, String.class));

        this._context = context;
    }

    /**
     * This public method is for fetching the data of the given contacts, and data will be filled in to
     * BackupCointainer instance. This instance will be used in the equivalent callback handler.
     *
     * @param contactIdList          This list stores all contact's id property.
     * @param contactFoundedCallback The callback object, it can be a function like this:
     *                               public void callbackMethod(BackupContainer data){
     *                               //do something for current container data.
     *                               }
     * @throws Exception Throw exception when error happens.
     */
    public void foreachContactData(List<String> contactIdList, ICallback<BackupContactDataContainer> contactFoundedCallback) throws Exception {
        // One container for the whole call: it is cleared and refilled per raw contact before the
        // callback runs, so callers must not keep a reference to it between callbacks.
        BackupContactDataContainer container = new BackupContactDataContainer();

        // Ids are processed in list order; an empty list makes the call return without querying.
        for (String contactId : contactIdList) {
            Cursor rawContactCursor = null;

            try {
                rawContactCursor = _context.getContentResolver().query(
                        ContactsContract.RawContacts.CONTENT_URI,
                        new String[]{
                                ContactsContract.RawContacts._ID,
                                ContactsContract.RawContacts.CONTACT_ID,
                                ContactsContract.RawContacts.ACCOUNT_NAME,
                                ContactsContract.RawContacts.ACCOUNT_TYPE
                        },
                        ContactsContract.RawContacts.CONTACT_ID + "=? and " + ContactsContract.RawContacts.DELETED + "=?",
                        new String[]{contactId, "0"},
                        null);

                // A contact with no live raw contacts is skipped; the finally below still closes
                // the cursor.
                if (rawContactCursor.getCount() == 0) {
                    continue;
                } else {
                    if (!rawContactCursor.moveToFirst()) {
                        throw new Exception("Move raw contacts cursor to first failed!");
                    }

                    int rawContactIdIndex = rawContactCursor.getColumnIndex(ContactsContract.RawContacts._ID);
                    int accountNameIndex = rawContactCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME);
                    int accountTypeIndex = rawContactCursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);

                    // A contact can own several raw contacts, for example one per account; each
                    // gets its own data query and its own callback.
                    while (!rawContactCursor.isAfterLast()) {
                        String rawContactId = rawContactCursor.getString(rawContactIdIndex);
                        String accountName = rawContactCursor.getString(accountNameIndex);
                        String accountType = rawContactCursor.getString(accountTypeIndex);

                        String querySelection = null;
                        String[] queryCondition = new String[]{rawContactId};
                        // Ascending MIME type order keeps rows of the same kind, such as all phone
                        // rows, next to each other.
                        String sortOrder = ContactsContract.CommonDataKinds.Phone.MIMETYPE + " asc";

                        querySelection = ContactsContract.Data.RAW_CONTACT_ID + "=?";

                        // Projection built from the column list, so adding a column in the
                        // constructor adds it here and to the copy loop.
                        String[] queryColumns = this._contactData_dataTableColumnInfo.getColumnsName().toArray(new String[]{});
                        Cursor contactDataCursor = null;

                        try {
                            contactDataCursor = _context.getContentResolver().query(
                                    ContactsContract.Data.CONTENT_URI,
                                    queryColumns,
                                    querySelection,
                                    queryCondition,
                                    sortOrder);

                            // A raw contact with no data rows throws, and since nothing here
                            // catches it the walk over the remaining ids stops.
                            if (contactDataCursor.getCount() <= 0) {
                                throw new Exception("Have found contact infor,but can not found raw contacts info,operation failed!");
                            } else {
                                if (!contactDataCursor.moveToFirst()) {
                                    throw new Exception("Move contacts data cursor to first failed!");
                                }
                            }

                            // Indices are looked up by name, so the copy does not depend on the
                            // cursor returning columns in projection order.
                            Map<String, Integer> columns_index_mapping = new HashMap<String, Integer>();

                            for (String name : queryColumns) {
                                columns_index_mapping.put(name, contactDataCursor.getColumnIndex(name));
                            }

                            // Clearing first drops the previous raw contact's table and account
                            // values before the new ones are set.
                            container.clear();
                            // The table is built from the same column list, so each row has a slot
                            // for every queried column.
                            DataTable contactData = new DataTable(this._contactData_dataTableColumnInfo);
                            container.setData(contactData);
                            container.setRawContactId(rawContactId);
                            container.setAccountName(accountName);
                            container.setAccountType(accountType);

                            while (!contactDataCursor.isAfterLast()) {
                                DataTableRow dataRow = contactData.createNewRow();

                                for (DataTableColumnInfo column : this._contactData_dataTableColumnInfo.getColumns()) {
                                    // Class names are compared: byte[] has the name "[B", so only
                                    // DATA15 goes through getBlob.
                                    if (byte[].class.getName().equals(column.getColumnDataType().getName())) {
                                        dataRow.setValue(column.getColumnName(), contactDataCursor.getBlob(columns_index_mapping.get(column.getColumnName())));
                                    } else {
                                        dataRow.setValue(column.getColumnName(), contactDataCursor.getString(columns_index_mapping.get(column.getColumnName())));
                                    }
                                }

                                // moveToNext returns false on the last row and leaves the cursor
                                // after the last, ending the loop; false anywhere else is treated
                                // as an error.
                                if (!contactDataCursor.moveToNext()) {
                                    if (!contactDataCursor.isAfterLast()) {
                                        throw new Exception("Move contacts data cursor to next failed!");
                                    }
                                }
                            }

                            // A null callback is allowed; the rows are then read and discarded.
                            if (contactFoundedCallback != null) {
                                contactFoundedCallback.call(container);
                            }

                            // The raw contact cursor advances only after the callback returned; an
                            // exception from the callback skips this and propagates.
                            if (!rawContactCursor.moveToNext()) {
                                if (!rawContactCursor.isAfterLast()) {
                                    throw new Exception("Move raw contacts cursor to next failed!");
                                }
                            }
                        } finally {
                            if (contactDataCursor != null) {
                                contactDataCursor.close();
                            }

                            contactDataCursor = null;
                        }
                    }
                }
            } finally {
                // Closed per contact id, so at most one raw contact cursor and one data cursor are
                // open at a time.
                if (rawContactCursor != null) {
                    rawContactCursor.close();
                }

                rawContactCursor = null;
            }
        }
    }

    /**
     * This method is an util method for getting all contacts' id list of the phone.
     *
     * @return Return the list of the contacts' id.
     * @throws Exception Throw exception when error happens.
     */
    public List<String> getContactIdList() throws Exception {
        // Returns every contact id known to the provider in its default order; an empty provider
        // gives an empty list.
        List<String> contactIdList = new ArrayList<String>();

        Cursor contactCursor = null;

        try {
            contactCursor = this._context.getContentResolver().
                    query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID}, null, null, null);

            // The early return still runs the finally, so the cursor is closed.
            if (contactCursor.getCount() == 0) {
                return contactIdList;
            } else {
                int contactIdIndex = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);

                if (!contactCursor.moveToFirst()) {
                    throw new Exception("move contact cursor to first failed");
                }

                while (!contactCursor.isAfterLast()) {
                    String contactId = contactCursor.getString(contactIdIndex);
                    contactIdList.add(contactId);

                    // Same end-of-cursor check as in the data loop: only a failed move that is not
                    // past the last row throws.
                    if (!contactCursor.moveToNext()) {
                        if (!contactCursor.isAfterLast()) {
                            throw new Exception("move contact cursor to next failed");
                        }
                    }
                }
            }
        } finally {
            if (contactCursor != null) {
                contactCursor.close();
            }

            contactCursor = null;
        }

        return contactIdList;
    }
}
