/*
 * Builds a vCard structured name and formatted name from name rows. For each matched row, columns
 * data2, data3, data4 and data6 go to the given name, family name, prefix and suffix. Columns
 * data5, data7, data8 and data9 travel as named custom parameters, and data1 becomes the formatted
 * name. TextUtils.isEmpty skips null and empty values alike, so a blank column leaves its part
 * unset.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.property.StructuredName;

public class ContactVCardStructuredNameFiller extends
		ContactVCardFillerAbstract {

	public ContactVCardStructuredNameFiller(Context context) {
		super(context, "vnd.android.cursor.item/name", null);
	}

	@Override
	protected void fillToTarget(BackupContactDataContainer source,
			VCard target) throws Exception {
		for (DataTableRow dtRow : getMatchData(source.getData())) {
			StructuredName name = new StructuredName();
			String value = dtRow
					.getStringValue("data2");
			// DataTableRow pre-fills known columns with an empty string, so an unset column fails
			// this check just as a null one does.
			if (TextUtils.isEmpty(value) == false) {
				name.setGiven(value);
			}

			value = dtRow
					.getStringValue("data3");
			if (TextUtils.isEmpty(value) == false) {
				name.setFamily(value);
			}

			value = dtRow
					.getStringValue("data4");
			if (TextUtils.isEmpty(value) == false) {
				name.getPrefixes().add(value);
			}

			value = dtRow
					.getStringValue("data6");
			if (TextUtils.isEmpty(value) == false) {
				name.getSuffixes().add(value);
			}

			value = dtRow
					.getStringValue("data5");
			if (TextUtils.isEmpty(value) == false) {
				// The middle name and the phonetic parts have no StructuredName setter in use
				// here, so they are stored as custom parameters. Anything reading the card back
				// must look for these exact parameter names.
				name.addParameter("MIDDLE_NAME", value);
			}

			value = dtRow
					.getStringValue("data7");
			if (TextUtils.isEmpty(value) == false) {
				name.addParameter("PHONETIC_GIVEN_NAME", value);
			}

			value = dtRow
					.getStringValue("data8");
			if (TextUtils.isEmpty(value) == false) {
				name.addParameter("PHONETIC_MIDDLE_NAME", value);
			}

			value = dtRow
					.getStringValue("data9");
			if (TextUtils.isEmpty(value) == false) {
				name.addParameter("PHONETIC_FAMILY_NAME", value);
			}

			// The setter replaces the card's structured name, so when several rows match, the last
			// row's name is the one kept.
			target.setStructuredName(name);

			value = dtRow
					.getStringValue("data1");
			if (TextUtils.isEmpty(value) == false) {
				// The formatted name is only replaced when data1 is non-empty, so an earlier row's
				// formatted name can survive a later row with a blank data1.
				target.setFormattedName(value);
			}
		}
	}

}
