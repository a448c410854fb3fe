/*
 * Serves contact requests by passing them to the shared ContactManager for the given Context and
 * wrapping its results in lists, with status answers given as key/value pairs. Avatar export takes
 * the most steps: photos are written to files, streamed to the peer through FileSender over a
 * connection accepted from the caller's server socket, and then deleted. Record counts combine the
 * contact total and the call-log total. Requests that read parameters.get(0) need a non-empty
 * list.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fennevio.lmsaappclient.bean.ContactAddOrEditBean;
import com.fennevio.lmsaappclient.bean.ContactAvatar;
import com.fennevio.lmsaappclient.bean.ContactBaseInfo;
import com.fennevio.lmsaappclient.bean.ContactDetail;
import com.fennevio.lmsaappclient.bean.ContactGroup;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.bean.ReceiveFileBean;
import com.fennevio.lmsaappclient.utils.CallLogUtils;
import com.fennevio.lmsaappclient.utils.ContactManager;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactBusiness {
    static ContactBusiness instance;

    public static ContactBusiness getInstance() {
        if (instance != null) return instance;
        else {
            instance = new ContactBusiness();
            return instance;
        }
    }

    public List<ContactGroup> getContactGroups(Context context, String sequence) {
        return ContactManager.getInstance(context).getAllGroups();
    }

    public List<ContactBaseInfo> getAllContacts(Context context, String sequence) {
        return ContactManager.getInstance(context).getAllContacts();
    }

    /**
     * A missing or empty first parameter selects the contacts that belong to no group. Any other
     * first parameter is taken as a group id, so ["7"] lists the contacts of group 7.
     */
    public List<ContactBaseInfo> searchContacts(Context context, List<String> parameters, String sequence) {
        String groupId = "";
        if(parameters != null && parameters.size() > 0) {
            groupId = parameters.get(0);
        }
        if(TextUtils.isEmpty(groupId)) {
            return ContactManager.getInstance(context).getContactsNotInGroups();
        }
        else {
            return ContactManager.getInstance(context).getContactsByGroupId(groupId);
        }

    }

    /**
     * Wraps the single detail for the id in the first parameter in a one-element list.
     */
    public List<ContactDetail> getContactDetail(Context context, List<String> parameters) {
        String contactId = parameters.get(0);
        ContactDetail contactDetail = ContactManager.getInstance(context).getContactDetail(contactId);
        List<ContactDetail> contactDetails0 = new ArrayList<>();
        contactDetails0.add(contactDetail);
        return contactDetails0;
    }

    /**
     * Returns the avatar list whether or not the transfer succeeded, because the boolean from
     * FileSender is not checked.
     */
    public List<ContactAvatar> sendContactAvatars(Context context, List<String> contactIds, String sequence, ServerSocket serverSocket) {
        // Keys are contact ids and values are the exported photo files. Each entry becomes a
        // ContactAvatar that carries the file's absolute path.
        Map<String, File> fileList = ContactManager.getInstance(context).exportContactPhotos(contactIds);
        List<ContactAvatar> contactAvatars = new ArrayList<>();
        Iterator<Map.Entry<String, File>> it = fileList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, File> entry = it.next();
            ContactAvatar avatar = new ContactAvatar();
            avatar.setId(entry.getKey());
            avatar.setThumbnailFIlePath(entry.getValue().getAbsolutePath());
            contactAvatars.add(avatar);
        }
        Gson gson = new Gson();
        // With no exported photos, FileSender returns at once without accepting a connection.
        // Otherwise it sends each avatar file at the path the mapper yields.
        FileSender.sendFiles(context, serverSocket, sequence, contactAvatars, new PathMapper<ContactAvatar>() {
            @Override
            public String toPath(ContactAvatar obj) {
                return obj.getThumbnailFIlePath();
            }
        });
        // The exported files are deleted after sending, on success and failure alike, and any
        // exception from delete is ignored.
        Iterator<Map.Entry<String, File>> it1 = fileList.entrySet().iterator();
        while (it1.hasNext()) {
            Map.Entry<String, File> entry = it1.next();
            File file = entry.getValue();
            try{
                file.delete();
            }catch (Exception e){}
        }
        return contactAvatars;
    }

    /**
     * actionStatus is "true" when at least one contact was deleted.
     */
    public List<KeyValueBean> deleteContacts(Context context, List<String> contactIds, String sequence) {
        int delCnt = ContactManager.getInstance(context).deleteContacts(contactIds);
        KeyValueBean kv = new KeyValueBean();
        kv.setKey("actionStatus");
        kv.setValue(String.valueOf(delCnt > 0));
        List<KeyValueBean> lst = new ArrayList<KeyValueBean>();
        lst.add(kv);
        return lst;
    }

    /**
     * Only the first bean is used: edit mode "Add" creates the contact and "Update" edits it, both
     * with the bean's avatars. Any exception, including one from an empty parameter list, yields
     * actionStatus "false". Otherwise the status is "true", and that also holds for a mode that
     * matches neither string.
     */
    public List<KeyValueBean> addOrUpdateContact(Context context, List<ContactAddOrEditBean> parameters) {
        List<KeyValueBean> kv = new ArrayList<>();
        try {
            ContactAddOrEditBean contactEditParamBean = parameters.get(0);
            String editMode = contactEditParamBean.getEditMode();
            ContactDetail contact = contactEditParamBean.getContactDetail();
            List<KeyValueBean> photo = contactEditParamBean.getAvatars();
            if ("Add".equals(editMode)) {
                ContactManager.getInstance(context).addContact(contact, photo);
            } else if ("Update".equals(editMode)) {
                ContactManager.getInstance(context).editContact(contact, photo);
            }
            kv.add(new KeyValueBean("actionStatus", String.valueOf(true)));
        } catch (Exception ex) {
            kv.add(new KeyValueBean("actionStatus", String.valueOf(false)));
            Log.e("wiki", "Add or update contact throw exception:" + ex.toString());
        }
        return kv;
    }

    /**
     * Packs two counts into one bean: the key is the contact count and the value is the call-log
     * count, both as decimal strings. For example, 12 contacts and 30 call logs give key "12" and
     * value "30". The call-log count loads every call log and takes the size of that list.
     */
    public List<ReceiveFileBean> getRecordCounts(Context context, String sequence) {
        int cntContact = ContactManager.getInstance(context).getContactCount();
        int cntCallLog = CallLogUtils.getCallLogs(context).size();
        ReceiveFileBean receiveFileBean = new ReceiveFileBean();
        receiveFileBean.setKey(cntContact + "");
        receiveFileBean.setValue(cntCallLog + "");
        List<ReceiveFileBean> reLst = new ArrayList<ReceiveFileBean>();
        reLst.add(receiveFileBean);
        return reLst;
    }

    /**
     * Returns three pairs in the order id, result, groupName. An id of 0 gives result "false" and
     * any other id gives "true", so id 57 yields "57" and "true".
     */
    public List<KeyValueBean> addContactGroup(Context context, String groupName, String sequence) {
        long id = ContactManager.getInstance(context).addGroup(groupName);
        String result = String.valueOf(id);
        List<KeyValueBean> kv = new ArrayList<>();
        kv.add(new KeyValueBean("id", result));
        kv.add(new KeyValueBean("result", result.equals("0") ? "false" : "true"));
        kv.add(new KeyValueBean("groupName", groupName));
        return kv;
    }

    public List<String> getContactIds(Context context) {
        return ContactManager.getInstance(context).getAllContactIds();
    }

    public List<ContactBaseInfo> getContactBaseInfos(Context context, List<String> parameters) {
        return ContactManager.getInstance(context).getContactsByIds(parameters);
    }

    /**
     * Returns the contact ids that ContactManager finds for the group id given as the first
     * parameter.
     */
    public List<String> getContactPhoneNumbers(Context context, List<String> parameters) {
        String param = parameters.get(0);
        return ContactManager.getInstance(context).getContactIdsByGroupId(param);
    }

    /**
     * Returns the contact ids that ContactManager matches against the name or number given as the
     * first parameter.
     */
    public List<String> getContactEmails(Context context, List<String> parameters) {
        String param = parameters.get(0);
        return ContactManager.getInstance(context).getContactIdsByNameOrNumber(param);
    }

    public List<String> getContactAccounts(Context context) {
        return ContactManager.getInstance(context).getContactIdsInAnyGroup();
    }
}
