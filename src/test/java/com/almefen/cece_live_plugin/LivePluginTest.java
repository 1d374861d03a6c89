/*
 * Drives the live plugin the way Dart would, through DartSide's method channel, and collects what
 * the plugin sends on the live event channel. A second QlddLiveClient plays the other device in
 * room r1, with its own event list. Both clients meet through PIiRoomPeer's static room list, and
 * the tests read peer state from that list by uid. Setup starts the app and listens before the
 * other client is built. Teardown makes both clients leave, so that no peer remains in r1 for the
 * next test.
 */
package com.almefen.cece_live_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.almefen.cece_live_plugin.live.qldd.QlddLiveClient;
import com.powerinfo.pi_iroom.PIiRoomPeer;
import com.powerinfo.pi_iroom.SimplePeerCallback;
import com.powerinfo.psloglib.PSLogManager;
import com.solnotor.app.DartSide;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The live plugin, called by Dart on the engine that MainActivity set up. Link mic runs
 * between the app's live client and a second device's client in the same room, which the test
 * drives.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePluginTest {
    /**
     * Every test uses this one room. HOST is always the creator uid, and VIEWER is always the uid
     * that applies for the mic.
     */
    private static final String ROOM = "r1";
    private static final String HOST = "h1";
    private static final String VIEWER = "v1";

    /**
     * Receives the zip that logUploadZipsUnderTheUidAndDeletesTheLogs expects once
     * PSLogManager.serverDir points at this folder.
     */
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    private DartSide app;
    /**
     * Events from the app's own client. It is assigned in setup because each test builds a new
     * DartSide.
     */
    private List<Object> events;
    private final List<Object> otherEvents = new ArrayList<>();
    /**
     * The second device's client. It stays separate from QlddLiveClient.getInstance(), which is
     * the client the plugin answers with.
     */
    private QlddLiveClient other;

    @Before
    public void startApp() throws Exception {
        app = new DartSide();
        events = app.listen(Constants.CECE_LIVE_EVENT_CHANNEL);
        // The constructor is reached by reflection because QlddLiveClient is otherwise used
        // through getInstance(), and the tests need a second instance next to it.
        Constructor<QlddLiveClient> constructor = QlddLiveClient.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        other = constructor.newInstance();
        other.init(app.activity);
        other.setLiveEventChannel(otherEvents::add);
    }

    @After
    public void leaveRooms() {
        // leaveRoom is what takes a client's peer out of the static room list, as
        // leaveRoomShutsThePeerAndItsNotice shows. Skipping it would carry peers in r1 over into
        // later tests.
        live("leaveRoom");
        other.leaveRoom();
    }

    /**
     * The pairs become the argument map, for example ("roomId", "r1") becomes {roomId=r1}. The
     * return value is the plugin's answer.
     */
    private Object live(String method, Object... keysAndValues) {
        return app.call(Constants.CECE_LIVE_PLUGIN, method, keysAndValues);
    }

    private void enterAsViewer() {
        // Gear 3 becomes the peer's 4G usage limit, which viewerEntersAndGetsTheHostsWindow
        // checks.
        live("enterLiveRoom", "uid", VIEWER, "roomId", ROOM, "creatorId", HOST, "cdnPlayUrl", "cdn", "gear", 3);
    }

    private void createAsHost() {
        live("createLiveRoom", "uid", HOST, "roomId", ROOM, "turnpUrl", "turnp", "cdnPlayUrl", "cdn", "gear", 3);
    }

    private void applyAsViewer() {
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("userId", VIEWER);
        userInfo.put("userName", "Ann");
        userInfo.put("userIcon", "ann.png");
        // The three userInfo fields come out unchanged in the host's send_apply_link_mike extra.
        live("send_apply_link_mike", "roomId", ROOM, "turnpUrl", "turnp", "cdnPlayUrl", "cdn", "userInfo", userInfo);
    }

    /** The other device hosts; the app enters as viewer and applies. */
    private void applyToOtherHost() {
        // The other device creates the room first, so HOST is already a participator when the app
        // joins as viewer and is asked for HOST's window.
        other.HosterEnterRoom(HOST, ROOM, "turnp", "cdn", 1);
        enterAsViewer();
        applyAsViewer();
    }

    /** The app hosts; the other device enters as viewer and applies. */
    private void hostWithApplicant() {
        createAsHost();
        // The applicant's userInfo carries only userId, which is enough for the host side to name
        // who applied.
        other.viewerEnterRoom(VIEWER, ROOM, HOST, "cdn", 3);
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("userId", VIEWER);
        other.applyLinkMike(ROOM, "turnp", "cdn", userInfo);
    }

    /**
     * Searches a copy of the room's peers. An absent uid fails the test with a message naming it,
     * instead of returning null.
     */
    private static PIiRoomPeer peer(String uid) {
        for (PIiRoomPeer peer : PIiRoomPeer.peers(ROOM)) {
            if (peer.getUid().equals(uid)) {
                return peer;
            }
        }
        throw new AssertionError(uid + " is not in " + ROOM);
    }

    /**
     * Every event must be a map with code 1, so an event with any other code fails whichever test
     * reads the list. Only the extras of the named method are returned, in the order they arrived.
     */
    private static List<Map<?, ?>> extras(List<Object> events, String method) {
        List<Map<?, ?>> extras = new ArrayList<>();
        for (Object event : events) {
            Map<?, ?> map = (Map<?, ?>) event;
            assertEquals(1, map.get("code"));
            if (method.equals(map.get("method"))) {
                extras.add((Map<?, ?>) map.get("extra"));
            }
        }
        return extras;
    }

    private static boolean hasUid(List<Object> events, String method, String uid) {
        for (Map<?, ?> extra : extras(events, method)) {
            if (uid.equals(extra.get("uid"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initQlddAnswersTheSdkResult() {
        // 0 is what the SDK's initialize answers when it gets a context and a non-empty app key.
        assertEquals(0, live("initQldd"));
    }

    @Test
    public void viewerEntersAndGetsTheHostsWindow() {
        other.HosterEnterRoom(HOST, ROOM, "turnp", "cdn", 1);
        enterAsViewer();

        assertFalse(peer(VIEWER).isParticipator());
        assertEquals(3, peer(VIEWER).get4GUsageLimit());
        // A viewer that joins is asked for a window for each participator, and the app reports
        // that as onUserLinkMike carrying the host's uid.
        assertTrue(hasUid(events, "onUserLinkMike", HOST));
    }

    @Test
    public void viewerEntersBeforeDartListensAndTheEventsAreDropped() {
        // With no sink, entering still succeeds, and nothing is queued for a listener that comes
        // later.
        QlddLiveClient.getInstance().setLiveEventChannel(null);
        other.HosterEnterRoom(HOST, ROOM, "turnp", "cdn", 1);
        enterAsViewer();

        assertFalse(peer(VIEWER).isParticipator());
        assertTrue(events.isEmpty());
    }

    @Test
    public void callsAfterTheActivityDetachesAreStillAnswered() {
        // No network test was started, so the score is 0 and reaches Dart as "0.0", even after the
        // activity is gone.
        app.controller.destroy();

        assertEquals("0.0", live("getNsTestScore"));
    }

    @Test
    public void hostCreatesRoomAsParticipator() {
        createAsHost();

        // changeToParticipator asks every peer in the room for a window, the new participator
        // included. That is why the host's own client reports onUserLinkMike for HOST.
        assertTrue(peer(HOST).isParticipator());
        assertTrue(hasUid(events, "onUserLinkMike", HOST));
    }

    @Test
    public void viewerAppliesAndHostHearsWhoApplied() {
        applyToOtherHost();

        // The applicant is left with signalling connected after sending its application.
        assertTrue(peer(VIEWER).isSigConnected());
        Map<?, ?> apply = extras(otherEvents, "send_apply_link_mike").get(0);
        assertEquals(VIEWER, apply.get("userId"));
        assertEquals("Ann", apply.get("userName"));
        assertEquals("ann.png", apply.get("userIcon"));
    }

    @Test
    public void hostAgreesAndTheApplicantJoinsAsParticipator() {
        hostWithApplicant();
        // The app, as host, has received exactly one application before it agrees.
        assertEquals(1, extras(events, "send_apply_link_mike").size());

        live("send_agree_link_mike", "applyLinkMikeUid", VIEWER, "roomId", ROOM);

        // Agreeing turns the applicant into a participator. The window request then reaches the
        // host too, which is why the app reports onUserLinkMike for VIEWER.
        assertTrue(peer(VIEWER).isParticipator());
        assertEquals(VIEWER, extras(otherEvents, "send_agree_link_mike").get(0).get("linkUserId"));
        assertTrue(hasUid(events, "onUserLinkMike", VIEWER));
    }

    @Test
    public void linkMikeAnswersCountOnlyFromTheCreator() {
        hostWithApplicant();
        // x9 joins as a viewer and sends the same agree message as the host would. The applicant
        // must ignore it because the sender is not HOST. forceShutdown then takes x9 out of r1
        // before the assertions.
        PIiRoomPeer stranger = new PIiRoomPeer(app.activity, "x9", null, false, new SimplePeerCallback() {});
        stranger.joinAsViewer(ROOM, 5, HOST, "cdn");
        stranger.sendAppMessage(VIEWER, "", "{\"dataType\":\"send_agree_link_mike\",\"linkUserId\":\"v1\"}", ROOM);
        stranger.forceShutdown();

        assertFalse(peer(VIEWER).isParticipator());
        assertTrue(extras(otherEvents, "send_agree_link_mike").isEmpty());
    }

    @Test
    public void hostRefusesAndTheApplicantClosesSignalling() {
        hostWithApplicant();
        live("send_refuse_link_mike", "applyLinkMikeUid", VIEWER, "roomId", ROOM);

        // A refusal closes the applicant's signalling, so it goes back to only watching.
        assertFalse(peer(VIEWER).isSigConnected());
        assertEquals(1, extras(otherEvents, "send_refuse_link_mike").size());
    }

    @Test
    public void hostHangsUpAndTheLinkedViewerWatchesAgain() {
        hostWithApplicant();
        live("send_agree_link_mike", "applyLinkMikeUid", VIEWER, "roomId", ROOM);
        live("send_hangup_link_mike", "applyLinkMikeUid", VIEWER, "roomId", ROOM);

        // Changing to viewer tells the other peers that VIEWER left the participators, and the app
        // reports this as onUserLeaveMike.
        assertFalse(peer(VIEWER).isParticipator());
        assertEquals(1, extras(otherEvents, "send_hangup_link_mike").size());
        assertTrue(hasUid(events, "onUserLeaveMike", VIEWER));
    }

    @Test
    public void linkedViewerLeavesTheMicAndTheHostHears() {
        applyToOtherHost();
        other.hosterAcceptLinkMike(VIEWER, ROOM);
        assertTrue(peer(VIEWER).isParticipator());

        live("userLeaveMike", "roomId", ROOM, "creatorId", HOST, "cdnPlayUrl", "cdn");

        // The host side hears the leave through the same peer-left notice, reported as
        // onUserLeaveMike with VIEWER's uid.
        assertFalse(peer(VIEWER).isParticipator());
        assertTrue(hasUid(otherEvents, "onUserLeaveMike", VIEWER));
    }

    @Test
    public void leaveRoomShutsThePeerAndItsNotice() {
        createAsHost();
        NotificationManager notifications = app.activity.getSystemService(NotificationManager.class);
        // Creating the room posts an ongoing notification, and its title is the app's name string.
        assertEquals("测测", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));

        live("leaveRoom");

        // HOST was the only peer in r1, so the list is empty once the app's peer leaves. The
        // notification is cancelled and onLeaveRoomSuccess is sent once.
        assertTrue(PIiRoomPeer.peers(ROOM).isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(1, extras(events, "onLeaveRoomSuccess").size());
    }

    @Test
    public void sdkErrorsTellDartWhetherToLeave() {
        // The extras show which codes ask Dart to leave: 2011 gives leaveRoom 1 and 1001 gives 0.
        // Each message is passed on as data.
        QlddLiveClient.getInstance().onError(2011, "kicked");
        QlddLiveClient.getInstance().onError(1001, "slow");

        List<Map<?, ?>> errors = extras(events, "onError");
        assertEquals("kicked", errors.get(0).get("data"));
        assertEquals(1, errors.get(0).get("leaveRoom"));
        assertEquals(0, errors.get(1).get("leaveRoom"));
    }

    @Test
    public void liveViewIsTheCreatorsWindow() {
        createAsHost();
        // The factory calls newView and then hands back getLiveView(). The assertSame below shows
        // that the host's window request returns that same FrameLayout.
        View view = app.dart.createPlatformView(Constants.CECE_LIVE_VIEW, 1, null);

        assertTrue(view instanceof FrameLayout);
        assertSame(view, QlddLiveClient.getInstance().createWindowContainer(HOST, HOST, ROOM));
    }

    @Test
    public void permissionAsksForTheSevenPermissions() {
        live("permission");

        // The request uses code 2020, the same code that MainActivityTest passes back to
        // onRequestPermissionsResult. Of the seven permissions, only camera and audio are checked
        // by name.
        assertEquals(2020, shadowOf(app.activity).getLastRequestedPermission().requestCode);
        List<String> asked = Arrays.asList(shadowOf(app.activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(7, asked.size());
        assertTrue(asked.contains(Manifest.permission.CAMERA));
        assertTrue(asked.contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void pauseAndResumeReachThePeer() {
        createAsHost();
        live("onPause");
        assertTrue(peer(HOST).isPaused());
        live("onResume");
        assertFalse(peer(HOST).isPaused());
    }

    @Test
    public void logUploadZipsUnderTheUidAndDeletesTheLogs() throws Exception {
        // The upload writes into the temporary folder, and the zip is named after the package, a
        // version and the uid, for example u1.
        PSLogManager.serverDir = server.getRoot();
        File logs = new File(Environment.getExternalStorageDirectory(), "Android/data/com.solnotor.app/files/powerinfo");
        logs.mkdirs();
        Files.write(new File(logs, "sdk.log").toPath(), "log line".getBytes());

        live("logUpload", "uid", "u1");

        try (ZipFile zip = new ZipFile(new File(server.getRoot(), "com.solnotor.app-1.0.0--u1.zip"))) {
            assertEquals("sdk.log", zip.entries().nextElement().getName());
        }
        // The log directory is empty after the upload, so the uploaded log files are not kept on
        // the device.
        assertEquals(0, logs.listFiles().length);
    }

    @Test
    public void networkScoreFollowsTheNetworkWhileTested() {
        // initQldd must run first. Without it the SDK has no context and the score stays 0 even
        // while a test runs.
        live("initQldd");
        live("startNsTestScore");
        ConnectivityManager connectivity = app.activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // On Wi-Fi the score is 100, sent as "100.0". On mobile data it is 60. Once the test is
        // stopped it is 0 again, whatever the network.
        assertEquals("100.0", live("getNsTestScore"));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("60.0", live("getNsTestScore"));

        live("stopNsTestScore");
        assertEquals("0.0", live("getNsTestScore"));
    }
}
