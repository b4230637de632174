/*
 * Single app-wide entry point to RadioService. The first call to with fixes the context, bind
 * connects to the service, and the playback methods forward to it. The service reference is static
 * and is set only when the binding connects. Every forwarding method dereferences it directly, so
 * a connection must exist before any of them is called.
 */
package com.calmetix.app.radio.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calmetix.app.utils.AppUtil;

import org.greenrobot.eventbus.EventBus;

public class RadioManager {

    private static RadioManager instance = null;
    private static RadioService service;
    private Context context;
    private boolean serviceBound;

    private RadioManager(Context context) {
        this.context = context;
        serviceBound = false;
    }

    /**
     * Later calls return the same instance and ignore their context argument, so the first
     * caller's context is the one used for binding and unbinding.
     */
    public static RadioManager with(Context context) {
        if (instance == null)
            instance = new RadioManager(context);

        return instance;
    }

    public static RadioService getService() {
        return service;
    }

    public void playOrPause(String streamURL) {
        service.playOrPause(streamURL);
    }

    public boolean isPlaying() {
        boolean isPlaying = service.isPlaying();
        return isPlaying;
    }

    /**
     * The duration comes from the service's getMilliseconds.
     */
    public long getDuration() {
        return service.getMilliseconds();
    }

    public long getCurrentPosition() {
        return service.getCurrentPosition();
    }

    public void seekTo(long milliseconds) {
        service.seekTo(milliseconds);
    }

    public void bind() {
        Intent intent = new Intent(context, RadioService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // bindService connects asynchronously, so right after the call the connection is normally
        // not yet made. This posts the current status on the event bus only when a service from an
        // earlier connection is still held.
        if (service != null)
            EventBus.getDefault().post(service.getStatus());
    }

    public void unbind() {
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound.
            // That exception is caught and logged, so a repeated unbind only logs.
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            AppUtil.showLog("RadioManager", e.toString());
        }
    }

    public void setVolume(float volume) {
        service.setVolume(volume);
    }

    /**
     * Stores the bound service into the static field when the connection is made.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            service = ((RadioService.LocalBinder) iBinder).getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared; the static service field keeps the last reference.
            serviceBound = false;
        }
    };
}
