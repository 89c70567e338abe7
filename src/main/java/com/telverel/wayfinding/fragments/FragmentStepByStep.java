/*
 * Runs the step-by-step directions panel. setArr rewrites each step string and picks one icon per
 * step, and it must run before onCreateView, which builds the list from steps and directionsImages
 * and adds a rating footer. Prev/next buttons and list taps move a zero-based index, tell the host
 * activity (cast to StepByStep) which step to show through btnClicker, and update the one-based
 * step counter. onViewCreated reports panel heights to an OnResizeListener host, and a resize
 * button cycles through four heights. The footer's five stars collect a rating that is sent
 * through an email chooser.
 */
package com.telverel.wayfinding.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.ResizeManager;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.adapters.ListViewDirectionsAdapter;
import com.telverel.wayfinding.interfaces.StepByStep;
import com.telverel.wayfinding.queryObjects.Location;

import java.util.ArrayList;

public class FragmentStepByStep extends Fragment implements  View.OnClickListener,
        AdapterView.OnItemClickListener{
    private ListView                lv_directions;
    ArrayList<String>               steps;
    ImageView                       iv_destination_image;
    ImageView                       imgViewDirection;
    Button                          prevStep;
    Button                          nextStep;
    TextView                        direction;
    TextView                        stepNumber;
    TextView                        stepNumberText;
    private ImageView               btn_resize;
    /**
     * Zero-based index of the current step; the text on screen shows index + 1.
     */
    int                             index = 0;
    /**
     * Position in the resize cycle. The first press handles state 2, and the counter then wraps 3
     * → 0 → 1 → 2.
     */
    private int                     state = 2;
    private ImageView               star1;
    private ImageView               star2;
    private ImageView               star3;
    private ImageView               star4;
    private ImageView               star5;
    private TextView                tv_send_rating;
    /**
     * Filled by getFooter in the order star1..star5, so stars[i] is star number i + 1;
     * activateStars depends on that order.
     */
    private ImageView[]             stars;

    private String                  startLocationName;
    private String                  endLocationName;

    /**
     * Set in onAttach only when the host activity implements OnResizeListener.
     */
    OnResizeListener                listener;
    /**
     * Runs parallel to steps: entry i is the drawable or color resource id shown beside step i.
     */
    private ArrayList<Integer>      directionsImages;

    public interface OnResizeListener {
        void onResized(int newHeight);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnResizeListener) {
            listener = (OnResizeListener) activity;
        }
    }

    /**
     * Takes a one-based step number and reads steps.get(i - 1); the size check keeps that in range
     * (i = 3 with three steps reads steps.get(2)). The image button is shown only when the step's
     * location has a non-empty image name; otherwise it is made INVISIBLE.
     */
    public void setStep(int i){
        stepNumber.setText("" + (i));
        stepNumberText.setText("Step " + i);

        if(steps != null && steps.size() > 0 && steps.size() >= i){
            Location location = Utils.getLocationByPathWithName(steps.get(i - 1));
            if (location != null && location.getImage() != null && location.getImage().length() != 0) {
                iv_destination_image.setVisibility(View.VISIBLE);
            } else {
                iv_destination_image.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * prepareArrayList rewrites the passed list in place, so steps and the caller's list both hold
     * the rewritten text.
     */
    public void setArr(ArrayList<String> steps, String startLocationName, String endLocationName){
        this.steps = steps;
        prepareArrayList(steps);
        this.startLocationName = startLocationName;
        this.endLocationName = endLocationName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_step_by_step, container, false);

        btn_resize = (ImageView) v.findViewById(R.id.imgBtn_frag_step_resize);

        stepNumber = (TextView) v.findViewById(R.id.txtView_fragment_step_step_number);
        stepNumberText = (TextView) v.findViewById(R.id.txtView_fragment_step_step_text);

        iv_destination_image = (ImageView) v.findViewById(R.id.iv_destination_image);

        prevStep = (Button) v.findViewById(R.id.btn_frag_step_prev_step);
        nextStep = (Button) v.findViewById(R.id.btn_frag_step_next_step);

        prevStep.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        iv_destination_image.setOnClickListener(this);

        lv_directions = (ListView) v.findViewById(R.id.lv_directions);
        // The footer is added before setAdapter, which older ListView versions require.
        lv_directions.addFooterView(getFooter());
        lv_directions.setAdapter(new ListViewDirectionsAdapter(getActivity(), R.layout.list_view_item_directions, steps, directionsImages));
        lv_directions.setOnItemClickListener(this);


        // Starts at step 0: the prev button is hidden, the activity is told to show step 0, and
        // the counter reads "Step 1".
        moveToThePointOnMap(index);
        setStep(1);
        return v;
    }

    /**
     * Inflates the rating footer with no parent and fills the star fields and the stars array;
     * star clicks rely on these fields.
     */
    private View getFooter() {
        View footer = getActivity().getLayoutInflater().inflate(R.layout.footer, null);
        star1 = (ImageView) footer.findViewById(R.id.star1);
        star2 = (ImageView) footer.findViewById(R.id.star2);
        star3 = (ImageView) footer.findViewById(R.id.star3);
        star4 = (ImageView) footer.findViewById(R.id.star4);
        star5 = (ImageView) footer.findViewById(R.id.star5);
        tv_send_rating = (TextView) footer.findViewById(R.id.tv_send_rating);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        tv_send_rating.setOnClickListener(this);

        stars = new ImageView[]{star1, star2, star3, star4, star5};

        return footer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_fragment_step_by_step);
        final LinearLayout panel = (LinearLayout) view.findViewById(R.id.ll_bottom_panel);
        ResizeManager resizeManager = new ResizeManager(getActivity());

        // The three heights are measured once and captured as finals by the resize listener below.
        final int arrowsHeight = resizeManager.calculateLayoutHeight(container);
        final int imageViewHeight = resizeManager.calculateImageViewHeight();
        final int bottomPanelHeight = resizeManager.calculateLayoutHeight(panel);

        //Set initial height
        listener.onResized(arrowsHeight + imageViewHeight + bottomPanelHeight);

        // Consuming every touch keeps the list from being scrolled or tapped directly in the
        // initial compact height; the resize cycle swaps this listener as the height changes.
        lv_directions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        btn_resize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Worked cycle with A = arrowsHeight, I = imageViewHeight, B = bottomPanelHeight.
                // State 2 gives A + 3I + B, state 3 gives A + 5I + B, state 0 gives A alone, and
                // state 1 gives A + I + B. The last one equals the initial height reported in
                // onViewCreated.
                int newHeight = arrowsHeight + imageViewHeight * state;

                if (state == 3) {
                    newHeight = arrowsHeight + imageViewHeight * 5;
                }

                if (state == 2) {
                    newHeight = arrowsHeight + imageViewHeight * 3;
                }

                if (state != 0) {
                    newHeight += bottomPanelHeight;
                }

                Log.d("panel height", "" + bottomPanelHeight);

                // At the two small heights (states 0 and 1) list touches are consumed; at the 3-
                // and 5-row heights, returning false lets the list scroll.
                if (state <= 1) {
                    lv_directions.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                } else {
                    lv_directions.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }

                state++;

                listener.onResized(newHeight);

                //move to the selected position after 100 ms
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads index when the runnable fires, so the list is scrolled back to the
                        // current step after its height has changed.
                        lv_directions.setSelection(index);
                    }
                }, 100);

                // Wraps the counter after state 3 so the cycle repeats.
                if (state == 4) {
                    state = 0;
                }
            }
        });

    }


    /**
     * Hides and disables prev on the first step and next on the last; with a single step both are
     * hidden. A button is re-shown only if it is currently disabled. The step is then passed to
     * the host activity, which must implement StepByStep or the cast throws.
     */
    private void moveToThePointOnMap(int i) {

        if (i == 0) {
            prevStep.setEnabled(false);
            prevStep.setVisibility(Button.INVISIBLE);
        } else if (!prevStep.isEnabled()) {
            prevStep.setEnabled(true);
            prevStep.setVisibility(Button.VISIBLE);
        }

        if (i == steps.size() - 1) {
            nextStep.setEnabled(false);
            nextStep.setVisibility(Button.INVISIBLE);
        } else if (!nextStep.isEnabled()) {
            nextStep.setEnabled(true);
            nextStep.setVisibility(Button.VISIBLE);
        }

        ((StepByStep) getActivity()).btnClicker(i);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_frag_step_prev_step:
                // Stays at 0 on the first step; the move, scroll and counter update still run with
                // the unchanged index.
                int prevIndex = index;
                if(prevIndex - 1 >= 0){
                    prevIndex--;
                }
                index = prevIndex;
                moveToThePointOnMap(index);
                lv_directions.setSelection(index);
                setStep(index + 1);
                break;

            case R.id.btn_frag_step_next_step:
                // Stays at steps.size() - 1 on the last step.
                int nextIndex = index;
                if(nextIndex + 1< steps.size()){
                    nextIndex++;
                }
                index = nextIndex;
                moveToThePointOnMap(index);
                lv_directions.setSelection(index);
                setStep(index + 1);
                break;

            case R.id.iv_destination_image:
                showLocationImage();
                break;

            case R.id.star1:
                deactivateStars();
                activateStars(1);
                break;

            case R.id.star2:
                deactivateStars();
                activateStars(2);
                break;

            case R.id.star3:
                deactivateStars();
                activateStars(3);
                break;

            case R.id.star4:
                deactivateStars();
                activateStars(4);
                break;

            case R.id.star5:
                deactivateStars();
                activateStars(5);
                break;

            case R.id.tv_send_rating:
                sendRating();
                break;

            default:
                break;
        }
    }

    /**
     * Clears all stars, then activates the first starCount of them; for example, 3 activates
     * stars[0], stars[1] and stars[2].
     */
    private void activateStars(int starCount) {
        deactivateStars();
        for (int i = 0; i < starCount; i++) {
            stars[i].setActivated(true);
        }
    }

    private void deactivateStars() {
        for (ImageView image : stars) {
            image.setActivated(false);
        }
    }

    /**
     * The rating is the number of activated stars, so it is 0 if no star was tapped.
     */
    private void sendRating() {

        int starsActivated = 0;

        for (ImageView image : stars) {
            if (image.isActivated()) {
                starsActivated++;
            }
        }

        sendRatingWithEmail(starsActivated);
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email apps. Joining the Spanned values
     * into the String calls toString, which drops the link markup, so the body contains only the
     * link labels: "my location" and the destination name.
     */
    private void sendRatingWithEmail(int starsActivated) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@wayfinding.example", null));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Wayfinding Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "I submitted a " + starsActivated + " star rating for directions from " + getMyLocation() + " to " + getEndLocation() + " because...\n\n Sent from my Android");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * Wraps startLocationName in an anchor whose visible label is "my location".
     */
    private Spanned getMyLocation() {
        return Html.fromHtml(String.format("<a href=\"http://%s/\">%s</a> ", startLocationName, "my location"));
    }

    /**
     * Scans Utils.arrAllLocations for names equal to endLocationName, ignoring case. The last
     * match's getLocation text becomes the label; with no match the label stays empty.
     */
    private Spanned getEndLocation() {

        String name = "";

        for (Location location : Utils.arrAllLocations) {
            if (location.getName().equalsIgnoreCase(endLocationName)) {
                name = location.getLocation();
            }
        }

        return Html.fromHtml(String.format("<a href=\"http://%s/\">%s </a> ", startLocationName, name));
    }

    private String distinguishName() {
        int index = steps.get(steps.size() - 1).indexOf("will") - 1;
        return steps.get(steps.size() - 1).substring(0, index);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // The footer row sits at position steps.size(), so this check makes footer taps do
        // nothing.
        if (pos < steps.size()) {
            index = pos;
            moveToThePointOnMap(index);
            lv_directions.setSelection(index);
            setStep(index + 1);
        }
    }

    /**
     * Looks up the current step's location; if none is found, no dialog is shown.
     */
    private void showLocationImage() {
        Location location = Utils.getLocationByPathWithName(steps.get(index));

        if (location == null) {
            return;
        }

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.image_view_container, null);
        dialog.setContentView(layout);

        ImageView imageView = (ImageView) layout.findViewById(R.id.iv_container);

        try {
            Log.d("Start loading image", Const.BASE_IMAGE_URL_LOCATIONS + "/" + location.getImage());
            // Builds the image URL as the base location-image URL plus "/" plus the image name.
            // Any exception is only printed, and the dialog is still shown.
            Glide.with(getActivity()).load(Const.BASE_IMAGE_URL_LOCATIONS + "/" + location.getImage()).into(imageView);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        ImageView close = (ImageView) layout.findViewById(R.id.iv_close_image);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Each step is rewritten first: a location found by path has its name replaced by its location
     * text, and otherwise the slug in the path is turned into a name. The icon is then chosen from
     * the rewritten text.
     */
    private void prepareArrayList(ArrayList<String> list) {
        directionsImages = new ArrayList<>(list.size());

        for (int i = 0; i < list.size(); i++) {
            Location tmpLoc = Utils.getLocationByPath(list.get(i));
            if (tmpLoc != null) {
                list.set(i, list.get(i).replace(tmpLoc.getName(), tmpLoc.getLocation()));
            } else {
                list.set(i, Utils.slugIntoNameInPath(list.get(i)));
            }

            // The last step always gets the finish flag. Other steps take the first rule that
            // matches, in this order: left, right, take + elevator, take + stairs/escalator or
            // ramp, and exit/straight ahead/continue. For example, "turn left at the exit" gets
            // up_left. Steps that match nothing store a color resource id instead of a drawable.
            if (i == list.size() - 1) {
                directionsImages.add(R.drawable.finish_flag);
            } else if (list.get(i).toLowerCase().contains("left")) {
                directionsImages.add(R.drawable.up_left);
            } else if (list.get(i).toLowerCase().contains("right")) {
                directionsImages.add(R.drawable.up_right);
            } else if (list.get(i).toLowerCase().contains("elevator") && list.get(i).toLowerCase().contains("take")) {
                directionsImages.add(R.drawable.elevator_direction_icon);
            } else if ((list.get(i).toLowerCase().contains("stairs") && list.get(i).toLowerCase().contains("take"))
                    || (list.get(i).toLowerCase().contains("escalator") && list.get(i).toLowerCase().contains("take"))
                    || list.get(i).toLowerCase().contains("ramp")) {
                directionsImages.add(R.drawable.stairs);
            } else if (list.get(i).toLowerCase().contains("exit")
                    || list.get(i).toLowerCase().contains("straight ahead")
                    || list.get(i).toLowerCase().contains("continue")) {
                directionsImages.add(R.drawable.arrowup);
            } else {
                directionsImages.add(R.color.frag_step_background_second);
            }
        }

    }

}
