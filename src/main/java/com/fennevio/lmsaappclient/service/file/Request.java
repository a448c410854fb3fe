/*
 * Wraps the input side of one client socket with a reader for length-prefixed JSON headers and
 * with bulk payload readers. readHeaders reads a 4-byte length and then that many bytes of UTF-8
 * JSON into a string-keyed map; readFully and transfer pull raw payload bytes and report each
 * chunk to a ProgressListener. Each loop stops once dispose has run, the socket reports not
 * connected, or a read signals end of stream. Gson and the charset are static and shared, while
 * the 1 MiB buffer belongs to each instance and is reused by transfer.
 */
package com.fennevio.lmsaappclient.service.file;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class Request implements app.base.common.Disposable  {
    public Request(Socket socket,Context context) throws IOException {
        this.socket= socket;
        this.context=context;
         input=socket.getInputStream();
    }
    private static Gson gson=new Gson();
    private static Charset charset= Charset.forName("utf-8");
    private Socket socket;
    /**
     * One 1048576-byte buffer per request; transfer reads into it in chunks of getBufferSize,
     * which returns the same size.
     */
    private final byte[] buffer=new byte[1048576];
    private Context context;
    private InputStream input;

    public byte[] getBuffer(){
        return buffer;
    }

    public boolean isConnected(){
        return socket.isConnected();
    }

    public Context getContext(){
        return this.context;
    }

    public Gson getGson(){
        return gson;
    }

    public Charset getCharset(){
        return charset;
    }

    public Socket getSocket(){
        return  socket;
    }

    private volatile boolean closed=false;

    /**
     * 尝试读取数据头
     */
    public Map<String, String> readHeaders() throws IOException {
        Log.d("fileService","Read headers entered");
        byte[] headerContent;
        // 数据头前4字节为内容长度
        byte[] lenBytes=new byte[4];
        int totalCount,count;

        int lenRead=0;
        // Loops because read can return fewer than 4 bytes; end of stream breaks out early.
        while (!closed && socket.isConnected() && lenRead<4) {
            count=input.read(lenBytes,lenRead,4-lenRead);
            if(count<0) break;
            if(count==0) Log.d("fileService","Read header bytes failed, the length is 0");
            lenRead+=count;
        }

        int len= TimeAndByteUtil.bytesToInt(lenBytes);

        Log.d("fileService","Read header bytes Length:"+len);
        // A negative length is rejected; a large declared length is never allocated at once,
        // because the chunk buffer below is capped at 8192 bytes.
        if(len<0){
            throw new IOException("Invalid header length:"+len);
        }
        // 按实际收到的数据逐块累积，不按声明长度预先分配
        ByteArrayOutputStream content=new ByteArrayOutputStream(Math.min(len, 8192));
        // Example: len 20000 asks for 8192, 8192, then 3616 bytes as the remaining count shrinks.
        headerContent=new byte[Math.min(len, 8192)];
        totalCount=0;
        // The do-while makes one read even when len is 0, and the loop also ends if the first read
        // returns no bytes, since totalCount must be nonzero to continue.
        do{
            count=input.read(headerContent,0,Math.min(headerContent.length,len-totalCount));
            if(count<0) break;
            content.write(headerContent,0,count);
            totalCount+=count;
        }
        while (!closed && socket.isConnected()&&totalCount<len&&totalCount!=0);
        String headerStr=new String(content.toByteArray(),getCharset());
        Log.d("fileService","Read headerStr"+headerStr);
        // With the raw HashMap class, Gson keeps its default value types, so a numeric JSON value
        // arrives as a Double; an empty body yields null rather than an empty map.
        return getGson().fromJson(headerStr,new HashMap<String, String>().getClass());
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return input.read(buffer, offset, length);
    }

    /***
     * 把内容读取到缓存中
     * @param buffer  缓存
     * @param length 数据长度
     * @param listener 进度监听器
     * @return 读取的数据长度
     */
    public long readFully(byte[] buffer,int length,ProgressListener listener) throws Exception {
        int totalCount=0,count;
        // Fills buffer from index 0 up to length, stopping early on a non-positive read, dispose
        // or disconnect; the caller compares the returned count with length.
        while (!closed && socket.isConnected() && totalCount<length){
            count=read(buffer,totalCount,length-totalCount);
            if(count<=0) break;
            totalCount+=count;
            if(listener !=null) {
                listener.onProgress(count, totalCount, length);
            }
        }
        return totalCount;
    }

    /***
     * 把内容转储到  流中
     * @param output  接收流
     * @param length 数据长度
     * @param listener 进度监听器
     * @return 读取的数据长度
     */
    public long transfer(OutputStream output,long length,ProgressListener listener) throws Exception {
        int count;
        long totalCount=0;
        int bufferSize=getBufferSize();
        final byte[] buffer=getBuffer();
        while (!closed && socket.isConnected() && totalCount<length){
            // Each read is capped at the smaller of the buffer size and the bytes still expected,
            // e.g. length 2500000 is read as requests of 1048576, 1048576, then 402848.
            count=read(buffer,0,(int)Math.min(bufferSize,length-totalCount));
            if(count<=0) break;
            totalCount+=count;
            output.write(buffer,0,count);
            if(listener !=null) {
                listener.onProgress(count, totalCount, length);
            }
        }
        return totalCount;
    }

    public interface ProgressListener{
        void onProgress(int lastBlockLength, long readLength, long totalLength) throws Exception;
    }

    /**
     * Setting closed ends the loops above at their next check; socket is nulled only if close
     * succeeds.
     */
    @Override
    public synchronized void dispose() {
        if(closed) return;
        closed=true;
        if(socket!=null)
        {
            try {
                socket.close();
                socket=null;
            }catch (Exception ignored){}
        }

        context=null;
    }

    public  int getBufferSize(){
        return 1048576;
    }
}
