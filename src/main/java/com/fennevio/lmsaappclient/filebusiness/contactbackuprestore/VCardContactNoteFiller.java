package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import ezvcard.VCard;
import ezvcard.property.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one note data insert per NOTE property of the card. Each insert back-references the
 * raw-contact insert whose index is held in the shared state, so that index must be set before
 * this filler runs.
 */
public class VCardContactNoteFiller extends VCardContactFillerAbstract {
	public VCardContactNoteFiller(VCardContactFillerState state){
		super(state);
	}

	@Override
	protected void fillToTarget(VCard source,
			ArrayList<ContentProviderOperation> ops) throws Exception {
		List<Note> notes = source.getNotes();
		// The same index is used for every note of this card, and it is resolved to the raw
		// contact id when the batch is applied.
		int backRefIndex = this.getState().getLatestRCIndexOfCPOList();
		for(Note note : notes){
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, backRefIndex)
					.withValue(ContactsContract.CommonDataKinds.Note.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Note.NOTE, note.getValue())
					.build());
		}
	}
}
