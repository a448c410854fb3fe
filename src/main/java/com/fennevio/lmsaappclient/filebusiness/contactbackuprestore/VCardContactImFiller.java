package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.property.RawProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each X-IM property of the card into an instant-messaging data insert linked to the contact
 * being restored. The property value becomes DATA1. TYPE and PROTOCOL parameters, when present,
 * are mapped through ContactVCardLabelMapping.IM to Android codes. An absent parameter leaves its
 * column unset.
 */
public class VCardContactImFiller extends VCardContactFillerAbstract {
	public VCardContactImFiller(VCardContactFillerState state){
		super(state);
	}

	@Override
	protected void fillToTarget(VCard source,
			ArrayList<ContentProviderOperation> ops) throws Exception {
		
		List<RawProperty> imRps = source.getExtendedProperties("X-IM");
		// Read once, so every IM row of this card back-references the same raw-contact insert.
		int backRefIndex = this.getState().getLatestRCIndexOfCPOList();
		for(RawProperty imRp : imRps){
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Im.RAW_CONTACT_ID, backRefIndex)
					.withValue(Im.MIMETYPE, Im.CONTENT_ITEM_TYPE)
					.withValue(Im.DATA1, imRp.getValue());
			
			String imType = imRp.getParameter("TYPE");
			// Only a non-empty TYPE is mapped; otherwise the insert carries no IM type column.
			if(TextUtils.isEmpty(imType) == false){
				builder = builder.withValue(Im.TYPE, ContactVCardLabelMapping.IM.Type.getKey(imType));
			}
			
			String protocol = imRp.getParameter("PROTOCOL");
			// Only a non-empty PROTOCOL is mapped; otherwise the insert carries no protocol
			// column.
			if(TextUtils.isEmpty(protocol) == false){
				builder = builder.withValue(Im.PROTOCOL, ContactVCardLabelMapping.IM.Protocol.getKey(protocol));
			}
			
			ops.add(builder.build());
		}
	}
}
