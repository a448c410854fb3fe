/*
 * Holds the action strings that messages carry in their action field, grouped by feature only
 * through comments. The string value, not the constant name, is what travels and gets matched:
 * MessageFactory reads it from incoming JSON to choose a message type, handler maps are keyed by
 * action names, and createResponseMessage builds a reply's action by appending "Response", so
 * "ping" is answered as "pingResponse". Lookups in the handler map are by exact, case-sensitive
 * HashMap key.
 */
package com.fennevio.lmsaappclient.messages;

public class MessageActionsDefine {
    /**
     * Two distinct keys even though both start with "checkPermission"; matching is on the whole
     * string, not on a prefix.
     */
    public static final String CHECK_PERMISSIONS = "checkPermissions";
    public static final String CHECK_PERMISSION_TO_GET_APP_INFO = "checkPermissionToGetAppInfo";

    public static final String HEARTBEAT = "";
    /**
     * A reply built by createResponseMessage for this action carries "startHeartbeatResponse" and
     * the request's sequence.
     */
    public static final String START_HEARTBEAT = "startHeartbeat";
    public static final String DISCONNECT_TCP = "disconnectTcp";
    public static final String SET_CONNECT_STATUS = "setConnectStatus";

    /**
     * The capitalised "CAP" is part of the key, so "deleteScreenCap" would be a different action.
     */
    public static final String DELETE_SCREEN_CAP = "deleteScreenCAP";
    public static final String PING = "ping";

    /**
     * Begins with a capital letter, unlike its neighbours; an incoming message must carry
     * "SendSms" exactly, since a lower-case "sendSms" is another key.
     */
    public static final String SEND_SMS = "SendSms";

    // guide
    public static final String READY_SCREEN_RECORD = "readyScreenRecord";

    public static final String GET_SN = "getSN";
    /**
     * GET_IMEI1 and GET_IMEI2 differ only in their final digit, which is part of each key.
     */
    public static final String GET_IMEI1 = "getIMEI1";
    public static final String GET_IMEI2 = "getIMEI2";

    // detection
    public static final String GET_PROCESSOR = "getProcessor";
    public static final String GET_BATTERY = "getBattery";

    // storage, start -- //
    public static final String GET_INTERNAL_STORAGE_INFO = "getInternalStorageInfo";
    public static final String GET_EXTERNAL_STORAGE_INFO = "getExternalStorageInfo";
    // storage, end -- //


    // picture, start -- //
    public static final String GET_PIC_ID_LIST = "getPICIdList";
    /**
     * Placed inside the picture block, but position in this class has no effect; only the string
     * value decides which handler or type it maps to.
     */
    public static final String SET_MUSIC_AS_RINGTONE = "setMusicAsRingtone";

    public static final String GET_PIC_PATH_BY_ID = "getPICPathById";
    public static final String EXPORT_PIC_THUMBNAIL = "exportPICThumbnail";

    /**
     * The screen capture names keep the "ScreenCAP" spelling throughout, matching
     * DELETE_SCREEN_CAP above.
     */
    public static final String GET_SCREEN_CAP_ID_LIST = "getScreenCAPIdList";
    public static final String GET_SCREEN_CAP_INFO_LIST = "getScreenCAPInfoList";
    public static final String EXPORT_SCREEN_CAP_THUMBNAIL = "exportScreenCAPThumbnail";

    public static final String GET_PICTURE_FOLDER_DIRECTORY_GROUPS = "getPictureFolderDirectoryGroups";
    public static final String DELETE_PIC_BY_ID = "deletePICById";
    public static final String GET_PIC_GROUP_LIST = "getPICGroupList";
    public static final String GET_PIC_ALBUMS_INFO = "getPICAlbumsInfo";
    public static final String EXPORT_PIC_ALBUM_VIRTUAL_FILES = "exportPICAlbumVirtualFiles";
    public static final String EXPORT_PIC_THUMBNAIL_ALBUM_FILES = "exportPICThumbnailAlbumFiles";

    // picture, end -- //

    //music
    public static final String GET_MUSIC_ID_LIST = "getMusicIdList";
    public static final String GET_MUSIC_LIST_BY_NAME = "getMusicListByName";

    public static final String GET_MUSIC_FOLDER_DIRECTORY_GROUPS = "getMusicFolderDirectoryGroups";
    public static final String DELETE_MUSIC_FILES = "deleteMusicFiles";
    public static final String GET_MUSIC_ALBUM_FILES_INFO = "getMusicAlbumFilesInfo";

    //video
    public static final String GET_VIDEOS = "getVideos";
    public static final String GET_VIDEO_COUNT = "getVideoCount";
    public static final String DELETE_VIDEO_FILES = "deleteVideoFiles";
    public static final String GET_VIDEO_FOLDER_DIRECTORY_GROUPS = "getVideoFolderDirectoryGroups";
    public static final String EXPORT_VIDEO_THUMBNAIL_ALBUM_FILES = "exportVideoThumbnailAlbumFiles";
    /**
     * "getAlbums" is a separate key from the picture block's "getPICAlbumsInfo"; the two are not
     * matched to each other.
     */
    public static final String GET_ALBUMS = "getAlbums";

    //contact
    public static final String GET_CONTACTS = "getContacts";
    public static final String GET_ALL_CONTACT_ID = "getAllContactId";
    public static final String GET_CONTACT_COUNT = "getContactCount";
    public static final String DELETE_CONTACTS = "deleteContacts";
    public static final String QUERY_CONTACT_ID_LIST_BY_KEYWORDS = "queryContactIdListByKeyWords";
    public static final String GET_CONTACT_LIST_BY_CONTACT_ID = "getContactListByContactId";
    public static final String EXPORT_CONTACT_AVATAR = "exportContactAvatar";
    /**
     * The "Ex" suffix belongs to the sent string, so "addOrEditContact" without it is not this
     * action.
     */
    public static final String ADD_OR_EDIT_CONTACT_EX = "addOrEditContactEx";
    public static final String GET_CONTACT_DETAIL_EX = "getContactDetailEx";
    public static final String GET_CONTACT_GROUPS = "getContactGroups";
    public static final String ADD_CONTACT_GROUP = "addContactGroup";
    public static final String GET_CONTACT_ID_LIST_BY_GROUP_ID = "getContactIdListByGroupId";
    public static final String GET_HAVE_BEEN_GROUPED_CONTACT_ID_LIST = "getHaveBeenGroupedContactIdList";
    public static final String GET_GROUP_CONTACTS = "getGroupContacts";

    //App
    public static final String GET_APP_LIST = "getAppList";
    public static final String SMS_APPLET_IS_READY = "smsAppletIsReady";
    public static final String IS_MESSENGER_APP_EXISTED = "isMessengerAppExisted";
    public static final String GET_APP_INFO = "getAppInfo";

    //Clipboard
    public static final String IMPORT_CLIPBOARD_INFO = "importClipboardInfo";
    public static final String GET_DEVICE_CLIPBOARD_INFO = "getDeviceClipboardInfo";

    public static final String RESET_SMS_APP_SETTING = "resetSmsAppSetting";

    public static final String GET_ALL_CALL_LOG_ID = "getAllCallLogId";
    public static final String DELETE_CALL_LOGS = "deleteCallLogs";
    /**
     * Spelled "KeyWords" with a capital W, as in the contact query action, and matched exactly.
     */
    public static final String QUERY_CALL_LOG_ID_LIST_BY_KEYWORDS = "queryCallLogIdListByKeyWords";
    public static final String GET_CALL_LOG_BY_ID = "getCallLogById";
    public static final String GET_CALL_LOGS = "getCallLogs";

    public static final String GET_SMS_BY_ADDRESS_EX = "getSmsByAddressEx";
    public static final String DELETE_SMS = "deleteSms";
    public static final String DELETE_SMS_BY_ADDRESS = "deleteSmsByAddress";
    public static final String GET_SMS_CONTACT_LIST = "getSmsContactList";
    public static final String GET_SMS_COUNT = "getSmsCount";
    /**
     * "getSmsInfoEx" and "getSmsByAddressEx" both carry the Ex suffix as part of the key.
     */
    public static final String GET_SMS_INFO_EX = "getSmsInfoEx";

    public static final String SEARCH_FILES = "searchFiles";
    public static final String GET_INTERNAL_AND_EXTERNAL_STORAGE_PATH = "getInternalAndExternalStoragePath";
    public static final String EXPORT_APK_ICON = "exportApkIcon";

    public static final String GET_UPTIME = "getUpTime";
    public static final String GET_SERVERS_ADDRESS_INFO = "getServersAddressInfo";
    public static final String GET_PROP = "getProp";

    public static final String GET_HW_DETECTION_FILE_PATHS = "getHwDetectionFilePaths";
    public static final String EXPORT_HW_DETECTION_FILES = "exportHwDetectionFiles";
    /**
     * Constant name and value are spelled differently; code compares the value, so a message must
     * carry "deleteHwDetecionFiles" as written, giving "deleteHwDetecionFilesResponse" for
     * replies.
     */
    public static final String DELETE_HW_DETECTION_FILES = "deleteHwDetecionFiles";

    /**
     * Like every other value here, its reply action is the value plus "Response", here
     * "getSubDirectoriesInfoResponse".
     */
    public static final String GET_SUB_DIRECTORIES_INFO = "getSubDirectoriesInfo";
}
