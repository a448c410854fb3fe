/*
 * Turns each matched postal-address row into a vCard Address and adds it to the card, one address
 * per row. The Android type code in data2 goes through
 * ContactVCardLabelMapping.StructuredPostal.Type and becomes the TYPE parameter. Street, PO box,
 * region, postal code and country use Address setters. City and neighborhood travel as custom
 * parameters.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.property.Address;

public class ContactVCardStructuredPostalFiller extends
		ContactVCardFillerAbstract {

	public ContactVCardStructuredPostalFiller(Context context) {
		super(context, "vnd.android.cursor.item/postal-address_v2", null);
	}

	@Override
	protected void fillToTarget(BackupContactDataContainer source,
			VCard target) throws Exception {
		for (DataTableRow dtRow : getMatchData(source.getData())) {

			String value = dtRow.getStringValue("data2");
			String vCardType = ContactVCardLabelMapping.StructuredPostal.Type
					.getValue(value);

			Address a = new Address();
			// TYPE is added before any emptiness check, so every address carries whatever the
			// mapping returned for data2.
			a.addParameter("TYPE", vCardType);
			value = dtRow.getStringValue("data4");
			if (TextUtils.isEmpty(value) == false) {
				a.setStreetAddress(value);
			}

			value = dtRow.getStringValue("data5");
			if (TextUtils.isEmpty(value) == false) {
				a.setPoBox(value);
			}

			value = dtRow.getStringValue("data8");
			if (TextUtils.isEmpty(value) == false) {
				a.setRegion(value);
			}

			value = dtRow.getStringValue("data9");
			if (TextUtils.isEmpty(value) == false) {
				a.setPostalCode(value);
			}

			value = dtRow.getStringValue("data10");
			if (TextUtils.isEmpty(value) == false) {
				a.setCountry(value);
			}

			value = dtRow.getStringValue("data7");
			if (TextUtils.isEmpty(value) == false) {
				// City (data7) and neighborhood (data6) are stored as named parameters instead of
				// Address fields, so a reader of the card must use these exact names to recover
				// them.
				a.addParameter("CITY", value);
			}

			value = dtRow.getStringValue("data6");
			if (TextUtils.isEmpty(value) == false) {
				a.addParameter("NEIGHBORHOOD", value);
			}
			
			target.addAddress(a);
		}
	}

}
