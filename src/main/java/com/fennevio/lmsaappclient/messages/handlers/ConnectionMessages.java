/*
 * Handles connection-level requests with inner handler classes: heartbeat monitoring, a
 * connect-status notice, ping and a server-address query. One HeartbeatMonitor per
 * ConnectionMessages object is shared by the handlers. startHeartbeat resets that monitor and
 * starts a worker thread on the request's socket with a 5000 ms limit, each empty-action heartbeat
 * refreshes its last-seen time, and disconnectTcp echoes the request over the monitored socket and
 * closes the monitor. When the worker ends, it calls a TimeoutCallback that fires HeartbeatTimeout
 * to listeners registered on the startHeartbeat handler. The setConnectStatus handler fires
 * SetConnectStatusEvent with the first request parameter, while ping and getServersAddressInfo
 * only reply with fixed values.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import android.util.Log;

import com.fennevio.app.lmsalibrary.event.Event;
import com.fennevio.app.lmsalibrary.event.EventHandlerContainer;
import com.fennevio.app.lmsalibrary.event.IEventHandler;
import com.fennevio.app.lmsalibrary.event.IEventSource;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.command.MessageStreamWriter;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A message handlers for connection message.
 */
public class ConnectionMessages {
    /**
     * The handlers are non-static inner classes, so all handlers created from the same
     * ConnectionMessages object share this one monitor. A heartbeat only counts for the monitor of
     * its own outer object.
     */
    private HeartbeatMonitor heartbeatMonitor = new HeartbeatMonitor();

    /**
     * Fired from the monitor's worker thread, it carries the context of the startHeartbeat request
     * that started that worker.
     */
    public class HeartbeatTimeout extends Event {
        private RequestContext requestContext;

        public HeartbeatTimeout(RequestContext requestContext) {
            this.requestContext = requestContext;
        }

        public RequestContext getRequestContext() {
            return requestContext;
        }

        public void setRequestContext(RequestContext requestContext) {
            this.requestContext = requestContext;
        }
    }

    /**
     * Called at most once per worker, on the worker thread, after the monitor has been closed.
     */
    public interface TimeoutCallback {
        void doProcess();
    }

    /**
     * Monitor heartbeat for current socket.
     */
    public class HeartbeatMonitor {
        /**
         * The worker checks this on each loop pass, about once a second. stop() sets it and
         * reset() clears it again.
         */
        private volatile boolean isStop = false;
        private Socket heartbeatSocket;
        private TimeoutCallback timeoutCallback;
        /**
         * Milliseconds allowed between heartbeats. start() overwrites it and reset() restores
         * 5000.
         */
        private volatile long mTimeout = 5000;
        /**
         * Time of the last heartbeat in epoch milliseconds. At 0 any check would time out at once,
         * which is why start() refreshes it before the worker runs.
         */
        private volatile long mPrevTime = 0;
        /**
         * The current worker. start() replaces it, and any older worker then sees it is no longer
         * current, leaves its loop and returns without running the timeout handling.
         */
        volatile Thread thread = null;

        /**
         * Gets socket used to heartbeat.
         *
         * @return Socket object.
         */
        public Socket getHeartbeatSocket() {
            return heartbeatSocket;
        }

        /**
         * Gets timeout callback object.
         *
         * @return TimeoutCallback object.
         */
        public TimeoutCallback getTimeoutCallback() {
            return timeoutCallback;
        }

        /**
         * Sets timeout callback object.
         *
         * @param timeoutCallback TimeoutCallback object.
         */
        public void setTimeoutCallback(TimeoutCallback timeoutCallback) {
            this.timeoutCallback = timeoutCallback;
        }

        /**
         * Resets object status.
         */
        public void reset() {
            // Used before start(). Putting isStop back to false lets the next worker loop, while
            // an older worker is retired by the thread identity check rather than by this flag.
            // The callback is cleared here, so it must be set again after this call.
            isStop = false;
            heartbeatSocket = null;
            timeoutCallback = null;
            mPrevTime = 0;
            mTimeout = 5 * 1000;
        }

        /**
         * Update the heartbeat time.
         */
        public void updateTime() {
            mPrevTime = System.currentTimeMillis();
        }

        /**
         * Check if it is timeout.
         *
         * @return True if timeout, False otherwise.
         */
        private boolean checkIsTimeout() {
            // Each volatile field is read once into a local, so the logged values are the ones
            // compared. Example with prev 10000 and timeout 5000: at 14999 the difference 4999
            // gives false, and at 15000 it gives true because the test is >=.
            long curTime = System.currentTimeMillis();
            long prevTime = mPrevTime;
            long timeout = mTimeout;
            boolean result = (curTime - prevTime >= timeout);

            Log.d("fileService", "Check heartbeat " +
                    "[isTimeout:" + result + "]" +
                    "[current:" + curTime + "]" +
                    "[prev:" + prevTime + "]" +
                    "[timeout:" + timeout + "]");

            return result;
        }

        /**
         * Start to monitor heartbeat..
         *
         * @param socket  Monitor data source.
         * @param timeout It will be regarded as timeout if time exceeds this value.
         */
        public void start(Socket socket, final long timeout) {
            // mPrevTime is refreshed first, so a value of 0 left by reset() does not make the
            // first check time out.
            updateTime();

            mTimeout = timeout;
            heartbeatSocket = socket;

            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // An exception thrown in the loop, such as an interrupt during sleep, also
                    // ends the loop and leads to the same handling below.
                    try {
                        // The socket tested inside is the start() argument captured by this
                        // Runnable, not the heartbeatSocket field, so reset() clearing the field
                        // does not affect a running worker. With one-second sleeps, a 5000 ms
                        // limit is noticed roughly 5 to 6 seconds after the last heartbeat.
                        while (!isStop && thread == Thread.currentThread()) {
                            if (socket != null &&
                                    socket.isConnected() &&
                                    !socket.isClosed() &&
                                    !checkIsTimeout()) {
                                // Keep waiting while the socket is open and no timeout occurred.
                                Thread.sleep(1000);
                            } else {
                                // If socket is closed or it is timeout, stop while.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // it can be ignored.
                    }

                    // Only the newest worker may run the handler, and a worker replaced by a later
                    // start() stops here.
                    if (thread != Thread.currentThread()) {
                        return;
                    }

                    // Timeout
                    timeoutHandler();

                    isStop = true;
                }
            });

            thread.start();
        }

        /**
         * Stops monitor heartbeat.
         */
        public void stop() {
            // This only raises the flag. Within about a second the worker leaves its loop and, if
            // it is still current, runs timeoutHandler, so stopping also fires the timeout
            // callback.
            isStop = true;
        }

        /**
         * Stops monitor heartbeat.
         */
        public void close() {
            stop();

            if (heartbeatSocket != null) {
                heartbeatSocket.isClosed();
            }
        }

        /**
         * Does after timeout.
         */
        private void timeoutHandler() {
            // Runs only on the worker thread, so the callback and any listeners it reaches run
            // there too.
            close();

            if (timeoutCallback != null) {
                timeoutCallback.doProcess();
            }
        }
    }

    @MessageActionNames("getServersAddressInfo")
    public class GetServersAddressInfoMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

        public GetServersAddressInfoMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // Always reports success and does not read the request parameters.
            boolean isSuccess = true;

            Message<KeyValueBean> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    new KeyValueBean("actionStatus", String.valueOf(isSuccess)));

            return rspMsg;
        }
    }

    @MessageActionNames("")
    public class HeartbeatMessageHandler extends MessageHandlerAbstract<String, String, Message<String>, Message<String>> {

        public HeartbeatMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<String> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // The reply carries an empty parameter array.
            Message<String> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    new String[]{});

            // Each heartbeat pushes the deadline back to mPrevTime plus the current limit, which
            // is 5000 ms after startHeartbeat.
            heartbeatMonitor.updateTime();
            // Clears the action on the reply, matching the empty action name this handler is
            // registered under.
            rspMsg.setAction("");

            return rspMsg;
        }
    }

    @MessageActionNames({"startHeartbeat", "disconnectTcp"})
    public class StartHeartbeatMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>>
            implements IEventSource<HeartbeatTimeout> {
        // Each handler object has its own listener container, so listeners must be added to the
        // same instance that processes startHeartbeat.
        private EventHandlerContainer<HeartbeatTimeout> eventArgsEventHandlerContainer = new EventHandlerContainer<>();

        public StartHeartbeatMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<KeyValueBean> doProcess(final RequestContext requestContext, Message<String> reqMsg) {
            // The comparison ignores case, and every other action routed here, such as
            // startHeartbeat, takes the else branch.
            if ("disconnectTcp".equalsIgnoreCase(reqMsg.getAction())) {
                // Echo the disconnect request back over the heartbeat socket.
                byte[] content = MessageFactory.messageToBytes(reqMsg);
                try {
                    Socket heartbeatSocket = heartbeatMonitor.getHeartbeatSocket();
                    if (heartbeatSocket != null) {
                        OutputStream out = heartbeatSocket.getOutputStream();
                        MessageStreamWriter.writeBytes(out, content);
                        out.flush();
                    }
                } catch (IOException e) {
                }
                // Runs even when the echo could not be written or no socket was set. If a worker
                // is running, closing leads it into the timeout handling within about a second, so
                // the HeartbeatTimeout event still fires.
                heartbeatMonitor.close();
            } else {
                // Resetting clears the callback, so the callback has to be installed after this
                // call.
                heartbeatMonitor.reset();
                heartbeatMonitor.setTimeoutCallback(new TimeoutCallback() {
                    @Override
                    public void doProcess() {
                        // Captures this request's context, so the event carries the context of the
                        // request that sent startHeartbeat.
                        eventArgsEventHandlerContainer.fireEvent(new HeartbeatTimeout(requestContext));
                    }
                });
                // Monitors the socket this request arrived on, and the 5000 ms limit replaces
                // whatever mTimeout held.
                heartbeatMonitor.start(requestContext.getRequestSocket(), 5 * 1000);
            }

            // Both actions reply with actionStatus true, whether or not the echo was written.
            Message<KeyValueBean> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    new KeyValueBean("actionStatus", String.valueOf(true)));

            return rspMsg;
        }

        @Override
        public void addEventHandler(IEventHandler<? super HeartbeatTimeout> handler) {
            eventArgsEventHandlerContainer.addHandler(handler);
        }

        @Override
        public void removeEventHandler(IEventHandler<? super HeartbeatTimeout> handler) {
            eventArgsEventHandlerContainer.removeHandler(handler);
        }
    }

    public class SetConnectStatusEvent extends Event {
        private String connectStatus;
        private RequestContext requestContext;

        public SetConnectStatusEvent(RequestContext requestContext, String connectStatus) {
            this.connectStatus = connectStatus;
            this.requestContext = requestContext;
        }

        public RequestContext getRequestContext() {
            return requestContext;
        }

        public void setRequestContext(RequestContext requestContext) {
            this.requestContext = requestContext;
        }

        public String getConnectStatus() {
            return connectStatus;
        }
    }

    @MessageActionNames("setConnectStatus")
    public class SetConnectStatusMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>>
            implements IEventSource<SetConnectStatusEvent> {
        public static final String SET_CONNECT_NAME = "SetConnectStatusEventName";
        private EventHandlerContainer<SetConnectStatusEvent> eventArgsEventHandlerContainer = new EventHandlerContainer<>();

        public SetConnectStatusMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<KeyValueBean> doProcess(final RequestContext requestContext, Message<String> reqMsg) {
            // Requires at least one parameter, and only the first one is used as the status text.
            String status = reqMsg.getParams().get(0);
            // Listeners are notified before the reply is built.
            eventArgsEventHandlerContainer.fireEvent(new SetConnectStatusEvent(requestContext, status));

            Message<KeyValueBean> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    new KeyValueBean("actionStatus", String.valueOf(true)));

            return rspMsg;
        }

        @Override
        public void addEventHandler(IEventHandler<? super SetConnectStatusEvent> handler) {
            eventArgsEventHandlerContainer.addHandler(handler);
        }

        @Override
        public void removeEventHandler(IEventHandler<? super SetConnectStatusEvent> handler) {
            eventArgsEventHandlerContainer.removeHandler(handler);
        }
    }

    @MessageActionNames("ping")
    public class PingMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

        public PingMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // Replies with actionStatus "allow" to every ping without reading the request.
            Message<KeyValueBean> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    new KeyValueBean("actionStatus", "allow"));

            return rspMsg;
        }
    }
}
