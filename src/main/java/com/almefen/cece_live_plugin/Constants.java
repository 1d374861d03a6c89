/*
 * Shared string and number keys for the live plugin: channel and view identifiers, the method
 * names Dart may call, argument and event map keys, and settings grouped under the INIT_ prefix.
 * Calls and events are matched purely by string, so the channel, view, method and key values must
 * match the Dart side exactly. Changing a value here without changing Dart makes the call or event
 * go unmatched.
 */
package com.almefen.cece_live_plugin;

public class Constants {
    /**
     * Method channel name used by both registration paths in CeceAlmeFen.
     */
    public static final String CECE_LIVE_PLUGIN = "cece_live_plugin";
    //method
    public static final String METHOD_INIT_SDK = "initQldd";
    public static final String METHOD_CREATE_ROOM = "createLiveRoom";
    public static final String METHOD_ENTER_ROOM = "enterLiveRoom";
    public static final String METHOD_LEAVE_ROOM = "leaveRoom";
    public static final String METHOD_USER_LEAVE_MIKE = "userLeaveMike";
    public static final String METHOD_PERMISSION = "permission";
    public static final String METHOD_UPLOAD_LOG = "logUpload";
    public static final String METHOD_ON_RESUME = "onResume";
    public static final String METHOD_ON_PAUSE = "onPause";
    public static final String METHOD_INIT = "init";
    public static final String START_NSTEST_SCORE = "startNsTestScore";
    public static final String STOP_NSTEST_SCORE = "stopNsTestScore";
    public static final String GET_NSTEST_SCORE = "getNsTestScore";
    /**
     * These four link-mike method names have the same values as the EVENT_ link-mike constants
     * below, so one string names both the outgoing call and the incoming event.
     */
    public static final String METHOD_APPLY_LINK_MIKE = "send_apply_link_mike";
    public static final String METHOD_HOSTER_ACCEPT_LINK_MIKE = "send_agree_link_mike";
    public static final String METHOD_HOSTER_REFUSE_LINK_MIKE = "send_refuse_link_mike";
    public static final String METHOD_HOSTER_LEAVE_MIKE = "send_hangup_link_mike";

    //method params
    public static final String PARAMS_NAME_METHOD = "method";
    /**
     * Keys looked up in the argument map of a method call; a key that Dart does not send is simply
     * missing from the map.
     */
    public static final String PARAMS_NAME_URL = "url";
    public static final String PARAMS_NAME_UID = "uid";
    public static final String PARAMS_NAME_DATA_TYPE = "dataType";
    public static final String PARAMS_NAME_ROOMID = "roomId";
    public static final String PARAMS_NAME_USERINFO = "userInfo";
    public static final String PARAMS_NAME_TURN_UP_URL = "turnpUrl";
    public static final String PARAMS_NAME_CDN_PLAY_URL = "cdnPlayUrl";
    public static final String PARAMS_NAME_GEAR = "gear";
    public static final String PARAMS_NAME_EXTRA = "extra";
    public static final String PARAMS_NAME_MESSAGE_TYPE = "messageType";
    public static final String PARAMS_NAME_FROM_UID = "fromUid";
    public static final String PARAMS_NAME_APPLY_LINK_MIKE_UID = "applyLinkMikeUid";
    public static final String PARAMS_NAME_CREATOR_ID = "creatorId";
    public static final String PARAMS_NAME_LINK_USER_ID = "linkUserId";
    /**
     * The code, msg and data keys form the payload of events sent to Dart.
     */
    public static final String PARAMS_NAME_CODE = "code";
    public static final String PARAMS_NAME_EVENT_MSG = "msg";
    public static final String PARAMS_NAME_EVENT_DATA = "data";
    public static final String PARAMS_NAME_EVENT_LEAVEROOM = "leaveRoom";
    public static final String PARAMS_NAME_USER_NAME = "userName";
    public static final String PARAMS_NAME_USER_ICON = "userIcon";

    //init
    public static final String INIT_DO_MAIN = "powzamedia.com";
    /**
     * Settings that share the INIT_ prefix with the domain above; each is a fixed compile-time
     * value.
     */
    public static final String INIT_GROUP_ID = "YOUR_GROUP_ID";
    public static final int INIT_ND_SELECTED = 48;
    public static final boolean INIT_LOAD_LIBRARY = true;
    public static final int INIT_LOG_DIR_LOCATION = 2;
    public static final String INIT_LOG_DIR_NAME = "";
    public static final int INIT_RS_PORT = 80;
    public static final int INIT_PIS_PORT = 81;
    public static final int INIT_TIMEOUT_TIME = 5000;
    public static final int RS_TRANSPORT = 1;

    /**
     * View type id for the platform view registry; a Dart platform view must request this exact
     * string to get the live view.
     */
    public static final String CECE_LIVE_VIEW = "com.live.plugin.LiveView";
    /**
     * Event channel name whose sink is handed to the live client when Dart listens.
     */
    public static final String CECE_LIVE_EVENT_CHANNEL = "com.solnotor.live_sdkEventChannel";
    /**
     * Event names that Dart tells apart to choose how to handle each message on the event channel.
     */
    public static final String EVENT_METHOD_NAME_ON_ERROR = "onError";
    public static final String EVENT_METHOD_NAME_USER_LINKMIKE = "onUserLinkMike";
    public static final String EVENT_METHOD_NAME_USER_LEAVEMIKE = "onUserLeaveMike";
    public static final String EVENT_METHOD_NAME_USER_LEAVE_ROOM_SUCCESS = "onLeaveRoomSuccess";
    public static final String EVENT_USER_APPLY_LINK_MIKE = "send_apply_link_mike";
    public static final String EVENT_HOSTER_ACCEPT_LINK_MIKE = "send_agree_link_mike";
    public static final String EVENT_HOSTER_REFUSE_LINK_MIKE = "send_refuse_link_mike";
    public static final String EVENT_HOSTER_LEAVE_MIKE = "send_hangup_link_mike";

}
