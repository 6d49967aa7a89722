package d.h.d.e.e;

public final class TaskState {
    public static final int RUNNING = 2;
    public static final int PAUSED = 3;
    public static final int COMPLETED = 4;
    public static final int FAILED = 5;

    public static boolean isCompleted(int state) {
        return state == COMPLETED;
    }

    public static boolean isFailed(int state) {
        return state == FAILED;
    }

    public static boolean isPaused(int state) {
        return state == PAUSED;
    }
}
