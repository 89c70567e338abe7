/*
 * Launches the app normally, waits for the main map's opening level to get a drawable, then prints
 * the text of every visible TextView on the main window and on a showing dialog, and saves a
 * render of the main window as target/start-screen.png.
 */
package com.telverel.wayfinding;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telverel.wayfinding.activities.MainActivityNEW;
import com.telverel.wayfinding.views.MapView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=StartApp` runs the app as a device would, with Robolectric as the
 * host, against the stand-in server, and prints and draws the screen it settles on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivityNEW main = launch();
        MapView map = (MapView) main.findViewById(R.id.imgView_test_main_activity);
        waitUntil("the opening map level", () -> map.getDrawable() != null);

        System.out.println("Screen: " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // 0.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start-screen.png");
        assertNotNull(map.getDrawable());
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped; the walk goes depth-first in child order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
