package d.h.d.h;

public interface c_2 {
    void S(d.h.d.e.e.c_2 task, int prev, int state);
}
