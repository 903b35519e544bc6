// Stand-in for Capacitor's Android runtime (com.getcapacitor), which no registry here serves: only the members this
// plug-in uses, and what a host needs to drive it. The host hands the plug-in its Activity (where Capacitor hands it
// the bridge), calls load(), and hands back the result of an activity started for a call, which goes to the
// plug-in's @ActivityCallback method of the name given when it was started.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.annotation.ActivityCallback;

import java.lang.reflect.Method;

public class Plugin {

    private Activity activity;
    private PluginCall savedCall;
    private String savedCallbackName;

    /** Host side: the Activity the plug-in runs in. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void load() {
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The intent goes out with request code 0, and the callback runs only when the host calls
     * handleActivityResult; Capacitor delivers the result to the callback itself.
     */
    protected void startActivityForResult(PluginCall call, Intent intent, String callbackName) {
        savedCall = call;
        savedCallbackName = callbackName;
        activity.startActivityForResult(intent, 0);
    }

    /** Host side: hands the started activity's result to the plug-in's callback. */
    public void handleActivityResult(ActivityResult result) throws Exception {
        Method callback = getClass().getDeclaredMethod(savedCallbackName, PluginCall.class, ActivityResult.class);
        if (!callback.isAnnotationPresent(ActivityCallback.class)) {
            throw new IllegalStateException(savedCallbackName + " is not an @ActivityCallback.");
        }
        callback.setAccessible(true);
        callback.invoke(this, savedCall, result);
    }
}
