package app.core.common.callback;

public interface NightModeListener {
    void onNightModeChanged(boolean night);
}
