/*
 * Receives the requested permission names and their matching grant codes when a request ends.
 */
package com.fennevio.app.lmsalibrary.permission;

public interface IRequestPermissionsResultCallBack {
     void onRequestPermissionsResult(String[] permissions, int[] grantResults);
}
