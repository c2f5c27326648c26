// A plain media renderer for the Cling stand-in (a device on the network in real life; Cling has no such class): it
// plays the URI it is given with the system MediaPlayer and holds the transport state, position, duration, volume and
// mute of its AVTransport and RenderingControl services, answers their actions and sends their changes as events.
package org.fourthline.cling.support;

import android.media.MediaPlayer;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDAServiceType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaRenderer extends Device {
    public static final String PLAYING = "PLAYING";
    public static final String PAUSED = "PAUSED_PLAYBACK";
    public static final String STOPPED = "STOPPED";
    public static final String TRANSITIONING = "TRANSITIONING";

    private final MediaPlayer player = new MediaPlayer();
    private final List<SubscriptionCallback> subscriptions = new ArrayList<>();
    private String uri;
    private String state = "NO_MEDIA_PRESENT";
    private int volume = 50;
    private boolean mute;

    public MediaRenderer() {
        super(new DeviceType("MediaRenderer"),
                new Service(new UDAServiceType("AVTransport", 1), new Action("SetAVTransportURI"), new Action("Play"),
                        new Action("Pause"), new Action("Stop"), new Action("Seek"), new Action("GetPositionInfo")),
                new Service(new UDAServiceType("RenderingControl", 1), new Action("SetVolume"), new Action("GetVolume"),
                        new Action("SetMute"), new Action("GetMute")));
        player.setOnPreparedListener(p -> {
            p.start();
            setState(PLAYING);
        });
        player.setOnCompletionListener(p -> setState(STOPPED));
    }

    public String getTransportState() {
        return state;
    }

    @Override
    public void execute(ActionInvocation invocation) {
        boolean loaded = PLAYING.equals(state) || PAUSED.equals(state);
        switch (invocation.getAction().getName()) {
            case "SetAVTransportURI":
                player.reset();
                uri = (String) invocation.getInput("CurrentURI");
                try {
                    player.setDataSource(uri);
                } catch (IOException e) {
                    invocation.setFailure(e.getMessage());
                    return;
                }
                setState(STOPPED);
                break;
            case "Play":
                if (STOPPED.equals(state)) {
                    setState(TRANSITIONING);
                    player.prepareAsync();
                } else if (PAUSED.equals(state)) {
                    player.start();
                    setState(PLAYING);
                } else if (!PLAYING.equals(state)) {
                    invocation.setFailure("Transition not available");
                }
                break;
            case "Pause":
                if (!PLAYING.equals(state)) {
                    invocation.setFailure("Transition not available");
                    return;
                }
                player.pause();
                setState(PAUSED);
                break;
            case "Stop":
                if (loaded || TRANSITIONING.equals(state)) {
                    player.stop();
                    setState(STOPPED);
                }
                break;
            case "Seek":
                if (!loaded) {
                    invocation.setFailure("Transition not available");
                    return;
                }
                player.seekTo((int) (ModelUtil.fromTimeString((String) invocation.getInput("Target")) * 1000));
                break;
            case "GetPositionInfo":
                invocation.setOutput("TrackDuration", ModelUtil.toTimeString(loaded ? player.getDuration() / 1000 : 0));
                invocation.setOutput("RelTime", ModelUtil.toTimeString(loaded ? player.getCurrentPosition() / 1000 : 0));
                break;
            case "SetVolume":
                volume = Math.max(0, Math.min(100, ((Number) invocation.getInput("DesiredVolume")).intValue()));
                player.setVolume(mute ? 0 : volume / 100f, mute ? 0 : volume / 100f);
                event("RenderingControl", "Volume", volume);
                break;
            case "GetVolume":
                invocation.setOutput("CurrentVolume", volume);
                break;
            case "SetMute":
                mute = (Boolean) invocation.getInput("DesiredMute");
                player.setVolume(mute ? 0 : volume / 100f, mute ? 0 : volume / 100f);
                event("RenderingControl", "Mute", mute);
                break;
            case "GetMute":
                invocation.setOutput("CurrentMute", mute);
                break;
            default:
                super.execute(invocation);
        }
    }

    @Override
    public void subscribe(SubscriptionCallback callback) {
        subscriptions.add(callback);
    }

    private void setState(String state) {
        this.state = state;
        event("AVTransport", "TransportState", state);
    }

    /** Sends a changed state variable of the service to its subscribers. */
    private void event(String service, String name, Object value) {
        Service changed = findService(new UDAServiceType(service, 1));
        for (SubscriptionCallback callback : new ArrayList<>(subscriptions)) {
            if (callback.getService() == changed) {
                callback.event(new GENASubscription(changed, Collections.singletonMap(name, value)));
            }
        }
    }
}
