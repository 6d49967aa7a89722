package app.core.inject;

import android.app.Application;

import app.core.common.loader.DataLoader;
import app.core.data.prefs.LaunchState;
import app.core.data.prefs.Preferences;

import mark.via.Shell;

public class AppComponent {
    public final Preferences preferences;
    public final DataLoader loader;

    public AppComponent(Application app) {
        preferences = new Preferences(app);
        loader = new DataLoader(app);
    }

    public LaunchState appState() {
        return LaunchState.getInstance();
    }

    public void inject(Shell shell) {
        shell.preferences = preferences;
        shell.loader = loader;
    }
}
