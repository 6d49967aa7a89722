package d.h.d.h;

public interface StateListener {
    void onStateChanged(d.h.d.e.e.c_2 task, int prev, int state);
}
