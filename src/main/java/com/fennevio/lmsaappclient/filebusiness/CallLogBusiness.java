/*
 * Adapts call-log requests to CallLogUtils results through one lazily created shared instance, so
 * reads, id lookups and deletion all return their data as lists.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.content.Context;

import com.fennevio.lmsaappclient.bean.CallLogBean;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.utils.CallLogUtils;

import java.util.ArrayList;
import java.util.List;

public class CallLogBusiness {

    static CallLogBusiness instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static CallLogBusiness getInstance() {
        if (instance != null) return instance;
        else {
            instance = new CallLogBusiness();
            return instance;
        }
    }

    public List<CallLogBean> getCallLogs(Context context, String sequence) {
        List<CallLogBean> lst = CallLogUtils.getCallLogs(context);
        return lst;
    }

    /**
     * The result holds one actionStatus pair. It is "true" when more than zero entries were
     * deleted, so deleting nothing gives "false".
     */
    public List<KeyValueBean> deleteCallLogs(Context context, List<String> parameters, String sequence) {
        int result = CallLogUtils.deleteCallLogs(context, parameters);
        List<KeyValueBean> deleteResults = new ArrayList<>();
        deleteResults.add(new KeyValueBean("actionStatus", String.valueOf(result > 0)));
        return deleteResults;
    }

    public List<String> getCallLogNumbers(Context context) {
        return CallLogUtils.getAllCallLogIds(context);
    }

    public List<CallLogBean> queryCallLogs(Context context, List<String> parameters) {
        return CallLogUtils.getCallLogsByIds(context, parameters);
    }

    /**
     * Only the first parameter is used as the number, so an empty list throws.
     */
    public List<String> getCallLogNumbersFor(Context context, List<String> parameters) {
        return CallLogUtils.getCallLogIdsByNumber(context, parameters.get(0));
    }
}
