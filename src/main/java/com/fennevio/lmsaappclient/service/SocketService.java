/*
 * Android service that runs three TCP servers (command, data and extended data) and tells PC
 * endpoints where to reach them. onCreate builds a MessageWorker on a setup thread, wires the
 * three servers into it, registers handlers for connection-status and heartbeat-timeout events,
 * and routes each socket passed to the command server's listener into a SocketTask read loop.
 * onStartCommand waits for that setup and then restarts the servers on the ports in the intent,
 * while connectToPc restarts them on fresh ports and pushes the resulting config to every listed
 * PC. Connection state lives in volatile fields, and a bound listener, a wake lock and a
 * notification follow its changes.
 */
package com.fennevio.lmsaappclient.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.google.gson.Gson;
import com.fennevio.app.lmsalibrary.event.Event;
import com.fennevio.app.lmsalibrary.event.IEventHandler;
import com.fennevio.lmsaappclient.bean.PcIpbean;
import com.fennevio.lmsaappclient.bean.SocketServiceConfig;
import com.fennevio.lmsaappclient.callback.ProgressCallback;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageWorker;
import com.fennevio.lmsaappclient.messages.RequestContext;
import com.fennevio.lmsaappclient.messages.handlers.ConnectionMessages;
import com.fennevio.lmsaappclient.command.MessageStreamWriter;
import com.fennevio.lmsaappclient.notification.ConnectTipNotification;
import com.fennevio.lmsaappclient.service.file.ClientHandler;
import com.fennevio.lmsaappclient.service.file.CmdService;
import com.fennevio.lmsaappclient.service.file.DataService;
import com.fennevio.lmsaappclient.service.file.ExtendDataService;
import com.fennevio.lmsaappclient.service.file.FileServer;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 *@Description 服务端套接字服务
 */
public class SocketService extends Service {

    /*----------------------------属性-------------------------------*/
    private static final Object sequenceLock = new Object();// 请求序列锁对象
    /**
     * Values used here: 3 while connectToPc is connecting, 0 after a failure, and whatever
     * handleConnectStatus parses, of which only 0, 2 and 4 trigger actions.
     */
    private volatile int targetStatus = 0;// 目标状态
    public final IBinder binder = new LocalBinder(); // 本地绑定接口
    /**
     * Last status sent to the listener; setStatusListener replays it to a newly set listener.
     */
    private volatile int connectionStatus = 0;// 连接状态
    /**
     * Incremented once per connectToPc call so that a timeout thread can tell whether a newer
     * attempt has replaced its own.
     */
    private volatile int requestSequence = 0;// 请求序列: 每次尝试连接操作后累加该变量


    private FileServer extendDataServer = new ExtendDataService(this);// 扩展数据服务

    private FileServer cmdServer = new CmdService();// 命令服务

    private FileServer dataServer = new DataService();// 数据服务


    /**
     * The start thread joins this one, so the servers are only restarted once messageWorker and
     * the command handler exist.
     */
    Thread setupThread = null;
    Thread startThread = null;
    PowerManager.WakeLock wakeLock = null; // 唤醒锁
    /**
     * Serialises acquire and release so that concurrent status events cannot create two wake locks
     * or release the same one twice.
     */
    private final Object wakeLockLock = new Object(); // 唤醒锁处理对象

    private ProgressCallback statusListener; // 设置连接状态监听器
    /*-----------------------------连接保持通知----------------------------------*/
    private ConnectTipNotification connectNotifier; // 连接中的通知


    /**
     * Assigned on setupThread and null until that thread runs, which disconnectTcp checks for.
     */
    private MessageWorker messageWorker;

    /**
     * Set connect status listener
     *
     * @param statusListener status listener
     */
    public void setStatusListener(ProgressCallback statusListener) {
        this.statusListener = statusListener;
        // The current status is replayed at once with type 1115, so a new listener does not have
        // to wait for the next change.
        updateConnectStatus(connectionStatus, 1115);
    }

    /**
     * Used to service broadcast to set connect status
     *
     * @param status new connect status
     */
    private void updateConnectStatus(int status, int type) {
        // Stored even when no listener is set, so a later setStatusListener call can still deliver
        // it.
        connectionStatus = status;
        if (statusListener != null) {
            Log.d("fileService", "Set connection status[Status:" + status + "]");
            statusListener.onProgress(status, type);
        } else {
            Log.d("fileService", "Set connection status failed, setting handler is null[Status:" + status + "]");
        }
    }

    /**
     * Connect to Pc service
     * 连接到Pc服务
     *
     * @param ipAddresses pc service end point
     */
    public void connectToPc(List<PcIpbean> ipAddresses) {
        // A null or empty list returns before targetStatus or the sequence changes, so any earlier
        // attempt's timer stays in force.
        if (null == ipAddresses || ipAddresses.size() == 0) {
            return;
        }
        // Marks the attempt as in progress; the timer below resets the status only if this value
        // is still 3 when it wakes.
        targetStatus = 3;


        final int requestId;
        synchronized (sequenceLock) {
            //请求Id累加
            requestId = ++requestSequence;
        }
        //连接
        new Thread(new ConnectTask(ipAddresses)).start();

        //连接超时检测
        Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // wait releases sequenceLock while sleeping, so later connectToPc calls can still
                // take a new id during the 15 s.
                synchronized (sequenceLock) {
                    try {
                        //等待15秒连接
                        sequenceLock.wait(15 * 1000);
                        // Example: call A gets id 1, and call B gets id 2 five seconds later. When
                        // A's timer wakes it sees 1 != 2 and does nothing, so only B's timer can
                        // reset the status.
                        if ((requestId == requestSequence)//请求序列号相同时
                                && (targetStatus == 3)) {// 状态为连接中
                            // This is skipped if handleConnectStatus moved targetStatus off 3
                            // within the 15 s, for example to 2 or 4.
                            updateConnectStatus(0, 1115);// 设置为未连接状态
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        timerThread.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("fileService", "SocketService:onCreate");
        // Setup runs off the main thread; messageWorker, its handlers, the command listener and
        // connectNotifier all stay null until it finishes.
        setupThread = new Thread(new Runnable() {
            @Override
            public void run() {
                messageWorker = new MessageWorker();
                messageWorker.setCmdServiceHost(cmdServer);
                messageWorker.setImportExportServiceHost(dataServer);
                messageWorker.setExtendDataServiceHost(extendDataServer);
                //注册事件处理器
                messageWorker.addEventHandler(new IEventHandler() {
                    @Override
                    public void handle(Event event) {
                        // The cast relies on this handler being registered with
                        // SetConnectStatusEvent.class below.
                        handleConnectStatusEvent((ConnectionMessages.SetConnectStatusEvent) event);
                    }

                    public void handleConnectStatusEvent(ConnectionMessages.SetConnectStatusEvent event) {
                        handleConnectStatus(event.getConnectStatus());
                    }

                }, ConnectionMessages.SetConnectStatusEvent.class);

                messageWorker.addEventHandler(new IEventHandler() {

                    @Override
                    public void handle(Event event) {
                        handleHeartbeatTimeout((ConnectionMessages.HeartbeatTimeout) event);
                    }

                    public void handleHeartbeatTimeout(ConnectionMessages.HeartbeatTimeout event) {
                        // A heartbeat timeout reports status 0 and hides the notification, but
                        // leaves targetStatus and the wake lock unchanged.
                        updateConnectStatus(0, 1115);
                        closeConnectTip();
                    }

                }, ConnectionMessages.HeartbeatTimeout.class);

                cmdServer.setListener(new ClientHandler() {
                    @Override
                    public void handle(Socket clientSocket) {
                        try {
                            // run is called, not start, so each client's read loop runs on the
                            // thread that invoked handle and only returns when that client's loop
                            // ends.
                            new SocketTask(clientSocket).run();
                        } catch (Exception e) {
                            Log.e("fileService", "receive task throw exception:" + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                connectNotifier = new ConnectTipNotification(SocketService.this);
            }
        });
        setupThread.start();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d("fileService", "on start command method entered");
        startThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ports open once the cmd handler is set, else an early client is dropped.
                    setupThread.join();
                } catch (InterruptedException e) {
                    // If interrupted while waiting, the servers are left as they are.
                    return;
                }
                // A null intent, as the system passes when it restarts a sticky service, carries
                // no config, so the ports are left alone.
                if (intent != null)
                    startTcpService(intent);
            }
        });
        startThread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * start tcp service
     * 启动服务端tcp服务
     *
     * @param intent intent
     */
    private synchronized void startTcpService(Intent intent) {
        // The method is synchronized on the service, so two start commands cannot restart the
        // servers at the same time.
        Log.d("fileService", "startTcpService entered");

        SocketServiceConfig config = new SocketServiceConfig().init(intent);
        // Example: if the intent asks for the three ports the servers already hold, nothing
        // restarts; if any one port differs, all three servers restart.
        if (config.getCmdPort() == cmdServer.getLocalPort()
                && config.getDataProt() == dataServer.getLocalPort()
                && config.getExtendDataPort() == extendDataServer.getLocalPort()) {
            Log.d("fileService", "the running service config the same as the request config");
            return;
        }
        //关闭socket
        disconnectTcp();
        //更新配置(重启服务时强制退出)
        config.setForcedRestart(true);

        Log.d("fileService", "Socket Service:Port config:" + config.toString());
        Log.d("fileService", "start cmd service:port " + config.getCmdPort());
        // The forced flag is always true here, because setForcedRestart(true) runs just before.
        cmdServer.restart(config.getCmdPort(), config.isForcedRestart());
        //启动数据服务
        Log.d("fileService", "start data service:port " + config.getDataProt());
        dataServer.restart(config.getDataProt(), config.isForcedRestart());

        Log.d("fileService", "start extend data service:port " + config.getExtendDataPort());
        extendDataServer.restart(config.getExtendDataPort(), config.isForcedRestart());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.logMessage("wiki", "socketservice ondestroy");
        // releaseResources itself calls closeSockets, so each of the three servers receives close
        // twice in a row.
        releaseResources();
        closeSockets();
        releaseWakeLock();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only the notification is hidden when the task is removed; the servers and the wake lock
        // stay as they are.
        closeConnectTip();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /*-------------------------------连接任务类----------------------------------*/

    /**
     * 连接Pc服务的客户端套接字
     */
    public class ConnectTask implements Runnable {

        private List<PcIpbean> pcList = null; // 服务端列表点

        public ConnectTask(List<PcIpbean> pcList) {
            this.pcList = pcList;
        }

        @Override
        public void run() {

            LogUtil2.logMessage("wiki", "initClientSocketTask");

            String deviceIp;
            // For an empty list, status 0 with type 194 is reported and targetStatus is cleared,
            // but execution continues and the loop below then has nothing to send to.
            if ((pcList != null) && (pcList.size() == 0)) {
                updateConnectStatus(0, 194);
                targetStatus = 0;
            }
            try {
                // Any failure reading the device address ends the task with status 0 and type 194,
                // before any server is restarted.
                deviceIp = MessageStreamWriter.getLocalIpAddress(getBaseContext());
            } catch (Exception e) {
                Log.w("fileService", "get device ip address failed, may wifi switch do not opened, cancel to connect to pc service :" + e);
                updateConnectStatus(0, 194);
                return;
            }

            // The config sent to the PC holds the ports the servers actually bound: each restart
            // is given port 0, which for a Java server socket lets the system pick a free port,
            // and the port in use is then read back.
            final SocketServiceConfig config = new SocketServiceConfig();
            config.setForcedRestart(true);
            config.setIp(deviceIp);
            //启动服务
            cmdServer.restart(0, config.isForcedRestart());
            config.setCmdPort(cmdServer.getLocalPort());
            //数据服务
            dataServer.restart(0, config.isForcedRestart());
            config.setDataProt(dataServer.getLocalPort());
            //扩展数据服务
            extendDataServer.restart(0, config.isForcedRestart());
            config.setExtendDataPort(extendDataServer.getLocalPort());

            String content = new Gson().toJson(config);
            final byte[] configBytes;
            try {
                configBytes = content.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                // 提示信息
                Log.w("fileService", "convert app service endpoint info to json string failed, cancel to connect to pc service :: " + e);
                // 连接状态
                updateConnectStatus(0, 1115);
                return;
            }
            // Frame sent to each PC: the length encoded by TimeAndByteUtil.intToBytes, then the
            // UTF-8 JSON. For example, a 120-byte JSON body goes out as the encoded 120 followed
            // by those 120 bytes.
            final int length = configBytes.length;

            // 遍历服务端列表点通知连接ip和端口
            for (final PcIpbean pc : pcList) {
                // One thread per PC, so an unreachable address, which can block for up to the 5 s
                // connect timeout, does not delay the others; every PC receives the same bytes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Socket localSocket = new Socket();
                        try {
                            Log.d("fileService", "try to connect pc service[" + pc.toString() + "]");
                            localSocket.connect(new InetSocketAddress(pc.getIP(), pc.getPort()), 5 * 1000);
                            if (localSocket.isConnected()) {
                                OutputStream outputStream = localSocket.getOutputStream();
                                outputStream.write(TimeAndByteUtil.intToBytes(length));
                                outputStream.write(configBytes, 0, length);

                                Log.d("fileService", "try to connect pc service[" + pc.toString() + "] success");
                            }
                        } catch (Exception e) {
                            Log.d("fileService", "try to connect pc service[" + pc.toString() + "] failed:" + e);
                        } finally {
                            try {
                                // The socket is closed right after the write and nothing is read
                                // back on it, whether the connect succeeded or failed.
                                localSocket.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Used to service broadcast to handle connection status
     *
     * @param connectStatus connection status
     */
    private void handleConnectStatus(String connectStatus) {
        // A non-numeric string makes parseInt throw before targetStatus changes. Any other number,
        // such as 1 or 3, is stored but triggers nothing; storing it still decides whether
        // connectToPc's timer resets the status, since that only happens while the value is 3.
        targetStatus = Integer.parseInt(connectStatus);
        switch (targetStatus) {
            case 0:
                updateConnectStatus(0, 1115);
                // Status 0 releases the wake lock but leaves the notification shown.
                releaseWakeLock();
                break;
            case 2:
                // States 2 and 4 both hold a partial wake lock and show the notification;
                // acquireWakeLock does nothing when a lock is already held, so repeated events do
                // not stack locks.
                acquireWakeLock();
                updateConnectStatus(2, 1115);
                showConnectTip();
                break;
            case 4:
                acquireWakeLock();
                updateConnectStatus(4, 1115);
                showConnectTip();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a disconnectTcp action through the worker with a null request context, the same entry
     * point that client requests use; it does nothing before setupThread has created the worker.
     */
    public void disconnectTcp() {
        if (null != messageWorker) {
            Message<String> message = new Message<>();
            message.setAction("disconnectTcp");
            messageWorker.handleRequest(null, message);
        }
    }

    /**
     * Closes the extended data server, then the command server, then the data server; it is called
     * both from onDestroy and through releaseResources.
     */
    public void closeSockets() {
        Log.i("fileService", "SocketService:closeSocket");
        if (null != extendDataServer) {
            extendDataServer.close();
        }
        if (null != cmdServer) {
            cmdServer.close();
        }
        if (null != dataServer) {
            dataServer.close();
        }
    }

    private void releaseResources() {
        // release all resource
        LogUtil2.logMessage("wiki", "socket service dispose");
        closeSockets();
    }

    /*--------------------------------socket连接状态相关事件-----------------------------------*/

    /**
     * 根据连接状态弹出连接通知提示
     */
    private void showConnectTip() {
        if (null != connectNotifier) {
            connectNotifier.showNotification(this);
        }
    }

    /**
     * 关闭连接通知提示
     */
    private void closeConnectTip() {
        LogUtil2.logMessage("wiki", "closeConnectTipNotification");
        if (null != connectNotifier) {
            connectNotifier.cancelNotification(this);
        }
    }

    /**
     * 建立唤醒锁
     */
    private void acquireWakeLock() {
        Log.d("wiki", "Request wake lock method entered");

        // Checking and creating the lock under wakeLockLock means concurrent status events hold at
        // most one lock. If getSystemService or newWakeLock throws, wakeLock stays null, so a
        // later call tries again.
        synchronized (wakeLockLock) {
            if (wakeLock == null) {
                Log.d("wiki", "Request wake lock");
                try {
                    PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    wakeLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "APP:com.fennevio.lmsaappclient.service");
                    wakeLock.acquire();
                } catch (Exception e) {
                    Log.e("wiki", "Request wake lock throw eception:" + e);
                }
            }
        }
    }

    /**
     * 释放唤醒锁
     */
    private void releaseWakeLock() {
        Log.d("wiki", "Release wake lock method entered");
        synchronized (wakeLockLock) {
            if (wakeLock != null) {
                Log.d("wiki", "Release wake lock");
                try {
                    // wakeLock is cleared only after release returns; if release throws, the
                    // reference is kept.
                    wakeLock.release();
                    wakeLock = null;
                } catch (Exception e) {
                    Log.e("wiki", "Release wake lock throw eception:" + e);
                }
            }
        }
    }

    /*-------------------------------作为服务端接收请求的Socket类----------------------------------*/

    /**
     * 接收客户端请求的socket
     */
    public class SocketTask implements Runnable {
        private boolean stopped = false;
        private Socket socket;
        private InputStream inputStream;

        public SocketTask(Socket socket) throws Exception {
            this.socket = socket;
            // The input stream is fetched in the constructor, so a socket that is already unusable
            // fails here and the ClientHandler's catch logs it.
            this.inputStream = socket.getInputStream();
        }

        private boolean isSocketAlive() {
            return (null != socket) && socket.isConnected() && (!socket.isClosed());
        }

        @Override
        public void run() {
            byte[] messageBody;
            try {
                // The loop runs while the socket is connected and not closed; otherwise it ends on
                // a null read or an exception.
                while ((!stopped) && isSocketAlive()) {
                    if (inputStream == null) {
                        continue;
                    }

                    messageBody = MessageStreamWriter.readCommandBytes(inputStream);// 读消息
                    // A null body is taken as the end of the connection.
                    if (null == messageBody) { // 消息体为空,断开连接
                        break;
                    }
                    // Each request carries the application context and this socket, so handlers
                    // can reach the client; a null response means nothing is written back and
                    // reading resumes.
                    byte[] response = messageWorker.handleRequest(new RequestContext(getApplicationContext(), socket), messageBody);// 消息处理
                    if (null == response) { // 处理响应为空，继续监听
                        continue;
                    }
                    MessageStreamWriter.writeBytes(socket.getOutputStream(), response);
                }
                MessageStreamWriter.closeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The socket is closed on every exit path, including after an exception.
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returned by onBind so that in-process clients can call getService and then use
     * setStatusListener or connectToPc directly.
     */
    public class LocalBinder extends Binder {

        public SocketService getService() {
            return SocketService.this;
        }
    }
}
