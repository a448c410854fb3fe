/*
 * Serves video thumbnails to a connected client and groups device videos by folder. sendThumbFiles
 * accepts one connection and performs a handshake keyed by a sequence string. It then writes, for
 * each frame, a single-quoted JSON header followed by PNG bytes, and waits for a 4-byte reply
 * before the next one. Folder grouping picks the MediaStore path column that suits the platform
 * version and delegates the query to the FolderDirectoryQuery held by the instance.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fennevio.lmsaappclient.bean.FileReady;
import com.fennevio.lmsaappclient.bean.FolderDirectoryGroup;
import com.fennevio.lmsaappclient.bean.VideoFrame;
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

public class VideoThumbnailManager {
    private static final String LOG_TAG = "m";

    private FolderDirectoryQuery mediaQuery;
    private static VideoThumbnailManager instance;

    public VideoThumbnailManager() {
        mediaQuery = new FolderDirectoryQuery();
    }
    /**
     * Lazily creates the instance on first call and returns that same object afterwards; the
     * public constructor still allows separate instances.
     */
    public static VideoThumbnailManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new VideoThumbnailManager();
        return instance;
    }



    /**
     * Returns true once the handshake matched and the send loop ended, including when a reply
     * other than 100 stopped it early; returns false on any exception, after closing the socket.
     */
    public boolean sendThumbFiles(ArrayList<VideoFrame> thumbFiles, ServerSocket server, String sequence) {
        Socket socket = null;
        try {

            // Blocks until a client connects; only this one connection is used for the whole
            // transfer.
            socket = server.accept();
            OutputStream outputStream = null;
            String fileTransferChannelReady = "{'action':'fileTransferChannelIsReady','sequence':'"
                    + sequence + "','params':[]}\\r\\n";
            outputStream = socket.getOutputStream();
            Log.e("wiki", "fileReadyCommand:" + fileTransferChannelReady);
            outputStream.write(fileTransferChannelReady.getBytes());
            outputStream.flush();
            InputStream mInputStream = socket.getInputStream();
            // Only a ready response carrying the same sequence, or an exception, leaves this loop;
            // other messages are read and dropped.
            while (true) {
                LogUtil2.logMessage("wiki", "mReadyInputStream read");
                String message = MessageStreamWriter.readCommand(mInputStream);
                if (!TextUtils.isEmpty(message) && message.contains("fileTransferChannelIsReadyResponse")) {
                    FileReady fileReady = new Gson().fromJson(message, FileReady.class);
                    if (fileReady.getSequence().equals(sequence)) {
                        for (int i = 0; i < thumbFiles.size(); i++) {
                            VideoFrame thumbFile = thumbFiles.get(i);
                            Bitmap previewData = thumbFile.getBitmap();
                            String name = thumbFile.getFileName();
                            String modifiedDateTime = thumbFile.getModifiedDateTime();
                            byte[] bytes = null;
                            long filesize = 0;

                            // Without a bitmap only the header is sent, announcing a fileSize of
                            // 0.
                            if (previewData != null) {
                                LogUtil2.logErrorWithTag(LOG_TAG, "sendThumbFile previewData.isRecycled()=" + previewData.isRecycled());
                                bytes = AppInfoUtils.bitmapToPngBytes(previewData);
                                filesize = bytes.length;
                            }
                            outputStream = socket.getOutputStream();
                            // filename and path both carry the frame name, so a frame named
                            // "clip.mp4" is sent with "clip.mp4" as both values.
                            String fileProperty = "{'action':'transferFileInfo','sequence':'" + sequence
                                    + "','params':[{'key':'filename','value':'" + name +
                                    "'},{'key':'path','value':'" + name +
                                    "'},{'key':'modifiedDateTime','value':'" + modifiedDateTime +
                                    "'},{'key':'fileSize','value':'" + (filesize) + "'}]}\\r\\n";
                            LogUtil2.logErrorWithTag(LOG_TAG, "ThumbFileProperty:" + fileProperty);

                            DataOutputStream out = new DataOutputStream(outputStream);
                            out.write(fileProperty.getBytes());
                            // The PNG bytes follow the header directly with no separator, so the
                            // fileSize value is the only length marker for the body.
                            if (bytes != null)
                                out.write(bytes);
                            out.flush();

                            InputStream inputStream = socket.getInputStream();
                            byte[] buffer = new byte[4];
                            int responseCode;
                            // Blocks until four bytes arrive; a stream that ends first raises an
                            // exception, which ends the method with false.
                            new DataInputStream(inputStream).readFully(buffer);
                            responseCode = TimeAndByteUtil.bytesToIntAt(buffer, 0);
                            LogUtil2.logErrorWithTag(LOG_TAG, "reply:" + responseCode);
                            // Any reply other than 100 stops sending the remaining files
                            if (responseCode != 100) {
                                break;
                            }
                        }
                        socket.close();
                        return true;
                    }
                }
                // Sleeps 10 ms between reads while waiting for the matching response.
                Thread.sleep(10);
                LogUtil2.logMessage("wiki", "mReadyInputStream sleep");

            }

        } catch (Exception e) {
            LogUtil2.logMessage(LOG_TAG, "sendThumbFile Exception=" + e);
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
            return false;
        }

    }

    /**
     * Returns the groups built by FolderDirectoryQuery from the external video collection, using
     * the id and size columns alongside the chosen path column.
     */
    public List<FolderDirectoryGroup> getVideoFolderGroups(
            Context context, List<String> selectedDirectoryPaths, final String sequence) {
        String dataColumnName;
        // From API level 29 the relative path column is used instead of the absolute data column.
        if (Build.VERSION.SDK_INT >= 29) {
            dataColumnName = MediaStore.Video.Media.RELATIVE_PATH;
        } else {
            dataColumnName = MediaStore.Video.Media.DATA;
        }
        return this.mediaQuery.queryFolderGroups(context, selectedDirectoryPaths,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                dataColumnName,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE,
                null, null
        );
    }
}
