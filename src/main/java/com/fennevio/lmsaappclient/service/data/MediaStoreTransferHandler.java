/*
 * Implements the client's data commands against one MediaStore table whose column names, content
 * URI and public directory are assigned by subclass constructors. Count, id list, id-to-size map
 * and id-to-path queries each answer with a header and, where there is a body, a StreamLength
 * followed by JSON or raw bytes. Export looks up each requested id, opens its content by item URI
 * and streams it with its name and dates. Import writes a received stream into the public
 * directory under a fixed sub-folder and the sender's parent folder name. On Android Q and later
 * import goes through a pending insert and a file descriptor, while older versions write a real
 * file and scan it.
 */
package com.fennevio.lmsaappclient.service.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.fennevio.app.lmsalibrary.util.FileUtil;
import com.fennevio.app.lmsalibrary.util.StringUtil;
import com.fennevio.lmsaappclient.service.file.Request;
import com.fennevio.lmsaappclient.service.file.Response;
import com.fennevio.lmsaappclient.service.file.StreamBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler of general media transfer requests, such as audio and images.
 */
public abstract class MediaStoreTransferHandler extends AbstractFileHandler {
    /**
     * Assigned only by subclass constructors; every query, export and import here reads them, so
     * all must be set before the first request.
     */
    protected String idColumn, countColumn, titleColumn, nameColumn, mimeTypeColumn;
    protected String dateAddedColumn, dateModifiedColumn, sizeColumn, pathColumn;
    /**
     * directoryType names the public directory imports land in; pendingColumn is written only on
     * the Q-and-later import path.
     */
    protected String directoryType, pendingColumn;
    protected Uri contentUri;


    @Override
    protected boolean handleMethod(Request request, Response response, Map<String, String> header, String command)
            throws Exception {
        // The base class gets the first chance at the command; getIdAndSizeMapping is tried only
        // when it declines.
        boolean result = super.handleMethod(request, response, header, command);
        Log.d(TAG, "Supper class match method:" + result);
        if (!result) {
            switch (command) {
                case "getIdAndSizeMapping":
                    sendIdSizeMapping(request, response);
                    break;
                default:
                    return false;
            }
            // True only for a command handled in this class.
            return true;
        }
        return false;
    }

    /**
     * Reads id and size for every row, sorted by id, into a map keyed by the id as a string; a
     * null or empty cursor yields an empty map. Rows 12 with size 2048 and 15 with size 900 give
     * {"12":2048,"15":900}.
     */
    protected Map<String, Long> queryIdSizeMap(Request request, Response response) {
        Map<String, Long> result = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = request.getContext().getContentResolver().query(contentUri, new String[]{idColumn, sizeColumn}, null, null, idColumn);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(idColumn);
                int sizeIndex = cursor.getColumnIndex(sizeColumn);
                do {
                    result.put(cursor.getString(idIndex), cursor.getLong(sizeIndex));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Serialises the map to JSON with Gson, encodes it in the request charset and sends the whole
     * array through the base sendBytes with an otherwise empty header.
     */
    private void sendIdSizeMapping(Request request, Response response) throws IOException {
        Map<String, Long> result = queryIdSizeMap(request, response);
        Map<String, String> header = new HashMap<>();
        String data = request.getGson().toJson(result);
        byte[] bytes = data.getBytes(request.getCharset());
        Log.d(TAG, "Bytes length:" + bytes.length + ", json string:" + data);
        sendBytes(request, response, header, bytes, 0, bytes.length);
    }

    @Override
    protected void getDataCount(Request request, Response response) throws IOException {
        // Stays 0 when the cursor is null or has no rows.
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = queryCount(request.getContext(), null);
            if (cursor != null && cursor.moveToFirst()) {
                // The count projection has a single column, so the first row's column 0 holds the
                // total.
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Map<String, String> header = new HashMap<>();
        // Replies with Status -6 and DataCount in the header only; there is no body.
        header.put("Status", "-6");
        header.put("DataCount", String.valueOf(result));

        response.sendHeaders(header);
    }

    /**
     * Overridable query hook; this version passes no selection, so every row of the content URI is
     * counted.
     */
    protected Cursor queryCount(Context context, Map<String, String> header) {
        return context.getContentResolver().query(contentUri, new String[]{countColumn}, null,
                null, idColumn);
    }


    /**
     * Collects ids in id order, stopping early if the handler closes or the client disconnects, so
     * a cut-short list is still sent when possible.
     */
    @Override
    protected void getIdList(Request request, Response response) throws IOException {
        Log.d(TAG, "getIdList entered");
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryIdCursor(request.getContext(), null);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(idColumn);
                do {
                    result.add(cursor.getString(idIndex));
                } while (!isClosed() && request.isConnected() && cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Map<String, String> header = new HashMap<>();
        header.put("Status", "-6");
        String data = request.getGson().toJson(result);
        byte[] bytes = data.getBytes(request.getCharset());
        // StreamLength is the byte length in the request charset, not the character count, so the
        // client reads exactly the bytes written below.
        header.put("StreamLength", String.valueOf(bytes.length));
        Log.d(TAG, "Data id list:" + data);
        response.sendHeaders(header);
        response.write(bytes);
    }

    protected Cursor queryIdCursor(Context context, Map<String, String> map) {
        return context.getContentResolver().query(contentUri, new String[]{
                idColumn}, null, null, idColumn);
    }

    @Override
    protected void getPathById(Request request, Response response) throws IOException {
        // Answers one path lookup per request header until the handler closes or the connection
        // drops; each reply is Status -6, StreamLength and the path bytes.
        while (!isClosed() && request.isConnected()) {
            Map<String, String> header = request.readHeaders();
            Cursor cursor = null;
            try {
                cursor = queryPathCursor(request.getContext(), header);
                String path = null;
                if (cursor != null && cursor.moveToFirst()) {
                    int pathIndex = cursor.getColumnIndex(pathColumn);
                    // If several rows match, the path of the last one read is sent.
                    do {
                        path = cursor.getString(pathIndex);
                    } while (!isClosed() && request.isConnected()
                            && cursor.moveToNext());
                }
                // An unknown id is answered with an empty body, StreamLength 0, rather than an
                // error, so the loop keeps serving.
                if (path == null) {
                    path = "";
                }

                Map<String, String> result = new HashMap<>();
                result.put("Status", "-6");
                byte[] bytes = path.getBytes(request.getCharset());
                result.put("StreamLength", String.valueOf(bytes.length));
                Log.d(TAG, "Data path:" + path);
                response.sendHeaders(result);
                response.write(bytes);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * The id is passed as a bound selection argument instead of being spliced into the selection
     * text.
     */
    protected Cursor queryPathCursor(Context context, Map<String, String> header) {
        String id = header.get("ResourceId");
        return context.getContentResolver().query(contentUri, new String[]{
                        idColumn, pathColumn}, idColumn + " = ?", new String[]{id},
                idColumn);
    }

    /**
     * Appends the numeric id to the content URI; id 42 gives the content URI followed by /42.
     */
    protected Uri buildItemUri(Context context, long id) {
        Uri result = ContentUris.withAppendedId(contentUri, id);
        return result;
    }


    @Override
    protected void exportDataById(Request request, Response response) throws Exception {
        // Shared by every item in the loop, so entries from an earlier item remain unless the
        // current one replaces them.
        Map<String, String> header = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        while (!isClosed() && request.isConnected()) {
            Map<String, String> requestHeader = request.readHeaders();
            String status = requestHeader.get("Status");
            // "-11" ends the export
            if ("-11".equalsIgnoreCase(status)) {
                break;
            }
            StreamBody contentStream = null;
            Long id = null;
            Long createTimestamp = null;
            Long modifyTimestamp = null;
            String createDatetime = null;
            String modifyDatetime = null;
            String fileFullName = "";
            Cursor cursor = null;
            try {
                cursor = queryFileCursor(request.getContext(), requestHeader);
                if (cursor != null && cursor.moveToFirst()) {
                    id = cursor.getLong(cursor.getColumnIndex(idColumn));
                    createTimestamp = cursor.getLong(cursor.getColumnIndex(dateAddedColumn));
                    // MediaStore dates are seconds since the epoch, so they are multiplied by 1000
                    // for Date; 1600000000 becomes 1600000000000 ms. SimpleDateFormat formats in
                    // the device's default time zone.
                    createDatetime = sdf.format(new Date(createTimestamp * 1000));
                    modifyTimestamp = cursor.getLong(cursor.getColumnIndex(dateModifiedColumn));
                    modifyDatetime = sdf.format(new Date(modifyTimestamp * 1000));
                    int columnIndex = cursor.getColumnIndex(pathColumn);
                    // On Q and later the path column holds only the relative folder, so the
                    // display name is joined onto it; before Q the data column already holds the
                    // full file path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        int nameColumnIndex = cursor.getColumnIndex(nameColumn);
                        fileFullName = FileUtil.combine(false, cursor.getString(columnIndex), cursor.getString(nameColumnIndex));
                    } else {
                        fileFullName = cursor.getString(columnIndex);
                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // As for an empty contact record, "-4" tells the PC this id has no data.
            if (id == null) {
                header.put("Status", "-4");
                response.sendHeaders(header);
                continue;
            }

            Uri mediaUri = buildItemUri(request.getContext(), id);
            AssetFileDescriptor fileDescriptor = null;
            try {
                // Content is read through the item URI rather than fileFullName, which on Q and
                // later is only a relative path.
                fileDescriptor = request.getContext().getContentResolver().openAssetFileDescriptor(mediaUri, "r");
                long length = fileDescriptor.getLength();
                contentStream = new StreamBody(new FileInputStream(fileDescriptor.getFileDescriptor()), length);
                header.put("FileFullName", fileFullName);
                if (createDatetime != null) {
                    header.put("CreateDateTime", createDatetime);
                }
                if (modifyDatetime != null) {
                    header.put("LastModifyDateTime", modifyDatetime);
                }
                Map<String, String> responseHeader = sendStream(request, response, header, contentStream);
                String nextStatus = responseHeader.get("Status");
                if ("-11".equalsIgnoreCase(nextStatus)) {
                    break;
                }
            } finally {
                // Descriptor and stream are released on every exit, including the break on -11 and
                // any exception from sendStream.
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                }
                if (contentStream != null) {
                    contentStream.dispose();
                }
            }


        }

    }


    /**
     * Projects exactly the columns export reads, matched to ResourceId through a bound argument.
     */
    protected Cursor queryFileCursor(Context context, Map<String, String> header) {
        String id = header.get("ResourceId");
        return context.getContentResolver().query(contentUri, new String[]{
                        idColumn, pathColumn, nameColumn, dateAddedColumn, dateModifiedColumn},
                idColumn + " = ?", new String[]{id}, idColumn);
    }


    /**
     * Scans every row of the given URI and deletes each whose path and display name equal the
     * given ones, both compared ignoring case, so a repeated import replaces earlier copies
     * instead of adding to them.
     */
    protected void deleteMatchingMediaRows(Context context, Uri contentUri, String idColumn, String nameColumn, String pathColumn, String path, String fileName) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = resolver.query(contentUri, new String[]{idColumn, nameColumn, pathColumn}, null, null, null);
        try {
        if (null != cur && cur.moveToFirst()) {
            do {
                // _id
                int idColumnIndex = cur.getColumnIndex(idColumn);
                // display name
                int displayNameColumnIndex = cur.getColumnIndex(nameColumn);
                String pathValue = cur.getString(cur.getColumnIndex(pathColumn));
                String displayNameValue = cur.getString(displayNameColumnIndex);

                // Rows with an empty or null path never match.
                if ((!TextUtils.isEmpty(pathValue) && pathValue.equalsIgnoreCase(path))) {
                    long _id = cur.getLong(idColumnIndex);
                    if (fileName.equalsIgnoreCase(displayNameValue)) {
                        // Each match is deleted twice: through the given content URI and through
                        // the external Files URI with the same id.
                        Uri fileUri = MediaStore.Files.getContentUri("external", _id);


                        resolver.delete(ContentUris.withAppendedId(contentUri, _id),
                                idColumn + "=?", new String[]{_id + ""});


                        resolver.delete(fileUri,
                                idColumn + "=?", new String[]{_id + ""});
                    }
                }
            } while (cur.moveToNext());
        }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Pre-Q cleanup: removes rows whose path column equals the target's absolute path, then the
     * file itself; any exception from the file delete is ignored and the import goes on.
     */
    protected void deleteFileRecord(Context context, Uri contentUri, String pathColumn, File targetFile) throws Exception {
        context.getContentResolver().delete(contentUri, pathColumn + "=?", new String[]{targetFile.getAbsolutePath()});

        if (targetFile.exists()) {
            try {
                Log.d("fileService", "Try to delete file :" + targetFile.getAbsolutePath());
                targetFile.delete();
            } catch (Exception e) {
                // Ignore this exception
            }
        }
    }


    /**
     * Imports one received stream into the media store. Only the file name and its immediate
     * parent folder name are kept from FileFullName: for images, /a/b/Trip/x.jpg lands in DCIM,
     * then the fixed sub-folder, then Trip/x.jpg.
     */
    @Override
    protected void handleRecord(Request request, Response response, Map<String,
            String> header, Map<String, String> responseHeader) throws Exception {
        String fileFullName = header.get("FileFullName");
        long streamLength = Long.parseLong(header.get("StreamLength"));
        File targetFile = new File(fileFullName);
        // FileFullName must contain a parent folder; for a bare name getParentFile returns null.
        String directory = targetFile.getParentFile().getName();
        String fileName = targetFile.getName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = request.getContext().getContentResolver();
            ContentValues values = new ContentValues();
            // Subclass values go in first, so the title, name and pending flag set below override
            // any matching keys.
            populateValues(values, header);
            values.put(titleColumn, fileName);
            values.put(nameColumn, fileName);
            // Pending 1 keeps the new row hidden from other apps while it is written; it is set
            // back to 0 only after the stream completes.
            values.put(pendingColumn, 1);

            final String mimeType = FileUtil.getMimeType(fileName);
            // The MIME column is set only when the file name maps to a type; otherwise it is left
            // out of the insert.
            if (!StringUtil.isEmpty(mimeType)) {
                values.put(mimeTypeColumn, mimeType);
            }

            String relativePath = FileUtil.combine(true, directoryType, "LMSA", directory);

            // Earlier rows with the same folder and name are removed before the insert, so the new
            // row does not sit beside an older copy.
            deleteMatchingMediaRows(request.getContext(), contentUri, idColumn, nameColumn, pathColumn, relativePath, fileName);

            values.put(pathColumn, relativePath);
            final Uri itemUri = resolver.insert(contentUri, values);
            ParcelFileDescriptor descriptor = null;
            try {
                try {
                    descriptor = resolver.openFileDescriptor(itemUri, "w", null);
                    OutputStream write = new FileOutputStream(descriptor.getFileDescriptor());
                    receiveFile(request, response, responseHeader, write, streamLength);
                } catch (Exception ex) {
                    // A failed receive deletes the half-written row and rethrows so the caller
                    // sees the failure.
                    resolver.delete(itemUri, null, null);
                    throw ex;
                }
            } finally {

                if (descriptor != null) {
                    descriptor.close();
                }
            }
            // Cleared so the update touches only the pending flag.
            values.clear();
            values.put(pendingColumn, 0);
            resolver.update(itemUri, values, null, null);
        } else {
            // Before Q the file is written directly under the public directory and then scanned so
            // it appears in the media store.
            File contentRoot = Environment.getExternalStoragePublicDirectory(directoryType);

            File folder = new File(FileUtil.combine(true, contentRoot.getAbsolutePath(), "LMSA", directory));
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File targetImage = new File(folder, fileName);

            // Removes the old row and file first, so the stream below writes a fresh file.
            deleteFileRecord(request.getContext(), contentUri, pathColumn, targetImage);

            try {
                receiveFile(request, response, responseHeader, new FileOutputStream(targetImage), streamLength);
                MediaScannerConnection.scanFile(request.getContext(),
                        new String[]{targetImage.getPath()},
                        null,
                        null);
            } catch (Exception ex) {
                // The partial file is removed and the error rethrown; the scan runs only after a
                // complete receive.
                targetImage.delete();
                throw ex;
            }
        }

    }

    /**
     * Hook for subclasses to add type-specific values; called only on the Q-and-later import path,
     * before the common values are set.
     */
    protected void populateValues(ContentValues values, Map<String, String> header) {
        // do nothing here, sub handlers populate their own ContentValues.
    }


}
