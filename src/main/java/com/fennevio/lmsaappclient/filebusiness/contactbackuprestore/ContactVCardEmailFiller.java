/*
 * Copies a contact's email rows into a vCard. The inherited mimetype match picks the rows of the
 * email item type. Each row becomes an Email property whose TYPE parameter comes from the label
 * mapping.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;
import android.provider.ContactsContract;

import ezvcard.VCard;
import ezvcard.property.Email;

import java.util.List;

/**
 * {@link ContactVCardFillerAbstract} implementation for Email.
 * 
 */
public class ContactVCardEmailFiller extends ContactVCardFillerAbstract {

	public ContactVCardEmailFiller(Context context) {
		super(context, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, null);
	}

	@Override
	protected void fillToTarget(BackupContactDataContainer srcData, VCard vcard) throws Exception {
		// Get email rows from source
		List<DataTableRow> emails = getMatchData(srcData.getData());

		// Add each email row to the vCard
		for (DataTableRow emailRow : emails) {
			// DATA2 holds the email type code, which is mapped to a vCard label, and DATA1 holds
			// the address itself.
			String type = ContactVCardLabelMapping.Email.Type.getValue(emailRow.getStringValue(ContactsContract.Data.DATA2));
			Email email = new Email(emailRow.getStringValue(ContactsContract.Data.DATA1));
			email.setParameter("TYPE", type);

			vcard.addEmail(email);
		}
	}
}
