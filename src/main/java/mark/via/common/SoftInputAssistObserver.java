/*
 * Connects SoftInputAssist to an AndroidX lifecycle. Shell adds it as an observer, and only pause,
 * resume and destroy are acted on.
 */
package mark.via.common;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.core.common.SoftInputAssist;

/**
 * Forwards the activity's lifecycle events to {@link SoftInputAssist}.
 */
public class SoftInputAssistObserver extends SoftInputAssist implements LifecycleEventObserver {

    public SoftInputAssistObserver(Activity activity) {
        super(activity);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // All other events are ignored. ON_DESTROY calls release, so the assist is not resumed
        // after that.
        switch (event) {
            case ON_PAUSE:
                pause();
                break;
            case ON_RESUME:
                resume();
                break;
            case ON_DESTROY:
                release();
                break;
        }
    }
}
