/*
 * Shows a static layout for local videos, with no data loading or listeners; newInstance returns
 * it with empty arguments.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.telmevo.sina.R;

public class VideoLocalFragment extends Fragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.myvideo_local,null);

        return rootView;
    }

    /**
     * The bundle is empty; it exists so that getArguments returns a non-null value.
     */
    public static VideoLocalFragment newInstance() {
        Bundle args = new Bundle();

        VideoLocalFragment fragment = new VideoLocalFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
