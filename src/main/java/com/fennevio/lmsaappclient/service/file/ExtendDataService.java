/*
 * Serves extension data connections: the constructor registers a handler that runs serve on each
 * socket it receives. serve reads a 4-byte service type, asks HandlerFactory for a matching
 * FileService, and lets it process a Request built from the socket and the stored Context. The
 * service is disposed in finally whatever the outcome, while this method closes the socket itself
 * only when an exception escapes.
 */
package com.fennevio.lmsaappclient.service.file;

import android.content.Context;
import android.util.Log;

import com.fennevio.lmsaappclient.service.file.data.BaseFileServer;
import com.fennevio.lmsaappclient.service.data.HandlerFactory;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class ExtendDataService extends BaseFileServer {
    public ExtendDataService(Context context){
        this.context=context;
        // context is assigned before the listener is registered, so serve always sees it set.
        setListener(new ClientHandler() {
            @Override
            public void handle(Socket socket) {
                serve(socket);
            }
        });
    }
    private Context context;

    @Override
    protected void onClientConnected(Socket socket) {
        Log.d("fileService","Receive a extend data client request");
    }

    private int readServiceType(Socket socket) throws IOException {
        Log.d("fileService","Read service type entered");
        // 服务类型为4字节整数
        byte[] info=new byte[4];
        int count=0;
        InputStream input= socket.getInputStream();
        // read may return fewer bytes than asked, so looping until all four arrive keeps a split
        // integer from being decoded early, and end of stream fails instead of spinning.
        while (count < info.length) {
            int n=input.read(info, count, info.length - count);
            if (n < 0) throw new IOException("Connection closed before service type was read");
            count+=n;
        }
        int serviceType=TimeAndByteUtil.bytesToInt(info);

        Log.d("fileService","Read service type existed");
        return serviceType;
    }

    public void serve(Socket socket) {
        Log.d("fileService","Extend data service task run is entered");
        FileService service=null;
            try {
                int serviceType=readServiceType(socket);
                Log.d("fileService", "Read client request service type:" + serviceType);
                service=HandlerFactory.createHandler(serviceType);
                // An unknown type yields null, which is only logged; the socket is not closed by
                // this method in that case.
                if(service!=null) {
                    Log.d("fileService", "Create new file service:" + service.getClass().getName());
                    service.process(new Request(socket,context));
                }else{
                    Log.d("fileService", "Create new file service failed");
                }
            }catch (Exception ex){
                Log.e("fileService", "Read service type and crate service error:" + ex.toString());
                ex.printStackTrace();
                // On normal completion, process disposes the Request and Response, which closes
                // the socket; this close covers the failure path.
                try {
                    socket.close();
                }catch (IOException cex){
                    cex.printStackTrace();
                }
            }finally {
                if(service!=null)
                    service.dispose();
            }
    }
}
