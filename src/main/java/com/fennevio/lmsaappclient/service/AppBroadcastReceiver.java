/*
 * Listens for package added, removed and replaced broadcasts and, when the static pendingOperation
 * matches the event (1 for added, 3 for removed), reports the package name to the PC over the
 * static outputStream from a new thread. Removals also post a local "refreshAppList" broadcast so
 * in-process listeners can reload their app list. Replacements are only logged. All state is held
 * in public static fields, so every receiver instance reads and writes the same values.
 */
package com.fennevio.lmsaappclient.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennevio.lmsaappclient.command.MessageStreamWriter;
import com.fennevio.lmsaappclient.utils.LogUtil2;

import java.io.OutputStream;

/**
 * app状态改变广播接收器
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

    /**
     * Shared by all instances; while it is null, sendPackageOperation still records the operation
     * and package but writes nothing.
     */
    public static OutputStream outputStream;
    public static int operation;
    public static String packageName;
    /**
     * Checked against 1 on an add and 3 on a removal; any other value means neither event is
     * reported, though both are still logged.
     */
    public static int pendingOperation;

    /**
     * 接收到安装、卸载应用的广播
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getPackageManager();
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){//安装成功
            // For package broadcasts the data URI has the form package:<name>, so the
            // scheme-specific part is the bare package name.
            String packName = intent.getData().getSchemeSpecificPart();

            if(pendingOperation == 1)
                sendPackageOperation(1,packName);

            LogUtil2.logMessage("wiki","安装" + "成功" + "：" + packName);
        }

        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){//卸载成功
            String packName = intent.getData().getSchemeSpecificPart();

            if(pendingOperation == 3)
                sendPackageOperation(3,packName);

            //刷新手机应用列表
            Intent intent1 = new Intent("refreshAppList");
            // Sent for every removal, whether or not pendingOperation asked for a report.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);

            LogUtil2.logMessage("wiki","卸载" + "成功" + "：" + packName);
        }

        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){//替换成功
            LogUtil2.logMessage("wiki","替换" + "成功" + "：" + intent.getData().getSchemeSpecificPart());

        }

    }

    /**
     * 向pc发送对应安装卸载操作
     */
    private void sendPackageOperation(int operation_type,String packName){

        // The static fields are updated before the stream check, so the last event stays readable
        // even when no channel exists.
        operation = operation_type;
        packageName = packName;
        if(outputStream != null){//传输通道建立
            // The write runs on its own thread so that socket I/O stays off the main thread that
            // onReceive runs on; the lambda uses the parameters, not the static fields, so a later
            // call cannot change this message.
            new Thread(() -> {
                String message = "";
                switch (operation_type){
                   case 1:
                       message = "{'action':'installAppResponse','sequence':'100','params':[{'key':'type','value':'install'},{'key':'package','value':'" + packName + "'}]}\\r\\n";
                       break;
                   case 3:
                       message = "{'action':'uninstallAppResponse','sequence':'100','params':[{'key':'type','value':'uninstall'},{'key':'package','value':'" + packName + "'}]}\\r\\n";
                       break;
                    case 2:
                        message = "{'action':'installAppResponse','sequence':'100','params':[{'key':'type','value':'replace'},{'key':'package','value':'" + packName + "'}]}\\r\\n";
                        break;
                    default:
                        break;
                }
                MessageStreamWriter.writeCommand(outputStream,message);
            }).start();
        }
    }
}
