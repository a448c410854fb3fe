/*
 * Sends cached application icons to a peer over one connection accepted from the caller's server
 * socket. It uses the same channel handshake, per-file header and reply check as the file
 * transfers. Icons come from AppInfoUtils for the given names. Each icon is sent as a file named
 * after its package name plus ".ico", and its bytes are written from memory, not read from disk.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fennevio.lmsaappclient.bean.ApkIcon;
import com.fennevio.lmsaappclient.bean.FileReady;
import com.fennevio.lmsaappclient.command.MessageStreamWriter;
import com.fennevio.lmsaappclient.utils.AppInfoUtils;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class IconFileSender
{
    private static final String TAG = "a";
    private static IconFileSender instance;

    public static IconFileSender getInstance()
    {
        if (instance != null)
        {
            return instance;
        } else
        {
            instance = new IconFileSender();
            return instance;
        }
    }

    public boolean sendIconFiles(List<String> strings, ServerSocket serverSocket, String sequence)
    {
        // Locking on the shared instance lets only one icon transfer run at a time.
        synchronized (this)
        {
            ArrayList<ApkIcon> apkIcons = AppInfoUtils.getCachedIcons(strings);
            Socket socket = null;
            try
            {
                socket = serverSocket.accept();
                final String mFileTransferChanelIsReady = "{'action':'fileTransferChannelIsReady','sequence':'" + sequence + "','params':[]}\\r\\n";
                OutputStream outputStream = socket.getOutputStream();
                Log.e("wiki", "fileReadyCommand:" + mFileTransferChanelIsReady);
                outputStream.write(mFileTransferChanelIsReady.getBytes());
                outputStream.flush();
                InputStream is = socket.getInputStream();
                // Wait until the peer confirms the channel for this sequence
                while (true)
                {
                    LogUtil2.logMessage("wiki", "mReadyInputStream read");
                    String result = MessageStreamWriter.readCommand(is);
                    if (!TextUtils.isEmpty(result) && result.contains("fileTransferChannelIsReadyResponse"))
                    {
                        FileReady fileReady = new Gson().fromJson(result,FileReady.class);
                        // Only a confirmation carrying this request's sequence starts sending. Any
                        // other response is skipped and read again after a 10 ms pause.
                        if (fileReady.getSequence().equals(sequence))
                        {
                            // With no icons, the connection is still accepted and confirmed, and
                            // the method returns true without sending a file.
                            for (int k = 0; k < apkIcons.size(); k++)
                            {
                                ApkIcon apk = apkIcons.get(k);
                                String hashCode = apk.getPackageName();
                                long fileSize = apk.getIconSize();
                                byte[] bigBuf = apk.getIcon();

                                String icon = hashCode + ".ico";
                                OutputStream mOutputStream = socket.getOutputStream();
                                DataOutputStream dataOutputStream = new DataOutputStream(mOutputStream);
                                // Unlike the header in FileSender, this one has no modified time.
                                // Filename and path both hold the package name plus ".ico", so
                                // "com.example.app" is sent as "com.example.app.ico". The size
                                // comes from getIconSize, while the bytes written are those of
                                // getIcon.
                                String mAppIconFileProperty = "{'action':'transferFileInfo','sequence':'" + sequence + "','params':[{'key':'filename','value':'" + icon + "'},{'key':'path','value':'" + icon + "'},{'key':'fileSize','value':'" + fileSize + "'}]}\\r\\n";

                                LogUtil2.logErrorWithTag(TAG, "AppIconFileProperty:" + mAppIconFileProperty);
                                dataOutputStream.write(mAppIconFileProperty.getBytes());
                                dataOutputStream.write(bigBuf);
                                dataOutputStream.flush();
                                InputStream inputStream = socket.getInputStream();
                                byte[] buf = new byte[4];
                                new DataInputStream(inputStream).readFully(buf);
                                // The peer answers 100 when it accepted the file
                                int reply = TimeAndByteUtil.bytesToIntAt(buf, 0);
                                LogUtil2.logErrorWithTag(TAG, "reply:" + reply);
                                // Any reply other than 100 closes the socket and returns false, so
                                // later icons are not sent.
                                if (reply != 100)
                                {
                                    socket.close();
                                    return false;
                                }
                            }
                            // All icons were accepted, and the socket is closed before reporting
                            // success.
                            socket.close();
                            return true;
                        }
                    }
                    Thread.sleep(10L);
                    LogUtil2.logMessage("wiki", "mReadyInputStream sleep");
                }
            } catch (Exception e)
            {
                // Any failure, such as an interrupted sleep or a stream that ends before four
                // reply bytes arrive, is logged. The socket is closed if one was accepted, and the
                // method returns false.
                LogUtil2.logMessage(TAG, "sendIconFile: Exception=" + e);
                if (socket != null)
                {
                    try
                    {
                        socket.close();
                    } catch (Exception ignored)
                    {
                    }
                }
                return false;
            }
        }
    }
}
