package base.tools.kit.ui;

import android.content.Context;
import android.content.res.Configuration;

public final class ThemeUtils {
    /** An activity may clear its night bits. */
    public static boolean getSystemNightMode(Context context) {
        int uiMode = context.getApplicationContext().getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
