/*
 * Emits one event data insert per birthday, per anniversary and per X-EVENT property of the card.
 * Birthdays and anniversaries get fixed Android event type codes. X-EVENT types come from
 * ContactVCardLabelMapping.Event. Every row back-references the raw-contact insert at the index in
 * the shared state.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;

import ezvcard.VCard;
import ezvcard.property.Anniversary;
import ezvcard.property.Birthday;
import ezvcard.property.RawProperty;

import java.util.ArrayList;

public class VCardContactEventFiller extends VCardContactFillerAbstract {

	public VCardContactEventFiller(VCardContactFillerState state) {
		super(state);
	}

	@Override
	protected void fillToTarget(VCard source,
			ArrayList<ContentProviderOperation> ops) throws Exception {
		int backRefIndex = getState().getLatestRCIndexOfCPOList();

		for (Birthday b : source.getBirthdays()) {
			// Only the text form of the date is written as START_DATE, and the type code is stored
			// as its decimal string.
			this.addEvent(b.getText(), String.valueOf(Event.TYPE_BIRTHDAY),
					backRefIndex, ops);
		}

		for (Anniversary a : source.getAnniversaries()) {
			this.addEvent(a.getText(), String.valueOf(Event.TYPE_ANNIVERSARY),
					backRefIndex, ops);
		}

		// An X-EVENT without any TYPE parameter adds no row, because the inner loop body never
		// runs.
		for (RawProperty p : source.getExtendedProperties("X-EVENT")) {
			// Only the first TYPE parameter is used
			for(String s : p.getParameters("TYPE")){
				String type = ContactVCardLabelMapping.Event.Type.getKey(s);
				addEvent(p.getValue(), type,
				backRefIndex, ops);
				break;
			}
		}
	}

	private void addEvent(String value, String type, int backRefIndex,
			ArrayList<ContentProviderOperation> ops) {
		// Builds a single Data insert whose raw contact id is resolved from the operation at
		// backRefIndex when the batch is applied.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(Event.RAW_CONTACT_ID, backRefIndex)
				.withValue(Event.MIMETYPE, Event.CONTENT_ITEM_TYPE)
				.withValue(Event.TYPE, type)
				.withValue(Event.START_DATE, value).build());
	}
}
