/*
 * Tests the -/+ control (updown) as a calling module would use it, under Robolectric, with a
 * Callback whose calls list the tests compare against the expected event names. Before each test,
 * create() builds a fresh resumed activity and a new control, so no value, limit or event carries
 * over between tests. Each test places the control either with _addtoactivity or with
 * _designercreateview and a props Map. It then clicks the underlying Android buttons and checks
 * the label text, the view positions, the label colour and the events raised.
 */
package uk.evnotia.familymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

/** The -/+ control as a calling module creates and uses it. */
@RunWith(RobolectricTestRunner.class)
public class UpdownTest {
    private Activity activity;
    private Callback callback;
    private updown control;

    @Before
    public void create() throws Exception {
        // setup() takes the activity through create, start and resume, so views can be added to it
        // at once.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        callback = new Callback(activity);
        control = new updown();
        control._initialize(callback.ba, callback, "ud");
    }

    /**
     * Each call installs a new BALayout as the content view, so views sit at the absolute
     * positions given to AddView, and wraps it as the ActivityWrapper the control expects.
     */
    private ActivityWrapper screen() {
        BALayout root = new BALayout(activity);
        activity.setContentView(root);
        return (ActivityWrapper) AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(), root);
    }

    private String label() {
        return control._valuelabel.getText();
    }

    /**
     * Assumes the background is a GradientDrawable and fails with ClassCastException otherwise.
     */
    private static int colour(View v) {
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    /**
     * Comparing lists shows all four values when any one of them is off.
     */
    private static void assertPlace(ViewWrapper<?> v, int left, int top, int width, int height) {
        assertEquals(Arrays.asList(left, top, width, height),
                Arrays.asList(v.getLeft(), v.getTop(), v.getWidth(), v.getHeight()));
    }

    private void click(ViewWrapper<?> button, boolean longClick) {
        if (longClick) {
            button.getObject().performLongClick();
        } else {
            button.getObject().performClick();
        }
    }

    @Test
    public void addToActivityShowsTheButtonsAndClicksStopAtTheLimits() throws Exception {
        // With 420 by 100, the buttons are squares as high as the control, and the label fills 420
        // - 2 * 100 = 220 between them. Plus is on the left and minus is on the right.
        control._addtoactivity(screen(), 0, 0, 420, 100);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) control._panel.getObject().getBackground()).getColor());
        assertPlace(control._plusbutton, 0, 0, 100, 100);
        assertPlace(control._valuelabel, 100, 0, 220, 100);
        assertPlace(control._minusbutton, 320, 0, 100, 100);
        assertEquals(Color.rgb(188, 185, 185), colour(control._valuelabel.getObject()));
        assertEquals("1", label());

        // Trace from the default 1: minus is OutOfRange, plus gives 2, long plus is clamped to 10,
        // the next long plus and plus are OutOfRange, long minus is clamped to 1 and the next long
        // minus is OutOfRange.
        click(control._minusbutton, false);
        click(control._plusbutton, false);
        assertEquals("2", label());
        click(control._plusbutton, true);
        assertEquals("10", label());
        click(control._plusbutton, true);
        click(control._plusbutton, false);
        click(control._minusbutton, true);
        assertEquals("1", label());
        click(control._minusbutton, true);
        assertEquals(Arrays.asList("OutOfRange", "ChangeValue", "ChangeValue", "OutOfRange", "OutOfRange",
                "ChangeValue", "OutOfRange"), callback.calls);
    }

    @Test
    public void designerPropsSetTheLimitsAndSmallStepsShowDecimals() throws Exception {
        PanelWrapper base = new PanelWrapper();
        base.Initialize(callback.ba, "");
        // The base is 210 by 80, so 60-pixel buttons are centred with (80 - 60) / 2 = 10 above
        // them, and minus sits at 210 - 60 = 150.
        screen().AddView(base.getObject(), 0, 0, 210, 80);
        Map props = new Map();
        props.Initialize();
        props.Put("Min", 0);
        props.Put("Max", 3);
        props.Put("Value", 1.5);
        props.Put("StepIncremental", 0.1);
        LabelWrapper lbl = new LabelWrapper();
        lbl.Initialize(callback.ba, "");
        control._designercreateview(base, lbl, props);
        assertPlace(control._plusbutton, 0, 10, 60, 60);
        assertPlace(control._minusbutton, 150, 10, 60, 60);
        assertEquals("1.5", label());

        // With a step of 0.1, a long click here takes 1.5 to 2.5 and a short one then gives 2.6.
        click(control._plusbutton, true);
        click(control._plusbutton, false);
        assertEquals("2.6", label());
        // A delta of 0 needs the stored float to equal 2.6f exactly.
        assertEquals(2.6f, control._getvalue(), 0);
        // Out-of-range values are clamped to Max 3 and Min 0. The whole number shows as "3".
        control._setvalue(7);
        assertEquals("3", label());
        control._setvalue(-1);
        assertEquals(0f, control._getvalue(), 0);
        // Only the two clicks raised events; _setvalue raised none.
        assertEquals(Arrays.asList("ChangeValue", "ChangeValue"), callback.calls);
    }

    @Test
    public void disabledControlIgnoresClicksAndDarkensItsLabel() throws Exception {
        control._addtoactivity(screen(), 0, 0, 420, 100);
        // While the control is disabled, clicks change nothing and raise nothing, and the label
        // turns darker. Enabling it again restores both.
        control._setenabled(false);
        click(control._plusbutton, false);
        click(control._minusbutton, true);
        assertEquals("1", label());
        assertTrue(callback.calls.isEmpty());
        assertEquals(Color.rgb(100, 100, 100), colour(control._valuelabel.getObject()));
        control._setenabled(true);
        click(control._plusbutton, false);
        assertEquals("2", label());
        assertEquals(Color.rgb(188, 185, 185), colour(control._valuelabel.getObject()));
        assertFalse(callback.calls.isEmpty());
    }
}
