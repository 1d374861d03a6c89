/*
 * Wraps the PIiRoom SDK as one process-wide live-room client that holds at most one PIiRoomPeer,
 * built by configurePeer when a viewer or host enters and torn down by leaveRoom. Entry and apply
 * calls store the uid, creator, room and stream URLs in fields that later SDK callbacks read, so
 * the link-mic flow relies on that call order. Link-mic signalling travels as small JSON app
 * messages: getMessageString builds them and onReceiveAppMessage parses them. SDK callbacks reach
 * Flutter through the event sink as maps holding code, method and extra. It also offers log upload
 * and network-score helpers that need no peer.
 */
package com.almefen.cece_live_plugin.live.qldd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.almefen.cece_live_plugin.Constants;
import com.almefen.cece_live_plugin.R;
import com.almefen.cece_live_plugin.live.ILive;
import com.powerinfo.pi_iroom.PIiRoom;
import com.powerinfo.pi_iroom.PIiRoomPeer;
import com.powerinfo.pi_iroom.SimplePeerCallback;
import com.powerinfo.pi_iroom.data.PIiRoomConfig;
import com.powerinfo.pi_iroom.window.UserWindow;
import com.powerinfo.pi_iroom.window.UserWindowUpdateListener;
import com.powerinfo.psloglib.PSLogManager;
import com.powerinfo.transcoder.CaptureParam;
import com.powerinfo.transcoder.PSLog;
import com.powerinfo.transcoder.StreamingParam;

import io.flutter.plugin.common.EventChannel;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client passes itself to PIiRoomPeer as the callback, so the overridden SimplePeerCallback
 * and window methods run on SDK events.
 */
public class QlddLiveClient extends SimplePeerCallback implements ILive, UserWindowUpdateListener {

    /**
     * Null until configurePeer runs and again after leaveRoom; every public peer operation checks
     * it first.
     */
    private PIiRoomPeer mPeer;
    /**
     * Soft references can be cleared under memory pressure, so get() may return null.
     */
    private SoftReference<Context> contextSoftReference;
    private SoftReference<FrameLayout> frameLayoutSoftReference;
    /**
     * 日志相关类
     */
    PSLogManager psLogManager;
    /**
     * Null until setLiveEventChannel is called; events before then are dropped.
     */
    private EventChannel.EventSink liveEvents;
    /**
     * The local user's id, used to drop messages this device sent and to match linkUserId in agree
     * messages.
     */
    private String uid;
    private String creatorUid;  // 创建者ID
    /**
     * roomId and turnpUrl are set only in applyLinkMike, and cdnPlayUrl also in viewerEnterRoom.
     * They are read later when a viewer switches to participator or back to viewer.
     */
    private String roomId;
    private String turnpUrl;
    private String cdnPlayUrl;

    private QlddLiveClient() {}

    public static QlddLiveClient getInstance() {
        return QlddLiveClientHolder.INSTANCE;
    }

    private static class QlddLiveClientHolder {
        private static QlddLiveClient INSTANCE = new QlddLiveClient();
    }

    @Override
    public int initSDK(Context context, String appKey, int appType, int sigAreaCode, int lalAreaCode, String lalHost, int lalPort, String httpDNSToken, int mediaMode, boolean debugMode, int logLevel) {
        // Console logging is switched on before initialize, so initialization output is included.
        PSLog.setLogToConsole(true);
        return PIiRoom.initialize(
                context,
                appKey,
                appType,
                sigAreaCode,
                lalAreaCode,
                lalHost,
                lalPort,
                httpDNSToken,
                mediaMode,
                debugMode,
                logLevel
        );
    }

    @Override
    public void init(Context context) {
        // Only stores the context; the peer is not created until a room is entered.
        contextSoftReference = new SoftReference<>(context);
    }

    @Override
    public void viewerEnterRoom(String uid, String roomId, String cretorUid,String cdnPlayUrl,int gear) {
        this.creatorUid = cretorUid;
        this.uid = uid;
        this.cdnPlayUrl = cdnPlayUrl;
        // Builds a non-host peer; the true flag selects push mode 8 inside configurePeer.
        configurePeer(uid,false,true,gear);
        if (mPeer != null) {
            // roomId is used here but not stored, so applyLinkMike must supply it again before any
            // link-mic switch.
            mPeer.joinAsViewer(roomId, 5, cretorUid, cdnPlayUrl);
        }

    }

    @Override
    public void HosterEnterRoom(String cretorUid,String roomId,String turnpUrl,String cdnPlayUrl,int gear) {

        this.creatorUid = cretorUid;
        // A host's own uid is the creator uid, so it ignores its own messages, and
        // createWindowContainer gives its window the cached view.
        this.uid = cretorUid;
        configurePeer(cretorUid,true,true,gear);
        if (mPeer != null) {
            mPeer.joinAsParticipator(roomId, turnpUrl, cdnPlayUrl);
        }
    }

    @Override
    public void applyLinkMike(String roomId,String turnpUrl,String cdnPlayUrl,Map<String,String> userInfo) {
        this.roomId = roomId;
        this.turnpUrl = turnpUrl;
        this.cdnPlayUrl = cdnPlayUrl;
        if (mPeer != null) {
            // Connects signalling before sending, then addresses the apply message to the
            // creatorUid stored at viewer entry. userInfo must be non-null whenever a peer exists.
            mPeer.viewerConnectSig();
            String messageString = getMessageString(
                    "send_apply_link_mike",
                    userInfo.get("userId"),
                    userInfo.get("userName"),
                    userInfo.get("userIcon"),
                    ""
            );
            mPeer.sendAppMessage(creatorUid, "", messageString, roomId);
        }
    }

    @Override
    public void userLeaveMike(String roomId,String creatorId,String cdnPlayUrl) {
        if (mPeer != null) {
            // Uses the arguments given rather than the stored fields.
            mPeer.changeToViewer(roomId, 5, creatorId, cdnPlayUrl);
        }
    }

    @Override
    public void leaveRoom() {
        if (mPeer != null) {
            // Shutdown comes before stopping the foreground service started in configurePeer.
            // Setting mPeer to null turns later calls into no-ops, and the next room entry builds
            // a fresh peer.
            mPeer.forceShutdown();
        }

        if (mPeer != null) {
            mPeer.stopForegroundService();
            mPeer = null;
        }
    }

    @Override
    public void setLiveEventChannel(EventChannel.EventSink sink) {
        this.liveEvents = sink;
    }

    @Override
    public void hosterLeaveMike(String applyLinkMikeUid,String roomId) {
        // The hang-up and refuse messages carry only dataType; the agree message also names the
        // applicant as linkUserId. The receiver accepts them only when the sender is its stored
        // creatorUid.
        String messageString = getMessageString("send_hangup_link_mike", "", "", "", "");
        if (mPeer != null) {
            mPeer.sendAppMessage(applyLinkMikeUid, "", messageString, roomId);
        }
    }

    @Override
    public void hosterAcceptLinkMike(String applyLinkMikeUid,String roomId) {
        String messageString = getMessageString("send_agree_link_mike", "", "", "", applyLinkMikeUid);
        if (mPeer != null) {
            mPeer.sendAppMessage(applyLinkMikeUid, "", messageString, roomId);
        }
    }

    @Override
    public void hosterRefuseLinkMike(String applyLinkMikeUid,String roomId) {
        String messageString = getMessageString("send_refuse_link_mike", "", "", "", "");
        if (mPeer != null) {
            mPeer.sendAppMessage(applyLinkMikeUid, "", messageString, roomId);
        }
    }

    @Override
    public void onResume() {
        if (mPeer != null) {
            mPeer.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mPeer != null) {
            mPeer.onPause();
        }
    }

    /**
     * Creates a new peer on every call and replaces any previous one. Both callers pass true for
     * sdkOrRtmp, so the push mode is always 8.
     */
    private void configurePeer(String uid,boolean hosterOrViewer,boolean sdkOrRtmp,int gear) {
        // init must have run first; otherwise contextSoftReference is still null.
        mPeer = new PIiRoomPeer(contextSoftReference.get(), uid, null, hosterOrViewer, this);
        // 配置iRoom
        PIiRoomConfig iRoomConfig = PIiRoomConfig.builder()
                .sigMode(1)
                .pushVideo(false)
                .stopPlayOnPause(false)
                .build();
        // 配置默认视频布局
        PIiRoom.LayoutConfig layoutConfig = PIiRoom.LayoutConfig.builder()
                .layoutType(2)
                .build();

        // 配置采集参数
        CaptureParam captureParams = CaptureParam.builder()
                .build();
        // 配置连麦推流参数
        StreamingParam streamingParams = StreamingParam.builder()
                .videoEncParams(Collections.singletonList(StreamingParam.VideoEncParam.builder().build()))
                .audioEncParams(Collections.singletonList(StreamingParam.AudioEncParam.builder().build()))
                .build();

        // 配置连麦参数：iRoom配置、视频布局、推流方式、采集和推流参数
        mPeer.configure(iRoomConfig, layoutConfig, sdkOrRtmp ? 8 : 1, captureParams, streamingParams);
        // 启动前台服务，离开房间时需调用 mPeer.stopForegroundService 关闭
        mPeer.startForegroundService("测测", R.drawable.ic_launcher);

        // gear, passed from Dart unchanged, is handed to the SDK as the 4G usage limit.
        if (mPeer != null) {
            mPeer.update4GUsageLimit(gear);
        }

    }

    @Override
    public void onError(int code, String msg) {
        // The listed codes set leaveRoom, which tells Flutter to leave the room. For example,
        // onError(2011, "x") emits extra {data:"x", msg:"", leaveRoom:1}, while any other code
        // sends leaveRoom 0.
        boolean leaveRoom = false;
        switch (code) {
            case 2010:
            case 2011:
            case 2012:
            case 2023:
            case 2029:
            case 2030:
                leaveRoom = true;
                break;
            default:
                break;
        }


        if (liveEvents != null) {
            Map errorMap = new HashMap();
            errorMap.put("data", msg);
            errorMap.put("msg", "");
            errorMap.put("leaveRoom",leaveRoom ? 1 : 0);
            // Emitted as {code:1, method:"onError", extra:errorMap}.
            liveEvents.success(getSuccessEventMap("onError", errorMap));
        }
    }

    @Override
    public void onLeftAlliRoom() {
        if (liveEvents != null) {
            Map leftRoom = new HashMap();
            leftRoom.put("data", "");
            leftRoom.put("msg", "");
            liveEvents.success(getSuccessEventMap("onLeaveRoomSuccess", leftRoom));
        }
    }

    @Override
    public Object createWindowContainer(String uid, String windowId, String roomId) {

        Map linkMike = new HashMap();
        linkMike.put("uid", windowId);
        if (liveEvents != null) liveEvents.success(getSuccessEventMap("onUserLinkMike", linkMike));
        if (TextUtils.equals(windowId, creatorUid)) {
            newView();
            return frameLayoutSoftReference.get();
        } else {
            return getView();
        }
    }

    @Override
    public void onWindowAdded(UserWindow userWindow) {

    }

    @Override
    public void onWindowRemoved(UserWindow userWindow) {

    }

    @Override
    public void onWindowMoved(UserWindow userWindow, UserWindow userWindow1) {

    }

    @Override
    public void onWindowClick(View view, String uid) {

    }

    @Override
    public void onWindowLongPress(View view, String uid) {
    }





    // "send_apply_link_mike" 申请连麦
    // "send_hangup_link_mike" 挂断连麦
    // "send_agree_link_mike" 同意连麦
    // "send_refuse_link_mike" 拒绝连麦
    @Override
    public void onReceiveAppMessage(String channel, String senderUid, String extra, String message) {
        super.onReceiveAppMessage(channel, senderUid, extra, message);
        // Drops messages this device sent itself.
        if (TextUtils.equals(senderUid, this.uid)) return;
        JSONObject jsonObject = null;
        if (message != null) {
            try {

                jsonObject = new JSONObject(message);
                Map receiveObject = new HashMap<>();
                receiveObject.put("dataType",jsonObject.optString("dataType"));
                receiveObject.put("userName",jsonObject.optString("userName"));
                receiveObject.put("userId",jsonObject.optString("userId"));
                receiveObject.put("userIcon",jsonObject.optString("userIcon"));
                receiveObject.put("linkUserId",jsonObject.optString("linkUserId"));

                String userAction = jsonObject.optString("dataType");
                // Stays false while creatorUid is unset, so in that state only apply messages get
                // through.
                boolean fromCreator = creatorUid != null && TextUtils.equals(senderUid, creatorUid);
                // Apply requests are accepted from any sender. Agree, refuse and hang-up are acted
                // on only when the host sent them.
                if (TextUtils.equals("send_apply_link_mike",userAction)) { // 主播接收到连麦申请消息
                    if (liveEvents != null) liveEvents.success(getSuccessEventMap("send_apply_link_mike",receiveObject));
                } else if (!fromCreator) {
                    // 同意、拒绝、断开连麦的消息只接受来自主播的
                    return;
                } else if (TextUtils.equals("send_agree_link_mike",userAction)) { // 观众接收到同意连麦的消息
                    if (mPeer != null) {
                        // Only the viewer named in linkUserId switches to participator; everyone
                        // else ignores the agree message.
                        if (TextUtils.equals(this.uid, jsonObject.optString("linkUserId"))) {
                            // Uses the room and URLs that applyLinkMike stored.
                            mPeer.changeToParticipator(roomId, turnpUrl, cdnPlayUrl);
                            if (liveEvents != null) liveEvents.success(getSuccessEventMap("send_agree_link_mike",receiveObject));
                        }
                    }
                } else if (TextUtils.equals("send_refuse_link_mike",userAction)) { // 观众接收到拒绝连麦的消息
                    if (mPeer != null) {
                        // Closes the signalling connection that applyLinkMike opened.
                        mPeer.viewerDisconnectSig();
                    }
                    if (liveEvents != null) liveEvents.success(getSuccessEventMap("send_refuse_link_mike",receiveObject));
                } else if (TextUtils.equals("send_hangup_link_mike",userAction)) { // 连麦观众接收到主播断开连麦的消息
                    if (mPeer != null) {
                        // Returns to viewer using the stored room, creator and play URL.
                        mPeer.changeToViewer(roomId, 5, creatorUid, cdnPlayUrl);
                    }
                    if (liveEvents != null) liveEvents.success(getSuccessEventMap("send_hangup_link_mike",receiveObject));

                }

            } catch (JSONException e) {
                // Malformed JSON is only printed, and no event reaches Flutter.
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns a new match-parent FrameLayout on each call; nothing caches it.
     */
    private FrameLayout getView() {
        FrameLayout frameLayout = new FrameLayout(contextSoftReference.get());
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    /**
     * newView must have run first, because the soft reference stays null until then.
     */
    public FrameLayout getLiveView() {
        return frameLayoutSoftReference.get();
    }

    @Override
    public void onPeerLeft2(String livePlayChannel, String remoteUid) {
        super.onPeerLeft2(livePlayChannel, remoteUid);

        Map leaveMike = new HashMap();
        leaveMike.put("roomId",livePlayChannel);
        leaveMike.put("uid",remoteUid);
        if (liveEvents != null) liveEvents.success(getSuccessEventMap("onUserLeaveMike",leaveMike));

    }

    /**
     * Every event shares this envelope: code 1, the event name under method, and the payload under
     * extra.
     */
    private Map getSuccessEventMap(String event, Map data) {
        Map res = new HashMap();
        res.put("code", 1);
        res.put("method", event);
        res.put("extra",data);
        return res;
    }


    /**
     * For example, ("send_hangup_link_mike", "", "", "", "") gives a JSON object whose dataType is
     * send_hangup_link_mike and whose other four fields are empty strings.
     */
    private String getMessageString(String type, String userId, String userName,
                                    String headImg,String linkUid) {
        Map userMessage = new HashMap();
        userMessage.put("dataType", type);
        userMessage.put("userName", userName);
        userMessage.put("userId", userId);
        userMessage.put("userIcon", headImg);
        userMessage.put("linkUserId", linkUid);


        JSONObject jsonObject = new JSONObject(userMessage);
        return jsonObject.toString();
    }

    public void newView() {
        // Keeps the existing layout while it is still softly reachable, so the creator's window
        // stays the same view.
        if (frameLayoutSoftReference != null && frameLayoutSoftReference.get() != null) return;
        FrameLayout frameLayout = new FrameLayout(contextSoftReference.get());
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        frameLayoutSoftReference = new SoftReference<>(frameLayout);
    }

    /**
     * 清流日志上传
     */
    public void uploadQingLiuZipLog(Context context, String uid) {
        // The device id is read only when READ_PHONE_STATE is granted; otherwise an empty string
        // goes into the zip name.
        String phoneImei = "";
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            Log.i("webSocket","已经获取到了手机状态权限");
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressLint("MissingPermission") String imei = tm.getDeviceId();
            phoneImei = imei;
        }
        Log.i("webSocket", "phoneImei = " + phoneImei);
        // 2.设置日志的路径
        String logFloder = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/" + getPackageName(context) + "/files/powerinfo/";
        Log.i("webSocket", "logFloder = " + logFloder);
        File file = new File(logFloder);
        if (file.exists()) {
            Log.i("webSocket", "目录存在呐");
            // 3.创建日志管理器
            psLogManager = new PSLogManager(logFloder, new PSLogManager.LogManagerCallback() {
                @Override
                public void onCleanResult(int i) {
                    Log.i("webSocket", "onCleanResult i = " + i);
                }

                @Override
                public void onUploadResult(int i) {
                    Log.i("webSocket", "onUploadResult i = " + i);
                    // Local logs are deleted only after an upload result of 0.
                    if (i == 0) {
                        // 5.调用删除日志接口
                        psLogManager.deleteLogs("COOP_ID_PLACEHOLDER");
                    }
                }
            });
            // 4. 调用压缩上传日志接口
            String device = android.os.Build.MODEL + "-Android" + android.os.Build.VERSION.RELEASE;
            // For package a.b, version 1.0, no device id and uid u1, this gives "a.b-1.0--u1".
            String zipName = getPackageName(context) + "-" + getVersionName(context) + "-" + phoneImei + "-" + uid;

            Log.i("webSocket","\n" +
                    "coopid = COOP_ID_PLACEHOLDER\n" +
                    "device = " + device + "\n" +
                    "zipName = " + zipName + "\n" +
                    "ndSelect = 48\n" +
                    "port = 84");
            psLogManager.uploadLogs(
                    "COOP_ID_PLACEHOLDER",
                    device,
                    zipName, Constants.INIT_ND_SELECTED, 84);
        }

    }

    /**
     * @return 获取当前软件的版本名
     */
    public static String getVersionName(Context context) {
        // Returns an empty string if the package lookup throws.
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo;
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * @return 获取当前APK的包名
     */
    public static String getPackageName(Context context) {
        try {
            if (context != null && context.getPackageManager() != null)
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {

        }
        // Falls back to "notfound" when context is null or the lookup fails.
        return "notfound";
    }

    /**
     * 清流网络打分
     */
    public void startNSTest() {
        // Static SDK call that needs no peer; start the test before reading a score with
        // getNSTestScore.
        PIiRoomPeer.startNSTest();
    }

    /**
     * 获取清流网络打分
     */
    public double getNSTestScore() {
        double score = PIiRoomPeer.getNSTestScore();
        Log.i("webSocket","清流网络打分为 score = " + score);
        return score;
    }

    /**
     * 取消清流网络打分
     */
    public void stopNSTest() {
        // Cancels the test started by startNSTest.
        PIiRoomPeer.stopNSTest();
    }
}
