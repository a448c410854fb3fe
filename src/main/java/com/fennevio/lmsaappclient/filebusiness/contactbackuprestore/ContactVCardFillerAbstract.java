package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;
import android.provider.ContactsContract.Data;

import ezvcard.VCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for vCard content filler implementations.
 * 
 */
public abstract class ContactVCardFillerAbstract extends ContentFillerAbstract<BackupContactDataContainer, VCard, Object> {

	/**
	 * Set once at construction. It decides which data rows this filler handles.
	 */
	private String _mimeType;

	/**
	 * Create a new instance of <code>ContactVCardFillerAbstract</code>.
	 * 
	 * @param context
	 *            the <code>Context</code> object
	 * @param mimeType
	 *            the mimetype what this filler supports
	 * @param extra
	 *            extra data about filler operating
	 */
	public ContactVCardFillerAbstract(Context context, String mimeType, Object extra) {
		super(context, extra);

		this._mimeType = mimeType;
	}

	/**
	 * Find matching rows by mimetype.
	 * 
	 * @param data
	 *            the data table to do the finding
	 * @return the list of matching rows
	 */
	protected List<DataTableRow> getMatchData(DataTable data) {
		// Always returns a new list in table order. It is empty when no row matches.
		List<DataTableRow> result = new ArrayList<DataTableRow>();

		for (DataTableRow row : data.getRows()) {
			// Every row must have a MIMETYPE value, because that value is the receiver of equals.
			// Matching is exact and case-sensitive.
			if (row.getStringValue(Data.MIMETYPE).equals(_mimeType)) {
				result.add(row);
			}
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {

	}
}
