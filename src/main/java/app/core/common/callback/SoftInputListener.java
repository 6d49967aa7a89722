package app.core.common.callback;

public interface SoftInputListener {
    void onSoftInputChanged(boolean showing);
}
