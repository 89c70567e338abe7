package com.telverel.wayfinding.dialog_fragemnts;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.telverel.wayfinding.R;

/**
 * Tells the user that the current location could not be found. Try again is passed to the host;
 * close only dismisses.
 */
public class DialogFragmentLocationNotFound extends DialogFragment {

    public interface NotFoundDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
    }
    private NotFoundDialogListener mListener;

    /**
     * The host activity must implement NotFoundDialogListener, or attaching throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (NotFoundDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NotFoundDialogListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_location_not_found, container);
        // The dialog is closed first, so the host can show its next dialog on its own.
        view.findViewById(R.id.btn_try_again_dialog_location_not_found).setOnClickListener(v -> {
            dismiss();
            mListener.onDialogPositiveClick(this);
        });
        view.findViewById(R.id.btn_close_dialog_location_not_found).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
