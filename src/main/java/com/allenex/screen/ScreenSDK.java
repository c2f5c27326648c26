/*
 * Wraps the DLNA library in one shared object that an app uses to find renderers and cast a video
 * to one of them. searchDevice registers a registry listener whose messages reach deviceHandler,
 * which passes each discovered device except internet gateways to the caller's
 * SearchDeviceListener. startScreen builds the control, event and position-update objects for the
 * currently selected device. The playback, volume, mute and seek methods delegate to that control
 * object, so startScreen must have run first.
 */
package com.allenex.screen;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.allenex.dlna.DLNALibrary;
import com.allenex.dlna.moduls.avtransport.bll.MediaControlBiz;
import com.allenex.dlna.moduls.avtransport.bll.MediaEventBiz;
import com.allenex.dlna.moduls.avtransport.bll.RealtimeUpdatePositionInfo;
import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay;
import com.allenex.dlna.moduls.searchdevice.listener.DeviceRegistryListener;
import com.allenex.dlna.upnp.UpnpServiceBiz;
import com.allenex.screen.Interface.ScreenStateMonitorListener;
import com.allenex.screen.Interface.SearchDeviceListener;

import org.fourthline.cling.model.meta.Device;

public final class ScreenSDK {

    private DeviceRegistryListener registryListener;
    private SearchDeviceListener searchListener;
    private static ScreenSDK instance;
    private ScreenStateMonitorListener screenStateListener;
    private MediaControlBiz mediaControl;
    private MediaEventBiz mediaEvent;
    private RealtimeUpdatePositionInfo positionUpdate;
    /**
     * msg.obj must be a DeviceDisplay, and every message is logged. Only code 0 reaches the search
     * listener; other codes are dropped after logging.
     */
    private Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            DeviceDisplay deviceDisplay = (DeviceDisplay) msg.obj;
            Log.i("设备", deviceDisplay.getDetailsMsg());
            if (searchListener != null) {
                switch (msg.what) {
                    case 0:
                        // Gateway devices such as home routers also announce themselves over UPnP,
                        // so they are kept out of the cast target list.
                        if (!"InternetGatewayDevice".equals(deviceDisplay.getDevice().getType().getType())){
                            searchListener.addDevice(deviceDisplay);
                        }
                        break;
                }
            }
        }
    };

    private ScreenSDK() {
    }

    public static ScreenSDK getInstance() {
        if (instance == null) {
            instance = new ScreenSDK();
        }
        return instance;
    }

    public void cloneConnectService(Application context) {
        UpnpServiceBiz.newInstance().closeUpnpService(context);
    }
    public void getMute(MediaControlBiz.GetScreenInfoListener listener) {
        mediaControl.getMute(listener);
    }

    public ScreenStateMonitorListener getScreenStateMonitorListener() {
        return screenStateListener;
    }

    public void getVolume(MediaControlBiz.GetScreenInfoListener listener) {
        mediaControl.getVolume(listener);
    }

    public void pause() {
        mediaControl.pause();
    }

    public void play() {
        mediaControl.play();
    }

    public void searchDevice(SearchDeviceListener searchListener) {
        this.searchListener = searchListener;
        // A new search removes and replaces the stored listener; stopSearchDevice removes the latest one.
        if (registryListener != null) {
            UpnpServiceBiz.newInstance().removeListener(registryListener);
        }
        // Once getInstance has run, instance is this same object, so the listener posts to this
        // object's handler.
        registryListener = new DeviceRegistryListener(instance.deviceHandler);
        UpnpServiceBiz.newInstance().addListener(registryListener);
    }

    public void seek(int second) {
        mediaControl.seek(second);
    }

    public void seek(final String format, final int pro) {
        mediaControl.seek(format,pro);
    }

    public void setMute(boolean desiredMute) {
        mediaControl.setMute(desiredMute);
    }

    public ScreenSDK setScreenStateMonitorListener(ScreenStateMonitorListener screenStateListener) {
        this.screenStateListener = screenStateListener;
        return this;
    }

    public void setVolume(int volume) {
        // Scales the caller's value linearly and truncates toward zero before sending it: 0
        // becomes 1, 10 becomes 67 (from 67.6), and 15 becomes 100 (from 100.9).
        mediaControl.setVolume((int) (volume * 6.66 + 1.0));
    }

    public void startScreen(String videoUrl, SeekBar seekBar, TextView currentTime, TextView totalTime) {
        // Casts to whichever device the DLNA library holds as its current selection. If that has
        // no device, nothing happens and the earlier control objects stay in place.
        Device device = DLNALibrary.getInstance().getDeviceDisplay().getDevice();
        if (device != null) {
            // Marks the previous position updater as finished, so it stops driving the old seek
            // bar and text views before a new one replaces it.
            if (positionUpdate != null) {
                positionUpdate.first = false;
                positionUpdate.isLoding = false;
                positionUpdate.setPlaying(false);
                positionUpdate.isCancelled = true;
            }
            mediaControl = new MediaControlBiz(device, null, 0L);
            mediaEvent = new MediaEventBiz(device, null);
            positionUpdate=new RealtimeUpdatePositionInfo(mediaControl,seekBar,currentTime,totalTime);
            positionUpdate.execute();
            mediaEvent.addRenderingEvent();
            mediaEvent.addAVTransportEvent();
            mediaControl.setPlayUri(videoUrl);
        }
    }

    /**
     * Needs a prior startScreen, because mediaControl and positionUpdate are only assigned there.
     * The updater is cancelled the same way startScreen retires an old one.
     */
    public void stopScreen() {
        mediaControl.stop();
        mediaControl.pause();
        positionUpdate.setPlaying(false);
        positionUpdate.isCancelled = true;
    }

    /**
     * Removes only the listener from the latest searchDevice call. The searchListener and
     * registryListener fields are left set.
     */
    public void stopSearchDevice() {
        UpnpServiceBiz.newInstance().removeListener(registryListener);
    }
}
