/*
 * Fragment base that creates a main-thread handler and binds views once the activity exists. It
 * calls setListener on every start and forwards permission results to PermissionReq.
 */
package com.selvoro.tlq.ui.raisebaby.audio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvoro.tlq.lib.bind.ViewBinder;
import com.selvoro.tlq.ui.raisebaby.audio.utils.PermissionReq;

public abstract class BaseFragment extends Fragment
{
    protected Handler handler;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler stays null until onActivityCreated, so subclasses can use it only after
        // that.
        handler = new Handler(Looper.getMainLooper());
        //绑定视图
        ViewBinder.bind(this, getView());
    }

    @Override
    public void onStart() {
        // Runs on each start, so an override may register listeners again after every stop and
        // start.
        super.onStart();
        //所有fragment，会在这个方法设置listener
        setListener();
    }

    /**
     * Empty by default, for subclasses to override.
     */
    protected void setListener() {}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
