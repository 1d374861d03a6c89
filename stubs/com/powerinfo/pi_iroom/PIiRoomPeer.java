/*
 * Stand-in for the PowerInfo iRoom SDK (a media server and renderer, not rebuilt): peers in rooms
 * within this process, with no media. A peer joins a room as viewer or participator; when one
 * becomes participator, every peer in the room, itself included, is asked for a window for it, and
 * a viewer that joins is asked for one for each participator. App messages go to the peer of the
 * target uid in the room. Leaving the participators or the room is told to the other peers. The
 * foreground service is an ongoing notification; pause, resume and the 4G limit are kept. The
 * network score is read from the device's network while a test runs.
 */
package com.powerinfo.pi_iroom;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.powerinfo.pi_iroom.data.PIiRoomConfig;
import com.powerinfo.transcoder.CaptureParam;
import com.powerinfo.transcoder.StreamingParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PIiRoomPeer {
    private static final Map<String, List<PIiRoomPeer>> ROOMS = new HashMap<>();
    private static final String NOTIFICATION_CHANNEL = "pi_iroom";
    private static final int NOTIFICATION_ID = 1;
    private static boolean nsTestRunning;

    private final Context context;
    private final String uid;
    private final SimplePeerCallback callback;
    private String roomId;
    private boolean participator;
    private boolean sigConnected;
    private boolean paused;
    private int fourGUsageLimit;

    public PIiRoomPeer(Context context, String uid, String userData, boolean host, SimplePeerCallback callback) {
        this.context = context;
        this.uid = uid;
        this.callback = callback;
    }

    /** The peers now in a room. */
    public static List<PIiRoomPeer> peers(String roomId) {
        List<PIiRoomPeer> peers = ROOMS.get(roomId);
        return peers == null ? new ArrayList<>() : new ArrayList<>(peers);
    }

    /** Sets up media, which this stand-in does not carry. */
    public void configure(PIiRoomConfig config, PIiRoom.LayoutConfig layoutConfig, int pushMode,
                          CaptureParam captureParam, StreamingParam streamingParam) {
    }

    public void joinAsViewer(String roomId, int playMode, String creatorUid, String cdnPlayUrl) {
        enter(roomId);
        for (PIiRoomPeer peer : peers(roomId)) {
            if (peer.participator) {
                callback.createWindowContainer(peer.uid, peer.uid, roomId);
            }
        }
    }

    public void joinAsParticipator(String roomId, String turnpUrl, String cdnPlayUrl) {
        changeToParticipator(roomId, turnpUrl, cdnPlayUrl);
    }

    public void changeToParticipator(String roomId, String turnpUrl, String cdnPlayUrl) {
        enter(roomId);
        participator = true;
        for (PIiRoomPeer peer : peers(roomId)) {
            peer.callback.createWindowContainer(uid, uid, roomId);
        }
    }

    public void changeToViewer(String roomId, int playMode, String creatorUid, String cdnPlayUrl) {
        enter(roomId);
        participator = false;
        tellOthersLeft();
    }

    public void forceShutdown() {
        tellOthersLeft();
        leave();
        participator = false;
        callback.onLeftAlliRoom();
    }

    public void sendAppMessage(String targetUid, String extra, String message, String roomId) {
        for (PIiRoomPeer peer : peers(roomId)) {
            if (peer.uid.equals(targetUid)) {
                peer.callback.onReceiveAppMessage(roomId, uid, extra, message);
            }
        }
    }

    public void viewerConnectSig() {
        sigConnected = true;
    }

    public void viewerDisconnectSig() {
        sigConnected = false;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void update4GUsageLimit(int limit) {
        fourGUsageLimit = limit;
    }

    public void startForegroundService(String title, int icon) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
        manager.notify(NOTIFICATION_ID, new Notification.Builder(context, NOTIFICATION_CHANNEL)
                .setContentTitle(title)
                .setSmallIcon(icon)
                .setOngoing(true)
                .build());
    }

    public void stopForegroundService() {
        context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
    }

    public static void startNSTest() {
        nsTestRunning = true;
    }

    public static void stopNSTest() {
        nsTestRunning = false;
    }

    /** 0 outside a test or offline; 100 on Wi-Fi or Ethernet; 60 on another network. */
    public static double getNSTestScore() {
        if (!nsTestRunning || PIiRoom.appContext == null) {
            return 0;
        }
        NetworkInfo network = PIiRoom.appContext.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return 0;
        }
        int type = network.getType();
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET ? 100 : 60;
    }

    public String getUid() {
        return uid;
    }

    public boolean isParticipator() {
        return participator;
    }

    public boolean isSigConnected() {
        return sigConnected;
    }

    public boolean isPaused() {
        return paused;
    }

    public int get4GUsageLimit() {
        return fourGUsageLimit;
    }

    private void enter(String roomId) {
        if (roomId.equals(this.roomId)) {
            return;
        }
        leave();
        this.roomId = roomId;
        ROOMS.computeIfAbsent(roomId, k -> new ArrayList<>()).add(this);
    }

    private void leave() {
        if (roomId != null) {
            ROOMS.get(roomId).remove(this);
        }
        roomId = null;
    }

    private void tellOthersLeft() {
        for (PIiRoomPeer peer : peers(roomId)) {
            if (peer != this) {
                peer.callback.onPeerLeft2(roomId, uid);
            }
        }
    }
}
