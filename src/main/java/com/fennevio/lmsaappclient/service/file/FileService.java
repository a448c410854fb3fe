/*
 * Base for request handlers on one socket connection. process wraps the Request in a Response,
 * reads the first JSON header map, applies an optional Timeout header as the socket read timeout,
 * and passes the headers and MethodName to handleMethod, which subclasses override; request and
 * response are disposed afterwards even on failure. The protected helpers run transfers as header
 * exchanges: each sends a header with Status -6 and then moves raw bytes. sendBytes and sendStream
 * wait for the client's reply header before writing, while readString and receiveFile acknowledge
 * every received chunk by sending its length as an int.
 */
package com.fennevio.lmsaappclient.service.file;

import android.util.Log;

import com.fennevio.app.lmsalibrary.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public abstract class FileService implements app.base.common.Disposable {
    public static String TAG="fileService";
    private volatile boolean closed=false;

    public void process(Request request) throws Exception {
        Response response = null;
        try {
            response = new Response(request);
            Map<String, String> headers = request.readHeaders();
            String methodName = headers.get("MethodName");
            String timeoutStr=headers.get("Timeout");
            if (!StringUtil.isEmpty(timeoutStr)) {
                // parseInt throws NumberFormatException on a non-numeric value, which propagates
                // out of process after disposal; zero or negative values leave the socket timeout
                // unchanged.
                int timeOut=Integer.parseInt(timeoutStr);
                if(timeOut>0)
                    request.getSocket().setSoTimeout(timeOut);
            }
            // The base handleMethod does nothing and returns false, so without an override process
            // just reads headers and closes the connection.
            handleMethod(request, response, headers, methodName);
        } finally {
            request.dispose();
            if(response!=null)
                response.dispose();
        }
    }

    protected boolean handleMethod(Request request,Response response,Map<String, String> headers, String methodName) throws Exception {
        return false;
    }

    public boolean isClosed()
    {
        return closed;
    }

    /**
     * 读取  字符串，并除了 进度通知
     * @param request 请求对象
     * @param response 发送对象
     * @param buffer 预分配缓冲区(传入是为了防止重复创建字节数组)
     * @param length 字符串长度
     * @return 读取的字符串
     */
    protected String readString(Request request,Response response,Map<String, String> headers,byte[] buffer,int length) throws Exception {
         // Each chunk read is acknowledged by writing its byte count back, e.g. a 10-byte string
         // arriving as 6 then 4 bytes sends the ints 6 and 4.
         Request.ProgressListener transferListener=new Request.ProgressListener() {
             @Override
             public void onProgress(int lastBlockLength, long readLength, long totalLength) throws IOException {
                 response.sendInt(lastBlockLength);
             }
         };
        Log.d(TAG,"Save stream to a  new string, string bytes length:"+length);
        headers.put("Status", "-6");
        response.sendHeaders(headers);
        // buffer must hold at least length bytes; a short count means the stream ended, a read
        // returned nothing, or the request was disposed.
        long totalLength=request.readFully(buffer,length,transferListener);
        if(totalLength!=length){
            String errorString="Receive string stream error,stream length:["+length+"], received length:["+totalLength+"]";
            Log.d(TAG,errorString);
            throw new Exception(errorString);
        }
        // Decoded with the request's UTF-8 charset, so length is a byte count, not a character
        // count.
        return new String(buffer,0,length,request.getCharset());
    }


    /**
     * 发送字节数据，客户端应答继续时才写出数据
     * @param request 请求对象
     * @param response 发送对象
     * @param buffer 数据缓冲区
     * @param offset 起始位置
     * @param length 数据长度
     * @return 客户端返回的数据头
     */
    protected Map<String,String> sendBytes(Request request, Response response, Map<String, String> headers, byte[] buffer, int offset, int length) throws IOException {
        // The caller's map is cleared and reused as the outgoing header, so any earlier entries
        // are lost.
        headers.clear();
        headers.put("Status", "-6");
        headers.put("StreamLength", String.valueOf(length));
        response.sendHeaders(headers);
        Map<String,String> retHeaders = request.readHeaders();
        // Any other status in the reply skips the write; the caller receives the reply headers to
        // decide what to do next.
        if("-6".equalsIgnoreCase(retHeaders.get("Status")))
        {
            response.write(buffer,offset, length);
        }
        return  retHeaders;
    }

    /**
     * 通过流发送
     */
    protected Map<String, String> sendStream(Request request, Response response, Map<String, String> headers, StreamBody stream) throws Exception {
        Map<String, String> retHeaders;
        try {
            headers.put("Status", "-6");
            headers.put("StreamLength", String.valueOf(stream.getLength()));
            response.sendHeaders(headers);
            retHeaders = request.readHeaders();
            String status=retHeaders.get("Status");
            // Statuses other than -6, including -11, return the reply without sending data;
            // finally still disposes the stream.
            if("-11".equalsIgnoreCase(status)) return retHeaders;
            if (!"-6".equalsIgnoreCase(status)) return retHeaders;
            response.sendStream(stream);
        }
        finally {
            stream.dispose();
        }
        return retHeaders;
    }

    /**
     * 通过流接收文件
     */
    protected void receiveFile(Request request, Response response, Map<String, String> headers, OutputStream fileOutput,long length) throws Exception{
        Request.ProgressListener transferListener=new Request.ProgressListener() {
            @Override
            public void onProgress(int lastBlockLength, long readLength, long totalLength) throws IOException {
                response.sendInt(lastBlockLength);
            }
        };
        try{
            headers.put("Status", "-6");
            response.sendHeaders(headers);
            // transfer copies up to length bytes into fileOutput, acknowledging each chunk, and
            // the comparison below rejects a stream that ended early.
            long totalLength=request.transfer(fileOutput,length,transferListener);
            if(totalLength!=length){
                String errorString="Receive file stream error,stream length:["+length+"], received length:["+totalLength+"]";
                Log.d(TAG,errorString);
                throw new Exception(errorString);
            }
        }
        finally {
            // fileOutput is closed whether or not the transfer succeeded, so the caller hands
            // ownership of it to this method.
            try{
                fileOutput.close();
            }catch (Exception ignored){}
        }
    }

    /**
     * Only flips the flag that isClosed reports; repeated calls return early.
     */
    @Override
    public synchronized void dispose() {
        if(closed) return;
        closed=true;
    }


    /**
     * Callback for a string result; its implementation may throw.
     */
    public interface StringCallback{
        void onResult(String result)throws Exception;
    }
}
