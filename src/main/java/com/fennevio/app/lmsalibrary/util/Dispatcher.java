/*
 * Runs a TaskRunnable on the Android main thread, either blocking until it finishes (invoke) or
 * fire-and-forget (beginInvoke). Both paths send a Message carrying the parameter to a main-looper
 * Handler. invoke also shares a lock and two counters with InvokHandlerCallback, so each blocked
 * caller wakes only once its own message has been handled.
 */
package com.fennevio.app.lmsalibrary.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class Dispatcher {

     /**
     * 构造函数
     *
     * @param taskRunnable
     *         任务函数
     */
    public Dispatcher(TaskRunnable taskRunnable) {
        mTaskRunnable = taskRunnable;
        mAsyncResetEvent = new Object();
        // Two handlers keep the counted synchronous messages apart from the uncounted asynchronous
        // ones.
        mInvokeHandler = new Handler(Looper.getMainLooper(), new InvokHandlerCallback());
        mBeginInvokeHandler = new Handler(Looper.getMainLooper(), new BeginInvokHandlerCallback());
    }

    /**
     * 函数：Invoke
     * <p>
     * 功能：在主线程上同步执行委托
     *
     * @param parameter
     *         [IN] 参数
     */
    public void invoke(Object parameter) throws InterruptedException {
        // On the main thread the task runs inline. Posting and waiting here would deadlock,
        // because the looper could never process the message.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // 如果是在UI线程的消息队列里,可以直接将事件放入执行
            if (null != mTaskRunnable) {
                mTaskRunnable.run(parameter);
            }
        } else {
            // 如果跨线程调用，通过Handler来进行事件的关联
            // 回调的事件对象将用来唤醒线程
            // 创建一个消息，并将对应的事件赋值给当前的消息
            // 然后发送这个消息
            // 然后等待当前线程唤醒，唤醒的条件是事件对象被处理完成
            synchronized (mAsyncResetEvent) {
                // The lock is held while sending, and the handler needs the same lock. The handler
                // therefore cannot finish before this thread takes its ticket and wait() releases
                // the lock.
                Message message = new Message();
                message.obj = parameter;
                //将消息添加到相应的消息队列，开始执行
                mInvokeHandler.sendMessage(message);
                // Tickets are numbered in send order under the lock, and the looper handles
                // messages in that order. The nth handled message therefore completes ticket n.
                long ticket = ++mInvokeSent;
                //进行线程的等待，等待主线程将该事件处理完毕
                while (mInvokeDone < ticket) {
                    // The loop re-checks after each wake-up, because notifyAll wakes every waiter,
                    // including those whose messages are still queued.
                    mAsyncResetEvent.wait();
                }
            }
        }
    }

    /**
     * 函数：BeginInvoke
     * <p>
     * 功能：在主线程上异步执行委托
     *
     * @param parameter
     *         [IN] 参数
     */
    public void beginInvoke(Object parameter) {
        // 通过Handler来进行事件的关联
        // 创建一个消息，并将对应的事件赋值给当前的消息
        // 然后发送这个消息
        Message message = new Message();
        message.obj = parameter;
        //将消息添加到相应的消息队列，开始执行
        mBeginInvokeHandler.sendMessage(message);
    }

    /**
     * Field initializers run before the constructor body, so these nulls never overwrite what the
     * constructor assigns.
     */
    private Object mAsyncResetEvent = null;
    private Handler mInvokeHandler = null;
    private Handler mBeginInvokeHandler = null;
    private TaskRunnable mTaskRunnable = null;
    private long mInvokeSent = 0;
    private long mInvokeDone = 0;

    /**
     * 私有类，进行事件处理，如果接收到消息则执行该事件
     */
    private class InvokHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (mAsyncResetEvent) {
                try {
                    Object obj = msg.obj;
                    mTaskRunnable.run(obj);
                } finally {
                    //最后无论是否执行成功，通知各自等待的线程，重新执行
                    mInvokeDone++;
                    if (null != mAsyncResetEvent) {
                        mAsyncResetEvent.notifyAll();
                    }
                }
                return true;
            }
        }
    }

    /**
     * 私有类，进行事件异步处理，如果接收到消息则执行该事件
     */
    private class BeginInvokHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // No counter or notify here; beginInvoke returns as soon as the message is queued.
            Object obj = msg.obj;
            mTaskRunnable.run(obj);
            return true;
        }
    }

}
