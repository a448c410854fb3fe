/*
 * Builds a chain of hardware detection tasks from config entries and runs them one after another.
 * init creates one HwBaseTask per entry by reflection, in config order, and must run before
 * doProcess. doProcess links each task to the next, starts the first, and relays every status
 * change to this Observable's observers. When a task reports status 2 and has no next task, the
 * completion callback gets one title/result entry per task. appOrientation is a static field that
 * every instance shares.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.content.Context;
import android.media.AudioManager;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.hardwaredetection.bean.HwResultBean;
import com.fennevio.app.lmsalibrary.hardwaredetection.config.DetectItemConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class TaskWorker extends Observable {

    private List<DetectItemConfig> mDetectItemConfig;
    private String mTaskId;
    private List<HwBaseTask> mTaskList;
    /**
     * Static, so every worker and any other code reading it share one value, which defaults to
     * PROTRAIT; nothing in this class reads it.
     */
    public static Orientation appOrientation = Orientation.PROTRAIT;
    private IDetectingCompletedCallback mDetectingCompletedCallback;

    public String getTaskId() {
        return mTaskId;
    }

    public TaskWorker() {
    }

    public TaskWorker(String taskId) {
        this.mTaskId = taskId;
    }

    public IDetectingCompletedCallback getDetectingCompletedCallback() {
        return mDetectingCompletedCallback;
    }

    public TaskWorker setDetectingCompletedCallback(IDetectingCompletedCallback detectingCompletedCallback) {
        this.mDetectingCompletedCallback = detectingCompletedCallback;
        return this;
    }

    /**
     * Returns false while AudioManager reports music playing and true otherwise; doProcess does
     * not call this itself.
     */
    public boolean preconditionCheck(FragmentActivity activity) {

        return !((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
    }

    public List<DetectItemConfig> getDetectItemConfig() {
        return mDetectItemConfig;
    }


    /**
     * Each handler class name must name a class with an accessible no-arg constructor that extends
     * HwBaseTask, otherwise forName, newInstance or the cast throws. mDetectItemConfig is replaced
     * before the loop, but mTaskList only after it, so a throw leaves the old task list in place.
     * A null config yields an empty list.
     */
    public TaskWorker init(List<DetectItemConfig> detectItemConfig) throws ClassNotFoundException, InstantiationException, IllegalAccessException {

        this.mDetectItemConfig = detectItemConfig;

        List<HwBaseTask> tasks = new ArrayList<>();
        if (detectItemConfig != null) {
            for (DetectItemConfig item : detectItemConfig) {
                Class<?> aClass = Class.forName(item.getHandlerClassFullName());
                Object o = aClass.newInstance();
                HwBaseTask task = (HwBaseTask) o;
                task.setTaskTitle(item.getTitle());

                tasks.add(task);
            }
        }

        mTaskList = tasks;

        return this;
    }

    public void doProcess(FragmentActivity activity) {

        // Covers init never having been called and an empty config; no task starts and the
        // completion callback never fires.
        if (mTaskList == null || mTaskList.size() == 0) return;

        HwBaseTask.IEventCallback eventCallback = new HwBaseTask.IEventCallback() {

            @Override
            public void onTaskStatusChanged(HwBaseTask task, HwDetectTaskStatusChangedEventArgs args) {

                // Observable drops notifyObservers unless setChanged was called first.
                setChanged();
                notifyObservers(args);

                // status 2: the task has finished, so chain to the next one or report all results
                if (args.getTaskStatus() == 2) {

                    HwBaseTask nextTask = task.getNextTask();

                    if (nextTask != null) {
                        nextTask.startTask(activity);
                    } else {


                        if (mDetectingCompletedCallback != null) {

                            // Results follow mTaskList order; the detect result is turned into
                            // text, so a result of 2 becomes "2".
                            List<HwResultBean> resultBeans = new ArrayList<>();

                            if (mTaskList != null) {
                                for (HwBaseTask iTask : mTaskList) {

                                    HwResultBean resultBean = new HwResultBean();
                                    resultBean.setItemName(iTask.getTaskTitle());
                                    resultBean.setItemResult(String.valueOf(iTask.getDetectResult()));
                                    resultBeans.add(resultBean);

                                }
                            }

                            mDetectingCompletedCallback.onDetectingCompleted(resultBeans);
                        }
                    }
                }

            }
        };

        // For tasks A, B, C this sets A's next to B and B's next to C; the last task gets no next
        // task here.
        HwBaseTask preTask = null;
        for (HwBaseTask t : mTaskList) {

            t.setEventCallback(eventCallback);

            if (preTask != null) {
                preTask.setNextTask(t);
            }

            preTask = t;

        }

        // Only the first task is started directly; each later one is started from the shared
        // callback when its predecessor reports status 2.
        mTaskList.get(0).startTask(activity);
    }

    public enum Orientation {
        PROTRAIT, LANDSCAPE
    }


    public interface IDetectingCompletedCallback {

        void onDetectingCompleted(List<HwResultBean> resultBeanList);
    }

}
