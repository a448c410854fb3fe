/*
 * Turns each vCard email into an insert of an email data row for the contact being restored. The
 * raw contact id is a back-reference to the operation at the index held in the shared state. That
 * index must be set before this filler runs, and the operations must be applied as one batch in
 * list order.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import ezvcard.VCard;
import ezvcard.property.Email;

import java.util.ArrayList;

public class VCardContactEmailFiller extends VCardContactFillerAbstract {
	public VCardContactEmailFiller(VCardContactFillerState state){
		super(state);
	}

	@Override
	protected void fillToTarget(VCard source,
			ArrayList<ContentProviderOperation> ops) throws Exception {
		// Read once, so every email of this card links to the same raw-contact insert.
		int backRefIndex = getState().getLatestRCIndexOfCPOList();
		for (Email email : source.getEmails()) {
			// The back-reference is resolved when the batch is applied, from the result of the
			// operation at backRefIndex, and the email's TYPE parameter is mapped to the Android
			// type code.
			ContentProviderOperation cpo = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, backRefIndex)
					.withValue(ContactsContract.CommonDataKinds.Email.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue())
					.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactVCardLabelMapping.Email.Type.getKey(email
							.getParameter("TYPE")))
					.build();
			ops.add(cpo);
		}
	}
}
