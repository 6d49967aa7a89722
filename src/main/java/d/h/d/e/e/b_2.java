package d.h.d.e.e;

public final class b_2 {
    public static final int RUNNING = 2;
    public static final int PAUSED = 3;
    public static final int COMPLETED = 4;
    public static final int FAILED = 5;

    public static boolean a(int state) {
        return state == COMPLETED;
    }

    public static boolean c(int state) {
        return state == FAILED;
    }

    public static boolean f(int state) {
        return state == PAUSED;
    }
}
