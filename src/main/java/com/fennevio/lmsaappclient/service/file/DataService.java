/*
 * Server subclass that rebinds its listening socket on demand and only logs when data clients
 * connect; restart is synchronized, so concurrent restarts run one at a time on the inherited
 * socket, port and listening fields.
 */
package com.fennevio.lmsaappclient.service.file;

import android.util.Log;

import com.fennevio.lmsaappclient.service.file.data.BaseFileServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class DataService extends BaseFileServer
{

    @Override
    public synchronized void restart(int port,boolean isConnected){
        if(port<0){
            return;
        }
        // When isConnected is true and a socket exists, it is closed and rebound; otherwise a
        // server already marked listening returns untouched.
        if(isConnected && serverSocket!=null){
            try {
                listening=false;
                serverSocket.close();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        else if(listening) {
            return;
        }
        listening=true;
        try {
            serverSocket=new ServerSocket(port);
            // 端口为0时使用系统分配的端口
            this.port = port==0 ? serverSocket.getLocalPort():port;
        } catch (IOException ex) {
            // On bind failure all three fields are cleared, so port reads 0 until a later restart
            // succeeds.
            Log.e("fileService", "Accept new client error:" + ex.toString());
            listening=false;
            serverSocket=null;
            this.port=0;
        }
    }

    @Override
    protected  void onClientConnected(Socket socket) {
        Log.d("fileService","Receive a data client request");
    }


}
