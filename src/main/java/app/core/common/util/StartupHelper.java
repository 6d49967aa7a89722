package app.core.common.util;

import mark.via.Shell;

public final class StartupHelper {
    public static void prepare(Shell shell) {
        shell.loadAsync();
    }
}
