/*
 * Moves files by absolute path rather than through MediaStore rows. Export opens each path the
 * client names and streams it back; import writes a received stream to the given path and then
 * asks the media scanner to index it. Both directions rely on the base class's sendStream and
 * receiveFile for framing. The export loop runs until the handler closes, the connection drops or
 * either side sends Status -11.
 */
package com.fennevio.lmsaappclient.service.data;

import android.content.res.AssetFileDescriptor;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.fennevio.lmsaappclient.service.file.Request;
import com.fennevio.lmsaappclient.service.file.Response;
import com.fennevio.lmsaappclient.service.file.StreamBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * File system command handler, handle relative command
 * for example, send the add data to the assigned directory or restore data.
 */
public class FileSystemTransferHandler extends AbstractFileHandler {

    @Override
    protected void getDataCount(Request request, Response response) throws Exception {
    }

    @Override
    protected void getIdList(Request request, Response response) throws Exception {

    }

    @Override
    protected void getPathById(Request request, Response response) throws Exception {

    }

    @Override
    protected void exportDataById(Request request, Response response) throws Exception {
        Map<String, String> header = new HashMap<>();
        StreamBody contentStream = null;
        // One request header per file; the header map is shared by every file in the loop and only
        // FileFullName is replaced each time.
        while (!isClosed() && request.isConnected()) {
            Map<String, String> requestHeader = request.readHeaders();
            String status = requestHeader.get("Status");
            // "-11" ends the export
            if ("-11".equalsIgnoreCase(status)) {
                break;
            }

            String fileFullName = requestHeader.get("ResourceId");
            // ResourceId is taken as a full file path here, and its file URI is opened through the
            // content resolver like any other URI.
            Uri filePath = Uri.fromFile(new File(fileFullName));
            AssetFileDescriptor fileDescriptor = request.getContext().getContentResolver().openAssetFileDescriptor(filePath, "r");
            long length = fileDescriptor.getLength();
            contentStream = new StreamBody(new FileInputStream(fileDescriptor.getFileDescriptor()), length);

            header.put("FileFullName", fileFullName);
            Map<String, String> responseHeader;
            try {
                responseHeader = sendStream(request, response, header, contentStream);
            } finally {
                fileDescriptor.close();
            }
            String nextStatus = responseHeader.get("Status");
            if ("-11".equalsIgnoreCase(nextStatus)) {
                break;
            }
        }
    }

    @Override
    protected void handleRecord(Request request, Response response, Map<String, String> header, Map<String, String> responseHeader) throws Exception {
        String fileFullName = header.get("FileFullName");
        long streamLength = Long.parseLong(header.get("StreamLength"));
        File targetFile = new File(fileFullName);
        File parentFile = targetFile.getParentFile();

        // An existing target is removed first so the new stream replaces it; a missing parent tree
        // is created instead.
        if (parentFile.exists()) {
            if (targetFile.exists()) {
                targetFile.delete();
            }
        } else {
            parentFile.mkdirs();
        }
        try {
            receiveFile(request, response, responseHeader,
                    new FileOutputStream(targetFile), streamLength);
        } catch (Exception e) {
            // The error is not rethrown; the existence check below then decides whether the scan
            // runs.
            targetFile.delete();
        }
        if (targetFile.exists()) {
            MediaScannerConnection.scanFile(request.getContext(),
                    new String[]{targetFile.getAbsolutePath()},
                    null, null);
        }
    }
}
