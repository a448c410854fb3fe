/*
 * Adds group-membership inserts for each X-GROUP property of the card. Group titles are resolved
 * to group row ids through a cached table of non-deleted groups read from the Groups provider. The
 * account used for lookup comes from the first X-ACCOUNT property and its first TYPE parameter.
 * When a group is missing, it is inserted straight through the content resolver and the cache is
 * reloaded. The cache lives until clear is called, so later cards reuse it.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.property.RawProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VCardContactGroupFiller extends VCardContactFillerAbstract {

	/**
	 * Columns of the group cache: id, title, account name and account type. They also serve as the
	 * query projection in loadGroups.
	 */
	DataTableColumn columnInfo = new DataTableColumn();

	private DataTable groupsCache = null;

	public VCardContactGroupFiller(VCardContactFillerState state) {
		super(state);

		columnInfo.addColumn(new DataTableColumnInfo(Groups._ID, String.class));
		columnInfo.addColumn(new DataTableColumnInfo(Groups.TITLE,
				String.class));
		columnInfo.addColumn(new DataTableColumnInfo(Groups.ACCOUNT_NAME,
				String.class));
		columnInfo.addColumn(new DataTableColumnInfo(Groups.ACCOUNT_TYPE,
				String.class));
	}

	@Override
	protected void fillToTarget(VCard source,
			ArrayList<ContentProviderOperation> ops) throws Exception {
		// The cache is loaded lazily on first use and kept until clear, so groups inserted by
		// other code after that are not seen unless a lookup misses and triggers a reload.
		if (groupsCache == null) {
			groupsCache = this.loadGroups();
		}

		// Empty strings mean no account, which makes getGroupIdFromCache match on title alone.
		String accountName = "";
		String accountType = "";
		List<RawProperty> accountRps = source.getExtendedProperties("X-ACCOUNT");
		// Only the first X-ACCOUNT property is used, and only its first TYPE value.
		if(accountRps.size() >0){
			RawProperty accountRp = accountRps.get(0);
			accountName = accountRp.getValue();
			List<String> accountTypes = accountRp.getParameters().get("TYPE");
			if(accountTypes.size() > 0){
				accountType = accountTypes.get(0);
			}
		}
		
		List<RawProperty> groupRps = source.getExtendedProperties("X-GROUP");

		// Every membership row of this card back-references the same raw-contact insert.
		int backIndex = this.getState().getLatestRCIndexOfCPOList();
		
		for (RawProperty rp : groupRps) {
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(GroupMembership.RAW_CONTACT_ID,
							backIndex)
					.withValue(GroupMembership.MIMETYPE,
							GroupMembership.CONTENT_ITEM_TYPE);
			
			String groupTitle = rp.getValue();
			// If the lookup fails, the empty string leads to creating the group below.
			String groupId = this.getGroupIdFromCache(groupTitle, accountName, accountType);
			// Create the missing group, then reload the cache to obtain its id
			if(TextUtils.isEmpty(groupId)){
				// The group insert runs at once, outside the operation batch, so the group exists
				// even if the batch later fails. The whole table is reloaded to learn the new id.
				this.addGroup(groupTitle, accountName, accountType);
				groupsCache = this.loadGroups();
				groupId = this.getGroupIdFromCache(groupTitle, accountName, accountType);
			}
			// The id is stored in its string form as read from the cache.
			builder.withValue(GroupMembership.GROUP_ROW_ID, groupId);
			ops.add(builder.build());
		}
	}

	private DataTable loadGroups() throws Exception {
		DataTable groupTable = new DataTable(this.columnInfo);

		Cursor groupCursor = null;
		try {
			// The projection is built from the cache column names, and the selection keeps only
			// rows with DELETED equal to 0.
			groupCursor = getContext().getContentResolver().query(
					Groups.CONTENT_URI, columnInfo.getColumnsName().toArray(
							new String[0]), Groups.DELETED + "=?",
					new String[] { "0" }, null);

			if (groupCursor.getCount() == 0) {
				return groupTable;
			}

			if (groupCursor.getCount() == 0) {
				return groupTable;
			}

			if (groupCursor.moveToFirst() == false) {
				throw new Exception("Move contract group cursor to first failed");
			}

			// Column indexes are looked up once by name, because the HashMap name order is not
			// fixed and the cursor positions must match the names.
			Map<String, Integer> fieldSet = new HashMap<String, Integer>();
			for (String fieldName : columnInfo.getColumnsName()) {
				fieldSet.put(fieldName, groupCursor.getColumnIndex(fieldName));
			}

			// Each cursor row becomes one cache row, with every column read as a string.
			while (groupCursor.isAfterLast() == false) {
				DataTableRow row = groupTable.createNewRow();
				for (String fieldName : columnInfo.getColumnsName()) {
					row.setValue(fieldName,
							groupCursor.getString(fieldSet.get(fieldName)));
				}

				// On the last row, moveToNext returns false and the cursor is after the last row,
				// which ends the loop. A false return anywhere else is treated as an error.
				if (groupCursor.moveToNext() == false) {
					if (groupCursor.isAfterLast() == false) {
						throw new Exception("Move contract group cursor to next failed");
					}
				}
			}
		} finally {
			// The cursor is closed on every path, including the early return and a thrown
			// exception.
			if (groupCursor != null) {
				groupCursor.close();
			}
		}

		return groupTable;
	}
	
	private void addGroup(String title, String accountName, String accountType) throws Exception {
		ContentValues values = new ContentValues();
		values.put(Groups.ACCOUNT_NAME, accountName);
		values.put(Groups.ACCOUNT_TYPE, accountType);
		values.put(Groups.TITLE, title);
		// Written straight through the resolver; the new row id is not read here, so callers
		// reload the cache to find it.
		getContext().getContentResolver().insert(Groups.CONTENT_URI, values);
	}
	
	/**
	 * With an empty account name, the first row whose title matches wins, in load order. Otherwise
	 * title, account name and account type must all match. Returns "" when no row matches.
	 */
	private String getGroupIdFromCache(String title, String account_name, String account_type){
		String groupId = "";
		if(TextUtils.isEmpty(account_name)){
			for(DataTableRow dtRow: groupsCache.getRows()){
				if (dtRow.getStringValue(Groups.TITLE).equals(title)) {
					groupId = dtRow.getStringValue(Groups._ID);
					break;
				}
			}
		}else{
			for(DataTableRow dtRow: groupsCache.getRows()){
				String groupName = dtRow.getStringValue(Groups.TITLE);
				String accountName = dtRow.getStringValue(Groups.ACCOUNT_NAME);
				String accountType = dtRow.getStringValue(Groups.ACCOUNT_TYPE);
				if (groupName.equals(title) && accountName.equals(account_name) && accountType.equals(account_type)) {
					groupId = dtRow.getStringValue(Groups._ID);
					break;
				}
			}
		}
		return groupId;
	}

	@Override
	public void clear() {
		// Dropping the cache makes the next fill re-query the provider.
		groupsCache = null;
		super.clear();
	}

}
