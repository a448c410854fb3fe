/*
 * Writes to the same socket as its Request: sendHeaders frames a JSON map as a 4-byte length
 * followed by UTF-8 bytes, sendInt writes a 4-byte integer, and sendStream copies a StreamBody's
 * data in chunks through a 1 MiB buffer owned by each instance. Disposing the response flushes and
 * closes the output and then disposes the Request, so one dispose call releases the whole
 * connection.
 */
package com.fennevio.lmsaappclient.service.file;

import android.util.Log;

import com.google.gson.Gson;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;

public class Response implements app.base.common.Disposable {
    private Request request;
    public OutputStream output;
    private final byte[] buffer=new byte[1048576];

    public byte[] getBuffer(){
        return buffer;
    }

    public Response(Request request) throws IOException {
        this.request=request;
        output=this.request.getSocket().getOutputStream();
    }

    public Gson getGson(){
        return this.request.getGson();
    }

    public Charset getCharset(){
        return this.request.getCharset();
    }

    private volatile boolean closed=false;

    public void sendHeaders(Map<String, String> headers) throws IOException
    {
        Log.d("fileService","Send headers entered");
        String header=getGson().toJson(headers);
        byte[] bytes=header.getBytes(getCharset());
        // The length counts encoded bytes rather than characters, so non-ASCII values still frame
        // correctly; flush pushes the frame out before the caller waits for a reply.
        output.write(TimeAndByteUtil.intToBytes(bytes.length));
        output.write(bytes);
        output.flush();
        Log.d("fileService","Sender header to client:"+header);
    }

    public  void sendInt(int value) throws IOException {
        write(TimeAndByteUtil.intToBytes(value));
    }

    public void write(byte[] buffer) throws IOException {
        output.write(buffer, 0, buffer.length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        output.write(buffer, offset, length);
    }

    public long sendStream(StreamBody stream) throws IOException {
         long streamLength= stream.getLength();
         InputStream input = stream.getStream();
         long totalCount=0;
         int count;
        int bufferSize=getBufferSize();
        final byte[] buffer=getBuffer();
        // Stops once streamLength bytes are written, on end of input, after dispose, or when the
        // request reports disconnected; the returned count lets callers detect a short source.
        while (!closed&&request.isConnected() && totalCount <streamLength) {
             count = input.read(buffer, 0, bufferSize);
            if(count<=0) break;
            write(buffer,0,count);
            totalCount+=count;
            Log.d("fileService","Write stream ("+totalCount+"/"+streamLength+")");
         }
         return totalCount;
    }

    @Override
    public synchronized void dispose() {
        if(closed) return;
        Log.d("fileService","exec socket response dispose method");
        closed=true;
        // Closing a socket's output stream also closes the socket; request.dispose then releases
        // the Request's own references.
        if(output!=null) {
            try {
                output.flush();
                output.close();
            }
            catch (IOException ignored) {}
            output=null;
        }
        if(request!=null) {
            request.dispose();
            request=null;
        }
    }
    public  int getBufferSize(){
        return 1048576;
    }
}
