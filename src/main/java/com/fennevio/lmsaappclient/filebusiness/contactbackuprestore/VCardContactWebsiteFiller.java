/*
 * Turns each URL property of a vCard into an insert of a website row holding the URL text and its
 * TYPE mapped through the website label mapping. Each row is linked by back reference to the raw
 * contact insert whose index the shared state holds.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import ezvcard.VCard;
import ezvcard.property.Url;

import java.util.ArrayList;
import java.util.List;

public class VCardContactWebsiteFiller extends VCardContactFillerAbstract {

	public VCardContactWebsiteFiller(VCardContactFillerState state) {
		super(state);
	}

	@Override
	protected void fillToTarget(VCard vCard,
			ArrayList<ContentProviderOperation> lstContentProvider) throws Exception {
		
	  	List<Url> lstUrl = vCard.getUrls();
	  	
	  	// The raw contact filler must already have recorded this index for the current card, or
	  	// the rows link to the wrong operation.
	  	final int latestRCIndexOfCPOList = getState().getLatestRCIndexOfCPOList();
	  	    
	    for(Url url : lstUrl)
	    {
	    	// Value and type are written unconditionally, with no emptiness check as in the postal
	    	// filler.
	    	ContentProviderOperation operation = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	  	    		  .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, latestRCIndexOfCPOList)
	  	    	      .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
	  	    		  .withValue(ContactsContract.CommonDataKinds.Website.URL, url.getValue())
	  	    	      .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactVCardLabelMapping.Website.Type.getKey(url.getParameter("TYPE")))
	  	    		  .build();
	  	    
	  	    lstContentProvider.add(operation);
	    }

		
	}

}
