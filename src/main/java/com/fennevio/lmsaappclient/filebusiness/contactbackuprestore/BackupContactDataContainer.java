package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

/**
 * This contaner is used to store contact data information, it is will be used by the BackupWorker
 * Class.
 */
public class BackupContactDataContainer {
	/**
	 * Store one contact's all data information.
	 */
	private DataTable data;
	/**
	 * The raw contact id property of current contact.
	 */
	private String rawContactId = "";
	/**
	 * The account name property of corresponding to the raw contact id.
	 */
	private String accountName = "";
	/**
	 * The account type property of corresponding to the raw contact id.
	 */
	private String accountType = "";
	
	/**
	 * Clear all the information of the container.
	 */
	public void clear()
	{
		// ContactDataHandler reuses one instance for every raw contact, so callbacks must copy
		// anything they keep. Strings reset to "" rather than null.
		data = null;
		rawContactId = "";
		accountName = "";
		accountType = "";
	}
	
	public DataTable getData() {
		return data;
	}
	public void setData(DataTable data) {
		this.data = data;
	}
	public String getRawContactId() {
		return rawContactId;
	}
	public void setRawContactId(String rawContactId) {
		this.rawContactId = rawContactId;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
}
