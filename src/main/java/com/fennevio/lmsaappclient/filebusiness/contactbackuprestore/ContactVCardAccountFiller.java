/*
 * Fills the vCard with the raw contact's account as an X-ACCOUNT extended property.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.property.RawProperty;

public class ContactVCardAccountFiller extends ContactVCardFillerAbstract {
    public ContactVCardAccountFiller(Context context) {
        super(context, null, null);
    }

    @Override
    protected void fillToTarget(BackupContactDataContainer container, VCard vCard) throws Exception {
        String raw_contacts_account_name = container.getAccountName();
        String raw_contacts_account_type = container.getAccountType();

        // Nothing is added when the account name is empty; the type becomes a TYPE parameter only
        // when it is also non-empty, so name "work" with an empty type gives X-ACCOUNT without
        // TYPE.
        if (!TextUtils.isEmpty(raw_contacts_account_name)) {
            RawProperty vCardProperty = vCard.addExtendedProperty("X-ACCOUNT", raw_contacts_account_name);

            if (!TextUtils.isEmpty(raw_contacts_account_type))
                vCardProperty.addParameter("TYPE", raw_contacts_account_type);
        }
    }
}
