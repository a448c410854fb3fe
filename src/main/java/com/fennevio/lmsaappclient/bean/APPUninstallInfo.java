/*
 * Pairs a package name with a boolean status; both are fixed by the constructor, since the class
 * has no setters.
 */
package com.fennevio.lmsaappclient.bean;

public class APPUninstallInfo {
	private String packageName;
	private boolean status;

	public APPUninstallInfo(String packageName,boolean status){
		this.packageName= packageName;
		this. status = status;
	}
}
