/*
 * Runs a TCP server socket on a background thread that accepts clients in a loop. For each client
 * it first calls the subclass hook onClientConnected on the accept thread, then hands the socket
 * to the registered ClientHandler on a cached thread pool. restart opens a new socket, where port
 * 0 lets the system pick one, and close stops it. The listening flag and the serverSocket field
 * are shared between those calls and the accept thread. A failure in the accept loop closes only
 * the socket that loop started with, so a newer socket from a later restart keeps running.
 */
package com.fennevio.lmsaappclient.service.file.data;

import android.util.Log;

import com.fennevio.lmsaappclient.service.file.ClientHandler;
import com.fennevio.lmsaappclient.service.file.FileServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseFileServer implements FileServer {
    /**
     * Last port actually bound; set only after a successful restart and reset to 0 when binding
     * fails.
     */
    protected int port;
    protected ServerSocket serverSocket;
    /**
     * Volatile because the accept thread reads it while restart and close write it from other
     * threads.
     */
    protected volatile boolean listening = false;
    private ClientHandler listener;
    /**
     * Replaced on every restart; shutdown on the old pool lets running handlers finish but accepts
     * no new tasks.
     */
    private ExecutorService executor;

    @Override
    public ServerSocket getServerSocket() {
        return serverSocket;
    }

    @Override
    public int getLocalPort() {
        return port;
    }

    @Override
    public synchronized void restart(int port, final boolean force) {
        // Negative ports are ignored outright, and any current socket is left untouched.
        if(port < 0)
            return;
        // With force, the current socket is closed first, which makes its blocked accept throw and
        // ends the old loop; without force, a server that is already listening is kept and the
        // call returns.
        if (force && (null != serverSocket)) {
            try {
                listening = false;
                serverSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (listening) {
            return;
        }


        // Set before binding so the new accept loop starts in the listening state; the catch below
        // clears it again if binding fails.
        listening = true;

        try {
            if(null!=executor){
                executor.shutdown();
            }
            executor = Executors.newCachedThreadPool();
            serverSocket = new ServerSocket(port);
            // Captured so the loop's error handler can tell whether this socket is still the
            // current one after later restarts.
            final ServerSocket currentSocket = serverSocket;
            // Port 0 lets the system pick a free port
            if (port == 0) {
                // Example: restart(0, false) binds to some free port, say 50123; that number is
                // then logged by the loop and stored in this.port.
                port = serverSocket.getLocalPort();
            }
            final int actualPort = port;

            Thread serviceListener = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Checked before each accept; close or a forced restart sets it to false,
                        // and closing the socket unblocks the pending accept.
                        while (listening) {
                            Log.d("fileService","Begin accept client request.Service Port:"+actualPort);
                            final Socket finalAccept = serverSocket.accept();
                            // Each client socket gets a 10-second read timeout and has Nagle's
                            // algorithm turned off, so small writes are sent without delay.
                            finalAccept.setSoTimeout(10000);
                            finalAccept.setTcpNoDelay(true);
                            Log.d("fileService","Accept new client request.Service Port:"+actualPort);

                            // A connection accepted just as listening turned false is closed and
                            // the loop ends, so no handler ever sees it.
                            if (!listening) {
                                Log.d("fileService", "Is listening tag is false, stop listening.Service Port:" + actualPort);
                                try {
                                    finalAccept.close();
                                } catch (IOException ignored) {
                                }
                                return;
                            }
                            Log.d("fileService", "Fire new client connected method.Service Port:" + actualPort);
                            // Runs on the accept thread before the handler is queued, so a slow
                            // subclass hook delays accepting the next client.
                            onClientConnected(finalAccept);
                            if (listener != null) {
                                Log.d("fileService", "Fire new client connected callback method.Service Port:" + actualPort);
                                // The handler runs on the pool, so the loop goes back to accept
                                // without waiting for it.
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.handle(finalAccept);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        Log.e("fileService", "Throw exception when handle new client:" + e.toString());
                        // Synchronized on the server so this check and close cannot interleave
                        // with restart; listening is cleared only when no newer socket has
                        // replaced this one, so a freshly restarted server stays up.
                        synchronized (BaseFileServer.this) {
                            if (serverSocket == currentSocket) {
                                listening = false;
                                try {
                                    currentSocket.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }

                    Log.d("fileService", "Service listener has been stop");
                }
            });

            // this.port is assigned after the thread starts, so getLocalPort can briefly return
            // the previous value.
            serviceListener.start();
            this.port = port;
        } catch (IOException e) {
            // On a bind failure the server is left stopped, with no socket and port 0.
            Log.e("fileService", "Accept new client error:" + e.toString());
            listening = false;
            serverSocket = null;
            this.port = 0;
        }
    }

    @Override
    public void close() {
        // Cleared first so the accept loop, woken by the socket close, sees it and exits.
        listening = false;
        // Read into a local so that a concurrent restart replacing the field cannot change which
        // socket is checked and closed.
        ServerSocket socket = serverSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e("fileService", "Close server socket error:" + e.toString());
            }
        }
    }

    @Override
    public void setListener(ClientHandler listener) {
        // Read by the accept loop for each new client, so a listener set later applies only to
        // connections accepted after that.
        this.listener = listener;
    }

    /**
     * Called on the accept thread for each accepted client before the listener runs; an exception
     * thrown here reaches the loop's catch and ends accepting.
     */
    protected abstract void onClientConnected(final Socket finalAccept);
}
