/*
 * Gives fragments a fixed setup order. The subclass inflates its content first. After the view
 * exists, the host activity is captured and a view with id toolbar is looked up. When showsToolbar
 * allows, that view becomes the support action bar. Finally initViews and then initData run. The
 * host must be an AppCompatActivity because it is cast to one.
 */
package com.daltarel.flashlight.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltarel.flashlight.R;

/**
 * Base fragment that sets up the toolbar found in its layout.
 */
public abstract class BaseToolbarFragment extends Fragment {

    private AppCompatActivity activity;
    private Toolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast throws ClassCastException if the host is not an AppCompatActivity. The field
        // must be set here, before setupToolbar uses it.
        activity = (AppCompatActivity) getActivity();

        setupToolbar(view, showsToolbar());

        initViews(view);
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    protected abstract void initViews(View view);

    protected abstract void initData();

    protected boolean showsToolbar() {
        return true;
    }

    /**
     * A layout without a toolbar view is accepted. When showsToolbar is false, the toolbar is
     * still stored in the field but is not made the action bar.
     */
    private void setupToolbar(View view, boolean showsToolbar) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.toolbar = toolbar;
            if (showsToolbar) {
                activity.setSupportActionBar(toolbar);
            }
        }
    }

    public boolean shouldRetainState() {
        return false;
    }
}
