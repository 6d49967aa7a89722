package d.h.d.h;

public interface a_2 {
    void E(d.h.d.e.e.c_2 task, long downloaded, long total);
}
