/*
 * Queues the raw contact insert for one vCard and records its position in the shared state. The
 * other fillers read that position to link their data rows, so this filler must run before them
 * for each card.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract.RawContacts;

import ezvcard.VCard;
import ezvcard.property.RawProperty;

import java.util.ArrayList;
import java.util.List;

public class VCardContactRawContactFiller extends VCardContactFillerAbstract{

	public VCardContactRawContactFiller(VCardContactFillerState state) {
		super(state);
	}

	@Override
	protected void fillToTarget(VCard vCard,
			ArrayList<ContentProviderOperation> lstContentProvider) throws Exception {
		
		// The size before the add is the index the new operation will take. For example, if the
		// list already holds 5 operations, the index becomes 5 and the insert lands at position 5.
		getState().setLatestRCIndexOfCPOList(lstContentProvider.size());
		String account = "";
		String accountType = "";
		// Only the first X-ACCOUNT property is used; its value is the account name and its TYPE
		// parameter the account type. Without one, both stay as empty strings.
		List<RawProperty> extendlst = vCard.getExtendedProperties("X-ACCOUNT");
		
		if (extendlst.size() > 0) {
			RawProperty rawProperty = extendlst.get(0);
			
			account = rawProperty.getValue();
			accountType = rawProperty.getParameter("TYPE");
		}
		
		ContentProviderOperation operation = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, account)
				.withValue(RawContacts.ACCOUNT_TYPE, accountType)
				.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
				.build();
		lstContentProvider.add(operation);
	}

}
