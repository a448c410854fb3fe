// Stand-in for the parts of Android's activity manager that Robolectric (the host) leaves out; not
// part of the app. Once installed, the app's own activities and services that it starts or binds
// are created and run for real, on the main looper, as a phone would run them.
package com.fennevio.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(Instrumentation.class)
public class AndroidSystem extends ShadowInstrumentation {

    private static boolean installed;
    /** Counts activity starts: a launch still pending when another start comes is covered by it. */
    private static volatile int starts;
    private static int startId;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /** From now on the app's activities and services are started for real (until the next install). */
    public static void install() {
        installed = true;
        services.clear();
        activities.clear();
    }

    /** Turns the main looper for the given time, its clock kept with the real one (the app's own threads use real time). */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (long last = System.currentTimeMillis(), now; last < end; last = now) {
            Thread.sleep(20);
            now = Math.min(System.currentTimeMillis(), end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            endFinished();
        }
    }

    /** Activities that finish are paused, stopped and destroyed, as a phone's activity manager does. */
    private static void endFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The running instance of one of the app's services, or null. */
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    /** The newest live instance of one of the app's activities, or null. */
    public static <T extends Activity> T activity(Class<T> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (type.isInstance(activity) && !activity.isFinishing() && !activity.isDestroyed()) {
                return type.cast(activity);
            }
        }
        return null;
    }

    private static boolean own(Intent intent) {
        ComponentName component = intent.getComponent();
        return installed && component != null
                && RuntimeEnvironment.getApplication().getPackageName().equals(component.getPackageName());
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @SuppressWarnings("unchecked")
    private static ServiceController<? extends Service> controller(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            System.out.println("[android] create service " + name);
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, controller);
        }
        return controller;
    }

    @SuppressWarnings("unchecked")
    private static void launch(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            Activity running = activity(type);
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if (running != null && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                System.out.println("[android] new intent to " + name);
                for (ActivityController<? extends Activity> c : activities) {
                    if (c.get() == running) {
                        c.newIntent(intent);
                    }
                }
                return;
            }
            System.out.println("[android] start activity " + name);
            activities.add(Robolectric.buildActivity(type, intent).setup());
        } catch (Exception e) {
            throw new IllegalStateException("cannot start " + intent, e);
        }
    }

    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        if (own(intent)) {
            final Intent started = new Intent(intent);
            post(() -> {
                try {
                    controller(started).withIntent(started).startCommand(0, ++startId);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return name;
    }

    @Override
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        if (own(intent)) {
            try {
                IBinder binder = controller(intent).get().onBind(intent);
                return new ServiceConnectionDataWrapper(intent.getComponent(), binder);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return super.getServiceConnectionDataWrapper(intent);
    }

    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                               Intent intent, int requestCode, Bundle options) {
        Instrumentation.ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        int start = ++starts;
        if (own(intent)) {
            launchUncovered(new Intent(intent), start);
        }
        return result;
    }

    /**
     * A phone creates only the top activity: one started and then covered in the same turn (by the
     * next of a started stack, or by the home screen) waits on the back stack.
     */
    private static void launchUncovered(Intent intent, int start) {
        post(() -> {
            if (start == starts) {
                launch(intent);
            }
        });
    }
}
