/*
 * Copies a contact's event rows into a vCard, choosing the property by comparing the row's DATA2
 * type code, ignoring case, with the mapping ids. Anniversary and birthday rows set single-valued
 * properties, so a later row of the same kind replaces an earlier one. Other events are added as
 * X-EVENT extended properties, and rows of any further type are skipped.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;
import android.provider.ContactsContract;

import ezvcard.VCard;
import ezvcard.property.Anniversary;
import ezvcard.property.Birthday;

import java.util.List;

/**
 * {@link ContactVCardFillerAbstract} implementation for Anniversary, Birthday and Other Events.
 * 
 */
public class ContactVCardEventFiller extends ContactVCardFillerAbstract {

	public ContactVCardEventFiller(Context context) {
		super(context, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, null);
	}

	@Override
	protected void fillToTarget(BackupContactDataContainer srcData, VCard vcard) throws Exception {
		// Get event rows from source
		List<DataTableRow> rows = getMatchData(srcData.getData());

		// The ids are read once, before the loop. Each row's type is passed as the argument to the
		// id's equalsIgnoreCase, so a row with a null type matches nothing and is skipped.
		final String typeAnniversary = ContactVCardLabelMapping.Event.Type.TYPE_ANNIVERSARY.getId();
		final String typeOther = ContactVCardLabelMapping.Event.Type.TYPE_OTHER.getId();
		final String typeBirthday = ContactVCardLabelMapping.Event.Type.TYPE_BIRTHDAY.getId();

		// Add events to vCard
		for (DataTableRow eventRow : rows) {
			String date = eventRow.getStringValue(ContactsContract.Data.DATA1);
			String type = eventRow.getStringValue(ContactsContract.Data.DATA2);

			if (typeAnniversary.equalsIgnoreCase(type)) {
				// Handle anniversary
				vcard.setAnniversary(new Anniversary(date));
			} else if (typeOther.equalsIgnoreCase(type)) {
				// Handle other event
				vcard.addExtendedProperty("X-EVENT", date).addParameter("TYPE",
						ContactVCardLabelMapping.Event.Type.getValue(String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_OTHER)));
			} else if (typeBirthday.equalsIgnoreCase(type)) {
				// Handle birthday
				vcard.setBirthday(new Birthday(date));
			}
		}
	}
}
