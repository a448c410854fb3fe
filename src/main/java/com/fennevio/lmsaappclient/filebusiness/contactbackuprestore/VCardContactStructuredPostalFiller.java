/*
 * Turns each ADR property of a vCard into an insert of a structured postal row, tied by back
 * reference to the raw contact insert whose index the shared state holds. Street, PO box, region,
 * postcode and country come from the address fields, while city and neighborhood come from CITY
 * and NEIGHBORHOOD parameters. Each column is set only when it has a value.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.property.Address;

import java.util.ArrayList;
import java.util.List;

public class VCardContactStructuredPostalFiller extends VCardContactFillerAbstract {

	public VCardContactStructuredPostalFiller(VCardContactFillerState state) {
		super(state);
	}

	@Override
	protected void fillToTarget(VCard vCard,
			ArrayList<ContentProviderOperation> lstContentProvider) throws Exception {
		
		final int latestRCIndexOfCPOList = getState().getLatestRCIndexOfCPOList();
	    
	    List<Address> lstAddr = vCard.getAddresses();
	    
	    for(Address addr : lstAddr)
	    {
	    	ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, latestRCIndexOfCPOList)
				.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
	  		
	  		// Only the first TYPE value counts. For example, ["home", "work"] maps just "home".
	  		// The mapped key is parsed to an int before it is stored.
	  		List<String> lstType = addr.getParameters("TYPE");
	  		
	  		if (lstType.size() > 0) {
	  			
	  			builder.withValue(CommonDataKinds.StructuredPostal.TYPE,Integer.parseInt( ContactVCardLabelMapping.StructuredPostal.Type.getKey(lstType.get(0))));
	  		}
	  		
	  		// Empty or null fields are left out of the insert.
	  		String strSubAddr = addr.getStreetAddress();
	  		
	  		if (!TextUtils.isEmpty(strSubAddr)) {
	  			builder.withValue(CommonDataKinds.StructuredPostal.STREET, strSubAddr);
	  		}
	  		
	  		String strSubLocal = addr.getPoBox();
	  		
	  		if (!TextUtils.isEmpty(strSubLocal)) {
	  			builder.withValue(CommonDataKinds.StructuredPostal.POBOX, strSubLocal);
	  		}
	  		
	  		String strPostal = addr.getRegion();
	  		
	  		if (!TextUtils.isEmpty(strPostal)) {
	  			builder.withValue(CommonDataKinds.StructuredPostal.REGION, strPostal);
	  		}
	  		
	  		String strPostalCode = addr.getPostalCode();
	  		
	  		if (!TextUtils.isEmpty(strPostalCode)) {
	  			builder.withValue(CommonDataKinds.StructuredPostal.POSTCODE, strPostalCode);
	  		}
	  		
	  		String strCountry = addr.getCountry();
	  		
	  		if (!TextUtils.isEmpty(strCountry)) {
	  			builder.withValue(CommonDataKinds.StructuredPostal.COUNTRY, strCountry);
	  		}
	  		
	  		// The first value of each parameter is used, and any further values are ignored. An
	  		// address with no such parameter leaves the column unset.
	  		List<String> lstCity = addr.getParameters("CITY");
	  		if (lstCity.size() > 0) {
	  			builder.withValue(CommonDataKinds.StructuredPostal.CITY, lstCity.get(0));
	  		}
	  		
	  		List<String> lstNeighborhood = addr.getParameters("NEIGHBORHOOD");
	  		if (lstNeighborhood.size() > 0) {
	  			builder.withValue(CommonDataKinds.StructuredPostal.NEIGHBORHOOD, lstNeighborhood.get(0));
	  		}
	  		
	  		// One insert is queued per ADR property.
	  		lstContentProvider.add(builder.build());
	    }

		
	}

}
