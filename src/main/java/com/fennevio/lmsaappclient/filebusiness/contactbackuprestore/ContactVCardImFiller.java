package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;

import ezvcard.VCard;
import ezvcard.property.RawProperty;

import java.util.List;

/**
 * {@link ContactVCardFillerAbstract} implementation for Instant Messaging account.
 * 
 */
public class ContactVCardImFiller extends ContactVCardFillerAbstract {

	public ContactVCardImFiller(Context context) {
		super(context, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, null);
	}

	@Override
	protected void fillToTarget(BackupContactDataContainer srcData, VCard vcard) throws Exception {
		// Get im accounts from source
		List<DataTableRow> ims = getMatchData(srcData.getData());

		// Add each im account to the vCard with its type and protocol
		for (DataTableRow im : ims) {
			// Adds one X-IM property per row, with the account address taken from DATA1.
			RawProperty raw = vcard.addExtendedProperty("X-IM", im.getStringValue(Data.DATA1));
			// DATA2 is the IM type code and DATA5 the protocol code. Each is mapped to a label.
			String type = ContactVCardLabelMapping.IM.Type.getValue(im.getStringValue(Data.DATA2));
			// addParameter appends, so TYPE and PROTOCOL sit side by side on the same property.
			raw.addParameter("TYPE", type);

			String protocol = ContactVCardLabelMapping.IM.Protocol.getValue(im.getStringValue(Data.DATA5));
			raw.addParameter("PROTOCOL", protocol);
		}
	}
}
