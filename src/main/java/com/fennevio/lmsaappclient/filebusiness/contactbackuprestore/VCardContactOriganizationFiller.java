/*
 * Turns each ORG property of a vCard into one insert of an organization row into the contacts data
 * table, linked to the raw contact queued earlier in the same operation list. The index of that
 * raw contact insert comes from the shared filler state. The TYPE parameter is translated through
 * the label mapping. Company, title, department, job description, symbol and phonetic name and
 * style are all read from parameters of the ORG property, not from its value. Each of these
 * columns is written only when its parameter is non-empty.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.property.Organization;

import java.util.ArrayList;
import java.util.List;

public class VCardContactOriganizationFiller extends VCardContactFillerAbstract {

	public VCardContactOriganizationFiller(VCardContactFillerState state) {
		super(state);
	}

	@Override
	protected void fillToTarget(VCard vCard,
			ArrayList<ContentProviderOperation> lstContentProvider) throws Exception {
		
		// Read once before the loop so that every organization row of this card points at the same
		// raw contact insert.
		final int latestRCIndexOfCPOList = getState().getLatestRCIndexOfCPOList();
	    
		List<ezvcard.property.Organization> lstOrganization = vCard.getOrganizations();
		
	    for(Organization org : lstOrganization)
	    {
	    	ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
	    	// The back reference is resolved when the batch is applied: the id returned by the
	    	// insert at this index in the list becomes RAW_CONTACT_ID.
	    	builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, latestRCIndexOfCPOList);
	    	builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
  			
  	    	// TextUtils.isEmpty is true for both null and "", so a missing parameter and an empty
  	    	// one are both skipped. A skipped parameter leaves its column out of the insert
  	    	// instead of writing an empty value.
  	    	String type = org.getParameter("TYPE");
  	    	if(!TextUtils.isEmpty(type))
  	    	{
  	    		builder.withValue(ContactsContract.CommonDataKinds.Organization.TYPE,ContactVCardLabelMapping.Organization.Type.getKey(type));
  	    	}
  	    	
  			// The remaining fields follow the same pattern: each named parameter fills the
  			// matching Organization column, and only when it has text.
  			String company = org.getParameter("COMPANY");
  			
  			if (!TextUtils.isEmpty(company)) {
  				builder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company);
  			}
  			
  			String title = org.getParameter("TITLE");
  			
  			if (!TextUtils.isEmpty(title)) {
  				builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, title);
  			}
  			
  			String department = org.getParameter("DEPARTMENT");
  			
  			if (!TextUtils.isEmpty(department)) {
  				builder.withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, department);
  			}

  			String jobDescription = org.getParameter("JOB_DESCRIPTION");
  			if (!TextUtils.isEmpty(jobDescription)) {
  				builder.withValue(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION, jobDescription);
  			}
  			
  			String symbol = org.getParameter("SYMBOL");
  			if (!TextUtils.isEmpty(symbol)) {
  				builder.withValue(ContactsContract.CommonDataKinds.Organization.SYMBOL, symbol);
  			}
  			
  			String phoneticName = org.getParameter("PHONETIC_NAME");
  			if (!TextUtils.isEmpty(phoneticName)) {
  				builder.withValue(ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME, phoneticName);
  			}
  			
  			String phoneticStyle = org.getParameter("PHONETIC_NAME_STYLE");
  			if (!TextUtils.isEmpty(phoneticStyle)) {
  				builder.withValue(ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME_STYLE, phoneticStyle);
  			}
	    	
	    	// One operation is appended per ORG property, so a card with three ORG entries adds
	    	// three rows.
	    	lstContentProvider.add(builder.build());
	    }
		
	}
}
