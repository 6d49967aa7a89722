package app.core.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    public final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean updateNightMode(boolean systemNight) {
        boolean changed = systemNight != isNightMode();
        prefs.edit().putBoolean("night_mode", systemNight).apply();
        return changed;
    }

    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    public int getWelcomeStep() {
        return prefs.getInt("welcome_step", 0);
    }

    public void setWelcomeStep(int step) {
        prefs.edit().putInt("welcome_step", step).apply();
    }

    public boolean isSoftInputAssistEnabled() {
        return prefs.getBoolean("soft_input_assist", true);
    }

    public String getStartPage() {
        return prefs.getString("start_page", null);
    }

    public String getLanguage() {
        return prefs.getString("language", null);
    }
}
