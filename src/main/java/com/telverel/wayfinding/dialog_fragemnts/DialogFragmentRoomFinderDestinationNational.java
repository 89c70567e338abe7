/*
 * Finds a guest room from a typed number and starts wayfinding from the location named by the
 * fragment's tag to that room. The text is padded to four digits and prefixed with "gr", then
 * every floor map is searched for both the room and the starting location. When both are found,
 * testActivity starts with their floors, coordinates and names and the dialog closes. Otherwise an
 * alert says the room was not found.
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

public class DialogFragmentRoomFinderDestinationNational extends DialogFragment implements View.OnClickListener{

    View view;
    EditText edtRoom;
    private String endLocationName, startLocationName, floor_room;
    String startLocation, endLocation;
    /**
     * Boxed so that null means not found, and findRoom checks all four for null before starting.
     */
    Integer startFloor, endFloor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_room_finder_destination_national, container);
        view.findViewById(R.id.btn_dismiss_df_room_finder_destination).setOnClickListener((v)->{
            dismiss();
        });

        view.findViewById(R.id.btn_df_findmyroom_find).setOnClickListener(this);


        edtRoom = view.findViewById(R.id.edt_df_findmyroom_room);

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
        switch (v.getId()){
            case (R.id.btn_df_findmyroom_find):{
                // Kept in a field so that alert can quote the text exactly as typed.
                floor_room = edtRoom.getText().toString();
                validate(floor_room);
                break;
            }
            default: break;
        }
    }

    /**
     * Input shorter than four characters gets leading zeros, so "12" becomes "0012" and the key
     * becomes "gr0012". Longer input is used as typed, and empty input shows the alert without
     * searching.
     */
    void validate(String room){
        if(!room.equalsIgnoreCase("")){
            // pad the room number to four digits
            if(room.length() == 3) room = "0" + room;
            else if(room.length() == 2) room = "00" + room;
            else if(room.length() == 1) room = "000" + room;

            findRoom("gr" + room);
        }else{
            alert();
        }
    }

    void findRoom(String room){
        Log.d("room", room);
        for(MapUrl mu : Utils.arrMaps){
            for(Coords c : mu.locations) {
                // Hyphens are removed before matching, so a map name "GR-0012" contains the key
                // "gr0012". Any longer name containing the key also matches.
                if (c.name.replace("-", "").toLowerCase().contains(room.toLowerCase())) {
                    endFloor = mu.floorNumber;
                    endLocation = c.x + "," + c.y;
                    endLocationName = c.name;
                    // Once both ends are known, break ends only this map's loop. Later maps are
                    // still scanned and can overwrite either end.
                    if(startFloor != null && startLocation != null)
                        break;
                } else if (c.name.equalsIgnoreCase(getTag())) { //the tag holds the name of the starting location
                    startLocation = c.x + "," + c.y;
                    startFloor = mu.floorNumber;
                    startLocationName = c.name;
                    if(endLocation != null && endFloor != null)
                        break;
                }
            }
        }

        // The fields are not reset between searches, so ends found by an earlier tap of Find still
        // count.
        if(startFloor == null || startLocation == null || endLocation == null || endFloor == null){
            Log.d("newtag", startFloor + "  " + startLocation + "  " + endLocation + "  " + endFloor);
            alert();
        }else{
            startWayfinding();
            dismiss();
        }
    }

    void startWayfinding(){
        Intent intent = new Intent(getActivity(), testActivity.class);
        intent.putExtra("startFloor", startFloor);
        intent.putExtra("endFloor", endFloor);
        intent.putExtra("startLocation", startLocation);
        intent.putExtra("endLocation", endLocation);
        intent.putExtra("startLocationName", startLocationName);
        intent.putExtra("endLocationName", endLocationName);
        startActivity(intent);
    }

    void alert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Type your floor like:\n Your Floor & Room");
        builder.setTitle("NO ROOM FOUND");
        // Quotes the raw input, for example "12" rather than "gr0012".
        builder.setMessage("Sorry, but we couldn't locate room " + floor_room + ". Please check your room number and try again");
        builder.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
