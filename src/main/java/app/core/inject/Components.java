package app.core.inject;

import android.app.Activity;

import app.core.data.prefs.Preferences;

import mark.via.BrowserApp;

public final class Components {
    public static AppComponent of(Activity activity) {
        return BrowserApp.getMainComponent();
    }

    public static Preferences settings() {
        return BrowserApp.getMainComponent().preferences;
    }
}
