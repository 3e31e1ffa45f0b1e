/*
 * Shows the static layout for the icon setting, with no behavior of its own.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.telmevo.sina.R;

public class UserIconSetFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates against container with attachToRoot false, so the parent's layout params apply
        // and the fragment manager does the attaching.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.usericon_set, container, false);

        return view;
    }

    public static UserIconSetFragment newInstance() {
        Bundle args = new Bundle();
        UserIconSetFragment fragment = new UserIconSetFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
