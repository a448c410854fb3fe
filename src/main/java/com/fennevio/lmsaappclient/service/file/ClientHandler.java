/*
 * Callback that receives an accepted client socket for handling.
 */
package com.fennevio.lmsaappclient.service.file;

import java.net.Socket;

public  interface ClientHandler {
    public void handle(Socket socket);
}
