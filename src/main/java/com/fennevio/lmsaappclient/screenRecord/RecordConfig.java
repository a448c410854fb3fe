/*
 * Holds the MediaRecorder and virtual display settings for one screen recording, and creates and
 * later publishes its output video. Settings cross components as a Parcelable: the Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. The two descriptor
 * owners are never written to the parcel. createOutputFile must run before recording. On Android Q
 * and later it inserts a pending MediaStore video row and opens it for writing; on older versions
 * it creates a file under the public Movies directory. publishOutput runs after a successful stop,
 * clearing the pending flag or asking the media scanner to index the file.
 */
package com.fennevio.lmsaappclient.screenRecord;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.fennevio.lmsaappclient.utils.VersionUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordConfig implements Parcelable {
    /**
     * Passed to MediaRecorder.setOrientationHint, so it is a clockwise rotation in degrees, and 0
     * leaves frames unrotated.
     */
    private int orientation = 0;
    /**
     * When false, ScreenRecorder.configure skips the audio source, the audio encoder and the
     * channel count entirely.
     */
    private boolean audioEnabled = false;
    private int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * SURFACE is required because the recorder's input surface is what the virtual display renders
     * into.
     */
    private int videoSource = MediaRecorder.VideoSource.SURFACE;
    private int outputFormat = MediaRecorder.OutputFormat.THREE_GPP;
    /**
     * Set by createOutputFile only on the pre-Q branch; on Q and later the output is reached
     * through outputUri.
     */
    private String outputPath = null;
    /**
     * Width and height serve both as the encoded video size and as the size of the virtual
     * display.
     */
    private int width = 720;
    private int height = 1280;
    private int dpi = 0;
    private int videoEncoder = MediaRecorder.VideoEncoder.H264;
    private int audioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
    /**
     * Video bit rate in bits per second: 1500000 is 1.5 Mbit/s, about 11 MB of video per minute.
     */
    private int bitRate = 1500000;
    private int frameRate = 30;
    private int audioChannels = 1;
    /**
     * Set by createOutputFile on Q and later; publishOutput needs it to find the row whose
     * IS_PENDING flag it clears.
     */
    private Uri outputUri;
    // Keep the descriptor owners reachable so the returned descriptor stays open while recording.
    private transient ParcelFileDescriptor outputPfd;
    private transient FileOutputStream outputStream;

    public RecordConfig() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them, so a new field has to go at
     * the same position in both. A config rebuilt here has no open descriptor until
     * createOutputFile runs.
     */
    protected RecordConfig(Parcel in) {
        orientation = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false.
        audioEnabled = in.readByte() != 0;
        audioSource = in.readInt();
        videoSource = in.readInt();
        outputFormat = in.readInt();
        outputPath = in.readString();
        width = in.readInt();
        height = in.readInt();
        dpi = in.readInt();
        videoEncoder = in.readInt();
        audioEncoder = in.readInt();
        bitRate = in.readInt();
        frameRate = in.readInt();
        audioChannels = in.readInt();
        outputUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public int getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(int videoSource) {
        this.videoSource = videoSource;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(int outputFormat) {
        this.outputFormat = outputFormat;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public int getVideoEncoder() {
        return videoEncoder;
    }

    public void setVideoEncoder(int videoEncoder) {
        this.videoEncoder = videoEncoder;
    }

    public int getAudioEncoder() {
        return audioEncoder;
    }

    public void setAudioEncoder(int audioEncoder) {
        this.audioEncoder = audioEncoder;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    public void setOutputUri(Uri outputUri) {
        this.outputUri = outputUri;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptor is written into the parcel; outputPfd stays on the
        // sending side.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orientation);
        dest.writeByte((byte) (audioEnabled ? 1 : 0));
        dest.writeInt(audioSource);
        dest.writeInt(videoSource);
        dest.writeInt(outputFormat);
        dest.writeString(outputPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(dpi);
        dest.writeInt(videoEncoder);
        dest.writeInt(audioEncoder);
        dest.writeInt(bitRate);
        dest.writeInt(frameRate);
        dest.writeInt(audioChannels);
        dest.writeParcelable(outputUri, 0);
    }

    /**
     * Required by the Parcelable contract; the service rebuilds the config from its start intent
     * through getParcelableExtra.
     */
    public static final Creator<RecordConfig> CREATOR = new Creator<RecordConfig>() {
        @Override
        public RecordConfig createFromParcel(Parcel in) {
            return new RecordConfig(in);
        }

        @Override
        public RecordConfig[] newArray(int size) {
            return new RecordConfig[size];
        }
    };

    /**
     * Returns a writable descriptor for a new timestamped video, or null when external storage is
     * not mounted, the directory cannot be made, or opening fails. Names follow
     * Capture_<yyyyMMdd_HHmmss>.mp4, so two calls within the same second produce the same name.
     */
    public FileDescriptor createOutputFile(Context context) {
        FileDescriptor fd = null;
        String status = Environment.getExternalStorageState();
        // Bails out before anything is created; ScreenRecorder.configure turns the null into an
        // exception.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File fileDir;
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeString = timeFormat.format(new Date(System.currentTimeMillis()));
        String fileName = String.format("Capture_%s.mp4", timeString);
        // The file becomes a MediaStore row under Movies/LMSA/RecordScreen/. IS_PENDING=1 hides it
        // from other apps until publishOutput clears the flag.
        if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.Media.MIME_TYPE, MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension("mp4"));
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
            values.put(MediaStore.Video.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_MOVIES + "/LMSA/RecordScreen/");
            ContentResolver resolver = context.getContentResolver();
            Uri outUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // The URI is stored before opening so publishOutput can locate the row even when
            // opening fails.
            setOutputUri(outUri);
            try {
                // Mode "w" opens the row's backing file for writing.
                outputPfd = resolver.openFileDescriptor(outUri, "w");
                fd = outputPfd.getFileDescriptor();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            fileDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    "/LMSA/RecordScreen/");
            if (!fileDir.exists()) {
                if (!fileDir.mkdirs()) {
                    Log.d("LMSA/RecordScreen/", "failed to create directory");
                    return null;
                }
            }
            File file = new File(fileDir, fileName);
            // The absolute path is kept so publishOutput can hand it to the media scanner.
            setOutputPath(file.getAbsolutePath());
            try {
                FileOutputStream out = new FileOutputStream(file);
                outputStream = out;
                fd = out.getFD();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // fd is still null if opening threw, since the exception is only printed.
        return fd;
    }

    /**
     * Called by ScreenRecorder.stop only after MediaRecorder.stop succeeded, so an unfinished
     * video is left unpublished.
     */
    public void publishOutput(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri target = getOutputUri();
            if (target == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            ContentResolver contentResolver = context.getContentResolver();
            // The row id comes from the URI's last segment and narrows the update to that row; a
            // URI ending in /42 gives the selection "_ID = ?" with argument "42".
            long id = ContentUris.parseId(target);
            contentResolver.update(getOutputUri(),values,MediaStore.Video.VideoColumns._ID + " = ?",new String[]{id+""});
        } else {
            String path = getOutputPath();
            // Skipped when no path was recorded or the file is gone; null MIME types let the
            // scanner infer the type, and the null callback means no completion notice.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    MediaScannerConnection.scanFile(context,
                            new String[]{file.getAbsolutePath()}, null, null);
                }
            }
        }
    }
}
