/*
 * Builds the platform view that Dart asks for under Constants.CECE_LIVE_VIEW: the live client's
 * FrameLayout, the same one that the room creator's window renders into.
 */
package com.almefen.cece_live_plugin.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.almefen.cece_live_plugin.live.qldd.QlddLiveClient;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class LiveViewFractory extends PlatformViewFactory {

    public LiveViewFractory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        QlddLiveClient.getInstance().newView();
        final FrameLayout liveView = QlddLiveClient.getInstance().getLiveView();
        return () -> liveView;
    }
}
