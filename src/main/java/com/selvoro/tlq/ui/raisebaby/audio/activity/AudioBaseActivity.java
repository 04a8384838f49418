/*
 * Base for the audio screens. onCreate binds PlayService with BIND_AUTO_CREATE, the connection
 * callback calls the onServiceBound hook once, and onDestroy unbinds. Binding completes
 * asynchronously after onCreate returns, so subclasses put work that needs the service in
 * onServiceBound rather than in onCreate.
 */
package com.selvoro.tlq.ui.raisebaby.audio.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.selvoro.tlq.ui.raisebaby.audio.service.PlayService;

/**
 * 听听页面的基类：创建时绑定 PlayService，绑定后调用 onServiceBound()，销毁时解绑。
 * 子类自己 setContentView。
 */
public abstract class AudioBaseActivity extends AppCompatActivity {
    private ServiceConnection serviceConnection;
    /**
     * This stays true after a disconnect, which is what stops a later reconnect from calling
     * onServiceBound again.
     */
    private boolean serviceBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindPlayService();
    }

    private void bindPlayService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // 服务被系统重建后会再连上一次，页面只初始化一次
                if (!serviceBound) {
                    serviceBound = true;
                    onServiceBound();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running, so the connection callback
        // fires even on first use.
        bindService(new Intent(this, PlayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * PlayService 绑定后调用
     */
    protected void onServiceBound() {
    }

    @Override
    protected void onDestroy() {
        // The null check and reset mean unbindService runs at most once for this connection;
        // unbinding a connection that is no longer bound throws.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        super.onDestroy();
    }
}
