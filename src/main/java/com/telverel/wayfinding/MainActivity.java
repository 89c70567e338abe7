package com.telverel.wayfinding;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.telverel.wayfinding.api.APIWayfindingClient;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentConditionsOfUse;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.queryObjects.xml.ArrayOfStringXML;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main Activity
 */
public class MainActivity extends Activity {

    /**
     * Each string must be a JSON object holding FloorNumber, x and y as strings, and only entries
     * on the given floor are kept. Malformed JSON is logged and skipped. A non-numeric value
     * throws NumberFormatException, which is not caught here.
     */
    public void stringArrToCoords( List<String> stringArr, int floor ) {
        ArrayList<Coords> coordsArr = new ArrayList<>();
        for ( String s : stringArr ) {
            JSONObject descObj = null;
            try {
                descObj = new JSONObject( s );
                if ( Integer.parseInt( descObj.getString( "FloorNumber" ) ) == floor ) {
                    coordsArr.add( new Coords( Float.parseFloat( descObj.getString( "x" ) ),
                            Float.parseFloat( descObj.getString( "y" ) ), "" ) );
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }

        getNearestPoint( coordsArr, 167, 78, 500 );
    }

    /**
     * Keeps points whose distance from (x, y) on both axes is at least 0 and under er. While
     * more than one remains, it narrows the window by 10 and repeats: 500, 490, 480 and so on.
     * Once er reaches 0, no point can pass, so the recursion always ends. The result is the one
     * point left, or the last list that had several candidates when none is left.
     */
    public ArrayList<Coords> getNearestPoint( ArrayList<Coords> arr, float x, float y, int er ) {
        ArrayList<Coords> tmpArr = new ArrayList<>();
        for ( Coords c : arr ) {
            if ( ( c.x - x ) < er && ( c.x - x ) >= 0 || ( x - c.x ) < er && ( x - c.x ) > 0 ) {
                if ( ( c.y - y ) < er && ( c.y - y ) >= 0 || ( y - c.y ) < er && ( y - c.y ) > 0 ) {
                    tmpArr.add( c );
                }
            }
        }
        if ( tmpArr.size() > 1 ) {
            return getNearestPoint( tmpArr, x, y, er - 10 );
        } else return tmpArr.size() == 1 ? tmpArr : arr;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.testlay );
        // The request is asynchronous. The conditions dialog below is shown without waiting for
        // it, and a failed request is ignored.
        APIWayfindingClient.getInstance( this ).getAPIService().getDestinations(Const.PROJECT_UNIQUE(),0).enqueue(new Callback<ArrayOfStringXML>() {
            @Override
            public void onResponse(Call<ArrayOfStringXML> call, Response<ArrayOfStringXML> response) {
                if (response.body() != null) {
                    stringArrToCoords( response.body().getList(), 0 );
                }
            }

            @Override
            public void onFailure(Call<ArrayOfStringXML> call, Throwable t) {

            }
        });
        FragmentManager fragMan = getFragmentManager();
        DialogFragment dialogFragment = new DialogFragmentConditionsOfUse();
        dialogFragment.show(  fragMan, "" );
    }
}
