/*
 * Turns each phone row of a backed-up contact into a vCard Telephone property: data1 supplies the
 * number and data2 supplies the type code.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;

import ezvcard.VCard;
import ezvcard.property.Telephone;

public class ContactVCardPhoneFiller extends ContactVCardFillerAbstract {
    public ContactVCardPhoneFiller(Context context) {
        super(context, "vnd.android.cursor.item/phone_v2",null);
    }

    @Override
    protected void fillToTarget(BackupContactDataContainer source, VCard target) throws Exception {
        for(DataTableRow dataTableRow : getMatchData(source.getData())){
            String numValue = dataTableRow.getStringValue("data1");

            Telephone telephone = new Telephone(numValue);

            // Unlike the organization filler, this sets TYPE even when the lookup misses, so an
            // unknown code such as "0" leaves an empty TYPE parameter. setParameter replaces any
            // earlier TYPE value.
            telephone.setParameter(ContactVCardLabelMapping.Phone.Type.LABEL, ContactVCardLabelMapping.Phone.Type.getValue(dataTableRow.getStringValue("data2")));


            target.addTelephoneNumber(telephone);
        }

    }


}
