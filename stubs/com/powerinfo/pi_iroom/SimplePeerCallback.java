/*
 * Stand-in for the PowerInfo iRoom SDK (not rebuilt): what a peer reports, each a no-op until
 * overridden.
 */
package com.powerinfo.pi_iroom;

public abstract class SimplePeerCallback {
    public void onError(int code, String msg) {
    }

    public void onLeftAlliRoom() {
    }

    /** Asks for the view that the window of windowId, a participator's uid, renders into. */
    public Object createWindowContainer(String uid, String windowId, String roomId) {
        return null;
    }

    public void onReceiveAppMessage(String channel, String senderUid, String extra, String message) {
    }

    public void onPeerLeft2(String livePlayChannel, String remoteUid) {
    }
}
