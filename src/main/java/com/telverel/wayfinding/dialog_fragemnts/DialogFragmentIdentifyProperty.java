package com.telverel.wayfinding.dialog_fragemnts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.activities.SplashActivity;

/**
 * Picks the property by its logo. The choice is stored under "PROPERTY_ID", the loaded data is
 * cleared and SplashActivity loads the new property's data.
 */
public class DialogFragmentIdentifyProperty extends DialogFragment {
    private static final int[] PROPERTY_IDS = {3, 5, 6, 7, 17};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_identify_property, container);
        LinearLayout list = view.findViewById(R.id.ll_properties_dialog_identify_property);
        // PROJECT_LOGO reads PROPERTY_ID, so each id is set in turn; the current one is put back
        // after the loop.
        int current = Const.PROPERTY_ID;
        for (int id : PROPERTY_IDS) {
            Const.PROPERTY_ID = id;
            ImageView logo = new ImageView(getActivity());
            logo.setImageResource(Const.PROJECT_LOGO());
            logo.setAdjustViewBounds(true);
            logo.setOnClickListener(v -> chooseProperty(id));
            list.addView(logo);
        }
        Const.PROPERTY_ID = current;
        view.findViewById(R.id.btn_close_dialog_identify_property).setOnClickListener(v -> dismiss());
        return view;
    }

    private void chooseProperty(int id) {
        Const.PROPERTY_ID = id;
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("PROPERTY_ID", id).apply();
        Utils.changingProperty();
        // The open screens hold the old property's data, so they are closed.
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
