/*
 * The live-room operations that the method handler asks of a live client: SDK setup, entering a
 * room as viewer or host, the link-mic requests and answers, leaving, lifecycle, and the sink
 * through which SDK events reach Dart.
 */
package com.almefen.cece_live_plugin.live;

import android.content.Context;

import io.flutter.plugin.common.EventChannel;

import java.util.Map;

public interface ILive {
    int initSDK(Context context, String appKey, int appType, int sigAreaCode, int lalAreaCode, String lalHost, int lalPort, String httpDNSToken, int mediaMode, boolean debugMode, int logLevel);

    void init(Context context);

    void viewerEnterRoom(String uid, String roomId, String cretorUid, String cdnPlayUrl, int gear);

    void HosterEnterRoom(String cretorUid, String roomId, String turnpUrl, String cdnPlayUrl, int gear);

    void applyLinkMike(String roomId, String turnpUrl, String cdnPlayUrl, Map<String, String> userInfo);

    void userLeaveMike(String roomId, String creatorId, String cdnPlayUrl);

    void leaveRoom();

    void setLiveEventChannel(EventChannel.EventSink sink);

    void hosterLeaveMike(String applyLinkMikeUid, String roomId);

    void hosterAcceptLinkMike(String applyLinkMikeUid, String roomId);

    void hosterRefuseLinkMike(String applyLinkMikeUid, String roomId);

    void onResume();

    void onPause();
}
