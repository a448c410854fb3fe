/*
 * Carries per-request state to message handlers: the Android application context and the socket
 * the request arrived on.
 */
package com.fennevio.lmsaappclient.messages;

import android.content.Context;

import java.net.Socket;

public class RequestContext {

    private Socket requestSocket;

    private Context applicationContext;

    /**
     * Leaves both fields null. Handlers call getApplicationContext on this object, so the context
     * must be set before dispatch.
     */
    public RequestContext() {

    }

    public RequestContext(Context applicationContext, Socket requestSocket) {
        this.applicationContext = applicationContext;
        this.requestSocket = requestSocket;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Socket getRequestSocket() {
        return requestSocket;
    }

    public void setRequestSocket(Socket requestSocket) {
        this.requestSocket = requestSocket;
    }
}
