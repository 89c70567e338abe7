// Stand-in for the Gimbal SDK, which is not served and needs beacon radios and the vendor's servers.
// Only the members the app calls, written from its callers.
package com.gimbal.android;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {
    private static final List<BeaconManager> listening = new ArrayList<>();
    private final List<BeaconEventListener> listeners = new ArrayList<>();

    public void addListener(BeaconEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BeaconEventListener listener) {
        listeners.remove(listener);
    }

    public void startListening() {
        if (!listening.contains(this))
            listening.add(this);
    }

    public void stopListening() {
        listening.remove(this);
    }

    /**
     * The only way a sighting arrives (there is no radio): hands it to the listeners of every
     * listening manager, as the SDK would on a sighting. The app never calls this.
     */
    public static void deliverSighting(BeaconSighting sighting) {
        for (BeaconManager manager : new ArrayList<>(listening))
            for (BeaconEventListener listener : new ArrayList<>(manager.listeners))
                listener.onBeaconSighting(sighting);
    }
}
