/*
 * Turns each TEL property of a vCard into an insert of a phone row, tied by back reference to the
 * raw contact insert queued earlier in the same batch. The number is the property text, and the
 * type is the TYPE parameter translated through the phone label mapping.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import ezvcard.VCard;
import ezvcard.property.Telephone;

import java.util.ArrayList;
import java.util.List;

public class VCardContactPhoneFiller extends VCardContactFillerAbstract{

	public VCardContactPhoneFiller(VCardContactFillerState state) {
		super(state);
	}
	
	@Override
	protected void fillToTarget(VCard vCard, ArrayList<ContentProviderOperation> lstContentProvider) throws Exception
	{
		List<Telephone> lstTelePhone = vCard.getTelephoneNumbers();
	  	// The index is taken from the shared state, which the raw contact filler sets. That filler
	  	// must have run for this card first, or the rows point at the wrong operation.
	  	final int latestRCIndexOfCPOList = getState().getLatestRCIndexOfCPOList();
	  	
	  	for(Telephone telePhone : lstTelePhone)
	    {
	    	// Unlike the organization and postal fillers, the number and type are always written,
	    	// with no emptiness check.
	    	ContentProviderOperation operation = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	  	    		  .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, latestRCIndexOfCPOList)
	  	    	      .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
	  	    		  .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, telePhone.getText())
	  	    	      .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactVCardLabelMapping.Phone.Type.getKey(telePhone.getParameter("TYPE")))
	  	    		  .build();
	  	    
	  	    lstContentProvider.add(operation);
	    }
	}

}
