package com.telverel.wayfinding.dialog_fragemnts;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.telverel.wayfinding.R;

/**
 * The conditions of use. It cannot be cancelled: accepting stores "licenseChecked" = true in the
 * default shared preferences, so MainActivityNEW does not show it again; declining closes the app.
 */
public class DialogFragmentConditionsOfUse extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_conditions_of_use, container);
        setCancelable(false);
        view.findViewById(R.id.btn_accept_dialog_conditions).setOnClickListener(v -> {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("licenseChecked", true).apply();
            dismiss();
        });
        // Without acceptance the app is not used, so the host's task is closed.
        view.findViewById(R.id.btn_decline_dialog_conditions).setOnClickListener(v -> getActivity().finishAffinity());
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
