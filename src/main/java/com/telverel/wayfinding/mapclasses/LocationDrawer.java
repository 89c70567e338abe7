/*
 * Draws map markers onto a bitmap in place, through a Canvas on that bitmap, and returns the same
 * bitmap. Coordinates are in configuration units and become pixels by multiplying by the bitmap
 * width and dividing by configurationScale, for both x and y. One overload marks only coordinates
 * named by a location, one numbers every coordinate, and one marks the bitmap centre.
 */
package com.telverel.wayfinding.mapclasses;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.telverel.wayfinding.queryObjects.Location;

import java.util.ArrayList;

//this class draws the markers on map bitmaps
public class LocationDrawer {


    /**
     * Marks each coordinate whose name matches some location, ignoring case; for example, with
     * width 500 and scale 1000 a coordinate at (200, 300) lands at pixel (100, 150).
     */
    public static Bitmap drawLocations(Bitmap bitmap,int configurationScale, ArrayList<Coords> coordsArrayList,
                                       ArrayList<Location> locations) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int j=0;j<coordsArrayList.size();j++) {
            for (int i=0;i<locations.size();i++) {
                // The break after drawing stops at the first matching location, so a coordinate
                // gets one marker even when several locations share its name.
                if(locations.get(i).getName().equalsIgnoreCase(coordsArrayList.get(j).name)) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(coordsArrayList.get(j).x * bitmap.getWidth() / configurationScale, coordsArrayList.get(j).y  * bitmap.getWidth() / configurationScale, 4, paint);
                    // The smaller blue circle drawn over the white one leaves a white ring around
                    // a blue dot.
                    paint.setColor(Color.rgb(20, 79, 181));
                    canvas.drawCircle(coordsArrayList.get(j).x * bitmap.getWidth() / configurationScale, coordsArrayList.get(j).y  * bitmap.getWidth() / configurationScale, 2, paint);
                    break;
                }
            }
        }
        return bitmap;
    }
    /**Draws the numbered markers on the map, scaled by the bitmap width
     * relative to the configuration scale.
     *
     * @param bitmap- the image you want to draw on.
     * @return the image after the circle was drawn.*/
    public static Bitmap drawLocations(Bitmap bitmap, int configurationScale, ArrayList<Coords> coordsArrayList) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path path = new Path();
        for (int j=0;j<coordsArrayList.size();j++) {
            paint.setColor(Color.BLACK);
            canvas.drawCircle(coordsArrayList.get(j).x * bitmap.getWidth() / configurationScale, coordsArrayList.get(j).y  * bitmap.getWidth() / configurationScale, 3, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(5);
            // Labels count from 1, and the -1.5 and +1.5 offsets shift the text so it sits roughly
            // centred on the black circle.
            canvas.drawText(Integer.toString(j+1), coordsArrayList.get(j).x * bitmap.getWidth() / configurationScale-1.5f, coordsArrayList.get(j).y  * bitmap.getWidth() / configurationScale+1.5f, paint);
            Log.d("GayLordApp","draw circle: "+coordsArrayList.get(j).x * bitmap.getWidth() / configurationScale+"  "+coordsArrayList.get(j).y  * bitmap.getWidth() / configurationScale);
        }
        return bitmap;
    }

    //Draws a single marker at the centre of the picture/bitmap
    public static Bitmap drawLocation(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Integer division picks the centre pixel, e.g. width 101 gives x 50.
        canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, 6, paint);
        paint.setColor(Color.rgb(20, 79, 181));
        canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, 4, paint);
        return bitmap;
    }

}
