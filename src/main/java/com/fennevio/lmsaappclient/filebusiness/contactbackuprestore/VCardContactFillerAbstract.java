/*
 * Base for restore fillers that turn one VCard into content-provider operations. The context comes
 * from the shared state, and clear does nothing unless a subclass overrides it.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;

import ezvcard.VCard;

import java.util.ArrayList;

public abstract class VCardContactFillerAbstract extends
		ContentFillerAbstract<VCard, ArrayList<ContentProviderOperation>, VCardContactFillerState> {

	public VCardContactFillerAbstract(VCardContactFillerState state) {
		super(state.getContext(),state);
	}

	@Override
	public void clear() {
		
	}

}
