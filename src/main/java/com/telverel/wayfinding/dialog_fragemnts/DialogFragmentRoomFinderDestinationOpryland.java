/*
 * Finds a room from an area letter plus a typed number and starts wayfinding from the location
 * named by the fragment's tag. Four area buttons choose the letter and restyle the area panel. The
 * Find button joins that letter with the text and searches every floor map for both the room and
 * the start. When both ends are found, testActivity starts with their floors, coordinates and
 * names and the dialog closes. Otherwise an alert says the room was not found.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.activities.testActivity;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.MapUrl;

public class DialogFragmentRoomFinderDestinationOpryland extends DialogFragment implements View.OnClickListener{

    /**
     * Starts as "D", so a search made before any area button is tapped uses that letter.
     */
    String roomArea = "D";
    View view;
    EditText edtRoom;
    private String endLocationName, startLocationName, floor_room;
    String startLocation, endLocation;
    /**
     * Boxed so that null means not found; these are not reset between searches, so an end found
     * earlier still counts.
     */
    Integer startFloor, endFloor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_room_finder_destination_opryland, container);
        view.findViewById(R.id.btn_dismiss_df_room_finder_destination).setOnClickListener((v)->{
            dismiss();
        });

        view.findViewById(R.id.btn_room_area_delta).setOnClickListener(this);
        view.findViewById(R.id.btn_room_area_magnolia).setOnClickListener(this);
        view.findViewById(R.id.btn_room_area_cascades).setOnClickListener(this);
        view.findViewById(R.id.btn_room_area_garden).setOnClickListener(this);
        view.findViewById(R.id.btn_df_findmyroom_find).setOnClickListener(this);


        edtRoom = view.findViewById(R.id.edt_df_findmyroom_floor);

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
            // Each area button passes the area's colour and label to setRoomArea and sets the
            // matching letter, so the shown area and the search prefix stay in step.
            case (R.id.btn_room_area_delta):
            {
                setRoomArea(R.color.background_room_area_delta, R.string.D);
                roomArea = "D";
                break;
            }
            case (R.id.btn_room_area_magnolia):
            {
                setRoomArea(R.color.background_room_area_magnolia, R.string.M);
                roomArea = "M";
                break;
            }
            case (R.id.btn_room_area_cascades):
            {
                setRoomArea(R.color.background_room_area_cascades, R.string.C);
                roomArea = "C";
                break;
            }
            case (R.id.btn_room_area_garden):
            {
                setRoomArea(R.color.background_room_area_garden, R.string.G);
                roomArea = "G";
                break;
            }
            case (R.id.btn_df_findmyroom_find):{
                floor_room = edtRoom.getText().toString();
                validate(floor_room);
                break;
            }
            default: break;
        }
    }

    /**
     * No padding here: with area "M" and input "1234" the key is "M1234". Empty input shows the
     * alert without searching.
     */
    void validate(String room){
        if(!room.equalsIgnoreCase("")){
            findRoom(roomArea + room);
        }else{
            alert();
        }
    }

    void findRoom(String room){
        for(MapUrl mu : Utils.arrMaps){
            for(Coords c : mu.locations) {
                // A case-insensitive substring match with hyphens kept, so the key must appear in
                // the name as written, for example "m1234" inside a longer name.
                if (c.name.toLowerCase().contains(room.toLowerCase())) {
                    endFloor = mu.floorNumber;
                    endLocation = c.x + "," + c.y;
                    endLocationName = c.name;
                    // Once both ends are known, break ends only this map's loop. Later maps are
                    // still scanned and can overwrite either end.
                    if(startFloor != null && startLocation != null)
                        break;
                } else if (c.name.toLowerCase().contains(getTag().toLowerCase())) { //the tag holds the name of the starting location
                    startLocation = c.x + "," + c.y;
                    startFloor = mu.floorNumber;
                    startLocationName = c.name;
                    if(endLocation != null && endFloor != null)
                        break;
                }
            }
        }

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
        builder.setTitle("NO ROOM FOUND");
        // Quotes the typed text without the area letter, for example "1234" rather than "M1234".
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

    /**
     * color is a colour resource applied as the area container's background, and area is a string
     * resource set as its label.
     */
    void setRoomArea(int color, int area){
        ((LinearLayout)view.findViewById(R.id.lay_df_room_finder_room_area_container)).setBackgroundResource(color);
        ((TextView)view.findViewById(R.id.textView_df_room_finder_room_area)).setText(area);
    }
}
