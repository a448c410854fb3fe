/*
 * Reads image records from the MediaStore, limited to the JPEG, PNG and GIF MIME types, to group
 * them by folder or by modification day, to list their IDs and paths, to delete them, and to
 * stream small thumbnails to a peer over a socket accepted from a caller-supplied ServerSocket. On
 * Android Q and later the folder column is RELATIVE_PATH and folder matching goes through
 * FileUtil.isSamePath. On earlier versions it is DATA, the full file path, and matching goes
 * through FileUtil.isParentPath. Both send methods use the same handshake: accept a connection,
 * write a ready command carrying the sequence, and wait for a ready response with the same
 * sequence. They then hand a list of image IDs to sendFileInfos, which writes one header and PNG
 * thumbnail per ID and reads a 4-byte reply after each. The two send methods are synchronized, so
 * on the shared instance only one transfer runs at a time.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.fennevio.app.lmsalibrary.util.FileUtil;
import com.fennevio.lmsaappclient.bean.FileReady;
import com.fennevio.lmsaappclient.bean.FolderDirectoryGroup;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.bean.PicAlbumInfo;
import com.fennevio.lmsaappclient.command.MessageStreamWriter;
import com.fennevio.lmsaappclient.utils.BitmapUtil;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicTransferManager {
    /**
     * Created lazily by getInstance, which is synchronized, so concurrent first calls still
     * produce a single object.
     */
    private static PicTransferManager instance  = null;

    // 图片list快速查询 帮助类
    private FolderDirectoryQuery folderHelper = new FolderDirectoryQuery();

    // 懒汉式例
    public static synchronized PicTransferManager getInstance(){
        //第一步，实例对象是否存在，存在直接返回实例对象
        if (instance != null){
            return instance;
        }
        // Only the first call gets here, so folderHelper and the MIME fields below are shared by
        // every caller of the singleton.
        instance = new PicTransferManager();
        return instance;
    }
    /**
     * The three MIME strings are resolved once per instance from the platform extension map. Every
     * query below passes them, in this order, as the arguments for its three placeholders.
     */
    String jpegMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg");
    String pngMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
    String gifMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
    // 快速查找在各个文件的下的图片路径和数量
    public List<FolderDirectoryGroup> getPicFolderGroups(Context context, List<String> extensionsList, String token) {
        // The three placeholders are bound in order to jpegMime, pngMime and gifMime from
        // selectionArgs.
        String selection =MediaStore.Images.Media.MIME_TYPE + " in (?,?,?) ";
        String[] selectionArgs = new String[]{jpegMime,pngMime,gifMime};

        String folder = MediaStore.Images.Media.DATA;
        // RELATIVE_PATH holds the directory relative to its volume, while DATA holds the full file
        // path, so the column to read depends on the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folder = MediaStore.Images.Media.RELATIVE_PATH;
        }

        // Grouping and counting are done by FolderDirectoryQuery; this method only supplies the
        // URI, the column names for folder, ID and size, and the type filter.
        List<FolderDirectoryGroup> folderDirectoryGroups = folderHelper.queryFolderGroups(context, extensionsList, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                folder, MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE, selection, selectionArgs);

        return folderDirectoryGroups;
    }
    // 按文件夹查找图片
    public List<PicAlbumInfo> getPicAlbums(Context context, String token){
        LogUtil2.logMessage("wiki", "getAllPicAlbumInfo");
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;

        String folder = MediaStore.Images.Media.DATA;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folder = MediaStore.Images.Media.RELATIVE_PATH;
        }

        // Only the MIME type and the folder column are fetched; the type filter is applied in the
        // loop below rather than in the query.
        final String[] projectionPhotos = new String[]{
                MediaStore.Images.Media.MIME_TYPE,
                folder};
        List<PicAlbumInfo> albumInfoList = new ArrayList<>();
        try {
            cursor = cr.query(uri, projectionPhotos, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The map, keyed by absolute folder path, keeps one PicAlbumInfo per folder, while
                // albumInfoList keeps the folders in the order they were first seen.
                Map<String, PicAlbumInfo> map = new HashMap<>();
                int typeColumn = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                int dataColumn = cursor.getColumnIndex(folder);
                do {
                    String mimeType = cursor.getString(typeColumn);
                    if (jpegMime.equalsIgnoreCase(mimeType) || pngMime.equalsIgnoreCase(mimeType) || gifMime.equalsIgnoreCase(mimeType)) {
                        String data = cursor.getString(dataColumn);
                        File parent = null;
                        // On Q the column value already names the folder, so it is used as is.
                        // Before Q it is a file path, so the parent is taken: for example,
                        // ".../DCIM/a.jpg" gives the folder ".../DCIM", named "DCIM".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            parent = new File(data);
                        }else {
                            parent = new File(data).getParentFile();                            //解析路径，获得文件夹名
                        }

                        // getAbsolutePath resolves a relative path against the process's current
                        // directory, so on Q the id and path are that resolved form, not the raw
                        // RELATIVE_PATH.
                        String key = parent.getAbsolutePath();
                        String name = parent.getName();
                        PicAlbumInfo picAlbumInfo = map.get(key);
                        if (picAlbumInfo == null){
                            picAlbumInfo = new PicAlbumInfo();
                            picAlbumInfo.setId(key);
                            picAlbumInfo.setName(name);
                            picAlbumInfo.setPath(parent.getAbsolutePath());
                            // The first image seen in a folder starts its count at 1, and each
                            // later one adds 1; three images in one folder end with a count of 3.
                            picAlbumInfo.setPicsCount(1);
                            albumInfoList.add(picAlbumInfo);
                        }else {
                            int count = picAlbumInfo.getPicsCount();
                            picAlbumInfo.setPicsCount(count+1);
                        }
                        map.put(key,picAlbumInfo);
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
        }finally {
            // The cursor is closed whether or not the scan failed. An exception midway is
            // swallowed, and the albums collected up to that row are returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return albumInfoList;
    }

//按日期查找
    public List<KeyValueBean> getPicDateGroups(Context context, String folderPath, String token) {
        // Counts the images in folderPath per calendar day. Each result has the date as
        // "yyyy-MM-dd" for its key and the count, as a string, for its value.
        LogUtil2.logMessage("wiki", "getPicListid:"+folderPath);
        List<KeyValueBean> picDateList = new ArrayList<>();

        Cursor cursor = null;
        try {
            String folder = MediaStore.Images.Media.DATA;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                folder = MediaStore.Images.Media.RELATIVE_PATH;
            }
            // This is the same three-type filter as the other queries, written as ORs instead of
            // an IN list.
            String selection = " (" + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or  " + MediaStore.Images.Media.MIME_TYPE + "=?)";
            String[] selectionArgs = new String[]{jpegMime,pngMime,gifMime};
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATE_MODIFIED, folder}, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null && cursor.moveToFirst()) {
                int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                int pathIndex = cursor.getColumnIndex(folder);

                Map<String, Integer> flagMap = new HashMap<>();

                // SimpleDateFormat uses the device's default time zone, so days are split at local
                // midnight. getPicIdsByDate uses the same pattern, so its day ranges line up with
                // these buckets.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                String date;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    do {
                        String path = cursor.getString(pathIndex);
                        // On Q the folder's RELATIVE_PATH is compared with folderPath; before Q
                        // the file's full path is tested against folderPath by
                        // FileUtil.isParentPath.
                        if(FileUtil.isSamePath(path,folderPath)) {
                            long timesamp = cursor.getLong(dateIndex);
                            // DATE_MODIFIED is stored in seconds, while Date expects milliseconds,
                            // hence the multiplication by 1000.
                            date = sf.format(new Date(timesamp * 1000));
                            Integer count = flagMap.get(date);
                            // The first image on a day stores 1, and each later image on the same
                            // day increments that count.
                            if (count == null) {
                                flagMap.put(date, 1);
                            }else {
                                flagMap.put(date, ++count);
                            }
                        }
                    } while (cursor.moveToNext());
                } else {
                    do {
                        String path = cursor.getString(pathIndex);
                        if(FileUtil.isParentPath(path,folderPath)){
                            long timesamp = cursor.getLong(dateIndex);
                            date = sf.format(new Date(timesamp * 1000));
                            Integer count = flagMap.get(date);
                            if (count == null) {
                                flagMap.put(date, 1);
                            }else {
                                flagMap.put(date, ++count);
                            }
                        }
                    } while (cursor.moveToNext());
                }

                // Results follow HashMap iteration order, so the dates are not sorted even though
                // the cursor was read newest first.
                for (Map.Entry<String, Integer> entry : flagMap.entrySet()){
                    KeyValueBean keyValueBean = new KeyValueBean();
                    keyValueBean.setKey(entry.getKey());
                    keyValueBean.setValue(entry.getValue().toString());
                    picDateList.add(keyValueBean);
                }
            }

        } catch (Exception e) {
            // picDateList is filled only after the scan finishes, so an exception during the scan
            // returns an empty list.
            LogUtil2.logMessage("wiki", "get pic group list error:"+e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return picDateList;
    }
    /**
     * Returns the IDs of images in folderPath whose DATE_MODIFIED falls on the given "yyyy-MM-dd"
     * day in local time, newest first.
     */
    public List<String> getPicIdsByDate(Context context, String folderPath, String date, String token) {
        LogUtil2.logMessage("wiki", "getPicListid:"+folderPath);
        List<String> picList = new ArrayList<>();

        Cursor cursor = null;
        try {
            String folder = MediaStore.Images.Media.DATA;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                folder = MediaStore.Images.Media.RELATIVE_PATH;
            }

            String selection = MediaStore.Images.Media.MIME_TYPE + " in (?,?,?)";
            String[] selectionArgs = new String[]{jpegMime,pngMime,gifMime};
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID,MediaStore.Images.Media.DATE_MODIFIED, folder}, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null && cursor.moveToFirst()) {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                int pathIndex = cursor.getColumnIndex(folder);

                // ts is the start of the given day in epoch seconds, and ts2 is 86400 seconds
                // later. For example, if parsing gives 1000000000000 ms, the range is [1000000000,
                // 1000086400). A malformed date throws here, and the catch returns an empty list.
                long ts = sf.parse(date).getTime()/1000;//日期translate 时间戳
                long ts2 = ts + 24*60*60;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    do {
                        String path = cursor.getString(pathIndex);
                        if(FileUtil.isSamePath(path,folderPath)) {
                            long timesamp = cursor.getLong(dateIndex);
                            // The range is half-open, so an image stamped exactly at the next
                            // midnight belongs to the next day and is never counted twice.
                            if (timesamp >= ts && timesamp < ts2) {
                                picList.add(cursor.getString(index));
                            }
                        }
                    } while (cursor.moveToNext());
                }else {
                    do {
                        String path = cursor.getString(pathIndex);
                        if(FileUtil.isParentPath(path,folderPath)){
                            long timesamp = cursor.getLong(dateIndex);
                            if (timesamp >= ts && timesamp < ts2) {
                                picList.add(cursor.getString(index));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            LogUtil2.logMessage("wiki", "get pics id list error:"+e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return picList;
    }

    /**
     * Returns the DATA paths of the given image IDs, newest first. IDs with no matching row, or
     * whose type is not one of the three, are simply missing from the result.
     */
    public List<String> getPicPathsByIds(Context context, List<String> ids, String token) {
        List<String> picPaths = new ArrayList<>();

        Cursor cursor = null;
        try {
            // ids.size() is only an initial capacity for the builder; it does not limit the text
            // length.
            StringBuilder stringBuilder = new StringBuilder(ids.size());
            stringBuilder.append("(");
            boolean start = true;
            // Builds a SQL list: ids ["12","34"] become "(12,34)". A single non-numeric id makes
            // parseLong throw, and the catch below then returns an empty list.
            for (String id : ids){
                stringBuilder.append(start?"":",");
                // ids are inserted into the selection, so only numeric values are accepted
                stringBuilder.append(Long.parseLong(id));
                start = false;
            }

            stringBuilder.append(")");


            // The MIME types are bound as arguments, while the ID list is concatenated straight
            // into the selection text.
            String selection = MediaStore.Images.Media.MIME_TYPE + " in (?,?,?)" + " and " +MediaStore.Images.Media._ID + " in " + stringBuilder.toString() ;

            String[] selectionArgs = new String[]{jpegMime,pngMime,gifMime};
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    picPaths.add(cursor.getString(index));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // An exception is logged, and any paths collected before it are returned.
            LogUtil2.logMessage("wiki", "get pic path list by id error:"+e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return picPaths;
    }



    /**
     * Reads commands until one containing "fileTransferChannelIsReadyResponse" arrives, then
     * checks that its sequence matches. It sleeps 100 ms after each other read and gives up after
     * 50 of them. Not counting time spent inside readCommand, that is about 5 seconds. Both
     * failures are thrown as InterruptedException, which the send methods catch as a general
     * failure.
     */
    private void waitForReadyResponse(InputStream istr, String sequence) throws InterruptedException {
        int timeoutCount = 0;
        while (true){
            LogUtil2.logMessage("wiki", "mReadyInputStream read");
            String command =  MessageStreamWriter.readCommand(istr);
            if (!TextUtils.isEmpty(command)&&command.contains("fileTransferChannelIsReadyResponse")) {
                FileReady fileReady = new Gson().fromJson(command, FileReady.class);
                // A different sequence means the response belongs to another request, so the
                // transfer is abandoned rather than continued on this socket.
                if (!fileReady.getSequence().equals(sequence)){
                    throw  new InterruptedException("sequence not equals");
                }
                break;
            }
            Thread.sleep(100);
            LogUtil2.logMessage("wiki", "mReadyInputStream sleep");
            timeoutCount++;
            if (timeoutCount >= 50){
                throw new InterruptedException("ready response timeout");
            }
        }
    }

    /**
     * Closes without throwing and accepts null. It runs in finally blocks after an explicit close,
     * and closing an already closed Socket has no effect.
     */
    private static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the DATA path of the first row, or null when the query returns no cursor or no rows.
     * The cursor is closed in every case.
     */
    private static String queryDataPath(ContentResolver resolver, Uri uri) {
        Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Blocks on accept until the peer connects. It returns false on any exception, including
     * handshake timeout, sequence mismatch or a non-numeric id, and true once every ID has been
     * processed or the peer stopped the loop.
     */
    public synchronized boolean sendPicFilesByIds(Context context, List<String> ids, ServerSocket myFileServerSocket, String sequence){
        Socket myFileSocket = null;
        try {
            myFileSocket = myFileServerSocket.accept();

            //发送准备就绪通知
            String fileReadyCommand = "{'action':'fileTransferChannelIsReady','sequence':'"+sequence+"','params':[]}" + "\\r\\n";
            OutputStream mOutputStream = myFileSocket.getOutputStream();

            LogUtil2.logMessage("wiki","fileReadyCommand:"+fileReadyCommand);
            mOutputStream.write(fileReadyCommand.getBytes());
            mOutputStream.flush();

            InputStream mReadyInputStream = myFileSocket.getInputStream();
            // The handshake must finish before any file info is written; a failure here throws
            // past sendFileInfos, so nothing is sent.
            waitForReadyResponse(mReadyInputStream, sequence);

            List<Long> sendList = new ArrayList<>();
            for (String id : ids){
                // IDs are parsed only after the handshake, so a non-numeric id fails the transfer
                // after the peer has already been told the channel is ready.
                sendList.add(Long.parseLong(id));
            }
            sendFileInfos(context, myFileSocket, sendList, sequence);
            myFileSocket.close();

        } catch (Exception e) {
            LogUtil2.logMessage("wiki","发送错误:");
            e.printStackTrace();
            return false;
        } finally {
            // Also covers the failure paths, where the explicit close above is skipped.
            closeSocket(myFileSocket);
        }
        return true;//发送完毕
    }


    //按文件夹查找，并发送
    public synchronized boolean sendPicFilesInFolder(Context context, String folderPath, int count, ServerSocket myFileServerSocket, boolean recursive, String sequence){
        // Sends thumbnails of the newest images in folderPath, at most count of them, over one
        // accepted connection.
        Uri originUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor cursor = null;
        Socket myFileSocket = null;
        String folder = MediaStore.Images.Media.DATA;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folder = MediaStore.Images.Media.RELATIVE_PATH;
        }
        try {
            String selection = MediaStore.Images.Media.MIME_TYPE + " in (?,?,?) ";
            String[] selectionArgs = new String[]{jpegMime,pngMime,gifMime};
            cursor = mContentResolver.query(originUri,new String[]{MediaStore.Images.Media._ID, folder}, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            // When there are no images at all, it returns false before accept, so no connection is
            // taken from the server socket.
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            myFileSocket = myFileServerSocket.accept();

            String fileReadyCommand = "{'action':'fileTransferChannelIsReady','sequence':'"+sequence+"','params':[]}" + "\\r\\n";
            OutputStream mOutputStream = myFileSocket.getOutputStream();
            LogUtil2.logMessage("wiki","fileReadyCommand:"+fileReadyCommand);
            mOutputStream.write(fileReadyCommand.getBytes());
            mOutputStream.flush();

            InputStream mReadyInputStream = myFileSocket.getInputStream();
            waitForReadyResponse(mReadyInputStream, sequence);
            int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int dataIndex = cursor.getColumnIndex(folder);
            List<Long> sendList = new ArrayList<>();
            // The cursor is sorted newest first, so the first count matching rows are the newest
            // images in the folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                int c = 0;
                do {
                    String path = cursor.getString(dataIndex);
                    if(FileUtil.isSamePath(path,folderPath)){
                        c++;
                        sendList.add(cursor.getLong(index));
                    }
                    // The check runs after every row. With count 3 and ten matches, the three
                    // newest are sent. With count 0 the loop stops after the first row, so at most
                    // that one image is sent.
                    if (c >= count){
                        break;
                    }
                } while (cursor.moveToNext());
            }else {
                int c = 0;
                do {
                    String path = cursor.getString(dataIndex);
                    if(FileUtil.isParentPath(path,folderPath)){
                        c++;
                        sendList.add(cursor.getLong(index));
                    }
                    if (c >= count){
                        break;
                    }
                } while (cursor.moveToNext());
            }

            sendFileInfos(context, myFileSocket, sendList, sequence);
            myFileSocket.close();

        } catch (Exception e) {
            LogUtil2.logMessage("wiki","发送错误:");
            e.printStackTrace();
            return false;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            closeSocket(myFileSocket);
        }
        return true;//发送完毕
    }



    /**
     * For each ID: open the image to confirm it is readable, build a thumbnail, and write a header
     * followed by the PNG bytes. It then waits for a 4-byte reply, and any reply other than 100
     * ends the loop.
     */
    private void sendFileInfos(Context context, Socket mSocket, List<Long> idList, String sequence) throws Exception {
        ContentResolver mContentResolver = context.getContentResolver();
        for (final Long imageId : idList){
            Bitmap thumbnail = null;
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
            ParcelFileDescriptor descriptor = null;
            // openFileDescriptor throws FileNotFoundException when the image cannot be opened,
            // which aborts the whole transfer; a null descriptor skips only this ID.
            descriptor = mContentResolver.openFileDescriptor(uri, "r");
            if (descriptor == null){
                continue;
            }
            if (descriptor != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q a 100 by 100 thumbnail is loaded through the resolver; earlier
                        // versions use the stored MINI_KIND thumbnail. Any failure leaves
                        // thumbnail null.
                        thumbnail = mContentResolver.loadThumbnail(uri, new Size(100, 100), null);
                    }else {
                        thumbnail = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                    }
                } catch (Exception ignored) {
                }
                descriptor.close();
            }
            // The fallback decodes the file itself and exists only before Q; on Q a missing
            // thumbnail is sent as a zero-size entry.
            if (thumbnail == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                try {
                    // A null path makes the File constructor throw NullPointerException; the catch
                    // leaves thumbnail null.
                    String realPath = queryDataPath(mContentResolver, uri);
                    final File file = new File(realPath);
                    if (file.exists()) {
                        thumbnail = BitmapUtil.decodeSampledBitmap(realPath, 100.0f, 100.0f);
                    }
                }catch (Exception e){
                }
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            if (thumbnail != null) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);   //Bitmap 压缩
            }

            OutputStream writer = mSocket.getOutputStream();

            String MusicFileProperty;
            if (thumbnail != null) {
                // The header repeats the image ID as filename and path and sets fileSize to the
                // PNG byte count, so the peer knows how many bytes follow. A 5321-byte PNG sends
                // fileSize '5321' and then exactly 5321 bytes.
                MusicFileProperty = "{'action':'transferFileInfo','sequence':'" + sequence + "','params':[{'key':'filename','value':'" + imageId.toString() + "'},{'key':'path','value':'" + imageId.toString() + "'},{'key':'modifiedDateTime','value':''},{'key':'fileSize','value':'" + baos.toByteArray().length + "'}]}" + "\\r\\n";
            } else {
                // Without a thumbnail the size is 0, and no bytes follow the header.
                MusicFileProperty = "{'action':'transferFileInfo','sequence':'" + sequence + "','params':[{'key':'filename','value':'" + imageId.toString() + "'},{'key':'path','value':'" + imageId.toString() + "'},{'key':'modifiedDateTime','value':''},{'key':'fileSize','value':'0'}]}" + "\\r\\n";
            }

            LogUtil2.logMessage("wiki","MusicFileProperty:"+MusicFileProperty);
            writer.write(MusicFileProperty.getBytes());

            if (null != thumbnail) {
                writer.write(baos.toByteArray());
            }
            writer.flush();
            baos.close();

            InputStream in = mSocket.getInputStream();
            byte[] rtnByte = new byte[4];
            // readFully blocks until all 4 bytes arrive, and throws EOFException if the peer
            // closes first, which aborts the transfer.
            new DataInputStream(in).readFully(rtnByte);

            // The reply is decoded from offset 0 by TimeAndByteUtil.bytesToIntAt; only the value
            // 100 lets the next image be sent.
            int reply = TimeAndByteUtil.bytesToIntAt(rtnByte, 0);
            LogUtil2.logMessage("wiki","reply:" + reply);
            if (reply != 100) {
                // 回复不是100时停止发送
                break;
            }
        }
    }


    // 删除图片
    public boolean deletePicsByIds(List<String> ids, Context context) {
        // For each ID, it removes the physical file found through DATA, then the MediaStore row.
        // It returns false if any ID hit a SecurityException, but the remaining IDs are still
        // processed.
        ContentResolver mContentResolver = context.getContentResolver();
        boolean result = true;
        for (String id : ids){
            // Parsing happens outside the try, so a non-numeric id throws NumberFormatException
            // out of the method, and the IDs after it are left untouched.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
            String selection = MediaStore.Images.Media._ID + "=?";
            String[] whereArgs = new String[]{id};
            try {
                Cursor cursor = mContentResolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, whereArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String photoPath = cursor.getString(0);
                    File file = new File(photoPath);
                    if (file.exists()) {    //删除物理文件
                        if (file.isFile()) {
                            // The return value of delete is not checked, so the row deletion below
                            // runs even if the file stays.
                            file.delete();
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The row is deleted by its item URI plus an _ID selection, even when no file was
                // found.
                mContentResolver.delete(uri, selection, whereArgs);
            }catch (SecurityException e){
                LogUtil2.logMessage("wiki", "delete pic error:"+e);
                result = false;
            }
        }
        return result;
    }
}
