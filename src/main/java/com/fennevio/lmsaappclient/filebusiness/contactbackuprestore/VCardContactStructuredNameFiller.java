/*
 * Turns each N property of a vCard into an insert of a structured name row, linked by back
 * reference to the raw contact insert whose index the shared state holds. Given and family names
 * come from the property's fields and are written only when non-empty. Prefix and suffix are
 * written only when the property has exactly one of each. Middle name and the three phonetic parts
 * come from custom parameters on the same property, under the same one-value rule. The card-level
 * FN value, when present, becomes the display name.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.parameter.VCardParameters;
import ezvcard.property.FormattedName;
import ezvcard.property.StructuredName;

import java.util.ArrayList;
import java.util.List;

public class VCardContactStructuredNameFiller extends VCardContactFillerAbstract {

	public VCardContactStructuredNameFiller(VCardContactFillerState state) {
		super(state);
	}

	@Override
	protected void fillToTarget(VCard vCard,
			ArrayList<ContentProviderOperation> lstContentProvider) throws Exception {
		
		// Read once so that every name row of this card links to the same raw contact insert.
		final int latestRCIndexOfCPOList = getState().getLatestRCIndexOfCPOList();
	    List<ezvcard.property.StructuredName> lstStructuredName = vCard.getStructuredNames();
	    for(StructuredName structuredName : lstStructuredName)
	    {
	    	ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, latestRCIndexOfCPOList)
			.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
	    	
	    	// Each field is added only if it has text, so absent parts leave their columns unset
	    	// rather than empty.
	    	String strGiven = structuredName.getGiven();
            
            if (!TextUtils.isEmpty(strGiven)) {
                
        	    builder.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, strGiven);
            }
            
            String strFamily = structuredName.getFamily();
            
            if (!TextUtils.isEmpty(strFamily)) {
                
        	    builder.withValue(CommonDataKinds.StructuredName.FAMILY_NAME, strFamily);
            }
            
            List<String> lstPrefixes = structuredName.getPrefixes();
            
            // A list with zero entries or with two or more is skipped entirely. For example,
            // prefixes ["Dr.", "Prof."] give no PREFIX value, while ["Dr."] gives "Dr.".
            if (null != lstPrefixes) {
            	if (lstPrefixes.size() == 1) {
            		builder.withValue(CommonDataKinds.StructuredName.PREFIX, lstPrefixes.get(0));
            	}
            }
            
            List<String> lstSuffixes = structuredName.getSuffixes();
            
            if (null != lstSuffixes) {
            	if (lstSuffixes.size() == 1) {
            		builder.withValue(CommonDataKinds.StructuredName.SUFFIX, lstSuffixes.get(0));
            	}
            }
            
            // another name
            
            VCardParameters vCardParameters = structuredName.getParameters();
            
            // A null result means the parameter is absent. Exactly one value is required here too;
            // repeated parameters are ignored.
            List<String> lstMiddleNames = vCardParameters.get("MIDDLE_NAME");
            
            if (null != lstMiddleNames) {
            	
            	if (lstMiddleNames.size() == 1) {
            		builder.withValue(CommonDataKinds.StructuredName.MIDDLE_NAME , lstMiddleNames.get(0));
            	}
            }
            
            List<String> lstPhoneticGiven = vCardParameters.get("PHONETIC_GIVEN_NAME");
            
            if (null != lstPhoneticGiven) {
            	
            	if (lstPhoneticGiven.size() == 1) {
            		builder.withValue(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME , lstPhoneticGiven.get(0));
            	}
            }
            
            List<String> lstPhoneticMiddle = vCardParameters.get("PHONETIC_MIDDLE_NAME");
            
            if (null != lstPhoneticMiddle) {
            	
            	if (lstPhoneticMiddle.size() == 1) {
            		builder.withValue(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME , lstPhoneticMiddle.get(0));
            	}
            }
            
            List<String> lstPhoneticFamily = vCardParameters.get("PHONETIC_FAMILY_NAME");
            
            if (null != lstPhoneticFamily) {
            	
            	if (lstPhoneticFamily.size() == 1) {
            		builder.withValue(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME , lstPhoneticFamily.get(0));
            	}
            }
            
            // full name
            
            FormattedName formattedName = vCard.getFormattedName();
            
            if (null != formattedName) {
            	
            	String strFormattedName = formattedName.getValue();
            	
            	if (!TextUtils.isEmpty(strFormattedName)) {
       			 	
            		builder.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, strFormattedName);
       		 	}
            }
            
         // One insert is queued per N property; a card with no N property adds no name row.
         lstContentProvider.add(builder.build());
	    }

		
	}
	
}
