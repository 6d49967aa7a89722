package app.core.inject;

import android.app.Application;

public class ComponentFactory {
    public static ComponentFactory factory() {
        return new ComponentFactory();
    }

    public AppComponent create(Application app) {
        return new AppComponent(app);
    }
}
