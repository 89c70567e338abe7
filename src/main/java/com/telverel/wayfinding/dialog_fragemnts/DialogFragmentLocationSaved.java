/*
 * Shows a confirmation dialog for a saved location, with a name and a time-and-date string
 * supplied by the caller. The caller must call setArguments before the view is built, since
 * onViewCreated copies both fields into the text views. Tapping the saved-locations row notifies
 * the host activity through DialogLocationSavedListener and then dismisses, while the close icon
 * only dismisses.
 */
package com.telverel.wayfinding.dialog_fragemnts;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telverel.wayfinding.R;

public class DialogFragmentLocationSaved extends DialogFragment {
    private TextView tv_locationName, tv_location_time;
    private String currentTimeAndDate, beaconName;
    private LinearLayout ll_view_saved_locations;

    public interface DialogLocationSavedListener{
        void onViewSavedLocations();
    }
    private DialogLocationSavedListener mListener;

    public DialogFragmentLocationSaved(){}

    /**
     * Overloads setArguments(Bundle) rather than overriding it, so these values live only in
     * fields and are not stored in the fragment's arguments Bundle.
     */
    public void setArguments(String timeAndDate, String nameOfSavedLocation){
        this.currentTimeAndDate = timeAndDate;
        beaconName = nameOfSavedLocation;
    }

    /**
     * The host must implement DialogLocationSavedListener, or attaching throws a
     * ClassCastException naming the activity.
     */
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try {
            mListener = (DialogFragmentLocationSaved.DialogLocationSavedListener) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_location_saved, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         tv_locationName = view.findViewById(R.id.tv_location_name);
         tv_location_time = view.findViewById(R.id.tv_location_time);
         ll_view_saved_locations = view.findViewById(R.id.ll_view_saved_locations);
        // The listener is called before dismiss, while the fragment is still attached to the host.
        ll_view_saved_locations.setOnClickListener(v->{
            mListener.onViewSavedLocations();
            dismiss();
        });

        ImageView btnClose = view.findViewById(R.id.btnClose_dialog_location_saved);
        btnClose.setOnClickListener(v -> {
            dismiss();
        });

        tv_locationName.setText(beaconName);
        tv_location_time.setText(currentTimeAndDate);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested on the dialog returned here, before the fragment's view
        // is set as the dialog's content.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
