/*
 * Callback pair that signals when an action starts and when it stops.
 */
package com.obvibex.justibian.ui.moxa_dev.listener;

public interface ActionCallbackAlt {
    void onStart();

    void onStop();
}
