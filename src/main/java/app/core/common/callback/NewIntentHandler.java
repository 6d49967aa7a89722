package app.core.common.callback;

import android.content.Intent;

public interface NewIntentHandler {
    boolean handleNewIntent(Intent intent);
}
