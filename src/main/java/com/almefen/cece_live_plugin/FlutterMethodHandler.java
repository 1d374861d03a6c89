/*
 * Routes calls from the Flutter method channel to the shared QlddLiveClient singleton, choosing
 * the action from the method name and pulling typed arguments out of the call. Only initQldd and
 * getNsTestScore send a value back through result. Unknown names get notImplemented, and every
 * other branch answers null once its action has run. Entering or creating a room first hands the
 * activity to the client, because the client builds its peer from that context. Every link-mic
 * call depends on a peer created by an earlier enter or create call; without one, the client skips
 * the SDK call.
 */
package com.almefen.cece_live_plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.almefen.cece_live_plugin.live.qldd.QlddLiveClient;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlutterMethodHandler {

    private FlutterMethodHandler() {}

    public static FlutterMethodHandler getInstance() {
        return FlutterMethodHandlerHolder.INSTANCE;
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE only when getInstance first touches the holder,
     * and class initialisation makes that creation happen once even across threads.
     */
    private static class FlutterMethodHandlerHolder {
        private static FlutterMethodHandler INSTANCE = new FlutterMethodHandler();
    }


    private static final String LOG_ID = "onMethodCall";

    /**
     * Matches call.method exactly against each literal in turn, and the first match wins. The
     * context is used only for log upload, while the activity serves SDK setup, room entry and
     * permission requests.
     */
    public void callMethod(Context context, Activity activity, MethodCall call, MethodChannel.Result result) {

        Log.d(LOG_ID, call.method);
        if (call.method.equals("initQldd")) { // 初始化清流
            /**
             * @param appType      业务后台替换为 48
             * @param sigAreaCode  信令区域代码，替换为 80
             * @param lalAreaCode  lalserver区域代码，替换为 81
             * @param lalHost      替换为 powzamedia.com
             * @param lalPort      替换为 5000
             * @param httpDNSToken 使用空串即可
             * @param mediaMode    使用值 2 即可
             */
            int initSDK = QlddLiveClient.getInstance().initSDK(activity,
                    "cece", 48, 80,
                    81, "powzamedia.com",
                    5000, "", 2, true, 1);
            // The int returned by PIiRoom.initialize goes to Dart unchanged.
            result.success(initSDK);
        } else if (call.method.equals("init")) {
            // 此时清流暂不需要做任何事情
            result.success(null);
        } else if (call.method.equals("enterLiveRoom")) { // 观众进入房间
            // Must run before viewerEnterRoom, since configurePeer reads the context stored here
            // to build the peer.
            QlddLiveClient.getInstance().init(activity);


            String uid = call.argument("uid");
            String roomId = call.argument("roomId");
            String creatorId = call.argument("creatorId");
            String cdnPlayUrl = call.argument("cdnPlayUrl");
            // The argument arrives boxed, so a missing gear throws NullPointerException while it
            // is unboxed to int.
            int gear = call.argument("gear");


            QlddLiveClient.getInstance().viewerEnterRoom(uid,roomId,creatorId,cdnPlayUrl,gear);
            result.success(null);

        }  else if (call.method.equals("createLiveRoom")) { // 主播创建房间
            QlddLiveClient.getInstance().init(activity);

            String uid = call.argument("uid");
            String roomId = call.argument("roomId");
            String turnpUrl = call.argument("turnpUrl");
            String cdnPlayUrl = call.argument("cdnPlayUrl");
            int gear = call.argument("gear");

            QlddLiveClient.getInstance().HosterEnterRoom(uid,roomId,turnpUrl,cdnPlayUrl,gear);
            result.success(null);


        }  else if (call.method.equals("send_apply_link_mike")) { // 观众申请连麦

            String roomId = call.argument("roomId");
            String turnpUrl = call.argument("turnpUrl");
            String cdnPlayUrl = call.argument("cdnPlayUrl");
            // Passed on as a raw map. applyLinkMike reads its userId, userName and userIcon
            // entries and forwards them to the host.
            Map userInfo = call.argument("userInfo");

            QlddLiveClient.getInstance().applyLinkMike(roomId,turnpUrl,cdnPlayUrl,userInfo);
            result.success(null);

        }  else if (call.method.equals("userLeaveMike")) { // 观众离开连麦房间

            String roomId = call.argument("roomId");
            String creatorId = call.argument("creatorId");
            String cdnPlayUrl = call.argument("cdnPlayUrl");

            QlddLiveClient.getInstance().userLeaveMike(roomId,creatorId,cdnPlayUrl);
            result.success(null);

        } else if (call.method.equals("send_hangup_link_mike")) { // 主播主动断开连麦

            // The uid of the viewer who applied; the host's app message is addressed to this user.
            String applyLinkMikeUid = call.argument("applyLinkMikeUid");
            String roomId = call.argument("roomId");
            QlddLiveClient.getInstance().hosterLeaveMike(applyLinkMikeUid,roomId);
            result.success(null);

        } else if (call.method.equals("send_agree_link_mike")) { // 主播同意连麦

            String applyLinkMikeUid = call.argument("applyLinkMikeUid");
            String roomId = call.argument("roomId");
            QlddLiveClient.getInstance().hosterAcceptLinkMike(applyLinkMikeUid,roomId);
            result.success(null);

        }  else if (call.method.equals("send_refuse_link_mike")) { // 主播拒绝连麦

            String applyLinkMikeUid = call.argument("applyLinkMikeUid");
            String roomId = call.argument("roomId");
            QlddLiveClient.getInstance().hosterRefuseLinkMike(applyLinkMikeUid,roomId);
            result.success(null);

        } else if (call.method.equals("leaveRoom")) { // 断开清流房间

            QlddLiveClient.getInstance().leaveRoom();
            result.success(null);

        } else if (call.method.equals("permission")) { // 库里面没有自带的方法
            // Fires the system permission dialog asynchronously; result gets null, not the grants.
            requestPermission(activity);
            result.success(null);
        } else if (call.method.equals("onResume")) { // 生命周期
            QlddLiveClient.getInstance().onResume();
            result.success(null);
        } else if (call.method.equals("onPause")) { // 生命周期
            QlddLiveClient.getInstance().onPause();
            result.success(null);
        } else if (call.method.equals("logUpload")) { // 上传日志
            String uid = call.argument("uid");
            QlddLiveClient.getInstance().uploadQingLiuZipLog(context,uid);
            result.success(null);
        } else if (call.method.equals("startNsTestScore")) {  // 开始清流网络打分
            QlddLiveClient.getInstance().startNSTest();
            result.success(null);
        } else if (call.method.equals("getNsTestScore")) { // 获取清流网络打分
            double nsTestScore = QlddLiveClient.getInstance().getNSTestScore();
            // The double is sent as text, so a score of 87.5 reaches Dart as "87.5".
            result.success(String.valueOf(nsTestScore));
        } else if (call.method.equals("stopNsTestScore")) { // 取消清流网络打分
            QlddLiveClient.getInstance().stopNSTest();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * 申请摄像头，麦克风，存储，蓝牙，网络相关权限
     */
    private void requestPermission(Activity activity) {
        // Runtime permission requests exist only from API 23; below that, manifest permissions are
        // granted at install time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            mPermissionList.add(Manifest.permission.BLUETOOTH);
            mPermissionList.add(Manifest.permission.CAMERA);
            mPermissionList.add(Manifest.permission.RECORD_AUDIO);
            mPermissionList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            mPermissionList.add(Manifest.permission.ACCESS_NETWORK_STATE);
            mPermissionList.add(Manifest.permission.INTERNET);
            // The last argument is the request code, which the activity's
            // onRequestPermissionsResult receives back with the grant results.
            ActivityCompat.requestPermissions(
                    activity,
                    mPermissionList.toArray(new String[mPermissionList.size()]),
                    2020
            );
        }
    }


}
