// Stand-in for the Gimbal SDK, which is not served and needs beacon radios and the vendor's servers.
// Only the members the app calls, written from its callers.
package com.gimbal.android;

/** No communications arrive here: their listeners are never called. */
public class CommunicationManager {
    private static final CommunicationManager instance = new CommunicationManager();
    private boolean receiving;

    public static CommunicationManager getInstance() {
        return instance;
    }

    public void addListener(CommunicationListener listener) {
    }

    public void removeListener(CommunicationListener listener) {
    }

    public void startReceivingCommunications() {
        receiving = true;
    }

    public void stopReceivingCommunications() {
        receiving = false;
    }

    public boolean isReceivingCommunications() {
        return receiving;
    }
}
