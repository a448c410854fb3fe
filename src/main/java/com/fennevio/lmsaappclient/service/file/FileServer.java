/*
 * Contract for a restartable server built on a ServerSocket, with a settable ClientHandler
 * listener.
 */
package com.fennevio.lmsaappclient.service.file;

import java.net.ServerSocket;

public interface FileServer {
    void restart(int port,boolean isConnectStop);

    void setListener(ClientHandler listener);

    int getLocalPort();

    void close();

    ServerSocket getServerSocket();

}
