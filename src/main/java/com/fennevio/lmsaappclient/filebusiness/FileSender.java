/*
 * Streams a collection of files to a peer over one accepted socket connection, using text command
 * frames. It announces a transfer channel tagged with the request's sequence and waits for the
 * matching confirmation. It then sends each file as a header line followed by the file's raw
 * bytes, and waits for a four-byte reply after each one. A PathMapper turns each item into the
 * path of the file to send, so callers can pass any item type.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fennevio.lmsaappclient.bean.FileReady;
import com.fennevio.lmsaappclient.command.MessageStreamWriter;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collection;

public class FileSender {
    /**
     * Returns true only after every file has been accepted. A null or empty collection returns
     * false before any connection is accepted. Any exception, such as a missing file, ends the
     * whole transfer with false, and the streams and socket are closed in every case.
     */
    public static <T> boolean sendFiles(Context context, ServerSocket serverSocket, String sequence, Collection<T> items, PathMapper<T> pathMapper) {
        if(items == null || items.size() == 0){
            return false;
        }
        Socket socket = null;
        OutputStream mOutputStream = null;
        InputStream mInputStream = null;
        try {

            socket = serverSocket.accept();

            int len = -1;
            byte[] data = new byte[1024];

            String readyStr = "{'action':'fileTransferChannelIsReady','sequence':'" + sequence + "','params':[]}\\r\\n";
            mOutputStream = socket.getOutputStream();
            mInputStream = socket.getInputStream();

            LogUtil2.logMessage("wiki", "fileReadyCommand:" + readyStr);
            mOutputStream.write(readyStr.getBytes());
            mOutputStream.flush();

            // Wait until the peer confirms the channel for this sequence
            while (true) {
                LogUtil2.logMessage("wiki","mReadyInputStream read");
                // Responses for other sequences or other commands are skipped and read again after
                // a 10 ms pause. The loop ends only on a matching confirmation or an exception.
                String result = MessageStreamWriter.readCommand(mInputStream);
                if(!TextUtils.isEmpty(result) && result.contains("fileTransferChannelIsReadyResponse")) {
                    FileReady fileReady = new Gson().fromJson(result,FileReady.class);
                    if(fileReady.getSequence().equals(sequence)) break;
                }
                Thread.sleep(10);
                LogUtil2.logMessage("wiki","mReadyInputStream sleep");
            }

            for(T item : items){
                FileInputStream fileInputStream = null;
                String path=pathMapper.toPath(item);
                LogUtil2.logMessage("wiki", "正在发送" + path);
                try {
                    File file = new File(path);
                    fileInputStream = new FileInputStream(file);
                    data = new byte[1024];
                    // Filename and path are escaped because the values sit inside single-quoted
                    // fields. The fileSize given here equals the number of raw bytes written right
                    // after the header.
                    String fileProperty = "{'action':'transferFileInfo','sequence':'" + sequence + "'," +
                            "'params':[{'key':'filename','value':'" + escapeValue(file.getName()) + "'}," +
                            "{'key':'path','value':'" + escapeValue(path) + "'}," +
                            "{'key':'modifiedDateTime','value':'" + TimeAndByteUtil.getFileModifiedTime(file) + "'}," +
                            "{'key':'fileSize','value':'" + file.length() + "'}]}\\r\\n";

                    LogUtil2.logMessage("wiki", "File property:" + fileProperty);
                    mOutputStream.write(fileProperty.getBytes());
                    while ((len = fileInputStream.read(data)) != -1) {
                        mOutputStream.write(data, 0, len);
                    }
                    mOutputStream.flush();

                    // The peer answers 100 when it accepted the file
                    byte[] buf = new byte[4];
                    new DataInputStream(mInputStream).readFully(buf);
                    int reply = TimeAndByteUtil.bytesToIntAt(buf, 0);
                    LogUtil2.logMessage("wiki", "reply:" + reply);
                    // A rejection stops the transfer at once, so later items are not sent, and the
                    // inner finally still closes this file's stream.
                    if (reply != 100) return false;
                }finally {
                    try {
                        if(fileInputStream != null) fileInputStream.close();
                    } catch (Exception e) {}
                }

            }

            return true;
        } catch (Exception e) {
            LogUtil2.logMessage("wiki", "发送错误:");
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (mOutputStream != null) mOutputStream.close();
            } catch (Exception e) {}
            try {
                if (mInputStream != null) mInputStream.close();
            } catch (Exception e) {}
            try {
                if (socket != null) socket.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslashes added for quotes are
     * not doubled again: a'b\c becomes a\'b\\c.
     */
    private static String escapeValue(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }
}
