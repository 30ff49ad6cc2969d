package com.ralvovo.dragon.locator;

/**
 * Callbacks: set the layout first, then show the current sensorData location.
 */
public interface LocatorView {
    void needsLoginRedirect();

    void openLogin();
}
