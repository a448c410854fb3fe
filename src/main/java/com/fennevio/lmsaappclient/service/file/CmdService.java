/*
 * Server subclass whose only added behavior is logging a debug line when a command client
 * connects.
 */
package com.fennevio.lmsaappclient.service.file;

import android.util.Log;

import com.fennevio.lmsaappclient.service.file.data.BaseFileServer;

import java.net.Socket;

public class CmdService extends BaseFileServer {
    @Override
    protected void onClientConnected(Socket socket) {
        Log.d("fileService","Receive a cmd client request");
    }
}
