package app.core.common.callback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public interface FragmentAttachObserver {
    void onFragmentAttached(FragmentManager fm, Fragment fragment);
}
