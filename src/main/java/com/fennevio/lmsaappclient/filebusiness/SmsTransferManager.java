/*
 * Passes SMS listing, counting and deletion requests to SmsUtils. It unpacks positional string
 * parameters and wraps the delete outcomes as key/value lists for the caller.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.content.Context;

import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.bean.SMSBean;
import com.fennevio.lmsaappclient.bean.SmsInfo;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.SmsUtils;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;

import java.util.ArrayList;
import java.util.List;

public class SmsTransferManager {
    static  SmsTransferManager instance  = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static SmsTransferManager getInstance(){
        //第一步，实例对象是否存在，存在直接返回实例对象
        if (instance != null){
            return instance;
        }
        instance = new SmsTransferManager();
        return instance;
    }

    private static final String TAG  = "k";
    public List<SMSBean> getSmsList(Context context, String token) {
        return SmsUtils.getAllSmsContacts(context);
    }

    public List<SmsInfo> getSmsInfoList(Context context, String token){
        String getSmsInfoEx = TimeAndByteUtil.getCurrentTime();
        LogUtil2.logMessage("wiki","getSmsInfoEx:getCurrentTime1:"+getSmsInfoEx);

        // Returns the single SmsInfo from SmsUtils inside a one-element list; the current time
        // read above is only logged.
        SmsInfo smsInfo = SmsUtils.getSmsInfo(context);
        List<SmsInfo> tempList =  new ArrayList<SmsInfo>() ;
        tempList.add(smsInfo);
        return tempList;
    }

    public int getSmsCount(Context context, String number, String token) {
        return SmsUtils.getSmsCountByAddress(context, number);
    }

    /**
     * params are positional: index 0 is from, 1 is count, 2 is direction, and the rest are
     * addresses. ["0","20",d,"A","B"] queries addresses A and B from 0 with count 20. Fewer than
     * three entries, or a non-integer from or count, throws.
     */
    public List<SMSBean> getSmsByParams(Context context, List<String> params) {
        int from = Integer.parseInt(params.get(0));
        int count = Integer.parseInt(params.get(1));
        String direction = params.get(2);
        List<String> numbers = new ArrayList<>();
        for (int i=3; i<params.size(); i++){
            numbers.add(params.get(i));
        }
        return SmsUtils.getSmsByAddresses(context, numbers, from, count, direction);
    }

    /**
     * Null or empty ids return an empty list without deleting anything. Otherwise, 5 ids with 3
     * deleted give requiredCount "5", responseCount "3" and actionStatus "true"; actionStatus is
     * "true" even when fewer were deleted.
     */
    public List<KeyValueBean> buildSmsDeleteByIdsResult(Context context, List<String> ids, String token){
        List<KeyValueBean> results = new ArrayList<>();
        if (ids == null || ids.size() == 0){
            return results;
        }
        int deletedCount = SmsUtils.deleteSmsByIds(context, ids);
        KeyValueBean keyValueBean1 = new KeyValueBean();
        keyValueBean1.setKey("requiredCount");
        keyValueBean1.setValue(""+ids.size());
        results.add(keyValueBean1);

        KeyValueBean keyValueBean2 = new KeyValueBean();
        keyValueBean2.setKey("responseCount");
        keyValueBean2.setValue(""+deletedCount);
        results.add(keyValueBean2);

        KeyValueBean keyValueBean3 = new KeyValueBean();
        keyValueBean3.setKey("actionStatus");
        keyValueBean3.setValue(String.valueOf(true));
        results.add(keyValueBean3);

        return results;
    }

    /**
     * Here ids are passed to SmsUtils as addresses. An empty or null list reports actionStatus
     * "false" without a delete call; otherwise the status is the boolean returned by
     * deleteSmsByAddresses.
     */
    public List<KeyValueBean> buildSmsDeleteResult(Context context, List<String> ids, String token){
        List<KeyValueBean> results = new ArrayList<>();
        if (ids == null || ids.size() == 0){
            KeyValueBean temp = new KeyValueBean();
            temp.setKey("actionStatus");
            temp.setValue(String.valueOf(false));
            results.add(temp);
            return results;
        }
        boolean succeed = SmsUtils.deleteSmsByAddresses(context, ids);
        KeyValueBean keyValueBean = new KeyValueBean();
        keyValueBean.setKey("actionStatus");
        keyValueBean.setValue(String.valueOf(succeed));
        results.add(keyValueBean);
        return results;
    }
}
