package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;

/**
 * Holds state shared by restore fillers: the context, and the index in the operation list of the
 * raw-contact insert that data rows back-reference.
 */
public class VCardContactFillerState {
	private Context context;
	/**
	 * Public as well as reachable through the setter; both read and write the same value.
	 */
	public int latestRCIndexOfCPOList;
	public VCardContactFillerState(Context context){
		this.context = context;
	}
	

	public Context getContext() {
		return context;
	}

	public int getLatestRCIndexOfCPOList() {
		return latestRCIndexOfCPOList;
	}

	public void setLatestRCIndexOfCPOList(int latestRCIndexOfCPOList) {
		this.latestRCIndexOfCPOList = latestRCIndexOfCPOList;
	}
	
}
