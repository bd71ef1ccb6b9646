/*
 * Runs the wheel library's README example under Robolectric: a class module adds a vertical wheel
 * of four fruits to a fresh activity and prints each value change. The test then selects index 1,
 * drags the wheel with a touch gesture, draws the whole window and writes it to target/wheel.png.
 * It asserts nothing; its result is the printed lines and the image.
 */
package meldaza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import main.java.antistatic.spinnerwheel.AbstractWheel;

/** The wheel library's example (README): a class module with a WheelVerticalView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWheelExample {
    /** The class module: Initialize adds the wheel; Wheel1_value_changed prints the choice. */
    public static class Fruits extends B4AClass.ImplB4AClass {
        /**
         * The wheel wrapper; Initialize with the event name "Wheel1" links it to the sub below.
         */
        public androidVerticalWheelWrapper _wheel1 = new androidVerticalWheelWrapper();

        public void _initialize(BA moduleBA, BALayout parent) {
            // The module's BA has this object as its owner, and loadHtSubs registers
            // _wheel1_value_changed so the wheel's events can reach it.
            ba = new BA(moduleBA, this, null, "fruits");
            ba.loadHtSubs(getClass());
            _wheel1.Initialize(ba, "Wheel1");
            // The position and size are in pixels: 300 wide and 150 high.
            _wheel1.AddToParent(parent, 10, 10, 300, 150);
            _wheel1.setSpinnerItems(new String[]{"Apple", "Banana", "Cherry", "Damson"});
            // Runs after the items are set, because setup is what puts the items into the wheel.
            _wheel1.setupSpinnerWheel();
        }

        public void _wheel1_value_changed(int index) {
            System.out.println("Wheel1_value_changed(" + index + "): " + _wheel1.getCurrentItem());
        }
    }

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BALayout root = new BALayout(activity);
        activity.setContentView(root);
        Fruits fruits = new Fruits();
        fruits._initialize(new BA(activity, null, null, "uk.evnotia.familymonitor", "main"), root);
        // Runs the pending layout, so the wheel has a width and height before they are read below.
        ShadowLooper.idleMainLooper();

        // Selects "Banana".
        fruits._wheel1.setSelectedIndex(1);
        AbstractWheel wheel = fruits._wheel1.getObject();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // drag one item up
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN is at the centre; MOVE and UP are a third of the height higher. With a 150-px
            // wheel that is y 75 then 25, which is one item when three are shown.
            float to = action == MotionEvent.ACTION_DOWN ? y : y - wheel.getHeight() / 3f;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, to, 0));
        }

        // The decor view is drawn, so the image shows the whole window, not just the wheel.
        View screen = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(b));
        // FileOutputStream throws if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/wheel.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/wheel.png");
    }
}
