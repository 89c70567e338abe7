// Stand-in for the Gimbal SDK, which is not served and needs beacon radios and the vendor's servers.
// Only the members the app calls, written from its callers.
package com.gimbal.android;

import android.app.Notification;

import java.util.List;

public abstract class CommunicationListener {
    public Notification.Builder prepareCommunicationForDisplay(Communication communication, Visit visit, int notificationId) {
        return null;
    }

    public Notification.Builder prepareCommunicationForDisplay(Communication communication, Push push, int notificationId) {
        return null;
    }

    public void onNotificationClicked(List<Communication> communications) {
    }
}
