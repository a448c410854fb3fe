/*
 * Pairs an input stream with the byte count to send from it, as read by Response.sendStream and
 * the StreamLength header; dispose closes the stream once, and later calls return immediately.
 */
package com.fennevio.lmsaappclient.service.file;

import java.io.InputStream;

public class StreamBody implements app.base.common.Disposable {

    public StreamBody(InputStream stream, long streamLength){
        this.stream=stream;
        length=streamLength;
    }
    private InputStream stream;

    public InputStream getStream() {
        return stream;
    }

    public long getLength() {
        return length;
    }

    private long length;
    private volatile boolean closed=false;

    @Override
    public synchronized void dispose() {
        if(closed) return;
        closed=true;
        if(stream!=null)
        {
            try {
                stream.close();
                // stream is nulled only after a successful close, so a failed close leaves the
                // reference in place.
                stream=null;
            }catch (Exception ignored){}
        }
    }
}
