/*
 * Shows the levels passed to newInstance in a list dialog without a title. The levels are stored
 * in the fragment arguments, and onCreateView reads them back to feed the adapter.
 */
package com.telverel.wayfinding.dialog_fragemnts;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.telverel.wayfinding.R;
import com.telverel.wayfinding.adapters.ArrayAdapterLevels;
import com.telverel.wayfinding.mapclasses.LevelParcelable;

import java.util.ArrayList;

/**
 * Lists the map levels. A tap on a row is handled by ArrayAdapterLevels, which sets the level on
 * the host (a MapActivityInterface) and dismisses this dialog.
 */
public class DialogFragmentChooseLevel extends DialogFragment {
    /**
     * Key of the level list in the arguments bundle.
     */
    private static final String LEVELS = "levels";

    /**
     * Create instances only through this method, because onCreateView reads the arguments it sets.
     */
    public static DialogFragmentChooseLevel newInstance(ArrayList<LevelParcelable> levels) {
        DialogFragmentChooseLevel dialog = new DialogFragmentChooseLevel();
        Bundle args = new Bundle();
        // Arguments, unlike fields, are restored when the system recreates the fragment, so the
        // list survives that.
        args.putParcelableArrayList(LEVELS, levels);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_level, container);
        ListView listView = view.findViewById(R.id.lv_dialog_choose_level);
        // The fragment itself is passed so the adapter can dismiss it once a row is chosen.
        listView.setAdapter(new ArrayAdapterLevels(getActivity(), getArguments().getParcelableArrayList(LEVELS), this));
        view.findViewById(R.id.btn_close_dialog_choose_level).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature must come before the dialog gets its content, which the framework sets
        // from onCreateView after this returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
