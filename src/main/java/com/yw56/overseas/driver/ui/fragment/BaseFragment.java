/*
 * Base fragment that caches the host activity when its view is created and asks the subclass for
 * that view through initView. It then calls initData once the activity is created, so initData can
 * use both the view and the activity fields.
 */
package com.yw56.overseas.driver.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {
    protected abstract void initData();

    public abstract View initView(LayoutInflater inflater);

    public FragmentActivity mActivity;
    public Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = this.getActivity();
        // Both fields hold the same activity, and both are null if the fragment is not attached.
        context = this.getActivity();
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

}
