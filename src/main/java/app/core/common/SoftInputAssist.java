package app.core.common;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.core.common.callback.SoftInputListener;

public class SoftInputAssist {
    private final View content;
    private SoftInputListener listener;
    private boolean enabled;
    private boolean paused;
    private boolean showing;

    public SoftInputAssist(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, this::onInsets);
    }

    private WindowInsetsCompat onInsets(View view, WindowInsetsCompat insets) {
        if (paused) {
            return insets;
        }
        int bottom = enabled ? insets.getInsets(WindowInsetsCompat.Type.ime()).bottom : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        if (showing != insets.isVisible(WindowInsetsCompat.Type.ime())) {
            showing = !showing;
            listener.onSoftInputChanged(showing);
        }
        return insets;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        ViewCompat.requestApplyInsets(content);
    }

    public void setOnSoftInputChangedListener(SoftInputListener listener) {
        this.listener = listener;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        ViewCompat.requestApplyInsets(content);
    }

    public void release() {
        ViewCompat.setOnApplyWindowInsetsListener(content, null);
    }
}
