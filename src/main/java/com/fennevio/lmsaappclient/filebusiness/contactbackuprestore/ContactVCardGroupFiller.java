package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import ezvcard.VCard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link ContactVCardFillerAbstract} implementation for Groups.
 * 
 */
public class ContactVCardGroupFiller extends ContactVCardFillerAbstract {

	/**
	 * Groups are queried once and reused across every contact filled, until clear() drops them.
	 */
	private DataTable groupsCache = null;

	public ContactVCardGroupFiller(Context context) {
		super(context, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, null);
	}

	@Override
	protected void fillToTarget(BackupContactDataContainer srcData, VCard vcard) throws Exception {
		// Get filled rows
		List<DataTableRow> filledRows = getMatchData(srcData.getData());

		// Load groups
		if (groupsCache == null) {
			// The load happens on the first call even when this contact has no membership rows.
			groupsCache = loadGroups();
		}

		// Map filled rows to groups
		for (DataTableRow filledRow : filledRows) {
			for (DataTableRow groupRow : groupsCache.getRows()) {
				// DATA1 of a membership row holds the group's _ID, compared as text. Only the
				// first matching group is used. A membership with no loaded group adds nothing.
				if (filledRow.getStringValue(ContactsContract.Data.DATA1).equalsIgnoreCase(groupRow.getStringValue(ContactsContract.Groups._ID))) {
					// This is a match
					vcard.addExtendedProperty("X-GROUP", groupRow.getStringValue(ContactsContract.Groups.TITLE));

					break;
				}
			}
		}
	}

	/**
	 * Load all groups from content resolver.
	 * 
	 * @return the DataTable containing the group rows
	 * @throws Exception
	 *             throws when loading failed
	 */
	private DataTable loadGroups() throws Exception {
		// Create column
		DataTableColumn columns = new DataTableColumn();
		// Both columns are read as strings, which is why _ID is matched textually.
		columns.addColumn(new DataTableColumnInfo(ContactsContract.Groups.TITLE, String.class));
		columns.addColumn(new DataTableColumnInfo(ContactsContract.Groups._ID, String.class));

		// Create datatable to hold row
		DataTable dataTable = new DataTable(columns);

		// Query groups from content resolver
		Cursor cursor = null;
		try {
			// Only groups with DELETED = 0 are loaded.
			cursor = getContext().getContentResolver().query(
					ContactsContract.Groups.CONTENT_URI,
					columns.getColumnsName().toArray(new String[0]),
					ContactsContract.Groups.DELETED + "=?",
					new String[] { "0" },
					null);

			if (cursor.getCount() == 0) {
				// There is no data
				return dataTable;
			}
			if (!cursor.moveToFirst()) {
				throw new Exception("Move contract group cursor to first failed");
			}

			// Cache the column indices of the group
			Map<String, Integer> columnsIndexMap = new HashMap<String, Integer>();
			for (String column : columns.getColumnsName()) {
				columnsIndexMap.put(column, cursor.getColumnIndex(column));
			}

			while (!cursor.isAfterLast()) {
				DataTableRow row = dataTable.createNewRow();
				// Fetch data based on column
				for (String column : columns.getColumnsName()) {
					row.setValue(column, cursor.getString(columnsIndexMap.get(column)));
				}

				// A failed move past the last row ends the loop. A failed move anywhere else
				// throws.
				if (!cursor.moveToNext() && !cursor.isAfterLast()) {
					throw new Exception("Move contract group cursor to next failed");
				}
			}

			return dataTable;
		} finally {
			// Closes the cursor on every path, including the early empty return and exceptions.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		// Forces the next fill to query groups again, so group changes made since the last load
		// are seen.
		groupsCache = null;

		super.clear();
	}
}
