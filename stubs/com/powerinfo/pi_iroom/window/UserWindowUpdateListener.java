/*
 * Stand-in for the PowerInfo iRoom SDK (not rebuilt): hears of window changes, which the
 * stand-in, having no renderer, never makes.
 */
package com.powerinfo.pi_iroom.window;

import android.view.View;

public interface UserWindowUpdateListener {
    void onWindowAdded(UserWindow userWindow);

    void onWindowRemoved(UserWindow userWindow);

    void onWindowMoved(UserWindow from, UserWindow to);

    void onWindowClick(View view, String uid);

    void onWindowLongPress(View view, String uid);
}
