package com.telverel.wayfinding.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LocationParcelable;
import com.telverel.wayfinding.queryObjects.Location;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MapView extends ImageView {

    private ArrayList<Location> locs; //list of locations on the map for touch listeners
    private ArrayList<Coords> coords; //list of location's coordinates on the map to draw names
    int plotMapHeight;
    int plotMapWidth;
    private ArrayList<Coords> path; //list of navigation path nodes prepared for drawing
    private int currentPoint = -1; //index of selected point in path variable
    private String url; //name of the plotmap image to put in locations slots
    private float radius; //radius of the point for path steps
    private boolean flag_final_step = false; //flag for the final navigation step
    private int stepCount; //number of steps in navigation
    private int curSize; //total number of already passed steps in navigation
    private boolean isLast; //flag that informs that final location have been approached
    private int floorNumber; //number of a floor in building
    private int colorOffset = 0; //int value that is used to make drawing of path steps more convenient to user
    public ZoomableRelativeLayout parent; //ZoomableRelativeLayout, which is the parent view of this plotmap view

    public MapView(Context context) {
        super(context);
        setListener();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setListener();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getPlotMapHeight() {
        return plotMapHeight;
    }

    public int getPlotMapWidth() {
        return plotMapWidth;
    }

    /**
     * Keeps the position in full-size plot-map pixels. onDraw turns it into view pixels as it does
     * the path, so a position that arrives before the map image is drawn in the right place.
     */
    public void setBeacon(int floor, float beX, float beY){
        if (parent!=null) {
            parent.setBeaconCoords(beX, beY);
        }
        beaconX = beX;
        beaconY = beY;
        beaconFloor = floor;
        Log.e("beacon placement", "coords: " + beX+" "+beY + " Floor: "+floor + " Property: "+Const.PROPERTY_ID);
        // Cancels the previous timer so only one oscillation timer ticks at a time, however often
        // the beacon moves.
        if (oscillator!=null) {
            oscillator.cancel();
        }
        oscillator = new Timer();
        oscillator.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ((Activity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        oscillate();
                    }
                });
            }
        }, 50, 50);
    }

    //bitmap object of a user icon
    Bitmap userIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_account);
    private float mRadius = 15; //initial radius of the beacon icon
    private float delta = .3f; //step of changing the radius of the beacon icon
    private float beaconX = -1; //beacon last known x coordinate
    private float beaconY = -1; //beacon last known y coordinate
    Timer oscillator; //timer to draw oscillation of the beacon icon

    // The view leaves its window when its screen is destroyed; the oscillation stops with it.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (oscillator != null) {
            oscillator.cancel();
        }
    }

    /**
     * Starts on a floor number that setMapParams is not expected to pass, so no avatar is drawn
     * before the first setBeacon.
     */
    private int beaconFloor = -11; //floor number of beacon

    public void setFlag_final_step (boolean b) {
        flag_final_step = b;
    }

    //method that sets the current point of a navigation path
    public void setPoint(int i) {
        currentPoint = i;
        MapView.this.invalidate();
    }

    //method that sets the up-to-date navigation path
    public void setNewPath (ArrayList<Coords> newPath, int curSize, int stepCount, boolean isLast) {
        path = newPath;
        currentPoint = 0;
        this.curSize = curSize;
        this.stepCount = stepCount;
        this.isLast = isLast;
        // Removes tap handling while a path is shown. setMapParams or setListener attaches it
        // again.
        MapView.this.setOnTouchListener(null);
    }

    //method that deletes the current navigation path after its completing
    public void deletePath() {
        path = null;
        currentPoint = -1;
    }

    //method that sets the next point of the navigation path as the current one
    public void nextPoint () {
        currentPoint++;
        MapView.this.invalidate();
    }

    public void prevPoint () {
        currentPoint--;
        MapView.this.invalidate();
    }

    //method that sets the final point of the navigation path as the current one
    public void setEnd () {
        currentPoint = stepCount - 1;
    }

    //method that draws the MapView on the Parent view
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        radius = 1.0f;

        int dx = 0; //offset of map x origin from parent x origin
        int dy = 0; //offset of map y origin from parent y origin
        float scale = 1;  //scale coefficient between map and parent
        // Fits the map into the largest centred square. For a 1200x800 view, dx is 200 and radius
        // is 2.4.
        if (getWidth() > getHeight()) {
                dx = (getWidth() - getHeight())/2;
                scale = (float) getHeight() / (float) this.getPlotMapWidth();
                radius = getHeight()*0.003f;

        } else {
            dy = (getHeight() - getWidth())/2;
            scale = (float) getWidth() / (float) this.getPlotMapHeight();
            radius = getWidth()*0.003f;
        }


        int i;
        // Counts only step nodes, not every path entry. currentPoint is compared against this
        // count, so it indexes step nodes.
        int size = 0; //counter used for adding numbers to circles
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Reset on each frame so the dash colours start from the same phase every redraw.
        // drawDashedLine then carries the phase from one segment into the next.
        colorOffset = 0;
        if (beaconFloor==floorNumber) {
            if (Const.PROPERTY_ID != 17) {
                drawAvatar(canvas, dx + beaconX*scale, dy + beaconY*scale, paint);
            } else {
                drawAvatar(canvas, getWidth() * beaconX / plotMapWidth, getHeight() * beaconY / plotMapHeight, paint);
            }
        }
        if (path != null) {
            for (i = 0; i < path.size(); ++i) {
                paint.setStrokeWidth(radius / 2);
                paint.setColor(Color.argb(200, 20, 20, 150));

                if (i < path.size() - 1) {
                    if (Const.PROPERTY_ID == 17) {
                        float y0 = path.get(i).y * getHeight() / plotMapHeight;
                        float x0 = path.get(i).x * getWidth() / plotMapWidth;
                        float y1 = path.get(i + 1).y * getHeight() / plotMapHeight;
                        float x1 = path.get(i+1).x * getWidth() / plotMapWidth;
                        drawDashedLine(canvas, x0, y0, x1, y1, paint);
                    } else {
                        drawDashedLine(canvas, dx + path.get(i).x * scale, dy + path.get(i).y * scale,
                                dx + path.get(i + 1).x * scale, dy + path.get(i + 1).y * scale, paint);
                    }
                }

                if (path.get(i).stepNode) {
                // With isLast set, the final node gets the destination marker below instead of a
                // numbered circle.
                if (!isLast || i != path.size() - 1) {
                    if(size==currentPoint) paint.setColor(Color.argb(200, 240, 20, 20));
                    else paint.setColor(Color.argb(200,2, 2, 2));
                    if (Const.PROPERTY_ID == 17) {
                        float x = path.get(i).x;
                        float y = path.get(i).y * getHeight() / plotMapHeight;
                        x = x * getWidth() / plotMapWidth;
                        canvas.drawCircle(x, y, radius, paint);
                        paint.setColor(Color.WHITE);
                        paint.setTextSize(radius*1.5f);
                        // Labels continue from curSize, so numbering runs on across successive
                        // paths. With curSize 3, the first step here shows 4.
                        drawText(canvas, Integer.toString(curSize+size+1), x, y, paint);
                    } else {
                        float x = dx + path.get(i).x * scale;
                        float y = dy + path.get(i).y * scale;
                        canvas.drawCircle(x, y, radius, paint);
                        paint.setColor(Color.WHITE);
                        paint.setTextSize(radius * 1.5f);
                        drawText(canvas, Integer.toString(curSize + size + 1), dx + path.get(i).x * scale, dy + path.get(i).y * scale, paint);
                    }
                    size = size + 1;
                }
                }
            }

            if (isLast) {
                Bitmap destinationMarker = BitmapFactory.decodeResource(getResources(), R.drawable.destination_marker);
                RectF markerBounds;
                if (Const.PROPERTY_ID != 17) {
                    // The marker is 4*radius wide and about 4.66*radius tall, with its bottom edge
                    // on the final point. The float radius comes first, so 169/145 is never
                    // integer-divided. With radius 2.4 the height is about 11.2.
                    markerBounds = new RectF(
                            dx + path.get(path.size() - 1).x * scale - radius * 2,
                            dy + path.get(path.size() - 1).y * scale - radius * 2 * 169 / 145 * 2,
                            dx + path.get(path.size() - 1).x * scale + radius * 2,
                            dy + path.get(path.size() - 1).y * scale
                    );
                } else {
                    float x = path.get(path.size() - 1).x;
                    float y = path.get(path.size() - 1).y * getHeight() / plotMapHeight;
                    x = x * getWidth() / plotMapWidth;
                    markerBounds = new RectF(
                            x - radius * 2,
                            y - radius * 2 * 169 / 145 * 2,
                            x + radius * 2,
                            y
                    );
                }
                canvas.drawBitmap(destinationMarker, null, markerBounds, paint);
            }
        }
    }

    //method that draws user avatar icon
    private void drawAvatar(Canvas canvas, float x, float y, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(145,125,80));
        paint.setAlpha(180);
        canvas.drawCircle(x,y,mRadius, paint);
        paint.setAlpha(255);
        // The icon box is a fixed 20x25 px and does not follow the pulsing circle.
        RectF iconBounds = new RectF(x - 10, y - 12.5f, x + 10, y + 12.5f);
        canvas.drawBitmap(userIcon, null, iconBounds, paint);

    }

    //method that changes beacon's icon radius among changes from 13px to 20px
    public void oscillate () {

        // Steps of 0.3 from 15 do not land exactly on 13 or 20, so the radius overshoots to about
        // 12.9 and 20.1 before turning. Each sweep takes about 24 ticks, roughly 1.2 s.
        mRadius+=delta;
        if (mRadius>=20) delta = -0.3f;
        else if (mRadius<=13) delta = 0.3f;
        MapView.this.invalidate();
    }

    //method that draws text to designate point of a navigation step
    public void drawText(Canvas canvas, String text, float x0, float y0, Paint paint) {
        // Glyphs are drawn at a fixed 30 px into a 50x50 bitmap and then scaled into a 2*radius
        // square, so the label grows and shrinks with the circle. Text wider than 50 px is
        // clipped.
        Bitmap bmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);

        // Makes every pixel transparent so only the glyphs cover the circle beneath.
        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                 bmp.setPixel(i,j,Color.TRANSPARENT);
            }
        }

        Paint newPaint = new Paint();
        newPaint.setColor(Color.WHITE);
        newPaint.setTextAlign(Paint.Align.CENTER);
        newPaint.setTextSize(30);

        Canvas nc = new Canvas(bmp);
        // Offsets the baseline by half of ascent+descent so the text is centred vertically, not
        // just its baseline.
        nc.drawText(text, bmp.getWidth()/2, (int) ((bmp.getHeight()/2-((newPaint.descent() + newPaint.ascent()) / 2))), newPaint);

        RectF box = new RectF(
                x0 - radius,
                y0 - radius,
                x0 + radius,
                y0 + radius
        );
        // The caller's paint only affects how the bitmap is composited. Its text size is not used
        // here.
        canvas.drawBitmap(bmp, null, box, paint);
    }

    //method that draws MapView background image while saving original plotmap image width and height
    @Override
    public void setImageBitmap(Bitmap bm) {
        // Records the full-size dimensions before halving. All path, beacon and location
        // coordinates are in these full-size pixels. For example, a 2000x1501 image is displayed
        // at 1000x750 but reported as 2000x1501.
        plotMapHeight = bm.getHeight();
        plotMapWidth = bm.getWidth();
        if (Const.PROPERTY_ID == 17) {
            setAdjustViewBounds(true);
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Needs RelativeLayout.LayoutParams, or the cast throws.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }

        // parent must be assigned before the first image is set, or this throws.
        parent.plotMapHeight = plotMapHeight;
        parent.plotMapWidth = plotMapWidth;
        super.setImageBitmap(Bitmap.createScaledBitmap(bm, plotMapWidth/2, plotMapHeight/2, false));
    }

    //method that draws dashes line between two points of navigation path
    public void drawDashedLine(Canvas canvas, float x0, float y0, float x1, float y1, Paint paint) {
        float dx = x1-x0;
        float dy = y1-y0;
        float d = (float) Math.sqrt(dx*dx+dy*dy);
        // Aims for dashes about 2*radius long. For d 20 and radius 2.4, step is 4: three dashes of
        // 5 px, then the final line covers the rest. With step 0 or 1 the loop is skipped and the
        // segment is drawn as one line, so dx/step is never evaluated with step 0.
        int step = (int) (d/radius/2);
        for (int s = 1; s < step; ++s) {
            float x = x0+dx/step;
            float y = y0+dy/step;
            if ((s+colorOffset)%2==0) {
                paint.setColor(Color.YELLOW);
            } else {
                paint.setColor(Color.argb(255, 0, 41, 121));
            }
            canvas.drawLine(x0, y0, x, y, paint);
            x0=x;
            y0=y;
        }
        // Records which colour the last dash used so the next segment continues the alternation.
        if ((step+colorOffset)%2==0) {
            paint.setColor(Color.YELLOW);
            colorOffset = 0;
        } else {
            paint.setColor(Color.argb(255, 0, 41, 121));
            colorOffset = 1;
        }
        // Draws to the exact end point, which absorbs the remainder lost when step was truncated.
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    public void setMapParams(ArrayList<Coords> coords, ArrayList<Location> locs, String url, int floorNum) {
        this.coords = coords;
        this.locs = locs;
        this.url = url;
        floorNumber = floorNum;
        setListener();
        invalidate();
    }

    //method that implements reaction to tap on the MapView
    @SuppressLint("ClickableViewAccessibility")
    public void setListener () {

        setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;
            long downTime;
            @Override //set listener to detect tap on the map
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    downTime = System.currentTimeMillis();
                    Log.d("down", downX+" "+downY);
                }
                // Counts as a tap only if released within 200 ms and the Manhattan distance moved
                // is under 100 px. Anything else goes to the parent's gesture listener below.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP
                        && System.currentTimeMillis() - downTime < 200 && Math.abs(downX - event.getX())+Math.abs(downY - event.getY())<100
                        && parent != null && locs != null && coords != null) {

                            int f = 1; //1 means no locations clicked

                            // Undoes the parent's pan and zoom to get the touch in unzoomed view
                            // coordinates (getX0 and getY0 are measured from startX and startY).
                            float x0 = parent.startX + parent.getX0() + event.getX()/parent.mScaleFactor;
                            float y0 = parent.startY + parent.getY0() + event.getY()/parent.mScaleFactor;


                            float scale=1;
                            int dx = 0;
                            int dy = 0;
                            // Recomputes the same fit, scale and radius as onDraw so the hit boxes
                            // match the drawn points.
                            radius = 1.0f;
                            if (getWidth() > getHeight()) {   //landscape
                                dx = (getWidth() - getHeight()) / 2;
                                scale = (float) getHeight() / (float) MapView.this.getPlotMapWidth();
                                radius = getHeight()*0.003f;
                            } else {    //portrait
                                dy = (getHeight() - getWidth()) / 2;
                                scale = (float) getWidth() / (float) MapView.this.getPlotMapHeight();
                                radius = getWidth()*0.003f;
                            }

                            float x;
                            float y;

                            for (int i = 0; i < coords.size(); ++i) {                     //cycle through locations

                                // Pairs each coordinate with its location by case-insensitive name
                                // match. Only the first matching location is used, because every
                                // match ends in a break.
                                for (int j = 0; j < locs.size(); ++j) {

                                    if (Const.PROPERTY_ID != 17) {
                                        if (locs.get(j).getName().equalsIgnoreCase(coords.get(i).name)) {

                                            // hit test is done where onDraw and addView place the point
                                            if (x0 > dx + coords.get(i).x * scale - radius * 3 &&
                                                    x0 < dx + coords.get(i).x * scale + radius * 3 &&
                                                    y0 > dy + coords.get(i).y * scale - radius * 3 &&
                                                    y0 < dy + coords.get(i).y * scale + radius * 3) {
                                                Log.d("touch", locs.get(j).getName() + " location is clicked");
                                                LocationParcelable location = new LocationParcelable(floorNumber, locs.get(j).toString(), url, coords.get(i).x, coords.get(i).y);
                                                parent.addView(locs.get(j).toString(), dx + coords.get(i).x * scale, dy + coords.get(i).y * scale, location, locs.get(j).getSlug());
                                                f = 0;
                                                // This break leaves only the location loop. The
                                                // remaining coordinates are still checked.
                                                break;
                                            }

                                            // Tests a 50x15 px band whose bottom edge is 6 px
                                            // above the point. When parent.isShowing is set, a tap
                                            // there is sent to the parent's click listener.
                                            if (parent.isShowing &&
                                                     x0 > dx + coords.get(i).x*scale-25 &&
                                                     x0 < dx + coords.get(i).x*scale+25 &&
                                                     y0 > dy + coords.get(i).y*scale-6-15 &&
                                                     y0 < dy + coords.get(i).y*scale-6
                                                    ) {
                                                if (parent.clickListener!=null) {
                                                    parent.clickListener.onClick(parent);
                                                }
                                            }
                                            break;
                                        }
                                    } else {
                                        if (locs.get(j).getName().equalsIgnoreCase(coords.get(i).name)) {

                                            x = (coords.get(i).x * getWidth()) / plotMapWidth;
                                            y = (coords.get(i).y * getHeight()) / plotMapHeight;

                                            if (x0 > x - radius * 3 &&
                                                    x0 < x + radius * 3 &&
                                                    y0 > y - radius * 3 &&
                                                    y0 < y + radius * 3) {
                                                Log.d("touch", locs.get(j).getName() + " location is clicked");
                                                LocationParcelable location = new LocationParcelable(floorNumber, locs.get(j).toString(), url, x, y);
                                                parent.addView(locs.get(j).toString(), x, y, location, locs.get(j).getSlug());
                                                f = 0;
                                                break;
                                            }

                                            if (parent.isShowing &&
                                                     x0 > x-25 &&
                                                     x0 < x+25 &&
                                                     y0 > y-6-15 &&
                                                     y0 < y-6
                                                    ) {
                                                if (parent.clickListener!=null) {
                                                    parent.clickListener.onClick(parent);
                                                }
                                            }
                                            break;
                                        }
                                    }

                                }
                            }
                            // A tap that hits no location dismisses the parent's current view.
                            if (f == 1) {
                                parent.deleteView();
                            }
                } else {
                    // Passes drags, long presses and pinches to the parent for panning and
                    // zooming. parent.listener must be set when parent is.
                    if (parent != null) parent.listener.onTouch(parent, event);
                }
                // Consumes every event, so nothing beneath this view receives touches.
                return true;
            }
        });
    }
}
