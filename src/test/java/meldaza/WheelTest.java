/*
 * Tests the four wheel wrappers under Robolectric the way a Basic4Android class module uses them,
 * raising value-changed events in a Host module. The record W holds each wrapper's own methods as
 * method references, because the four share no interface, so that each() can run one job over all
 * of them. start places a wheel at 10, 20, 300 x 150. The drawing checks work on pixels: shot
 * draws a view, slot takes one third of the wheel, ink finds where pixels reach an alpha, and crop
 * cuts to that ink so that two drawings can be compared without their margins. drag fakes a
 * one-item swipe. The tests cover how items look, events, cyclic wrapping, dimming and placement.
 */
package meldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import main.java.antistatic.spinnerwheel.AbstractWheel;
import main.java.antistatic.spinnerwheel.WheelVerticalView;
import uk.evnotia.familymonitor.R;

/** The four wheel views as a Basic4Android class calls them; what they show is drawn and compared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheelTest {
    /** A class module with the sub Wheel1_value_changed. */
    public static class Host extends B4AClass.ImplB4AClass {
        /**
         * Each index that a Wheel1_value_changed event brings, in order.
         */
        final List<Integer> changes = new ArrayList<>();

        Host(BA module) {
            // loadHtSubs registers _wheel1_value_changed, so a wheel initialised with this BA and
            // the event name "Wheel1" calls it.
            ba = new BA(module, this, null, "host");
            ba.loadHtSubs(getClass());
        }

        public void _wheel1_value_changed(int index) {
            changes.add(index);
        }
    }

    interface Add {
        void to(ViewGroup parent, int left, int top, int width, int height);
    }

    /** One wrapper's calls (the four share no interface). */
    record W(ViewWrapper<? extends AbstractWheel> v, Consumer<String[]> items, Runnable setup, IntConsumer select,
            IntConsumer dim, Consumer<Boolean> cyclic, IntSupplier index, Supplier<String> item, Add add) {
    }

    /**
     * Each call makes new, uninitialised wrappers, so no test sees another's state.
     */
    static W[] wheels() {
        androidVerticalWheelWrapper a = new androidVerticalWheelWrapper();
        androidHorizontalWheelWrapper b = new androidHorizontalWheelWrapper();
        androidVerticalImageWheelWrapper c = new androidVerticalImageWheelWrapper();
        androidHorizontalImageWheelWrapper d = new androidHorizontalImageWheelWrapper();
        // The order is vertical, horizontal, vertical image, horizontal image; the tests use index
        // 0 to 3 to pick one.
        return new W[]{
                new W(a, a::setSpinnerItems, a::setupSpinnerWheel, a::setSelectedIndex, a::setItemDimmedAlpha,
                        a::setCyclic, a::getCurrentIndex, a::getCurrentItem, a::AddToParent),
                new W(b, b::setSpinnerItems, b::setupSpinnerWheel, b::setSelectedIndex, b::setItemDimmedAlpha,
                        b::setCyclic, b::getCurrentIndex, b::getCurrentItem, b::AddToParent),
                new W(c, c::setSpinnerItems, c::setupSpinnerWheel, c::setSelectedIndex, c::setItemDimmedAlpha,
                        c::setCyclic, c::getCurrentIndex, c::getCurrentItem, c::AddToParent),
                new W(d, d::setSpinnerItems, d::setupSpinnerWheel, d::setSelectedIndex, d::setItemDimmedAlpha,
                        d::setCyclic, d::getCurrentIndex, d::getCurrentItem, d::AddToParent)};
    }

    /** Runs job on each of the four wrappers (and a second of its kind), naming the one that fails. */
    static void each(BiConsumer<W, W> job) {
        W[] a = wheels();
        // A second set gives each job an unused wrapper of the same kind, which the designer test
        // needs.
        W[] b = wheels();
        for (int i = 0; i < a.length; i++) {
            try {
                job.accept(a[i], b[i]);
            } catch (AssertionError e) {
                // The wrapper's class name becomes the message and the first failure is the cause,
                // so the report shows which of the four kinds failed.
                throw new AssertionError(a[i].v().getClass().getSimpleName(), e);
            }
        }
    }

    private Activity activity;
    private BALayout root;
    private BA module;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new BALayout(activity);
        activity.setContentView(root);
        // The BA that every Host module is built on.
        module = new BA(activity, null, null, "uk.evnotia.familymonitor", "main");
    }

    /** A host whose wheel "Wheel1" is added at 10, 20, 300 x 150 and set up with items. */
    private Host start(W w, String... items) {
        Host h = new Host(module);
        w.v().Initialize(h.ba, "Wheel1");
        // The wheel is added before its items are set and before setup runs.
        w.add().to(root, 10, 20, 300, 150);
        w.items().accept(items);
        w.setup().run();
        // Layout runs here, so the wheel has its 300 x 150 size before any drawing check.
        ShadowLooper.idleMainLooper();
        return h;
    }

    static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Slot 0, 1 (current) or 2 of the three shown, less 3 px at each end (the divider). */
    static Rect slot(View v, int i) {
        int w = v.getWidth();
        int h = v.getHeight();
        // For example, a 150-px-high vertical wheel gives slot 1 as rows 53 to 97 (50 + 3 to 100 -
        // 3); a horizontal wheel is split into columns in the same way.
        return v instanceof WheelVerticalView ? new Rect(0, i * h / 3 + 3, w, (i + 1) * h / 3 - 3)
                : new Rect(i * w / 3 + 3, 0, (i + 1) * w / 3 - 3, h);
    }

    /** The bounds of the pixels in r whose alpha is at least min. */
    static Rect ink(Bitmap b, Rect r, int min) {
        // Starts inside out, which counts as empty; the first union sets it to that pixel, and
        // with no pixel found it stays empty, so isEmpty() tells whether anything was drawn.
        Rect ink = new Rect(r.right, r.bottom, r.left, r.top);
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                if (Color.alpha(b.getPixel(x, y)) >= min) {
                    // Grows the bounds to take in this one pixel.
                    ink.union(x, y, x + 1, y + 1);
                }
            }
        }
        return ink;
    }

    static Bitmap crop(Bitmap b, Rect r) {
        Rect i = ink(b, r, 1);
        // Cuts to every pixel that is not fully transparent; if r has no such pixel, the negative
        // width makes createBitmap throw.
        return Bitmap.createBitmap(b, i.left, i.top, i.width(), i.height());
    }

    /** The current item of w's wheel looks exactly like the view expected. */
    static void assertShows(W w, View expected) {
        // A measure spec of 0 is UNSPECIFIED in both directions, so the view takes its natural
        // size.
        expected.measure(0, 0);
        expected.layout(0, 0, expected.getMeasuredWidth(), expected.getMeasuredHeight());
        Bitmap e = shot(expected);
        AbstractWheel v = w.v().getObject();
        // Both sides are cut to their ink, so only the drawn pixels must match exactly, not where
        // they lie in the slot.
        assertTrue(crop(shot(v), slot(v, 1)).sameAs(crop(e, new Rect(0, 0, e.getWidth(), e.getHeight()))));
    }

    /** The current item is drawn at the left of its slot. */
    static void assertAtTheLeft(W w) {
        AbstractWheel v = w.v().getObject();
        Rect centre = slot(v, 1);
        // The ink must begin within 3 px of the left edge of the middle slot.
        assertTrue(ink(shot(v), centre, 1).left - centre.left < 3);
    }

    private TextView label(String text, int sp, int colour, Typeface tf) {
        TextView t = new TextView(activity);
        t.setText(text);
        t.setTextSize(sp);
        t.setTextColor(colour);
        t.setTypeface(tf);
        return t;
    }

    /** A bold, blue, 20sp row of the app's spinner_item layout. */
    private View row(String text, Consumer<ImageView> image) {
        // Inflated with no parent, so the row is laid out alone by assertShows.
        View r = LayoutInflater.from(activity).inflate(R.layout.spinner_item, null);
        image.accept(r.findViewById(R.id.flag));
        TextView t = r.findViewById(R.id.item_name);
        t.setText(text);
        t.setTextSize(20);
        t.setTextColor(Color.BLUE);
        // A null typeface with BOLD gives the default bold typeface.
        t.setTypeface(null, Typeface.BOLD);
        return r;
    }

    /** Drags w's wheel one item on: up (vertical) or left (horizontal). */
    static void drag(W w) {
        AbstractWheel v = w.v().getObject();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        float dx = 0;
        float dy = 0;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN is at the centre; the offsets are set only after it, so MOVE and UP go two
            // thirds of half the size up or left. With 150 px that is from 75 to 25, one item's
            // height.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x + dx, y + dy, 0));
            if (v instanceof WheelVerticalView) {
                dy = -y * 2 / 3;
            } else {
                dx = -x * 2 / 3;
            }
        }
    }

    @Test
    public void verticalShowsItemsInTheSetSizeColourTypefaceAndGravity() {
        W w = wheels()[0];
        androidVerticalWheelWrapper x = (androidVerticalWheelWrapper) w.v();
        start(w, "One", "Two", "Three");
        // These setters take effect at the setupSpinnerWheel call below.
        x.setSpinnerTextSize(26);
        x.setSpinnerTextColor(Color.BLUE);
        x.setTextTypeface(x.TYPEFACE_BOLD);
        x.setTextGravity(x.GRAVITY_LEFT);
        x.setupSpinnerWheel();
        assertShows(w, label("One", 26, Color.BLUE, Typeface.DEFAULT_BOLD));
        // The vertical wheel's left gravity.
        assertAtTheLeft(w);
        x.setSelectedIndex(2);
        assertShows(w, label("Three", 26, Color.BLUE, Typeface.DEFAULT_BOLD));
    }

    @Test
    public void horizontalShowsItemsInTheSetSizeColourTypefaceFontAndGravity() {
        W w = wheels()[1];
        androidHorizontalWheelWrapper x = (androidHorizontalWheelWrapper) w.v();
        start(w, "One", "Two", "Six");
        x.setSpinnerTextSize(22);
        x.setSpinnerTextColor(Color.MAGENTA);
        x.setTextTypeface(x.TYPEFACE_BOLD);
        x.setTextFont(Typeface.MONOSPACE);
        x.setupSpinnerWheel();
        // The expected typeface is the monospace font in bold, made the same way the setters
        // combine them.
        Typeface monoBold = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        assertShows(w, label("One", 22, Color.MAGENTA, monoBold));
        x.setSelectedIndex(2);
        assertShows(w, label("Six", 22, Color.MAGENTA, monoBold));
        // Gravity changed after setup is applied only by another setup.
        x.setTextGravity(x.GRAVITY_LEFT);
        x.setupSpinnerWheel();
        assertAtTheLeft(w);
    }

    /** An image wheel's own setters. */
    record Image(Consumer<String[]> images, Consumer<List<Object>> bitmaps, Consumer<Boolean> fromList,
            IntConsumer size, IntConsumer colour, IntConsumer typeface, IntConsumer gravity) {
    }

    /** The rows show their text, in the set style and place, and the named drawable or the listed bitmap. */
    private void assertRows(W w, Image x) {
        start(w, "Home", "Work", "Gym");
        x.size().accept(20);
        x.colour().accept(Color.BLUE);
        x.typeface().accept(Typeface.BOLD);
        // Drawable names for the three rows; the third row has an empty name.
        x.images().accept(new String[]{"notificationicon2", "divider_dark_gradient_horizontal", ""});
        w.setup().run();
        assertShows(w, row("Home", i -> i.setImageResource(R.drawable.notificationicon2)));
        w.select().accept(1);
        assertShows(w, row("Work", i -> i.setImageResource(R.drawable.divider_dark_gradient_horizontal)));
        List<Object> list = new ArrayList<>();
        for (int c : new int[]{Color.RED, Color.GREEN, Color.CYAN}) {
            list.add(Bitmap.createBitmap(new int[]{c}, 1, 1, Bitmap.Config.ARGB_8888));
        }
        // The list and the switch to it change the row without another setup, as the next check
        // shows.
        x.bitmaps().accept(list);
        x.fromList().accept(true);
        assertShows(w, row("Work", i -> i.setImageBitmap((Bitmap) list.get(1))));
        // The gravity needs another setup before it is applied.
        x.gravity().accept(Gravity.LEFT);
        w.setup().run();
        assertAtTheLeft(w);
    }

    @Test
    public void imageRowsShowTheirTextAndTheNamedDrawableOrTheListedBitmap() {
        W w = wheels()[2];
        androidVerticalImageWheelWrapper x = (androidVerticalImageWheelWrapper) w.v();
        assertRows(w, new Image(x::setImages, x::setImageBitmaps, x::setImageFromList, x::setSpinnerTextSize,
                x::setSpinnerTextColor, x::setTextTypeface, x::setTextGravity));
        W w2 = wheels()[3];
        androidHorizontalImageWheelWrapper y = (androidHorizontalImageWheelWrapper) w2.v();
        assertRows(w2, new Image(y::setImages, y::setImageBitmaps, y::setImageFromList, y::setSpinnerTextSize,
                y::setSpinnerTextColor, y::setTextTypeface, y::setTextGravity));
    }

    @Test
    public void selectingOrDraggingRaisesValueChangedOncePerNewIndex() {
        each((w, unused) -> {
            Host h = start(w, "a", "b", "c");
            // Selecting the same index again raises no second event.
            w.select().accept(1);
            w.select().accept(1);
            assertEquals(List.of(1), h.changes);
            assertEquals("b", w.item().get());
            // One drag moves the wheel from index 1 to 2, and that raises one event.
            drag(w);
            assertEquals(List.of(1, 2), h.changes);
            assertEquals(2, w.index().getAsInt());
            assertEquals("c", w.item().get());
        });
    }

    @Test
    public void cyclicAppliesAtTheNextSetup() {
        each((w, unused) -> {
            Host h = start(w, "a", "b", "c");
            // At the last index, the drag that follows does not move the wheel and raises no
            // event.
            w.select().accept(2);
            // past the end: stays
            drag(w);
            // Cyclic is set, but until setup runs again the drag still stops at the end, so only
            // the event for 2 is recorded.
            w.cyclic().accept(true);
            drag(w);
            assertEquals(List.of(2), h.changes);
            // After setup, a drag from the last index wraps to index 0.
            w.setup().run();
            // now it wraps
            drag(w);
            assertEquals(List.of(2, 0), h.changes);
            assertEquals("a", w.item().get());
        });
    }

    @Test
    public void itemDimmedAlphaChangesHowTheOtherItemsAreDrawn() {
        each((w, unused) -> {
            start(w, "a", "b", "c");
            AbstractWheel v = w.v().getObject();
            // Before dimming, the next item in slot 2 has no pixel as opaque as alpha 200.
            assertTrue(ink(shot(v), slot(v, 2), 200).isEmpty());
            // With 200, the other items reach alpha 200 but not 201, while the current item in
            // slot 1 still has fully opaque pixels.
            w.dim().accept(200);
            Bitmap after = shot(v);
            assertFalse(ink(after, slot(v, 2), 200).isEmpty());
            assertTrue(ink(after, slot(v, 2), 201).isEmpty());
            assertFalse(ink(after, slot(v, 1), 255).isEmpty());
        });
    }

    private void assertPlace(View v, int left, int top, int width, int height) {
        // Layout runs here, so the new layout params show in getLeft and the other getters.
        ShadowLooper.idleMainLooper();
        assertSame(root, v.getParent());
        // The four values are compared as one list, so a failure shows all of them.
        assertEquals(List.of(left, top, width, height), List.of(v.getLeft(), v.getTop(), v.getWidth(), v.getHeight()));
    }

    @Test
    public void addToParentAndDesignerCreateViewPlaceTheWheelAndSettersMoveIt() {
        each((w, designed) -> {
            Host h = start(w, "a");
            ViewWrapper<? extends AbstractWheel> v = w.v();
            assertPlace(v.getObject(), 10, 20, 300, 150);
            // each setter moves the wheel by itself
            v.setLeft(30);
            // Each setter changes only its own value; the others stay.
            assertPlace(v.getObject(), 30, 20, 300, 150);
            v.setTop(40);
            assertPlace(v.getObject(), 30, 40, 300, 150);
            v.setWidth(200);
            assertPlace(v.getObject(), 30, 40, 200, 150);
            v.setHeight(90);
            assertPlace(v.getObject(), 30, 40, 200, 90);

            // the designer's placeholder
            PanelWrapper base = new PanelWrapper();
            // A placeholder panel at 5, 250, 240 x 60, standing in for what a designer layout
            // would add.
            base.Initialize(h.ba, "");
            root.addView(base.getObject(), new BALayout.LayoutParams(5, 250, 240, 60));
            // The second wrapper goes the designer's way, with no AddToParent: _initialize and
            // then DesignerCreateView with an empty label and map.
            Common.DesignerCustomView d = (Common.DesignerCustomView) designed.v();
            d._initialize(h.ba, null, "Wheel1");
            d.DesignerCreateView(base, new LabelWrapper(), new Map());
            // The placeholder is taken out of root, and the wheel takes its place and size.
            assertNull(base.getObject().getParent());
            assertPlace(designed.v().getObject(), 5, 250, 240, 60);
        });
    }
}
