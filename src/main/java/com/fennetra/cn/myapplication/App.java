/*
 * Keeps one reachable application object and a list of live activities so the whole app can be
 * shut down with one call. onCreate stores the static instance and registers lifecycle callbacks
 * that add each activity when it is created and drop it when it is destroyed. onTerminate walks
 * that list, finishes every activity, then kills the process. getInstance returns null until
 * onCreate has run.
 */
package com.fennetra.cn.myapplication;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object. SharedPreferenceUtil reaches the preferences through getInstance(), and
 * the screens end the app through onTerminate().
 */
public class App extends Application {

    /**
     * Set only in onCreate, so static access from code that runs earlier gets null.
     */
    private static App instance;
    /**
     * Every activity still alive, oldest first. Kept by the lifecycle callbacks, so onTerminate can
     * close them all.
     */
    private List<Activity> mActivityList = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the callbacks are registered, so getInstance already works when the first
        // activity is created.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing by object keeps the list free of destroyed activities, so onTerminate
                // never finishes one twice.
                mActivityList.remove(activity);
            }
        });
    }

    /**
     * The system never calls this on a device, so the screens call it themselves to end the app
     * (back twice, log out, cancel on a lost link): every activity is finished and the process
     * ends, which also ends SocketService and its links.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Counting down from the newest keeps every index valid even if entries leave the list
        // while the loop runs.
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            mActivityList.get(i).finish();
        }
        // Runs straight after the finish() calls and does not wait for the activities to reach
        // onDestroy.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
