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

/**
 * Dialog for sharing a location by text message or e-mail
 */
public class DialogFragmentShareLocation extends DialogFragment implements View.OnClickListener{
    /**
     * The host activity, cast in onAttach. It receives the share requests.
     */
    private DialogShareLocationsListener mListener;

    /**
     * Set through setArguments(String), and kept in the saved state, so a recreated fragment has
     * it too.
     */
    private String beaconName;

    /**
     * All three views are registered in onViewCreated. Each share action passes the current
     * beaconName to the host.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_text_message:
                mListener.shareLocationWithTextMessage(beaconName);
                break;
            case R.id.ll_send_email:
                mListener.shareLocationWithEmail(beaconName);
                break;
            case R.id.btnClose_dialog_share_location:
                dismiss();
                break;
        }
    }


    public DialogFragmentShareLocation() {

    }

    /**
     * the activity that creates this dialog
     * must implement this interface
     */
    public interface DialogShareLocationsListener {
        public void shareLocationWithTextMessage(String beaconName);
        public void shareLocationWithEmail(String beaconName);
    }

    /**
     * This overload stores the name in a field. It does not touch the fragment's arguments Bundle.
     */
    public void setArguments(String beaconName) {
        this.beaconName = beaconName;
    }

    /**
     * Fails at attach time if the host cannot receive share callbacks, rather than later on a
     * click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Keep the listener so we can send events to the host
            mListener = (DialogShareLocationsListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_share_location, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose_dialog_share_location);
        btnClose.setOnClickListener(this);

        LinearLayout llTextMessage = (LinearLayout) view.findViewById(R.id.ll_text_message);
        llTextMessage.setOnClickListener(this);

        LinearLayout llSendEmail = (LinearLayout) view.findViewById(R.id.ll_send_email);
        llSendEmail.setOnClickListener(this);

        TextView tvLocationName = (TextView) view.findViewById(R.id.tv_location_name_dialog_share_location);
        // Must run after setArguments(String) so the name is already known.
        if (savedInstanceState != null) {
            beaconName = savedInstanceState.getString("beaconName");
        }
        tvLocationName.setText(beaconName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("beaconName", beaconName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }
}
