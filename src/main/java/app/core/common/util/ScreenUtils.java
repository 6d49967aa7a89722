package app.core.common.util;

public final class ScreenUtils {
    public static boolean navigationBarShown;

    public static void setNavigationBarShown(boolean shown) {
        navigationBarShown = shown;
    }
}
