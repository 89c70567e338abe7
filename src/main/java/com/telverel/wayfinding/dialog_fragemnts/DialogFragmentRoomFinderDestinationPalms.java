/*
 * Takes a typed room number, turns it into a search key, and looks through every map for that room
 * and for the start location named by this fragment's tag. A click on find runs onClick, then
 * validate, then findRoom. findRoom fills the start and end fields. When all four floor and
 * position values are set, startWayfinding sends them to testActivity and the dialog closes;
 * otherwise, and for empty input, alert reports that the room was not found.
 */
package com.telverel.wayfinding.dialog_fragemnts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.activities.testActivity;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.MapUrl;

public class DialogFragmentRoomFinderDestinationPalms extends DialogFragment implements View.OnClickListener {

    EditText edtRoom;
    /**
     * findRoom fills these and the location fields below, and nothing resets them, so a later
     * search starts with whatever an earlier search found.
     */
    Integer startFloor, endFloor;
    View view;
    String startLocation, endLocation;
    /**
     * floor_room keeps the text exactly as typed, before padding, so alert can quote it back.
     */
    private String floor_room, startLocationName, endLocationName;

    public DialogFragmentRoomFinderDestinationPalms() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.dialog_fragment_room_finder_destination_palms, container);


        view.findViewById(R.id.btn_dismiss_df_room_finder_destination).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.btn_df_findmyroom_find).setOnClickListener(this);

        edtRoom = (EditText)view.findViewById(R.id.edt_df_findmyroom_room);

        return view;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.btn_df_findmyroom_find: {
                floor_room = edtRoom.getText().toString();
                validate(floor_room);
                break;
            }
        }

    }

    /**
     * Empty text goes straight to alert. Text of one to three characters is padded with leading
     * zeros to four, longer text is kept as is, and "g" is put in front, so "12" becomes "0012"
     * and then "g0012". Spaces are not trimmed, so " 7" counts as two characters.
     */
    void validate (String edtRoomText)
    {
        if(!edtRoomText.equalsIgnoreCase("")) {

            if(edtRoomText.length()==3) {
                edtRoomText = "0" + edtRoomText;
            } else if(edtRoomText.length()==2) {
                edtRoomText = "00" + edtRoomText;
            } else if(edtRoomText.length()==1) {
                edtRoomText = "000" + edtRoomText;
            }

            findRoom("g"+edtRoomText);

        } else {
            alert();
        }
    }

    /**
     * The start is found by the tag, which the start-location dialog sets to the chosen location's
     * name when it shows this one.
     */
    void findRoom (String room)
    {
        Log.d("room", room);
        for (MapUrl map : Utils.arrMaps) {
            //The destination is the location whose name contains the room, the start
            //is the location whose name equals this fragment's tag
            for (Coords coords : map.locations) {
                // Dropping hyphens and lower-casing both sides lets a location named "G-0012"
                // match the key "g0012"; because this is contains, a longer name holding "g0012"
                // matches too.
                String nameWithoutHyphens = coords.name.replace("-", "");
                if (nameWithoutHyphens.toLowerCase().contains(room.toLowerCase())) {
                    endFloor = map.floorNumber;
                    endLocation = coords.x + "," + coords.y;
                    endLocationName = coords.name;
                    // break ends only the scan of this map's locations; the outer loop still
                    // visits the other maps, and a later match overwrites these values.
                    if(startFloor!=null && startLocation!=null) {
                                break;
                    }
                } else if (coords.name.equalsIgnoreCase(getTag())) {
                    startLocation = coords.x + "," + coords.y;
                    startFloor = map.floorNumber;
                    startLocationName = coords.name;
                    if(endLocation!=null && endFloor!=null) {
                        break;
                    }
                }
            }
        }

        // A room or start that no map holds leaves its fields null and leads to alert.
        if(startFloor!=null && startLocation!=null && endLocation!=null && endFloor!=null) {
            startWayfinding();
            dismiss();
        } else {
            Log.d("newtag", startFloor+"  "+startLocation+"  "+endLocation+"  "+endFloor);
            alert();
        }
    }

    void startWayfinding ()
    {
        Intent intent = new Intent(getActivity(), testActivity.class);
        intent.putExtra("startFloor", startFloor);
        intent.putExtra("endFloor", endFloor);
        intent.putExtra("startLocation", startLocation);
        intent.putExtra("endLocation", endLocation);
        intent.putExtra("startLocationName", startLocationName);
        intent.putExtra("endLocationName", endLocationName);
        startActivity(intent);
    }

    /**
     * The message quotes the raw input, not the padded key.
     */
    void alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Type your floor like:\n Your Floor & Room");
        builder.setTitle("NO ROOM FOUND");
        builder.setMessage("Sorry, but we couldn't locate room "+floor_room+". Please check your room number and try again");
        builder.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
