package app.core.games;

import android.os.Bundle;

import app.core.browser.BrowserFragment;

public class H5GamesFragment extends BrowserFragment {
    public static Bundle newArguments(int type) {
        Bundle args = new Bundle();
        args.putString("url", "file:///android_asset/games.html?type=" + type);
        return args;
    }
}
