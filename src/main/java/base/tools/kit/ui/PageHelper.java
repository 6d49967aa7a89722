package base.tools.kit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.battleon.aq3d.R;

public final class PageHelper {
    public static View createContentView(FragmentActivity activity) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.page_container);
        return container;
    }

    public static void showFragment(FragmentActivity activity, Class<? extends Fragment> page, Bundle args, String tag) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.page_container, page, args, tag).commit();
    }
}
