/*
 * Adds one vCard URL per matched website row. Column data1 gives the URL text, and the data2 type
 * code, mapped through ContactVCardLabelMapping.Website.Type, becomes its TYPE parameter.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;

import ezvcard.VCard;
import ezvcard.property.Url;

public class ContactVCardWebsiteFiller extends ContactVCardFillerAbstract {

	public ContactVCardWebsiteFiller(Context context) {
		super(context, "vnd.android.cursor.item/website", null);
	}

	@Override
	protected void fillToTarget(BackupContactDataContainer source,
			VCard target) throws Exception {
		for (DataTableRow dtRow : getMatchData(source.getData())) {
			Url url = new Url(dtRow.getStringValue("data1"));
			// The mapped value is added as TYPE without an emptiness check.
			String vCardType = ContactVCardLabelMapping.Website.Type.getValue(dtRow.getStringValue("data2"));
			url.addParameter("TYPE", vCardType);
			target.addUrl(url);
		}
	}

}
