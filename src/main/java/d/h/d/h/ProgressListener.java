package d.h.d.h;

public interface ProgressListener {
    void onProgress(d.h.d.e.e.c_2 task, long downloaded, long total);
}
