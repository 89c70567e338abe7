package com.telverel.wayfinding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telverel.wayfinding.AppTest;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentLegend;
import com.telverel.wayfinding.fragments.FragmentStepByStep;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LevelParcelable;
import com.telverel.wayfinding.views.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteTest extends AppTest {

    /** The route from the lobby (level 1) to ballroom A (level 2), step by step. */
    @Test
    public void routeStepByStep() {
        start(3);
        testActivity t = route("250.0,1200.0", 1, "lobby", "300.0,400.0", 2, "ballroom-a");
        waitUntil("the steps", () -> t.findViewById(R.id.lv_directions) != null);
        MapView map = t.findViewById(R.id.imgView_test_test_activity);
        waitUntil("level 1 of the route", () -> map.getDrawable() != null && shown(t) == 1);
        ListView list = t.findViewById(R.id.lv_directions);
        assertEquals("Start at Lobby", text(list, 0));
        assertEquals(R.drawable.up_left, icon(list, 1));
        assertEquals(R.drawable.finish_flag, icon(list, 5));
        TextView step = t.findViewById(R.id.txtView_fragment_step_step_text);
        t.findViewById(R.id.btn_frag_step_next_step).performClick();
        assertEquals("Step 2", step.getText().toString());
        t.findViewById(R.id.btn_frag_step_prev_step).performClick();
        assertEquals("Step 1", step.getText().toString());
        list.performItemClick(null, 4, 4);
        assertEquals("Step 5", step.getText().toString());
        Drawable level1 = map.getDrawable();
        waitUntil("level 2 of the route", () -> shown(t) == 2 && map.getDrawable() != level1);

        View panel = t.findViewById(R.id.lay_main_fragments_container_test);
        int[] heights = new int[5];
        heights[0] = panel.getLayoutParams().height;
        for (int i = 1; i < 5; i++) {
            t.findViewById(R.id.imgBtn_frag_step_resize).performClick();
            heights[i] = panel.getLayoutParams().height;
        }
        assertTrue(Arrays.toString(heights), heights[1] > heights[0] && heights[2] > heights[1]
                && heights[3] < heights[0] && heights[4] == heights[0]);

        t.findViewById(R.id.btnLegend_test).performClick();
        assertTrue(dialog(t, "") instanceof DialogFragmentLegend);
        list.performItemClick(null, 5, 5);
        View destination = t.findViewById(R.id.iv_destination_image);
        assertEquals(View.VISIBLE, destination.getVisibility());
        destination.performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_container) instanceof ImageView);
        list.performItemClick(null, 0, 0);
        waitUntil("level 1 again", () -> shown(t) == 1);
        t.findViewById(R.id.btnCenter_test).performClick();
        assertEquals(2, shown(t));
        loadMissingLevel(t);

        View footer = list.getAdapter().getView(6, null, list);
        footer.findViewById(R.id.star4).performClick();
        footer.findViewById(R.id.tv_send_rating).performClick();
        Intent mail = shadowOf(t).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("a 4 star rating"));
        t.findViewById(R.id.btnExit_test).performClick();
        assertTrue(t.isFinishing());

        testActivity none = route("1.0,1.0", 1, "lobby", "300.0,400.0", 2, "ballroom-a");
        waitUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry. Path does not exist.", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(none.isFinishing());
    }

    /** calculateAngle, the turn and continue ranges, and which path points become steps. */
    @Test
    public void anglesAndStepNodes() {
        testActivity t = new testActivity();
        assertEquals(90, t.calculateAngle(at(0, 0), at(10, 0), at(10, 10)));
        assertEquals(45, t.calculateAngle(at(0, 0), at(10, 0), at(0, 10)));
        assertEquals(0, t.calculateAngle(at(0, 0), at(10, 0), at(20, 0)));
        assertEquals(0, t.calculateAngle(at(5, 5), at(5, 5), at(9, 9)));
        assertTrue(t.checkTurnNode(11) && t.checkTurnNode(149) && t.checkTurnNode(130));
        assertFalse(t.checkTurnNode(10) || t.checkTurnNode(150) || t.checkTurnNode(0));
        assertTrue(t.checkContinueNode(121) && t.checkContinueNode(9) && t.checkContinueNode(0) && t.checkContinueNode(130));
        assertFalse(t.checkContinueNode(120) || t.checkContinueNode(10) || t.checkContinueNode(90));

        t.fullNodes = new ArrayList<>();
        t.stepNodes = new ArrayList<>();
        t.fromStringToCoords(Arrays.asList("[0;0;2]", "[100;0;2]", "[200;0;2]", "[200;100;2]", "[300;100;2]"));
        t.fromStringToCoords(Arrays.asList("[0;0;3]", "[50;0;3]", "[90;0;3]"));
        t.fromStringToCoords(Arrays.asList("[0;0;1]", "[0;50;1]"));
        assertEquals("[0.0, 200.0, 200.0, 300.0]", xs(t.stepNodes.get(0)));
        assertEquals("2", t.stepNodes.get(0).get(0).name);
        assertTrue(t.fullNodes.get(0).get(1).continueNode);
        assertFalse(t.fullNodes.get(0).get(2).continueNode);
        assertEquals("[0.0, 90.0]", xs(t.stepNodes.get(1)));
        assertEquals("[0.0, 0.0]", xs(t.stepNodes.get(2)));
        assertEquals(5, t.fullNodes.get(0).size());
    }

    /** Icons by direction text; Prev/Next stop at the ends and the steps cross floors both ways. */
    @Test
    public void stepIconsAndWalk() {
        start(3);
        testActivity t = route("250.0,1200.0", 1, "lobby", "300.0,400.0", 2, "ballroom-a");
        waitUntil("the steps", () -> t.findViewById(R.id.lv_directions) != null);
        View prev = t.findViewById(R.id.btn_frag_step_prev_step), next = t.findViewById(R.id.btn_frag_step_next_step);
        assertFalse(prev.isEnabled());
        for (int i = 0; i < 5; i++) next.performClick();
        assertEquals(2, shown(t));
        assertFalse(next.isEnabled());
        assertEquals(View.INVISIBLE, next.getVisibility());
        for (int i = 0; i < 3; i++) prev.performClick();
        assertEquals(1, shown(t));
        assertTrue(next.isEnabled());
        ListView list = t.findViewById(R.id.lv_directions);
        list.performItemClick(null, 5, 5);
        assertEquals(2, shown(t));
        list.performItemClick(null, 0, 0);
        assertEquals(1, shown(t));
        for (int i = 0; i < 3; i++) next.performClick();
        assertEquals(2, shown(t));

        FragmentStepByStep f = new FragmentStepByStep();
        f.setArr(new ArrayList<>(Arrays.asList("Turn left, then right", "Bear right", "Take the elevator up",
                "Pass the elevator", "Take the stairs", "Take the escalator", "Follow the ramp", "Go straight ahead",
                "Exit the lobby", "Continue", "Wait", "Turn left to arrive")), "lobby", "ballroom-a");
        t.getFragmentManager().beginTransaction().replace(R.id.lay_main_fragments_container_test, f).commitNow();
        list = t.findViewById(R.id.lv_directions);
        int[] icons = new int[12];
        for (int i = 0; i < 12; i++) icons[i] = icon(list, i);
        assertEquals(Arrays.toString(new int[]{R.drawable.up_left, R.drawable.up_right, R.drawable.elevator_direction_icon,
                R.color.frag_step_background_second, R.drawable.stairs, R.drawable.stairs, R.drawable.stairs,
                R.drawable.arrowup, R.drawable.arrowup, R.drawable.arrowup, R.color.frag_step_background_second,
                R.drawable.finish_flag}), Arrays.toString(icons));
        assertEquals("Exit the Lobby", text(list, 8));
    }

    /** The stand-in's directions match, one for one, the step nodes testActivity reads from its path. */
    @Test
    public void serverRouteMatchesTheSteps() {
        launch(3);
        for (testActivity t : new testActivity[]{route("250.0,1200.0", 1, "lobby", "700.0,300.0", 1, "gift-shop"),
                route("300.0,300.0", 3, "pool", "1150.0,1200.0", 1, "cafe")}) {
            waitUntil("the steps", () -> t.findViewById(R.id.lv_directions) != null);
            int nodes = 0;
            for (List<Coords> floor : t.stepNodes) nodes += floor.size();
            assertEquals(nodes, ((ListView) t.findViewById(R.id.lv_directions)).getAdapter().getCount() - 1);
            assertTrue(nodes > 2);
        }
    }

    /** testActivity with the extras LocationActivity and the room finders send. */
    static testActivity route(String start, int startFloor, String startName, String end, int endFloor, String endName) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), testActivity.class)
                .putExtra("startFloor", startFloor).putExtra("startLocation", start).putExtra("startLocationName", startName)
                .putExtra("endFloor", endFloor).putExtra("endLocation", end).putExtra("endLocationName", endName)
                .putExtra("beaconX", 630f).putExtra("beaconY", 1130f).putExtra("beaconFloor", 2);
        return Robolectric.buildActivity(testActivity.class, i).setup().get();
    }

    /** The floor number of the level the route map shows. */
    static int shown(testActivity t) {
        shadowOf(Looper.getMainLooper()).idle();
        for (LevelParcelable p : t.parcelables) if (p.isCurrent == 1) return p.floorNumber;
        return -1;
    }

    static String text(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txtView_fragment_step_direction)).getText().toString();
    }

    static int icon(ListView list, int row) {
        ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.imgView_frag_step_direction);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static Coords at(float x, float y) {
        return new Coords(x, y, "");
    }

    static String xs(List<Coords> nodes) {
        List<Float> xs = new ArrayList<>();
        for (Coords c : nodes) xs.add(c.x);
        return xs.toString();
    }
}
