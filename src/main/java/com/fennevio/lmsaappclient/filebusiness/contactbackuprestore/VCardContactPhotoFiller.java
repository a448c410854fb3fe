/*
 * Turns each PHOTO property of a vCard into an insert of a photo data row that holds the
 * property's raw bytes. Each row is linked by back reference to the raw contact insert whose index
 * the shared state holds.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import ezvcard.VCard;
import ezvcard.property.Photo;

import java.util.ArrayList;
import java.util.List;

public class VCardContactPhotoFiller extends VCardContactFillerAbstract {

	public VCardContactPhotoFiller(VCardContactFillerState state) {
		super(state);
	}

	@Override
	protected void fillToTarget(VCard vCard,
			ArrayList<ContentProviderOperation> lstContentProvider) throws Exception
	{
		List<Photo> lstPhoto = vCard.getPhotos();
	  	
		final int latestRCIndexOfCPOList = getState().getLatestRCIndexOfCPOList();
	    
	    for (Photo photo : lstPhoto) {
	    	// The bytes from getData go straight into the PHOTO column. No type or other
	    	// parameters are copied.
	    	ContentProviderOperation operation = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	    	      .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, latestRCIndexOfCPOList)
	    	      .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)     
	    	      .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photo.getData())
	    	      .build();
	    	
	    	lstContentProvider.add(operation);
	    }
	}

}
