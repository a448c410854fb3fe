/*
 * Checks whether the device grants the permissions and settings that the requested feature modules
 * need, and asks for any that are missing. doProcess turns the module names in the request into a
 * de-duplicated permission list using the fixed table built in the constructor. It has
 * PermissionWrapper report which are lacking and starts a request for those before replying. The
 * reply carries a single "actionStatus" pair that is true only when nothing was lacking at check
 * time.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import android.util.Log;

import com.fennevio.app.lmsalibrary.permission.IRequestPermissionsResultCallBack;
import com.fennevio.app.lmsalibrary.permission.PermissionWrapper;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionMessages {
    @MessageActionNames({"checkPermissions"})
    public class CheckPermissionsMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public static final String BROADCAST_ACTION_REQUEST_PERMISSIONS = "com.fennevio.lmsaappclient.messages.BROADCAST_REQUEST_PERMISSIONS";
        public static final String INTENT_EXTRA_KEY_LACK_PERMISSIONS = "com.fennevio.lmsaappclient.messages.EXTRA_DATA_KEY_LACK_PERMISSIONS";
        // Maps each module name to its required permission or settings-action strings. It is
        // filled once in the constructor and only read afterwards. Several modules share one
        // array, so changing an element of mediaPermissions or backAndRestorePermissions affects
        // every module that holds it.
        protected final Map<String, String[]> permissionsModulesMap;

        public CheckPermissionsMessageHandler(String action) {
            super(action);
            this.permissionsModulesMap = new HashMap<>();
            this.permissionsModulesMap.put("BasicInfo", new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE"});
            // This entry and the one under "Apps" are settings intent actions rather than runtime
            // permissions. They still go through the same PermissionWrapper calls as the others.
            this.permissionsModulesMap.put("SetRingTone", new String[]{"android.settings.action.MANAGE_WRITE_SETTINGS"});
            this.permissionsModulesMap.put("Apps", new String[]{SupportPermissions.ACTION_USAGE_ACCESS_SETTINGS});
            String[] mediaPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            this.permissionsModulesMap.put("Pictures", mediaPermissions);
            this.permissionsModulesMap.put("Songs", mediaPermissions);
            this.permissionsModulesMap.put("Videos", mediaPermissions);
            this.permissionsModulesMap.put("Contacts", new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"});
            this.permissionsModulesMap.put("File", new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
            String[] backAndRestorePermissions = {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
            this.permissionsModulesMap.put("Backup", backAndRestorePermissions);
            this.permissionsModulesMap.put("Restore", backAndRestorePermissions);
            this.permissionsModulesMap.put("ScreenRecord", new String[]{"android.permission.RECORD_AUDIO"});
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> message) {
            List<String> permissions = getPermissionsByModules(message.getParams());
            String[] lackPermissions = PermissionWrapper.checkPermissionsAndSettings(context.getApplicationContext(), permissions.toArray(new String[0]));
            // isOk is fixed before any request is made, so the reply reflects the state at check
            // time, not the outcome of the request below.
            boolean isOk = lackPermissions.length == 0;
            if (!isOk) {
                // The callback only logs how many results came back. Its outcome does not change
                // the reply, which is built from isOk either way.
                PermissionWrapper.requestPermissionsAndSettings(context.getApplicationContext(), lackPermissions, new IRequestPermissionsResultCallBack() {
                    @Override
                    public void onRequestPermissionsResult(String[] outPermissions, int[] outGrantResults) {
                        Log.d("fileService", "grantResults back:" + outGrantResults.length);
                    }
                });
            }
            return MessageFactory.createResponseMessage(message, new KeyValueBean[]{new KeyValueBean("actionStatus", String.valueOf(isOk))});
        }

        // Walks the modules in request order and adds each permission the first time it appears,
        // so the result keeps first-seen order without duplicates. Names not in the table are
        // skipped silently. For ["Pictures", "Contacts", "Pictures"] it yields
        // READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_CONTACTS, WRITE_CONTACTS. For
        // ["Backup", "File"] it yields only the five Backup entries, since File adds nothing new.
        protected List<String> getPermissionsByModules(List<String> modules) {
            List<String> permissions = new ArrayList<>();
            for (String module : modules) {
                if (this.permissionsModulesMap.containsKey(module)) {
                    for (String permission : this.permissionsModulesMap.get(module)) {
                        // List.contains is a linear scan, which stays cheap for the handful of
                        // entries these tables hold.
                        if (!permissions.contains(permission)) {
                            permissions.add(permission);
                        }
                    }
                }
            }
            return permissions;
        }

        // The string values of the keys used in permissionsModulesMap, matching the module names a
        // request may send.
        protected final class SupportPermissionModules {
            public static final String APP = "Apps";
            public static final String BACKUP = "Backup";
            public static final String BASIC_INFO = "BasicInfo";
            public static final String CONTACT = "Contacts";
            public static final String FILE = "File";
            public static final String PICTURE = "Pictures";
            public static final String RESTORE = "Restore";
            public static final String SCREEN_RECORD = "ScreenRecord";
            public static final String SET_RING_TONE = "SetRingTone";
            public static final String SONG = "Songs";
            public static final String VIDEO = "Videos";
        }

        // Named forms of the strings used in the table; ACTION_USAGE_ACCESS_SETTINGS is the one
        // the constructor refers to by name.
        protected final class SupportPermissions {
            public static final String ACTION_MANAGE_WRITE_SETTINGS = "android.settings.action.MANAGE_WRITE_SETTINGS";
            public static final String ACTION_USAGE_ACCESS_SETTINGS = "android.settings.USAGE_ACCESS_SETTINGS";
            public static final String READ_CONTACTS = "android.permission.READ_CONTACTS";
            public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
            public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
            public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
            public static final String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
            public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
    }
}
