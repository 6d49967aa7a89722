package app.core.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.inject.Components;

import com.battleon.aq3d.R;

import mark.via.Shell;

public class WelcomeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(inflater.getContext());
        text.setText(R.string.welcome);
        root.addView(text);
        Button start = new Button(inflater.getContext());
        start.setText(R.string.start);
        start.setOnClickListener(v -> {
            Components.settings().setWelcomeStep(1);
            ((Shell) requireActivity()).showStartFragment();
        });
        root.addView(start);
        return root;
    }
}
