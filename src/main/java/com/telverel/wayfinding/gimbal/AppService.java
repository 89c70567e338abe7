/*
 * Runs as a started Android service that brings up the Gimbal SDK and feeds its events into the
 * shared GimbalModel singleton. onCreate starts Gimbal if needed, obtains the beacon, place and
 * communication managers, then registers one listener on each and starts it; onDestroy unregisters
 * and stops them. Place visits, place-level beacon sightings, detected locations and raw beacon
 * sightings each go to a handler that writes the matching model fields. Both the beacon listener
 * and the place listener write the beacon id and sighting, so those fields hold whichever sighting
 * arrived last. Every start request broadcasts APPSERVICE_STARTED_ACTION.
 */
package com.telverel.wayfinding.gimbal;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.gimbal.android.BeaconEventListener;
import com.gimbal.android.BeaconManager;
import com.gimbal.android.BeaconSighting;
import com.gimbal.android.Communication;
import com.gimbal.android.CommunicationListener;
import com.gimbal.android.CommunicationManager;
import com.gimbal.android.Gimbal;
import com.gimbal.android.GimbalDebugger;
import com.gimbal.android.PlaceEventListener;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Push;
import com.gimbal.android.Visit;
import com.gimbal.logging.GimbalLogConfig;

import java.util.List;

public class AppService extends Service {

	/**
	 * Action of the broadcast sent on each onStartCommand; receivers can filter on it to learn the
	 * service is running.
	 */
	public static final String APPSERVICE_STARTED_ACTION = "appservice_started";

	private BeaconManager beaconManager;
	private PlaceManager placeManager;
	private CommunicationManager communicationManager;
	private BeaconEventListener beaconEventListener;
	private PlaceEventListener placeEventListener;
	private CommunicationListener communicationListener;
	private GimbalModel gimbalModel;

	@Override
	public void onCreate() {
		// onCreate runs once per service instance, so Gimbal setup and listener registration
		// happen once even when onStartCommand is called many times.
		gimbalModel = GimbalModel.getInstance();
		initiateGimbalServices();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Broadcasts on every start request, not only the first, because onStartCommand runs for
		// each startService call.
		notifyServiceStarted();
		Log.d("Gimbal Service", "Gimbal service started");
		// START_STICKY asks Android to recreate the service after its process is killed, which
		// runs onCreate again and re-registers the listeners.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Null checks skip any manager that initiateGimbalServices did not assign; removing each
		// listener stops the managers calling into this destroyed instance.
		if (placeManager != null) {
			placeManager.stopMonitoring();
			placeManager.removeListener(placeEventListener);
		}
		if (communicationManager != null) {
			communicationManager.removeListener(communicationListener);
			communicationManager.stopReceivingCommunications();
		}
		if (beaconManager != null) {
			beaconManager.removeListener(beaconEventListener);
			beaconManager.stopListening();
		}
		super.onDestroy();
	}

	private void initiateGimbalServices() {
		// Guarding on isStarted avoids setting the key and starting again when the SDK is already
		// running, for example after the service is recreated.
		if (!Gimbal.isStarted()) {
			Gimbal.setApiKey(getApplication(), "YOUR_GIMBAL_API_KEY");
			Gimbal.start();
		}
		Log.d("Gimbal Service", " Is Gimbal started? " + Gimbal.isStarted());

		// The managers must be assigned before the create calls below, which register listeners on
		// them and start them.
		beaconManager = new BeaconManager();
		placeManager = PlaceManager.getInstance();
		communicationManager = CommunicationManager.getInstance();

		createPlaceListener();
		createCommunicationListener();
		createBeaconEventListener();
		GimbalLogConfig.enableFileLogging(getApplicationContext());
		GimbalDebugger.enableBeaconSightingsLogging();
	}

	private void createPlaceListener() {
		placeEventListener = new PlaceEventListener() {

			// A user enters or exits a physical place.
			@Override
			public void onVisitStart(Visit visit) {
				super.onVisitStart(visit);
				onPlaceEventHappened(visit, VISIT_TYPE.START);
			}

			// A user enters or exits a physical place.
			@Override
			public void onVisitEnd(Visit visit) {
				super.onVisitEnd(visit);
				onPlaceEventHappened(visit, VISIT_TYPE.END);
			}

			// A beacon sighting occurs when a user enters within range of a beacon (whether or not there is a visit associated with it).
			@Override
			public void onBeaconSighting(BeaconSighting sighting, List<Visit> visits) {
				super.onBeaconSighting(sighting, visits);
				onPlaceEventHappened(sighting, visits);
			}

			@Override
			public void locationDetected(Location location) {
				super.locationDetected(location);
				onPlaceEventHappened(location);
			}
		};
		// The listener is added before monitoring starts, so it is in place for the first place
		// event.
		placeManager.addListener(placeEventListener);
		placeManager.startMonitoring();
		Log.d("Gimbal Service", " Is placeManager monitoring? " + placeManager.isMonitoring());
	}

	private void createCommunicationListener() {
		communicationListener = new CommunicationListener() {

			@Override
			// Only logs the communication; returning null keeps it from being displayed.
			public Notification.Builder prepareCommunicationForDisplay(Communication communication,
					Visit visit, int notificationId) {
				final String message = "new communication:" + communication.toString() + "\n visit " + visit.toString() + "\n notificationId " + notificationId;
				Log.d("Gimbal Service", message );
				return null;
			}

			@Override
			// Only logs the communication; returning null keeps it from being displayed.
			public Notification.Builder prepareCommunicationForDisplay(Communication communication,
					Push push, int notificationId) {
				final String message = "new communication:" + communication.toString() + "\n visit " + push.toString() + "\n notificationId " + notificationId;
				Log.d("Gimbal Service", message );
				return null;
			}

			@Override
			// Invoked when the communication is clicked.
			public void onNotificationClicked(List<Communication> communications) {
				for (Communication item : communications) {
				}
			}
		};
		communicationManager.addListener(communicationListener);
		communicationManager.startReceivingCommunications();
		Log.d("Gimbal Service", " Is communicationManager receiving communications? " + communicationManager.isReceivingCommunications());
	}

	private void createBeaconEventListener() {
		beaconEventListener = new BeaconEventListener() {

			@Override
			// Event handler for all beacon sighting events.
			// It is returned each time a beacon is sighted.
			// Thus this may fire several times a second for each beacon in view.
			public void onBeaconSighting(BeaconSighting sighting) {
				super.onBeaconSighting(sighting);
				// The place listener's sighting handler writes these same two fields, so after
				// both fire the model holds whichever sighting came last.
				gimbalModel.setBeaconId(sighting.getBeacon().getIdentifier());
				final String message = " Beacon sighting! " + sighting.toString() + " " + sighting.getBeacon().toString();
				Log.d("Gimbal Service", "AppService " + message);
				gimbalModel.setBeaconSighting(sighting);
				Log.d("Gimbal Service", " BeaconEventListener onBeaconSighting " + sighting.toString() + " " + sighting.getBeacon().toString());
			}
		};
		beaconManager.addListener(beaconEventListener);
		beaconManager.startListening();
	}

	private void onPlaceEventHappened(Location location) {
		// Each detected location simply replaces the model's current location.
		gimbalModel.setCurrentLocation(location);
	}

	private void onPlaceEventHappened(BeaconSighting sighting, List<Visit> visits) {

		// Stores the id, sighting and visit list from the place-level sighting, then derives the
		// connection flag from the first visit.
		gimbalModel.setBeaconId(sighting.getBeacon().getIdentifier());
		final String message = " Beacon sighting! " + sighting.toString() + " " + sighting.getBeacon().toString() + " " + visits;
		Log.d("Gimbal Service", "AppService " + message);
		gimbalModel.setBeaconSighting(sighting);
		gimbalModel.setVisitList(visits);

		// Example: a first visit with departure time 0 sets connected to true; a departure of 1500
		// ms, or an empty list, sets it to false. visits must not be null, since isFirstVisitOpen
		// calls isEmpty on it.
		if (isFirstVisitOpen(visits)) {
			gimbalModel.setConnectedToBeacon(true);
		} else {
			gimbalModel.setConnectedToBeacon(false);
		}
	}

	private void onPlaceEventHappened(Visit visit, VISIT_TYPE visitType) {
		final String message = "Visit happened! " + visit.toString();
		Log.d("Gimbal Service", "AppService " + message);

		// An ended visit goes to previousVisit and a started one to currentVisit; END does not
		// clear currentVisit, which keeps the last started visit until the next START.
		switch (visitType) {
			case END:
				gimbalModel.setPreviousVisit(visit);
				break;
			case START:
				gimbalModel.setCurrentVisit(visit);
				break;
		}
	}

	private void notifyServiceStarted() {
		// The intent carries only an action, so every receiver registered for that action gets it.
		sendBroadcast(new Intent(APPSERVICE_STARTED_ACTION));
	}

	// The first visit has not ended yet while its departure time is still 0. No visit, no
	// connection.
	private boolean isFirstVisitOpen(List<Visit> visits) {
		if (visits.isEmpty()) {
			return false;
		}
		final Visit visit = visits.get(0);
		return visit.getDepartureTimeInMillis() == 0;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service runs only as a started service.
		return null;
	}

	/**
	 * Tells the shared visit handler whether a visit began or ended.
	 */
	enum VISIT_TYPE {
		START, END;
	}
}
