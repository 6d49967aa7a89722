package app.core.common.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public final class LocaleUtils {
    public static void setLocale(Context context, Configuration config, String language) {
        config.setLocale(Locale.forLanguageTag(language));
    }

    public static void fixConfiguration(Configuration config) {
        config.setLayoutDirection(ConfigurationCompat.getLocales(config).get(0));
    }
}
