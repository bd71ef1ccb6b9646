/*
 * Drives the onboarding control as a calling module would. Each test builds the control in a 320
 * by 400 panel on a plain activity and adds three pages: a choice list, a number box and a text
 * box. It then clicks, swipes, types or calls setters, and checks the placement, the indicator
 * dots read from the drawn bitmap, the stored page data and the events the calling module
 * recorded. The starter statics are reset before every test because the control's focus and key
 * handling follow them.
 */
package uk.evnotia.familymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/** The onboarding control as a calling module creates and uses it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingTest {
    private Activity activity;
    private Callback callback;
    private asonboarding control;
    /**
     * The header view given to the second page; a test checks that this exact view is shown in the
     * header area.
     */
    private B4XViewWrapper header;

    /** A calling module whose NextButtonClick answers False. */
    public static class Vetoing extends Callback {
        Vetoing(Activity activity) {
            super(activity);
        }

        /**
         * Answers the event with a resumable sub whose result is False; the test expects the
         * control to stay on the page when it receives that answer.
         */
        public Common.ResumableSubWrapper _ob_nextbuttonclick(int page) throws Exception {
            calls.add("NextButtonClick " + page);
            BA.ResumableSub answer = new BA.ResumableSub() {
                @Override
                public void resume(BA ba, Object[] result) {
                    Common.ReturnFromResumableSub(this, false);
                }
            };
            // Resuming at once completes the sub before it is wrapped, so its False result is
            // already set when the control reads it.
            answer.resume(ba, null);
            return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), answer);
        }
    }

    /**
     * Each test gets a fresh activity and calling module; the starter statics are replaced so that
     * touch-screen, colour or IME settings from one test do not carry into the next.
     */
    @Before
    public void create() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        callback = new Callback(activity);
        starter._globalsettings = new starter._appsettings();
        starter._globalsettings.hasTouchScreen = true;
        starter.useImeFilter = false;
    }

    /**
     * Puts a 320 by 400 target panel at the top left of a new root layout and builds the control
     * in it, with module receiving events under the 'ob' prefix; swipes turns the swipe gesture on
     * or off. Among the values passed, 40 gives a header of 40 percent of 400, which is 160
     * pixels, and 2, RED and GRAY are the parting-line width and the active and inactive dot
     * colours that the first test checks.
     */
    private void show(Callback module, boolean swipes) throws Exception {
        callback = module;
        BALayout root = new BALayout(activity);
        activity.setContentView(root);
        B4XViewWrapper target = B4XViewWrapper.XUI.CreatePanel(callback.ba, "");
        root.addView(target.getObject(), new BALayout.LayoutParams(0, 0, 320, 400));
        control = new asonboarding();
        control._initialize(callback.ba, callback, "ob");
        control.createPanelWithProps(target, "Next", "Back", true, "Skip", true, "Finish", swipes, 40, true, Color.WHITE,
                2, Color.RED, Color.GRAY);
    }

    /**
     * Adds three pages. The first is a choice page with two entries, entry 1 selected and a
     * description template using %subject and %object. The second is a number page with its own
     * header view and 3.14159 as its start value. The third is a text page. Each page gets a tag
     * from t0 to t2.
     */
    private void addPages() throws Exception {
        List choices = new List();
        choices.Initialize();
        choices.Add("One");
        choices.Add("Two");
        // Long enough that the description shows only its first 17 characters followed by '...'.
        control.objectText = "A name of twenty-five chr";
        control.subjectText = "you";
        control.addPage("Who", choices, 1, "", "", "%subject watch %object", Color.BLUE, new B4XViewWrapper(), "t0");
        header = control._createlabel("", false);
        control.addPage("Minutes", new List(), 0, "n", "3.14159", "", Color.GREEN, header, "t1");
        control.addPage("Text", new List(), 0, "t", "hello", "", Color.BLACK, new B4XViewWrapper(), "t2");
        // Runs the queued main-thread work so the first page is fully shown before any test reads
        // it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Compares all four bounds in one list, so a failure shows every value at once.
     */
    private static void assertPlace(B4XViewWrapper v, int left, int top, int width, int height) {
        assertEquals(Arrays.asList(left, top, width, height),
                Arrays.asList(v.getLeft(), v.getTop(), v.getWidth(), v.getHeight()));
    }

    /**
     * Reads dot i from the bitmap drawn on the circle background, two thirds of the way down. The
     * sampling takes the dots as 30 pixels apart around the centre, so with three pages i = 1
     * reads the centre, 0 the dot to its left and 2 the dot to its right.
     */
    private int indicator(int i) {
        View v = control._xpnl_circlebackground.getObject();
        Bitmap b = ((BitmapDrawable) v.getBackground()).getBitmap();
        return b.getPixel(b.getWidth() / 2 + (i - 1) * 30, (int) (b.getHeight() / 1.5));
    }

    /**
     * Idles the looper after the click so any work queued by the handler has run before the test
     * checks the result.
     */
    private void click(B4XViewWrapper label) {
        label.getObject().performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a down at fromX and an up at toX on the bottom area, both at y = 10. The tests treat a
     * leftward move such as 300 to 240 as going forward and a rightward move such as 100 to 200 as
     * going back.
     */
    private void swipe(float fromX, float toX) {
        View area = control._xpnl_bottomarea.getObject();
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    private EditText textBox() {
        return (EditText) control._xtextbox_choice.getObject();
    }

    /**
     * Checks the layout against the values passed in show. The header is 40 percent of 400, so
     * 160, and the bottom area takes the remaining 240. The Next button is flush right at 320 -
     * 100 = 220, and Skip is centred at (320 - 64) / 2 = 128.
     */
    @Test
    public void createPanelLaysOutTheAreasAndFirstPageShowsAtOnce() throws Exception {
        show(callback, true);
        addPages();
        assertPlace(control._ximg_backgroundimage, 0, 0, 320, 400);
        assertPlace(control._xpnl_headerarea, 0, 0, 320, 160);
        assertPlace(control._xpnl_bottomarea, 0, 160, 320, 240);
        assertPlace(control._xlbl_backbtn, 0, 199, 100, 39);
        assertPlace(control._xlbl_nextbtn, 220, 199, 100, 39);
        assertPlace(control._xlbl_skipbtn, 128, 199, 64, 39);
        assertTrue(control._xpnl_partingline.getVisible());
        assertEquals(2, control._xpnl_partingline.getHeight());
        // Three pages give three dots; only the first, the current page, is drawn in the active
        // colour.
        assertEquals(Arrays.asList(Color.RED, Color.GRAY, Color.GRAY), Arrays.asList(indicator(0), indicator(1), indicator(2)));

        assertEquals("Who", control._xlbl_header_text.getText());
        assertTrue(control._xspinner_choice.getVisible() && !control._xtextbox_choice.getVisible());
        assertEquals(1, ((Spinner) control._xspinner_choice.getObject()).getSelectedItemPosition());
        // %subject is replaced by subjectText, and %object by objectText in quotes, shortened to
        // 17 characters plus '...'.
        assertEquals("you watch \"A name of twenty-...\"", control._xlbl_description_text.getText());
        assertEquals(Color.BLUE, ((ColorDrawable) control._xpnl_bottomarea.getObject().getBackground()).getColor());
        View header = ((android.view.ViewGroup) control._xpnl_headerarea.getObject()).getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) ((ImageView) header).getBackground()).getColor());
        assertFalse(control._xlbl_backbtn.getVisible());
        assertTrue(control._xlbl_skipbtn.getVisible() && !control._xlbl_getstartedbtn.getVisible());
        // Adding the first page shows it at once and raises PageChange 0 exactly once.
        assertEquals(Arrays.asList("PageChange 0"), callback.calls);
        // A number page keeps its start value to two decimals, so 3.14159 is stored as 3.14.
        assertEquals("3.14", ((asonboarding._asonboardingpage) control.pages.Get(1)).EditTextText);
        control.addPage("", new List(), 0, "n", "abc", "", 0, new B4XViewWrapper(), null);
        // A start value that is not a number, here abc, is stored as 1.
        assertEquals("1", ((asonboarding._asonboardingpage) control.pages.Get(3)).EditTextText);
    }

    @Test
    public void nextAndBackMoveThroughThePagesAndRaiseTheirEvents() throws Exception {
        show(callback, true);
        addPages();
        ((Spinner) control._xspinner_choice.getObject()).setSelection(0);
        ShadowLooper.idleMainLooper();
        // Changing the spinner selection counts as a user edit and sets pageChanging.
        assertTrue(control.pageChanging);
        click(control._xlbl_nextbtn);
        // Next saves the spinner's new selection, 0, as the first page's ChoiceId before moving
        // on.
        assertEquals(0, ((asonboarding._asonboardingpage) control.pages.Get(0)).ChoiceId);
        assertEquals(1, control.currentPage);
        assertTrue(control._xlbl_backbtn.getVisible() && control._xtextbox_choice.getVisible());
        assertEquals("3.14", textBox().getText().toString());
        assertEquals(Arrays.asList(Color.GRAY, Color.RED), Arrays.asList(indicator(0), indicator(1)));
        // The second page shows the header view it was given as the header area's first child.
        assertTrue(header.getObject() == ((android.view.ViewGroup) control._xpnl_headerarea.getObject()).getChildAt(0));
        textBox().setText("2.5");
        swipe(300, 240);
        // Swiping onto the last page first saves the typed 2.5 into page 1.
        assertEquals("2.5", ((asonboarding._asonboardingpage) control.pages.Get(1)).EditTextText);
        // On the last page the Next button is captioned for refreshing, and the finish button
        // replaces Skip until it is turned off.
        assertEquals("Refresh text", control._xlbl_nextbtn.getText());
        assertFalse(control._xlbl_skipbtn.getVisible());
        assertTrue(control._xlbl_getstartedbtn.getVisible());
        control._setshowfinishbuttontext(false);
        assertFalse(control._xlbl_getstartedbtn.getVisible());

        control.pageChanging = false;
        click(control._xlbl_nextbtn);
        // With pageChanging cleared, Next on the last page fills the text box from the module's
        // _getnotificationtext instead of moving on. pageChanging stays false because that text
        // was not typed by the user.
        assertEquals("Alarm text", textBox().getText().toString());
        assertFalse(control.pageChanging);
        assertEquals(2, control.currentPage);
        click(control._xlbl_getstartedbtn);
        // Get Started saves the text box into the last page's EditTextText and raises
        // GetStartedButtonClick.
        assertEquals("Alarm text", ((asonboarding._asonboardingpage) control.pages.Get(2)).EditTextText);
        swipe(100, 200);
        assertEquals("Next", control._xlbl_nextbtn.getText());
        control._xlbl_nextbtn.setTextSize(30);
        click(control._xlbl_nextbtn);
        // With the larger text size, the last page's caption becomes the shorter Refresh instead
        // of Refresh text.
        assertEquals("Refresh", control._xlbl_nextbtn.getText());
        click(control._xlbl_backbtn);
        click(control._xlbl_backbtn);
        click(control._xlbl_skipbtn);
        // Two Backs reach page 0; Skip then raises its event without changing the page.
        assertEquals(0, control.currentPage);
        // A right swipe is recorded as BackButtonClick like the Back button, and each page reached
        // raises PageChange once.
        assertEquals(Arrays.asList("PageChange 0", "PageChange 1", "PageChange 2", "GetStartedButtonClick",
                "BackButtonClick", "PageChange 1", "PageChange 2", "BackButtonClick", "PageChange 1",
                "BackButtonClick", "PageChange 0", "SkipButtonClick"), callback.calls);
    }

    @Test
    public void aConfiguredNextCaptionAdvancesAndComesBackAfterTheLastPage() throws Exception {
        show(callback, true);
        addPages();
        // A caption set here is replaced on the last page; the test expects it to return on the
        // way back while Next still advances.
        control._setnexttext("Go on");
        click(control._xlbl_nextbtn);
        click(control._xlbl_nextbtn);
        click(control._xlbl_backbtn);
        assertEquals("Go on", control._xlbl_nextbtn.getText());
        click(control._xlbl_nextbtn);
        assertEquals(2, control.currentPage);
    }

    @Test
    public void falseFromNextButtonClickKeepsThePageAndSwipesCanBeOff() throws Exception {
        // The vetoing module is used with swipes off, so neither a click nor a swipe may leave
        // page 0.
        show(new Vetoing(activity), false);
        addPages();
        click(control._xlbl_nextbtn);
        assertEquals(0, control.currentPage);
        swipe(300, 100);
        // Only the first page's PageChange and the single NextButtonClick are recorded; the swipe
        // raises nothing.
        assertEquals(Arrays.asList("PageChange 0", "NextButtonClick 0"), callback.calls);
    }

    @Test
    public void numberBoxUndoesMinusAndLongInputAndOnlyUserEditsCount() throws Exception {
        show(callback, true);
        addPages();
        control._setcurrentpage(1);
        control._updateui();
        // Moving to page 1 in code and redrawing does not count as a user edit.
        assertFalse(control.pageChanging);
        textBox().setText("3.145");
        // Typing into the number box, here the valid 3.145, sets pageChanging.
        assertTrue(control.pageChanging);
        textBox().setText("-3.145");
        textBox().setText("123456.78");
        // Both the minus sign and the longer 123456.78 are undone, leaving the last accepted
        // value, 3.145.
        assertEquals("3.145", textBox().getText().toString());
    }

    @Test
    public void pageTagsOutOfRangeAreLoggedAndCurrentTagIsTheCurrentPages() throws Exception {
        show(callback, true);
        addPages();
        assertEquals("", control._getpagetag(3));
        control._setpagetag(3, "x");
        // Index 3 is past the last page, 2: the getter returns an empty string, and the getter and
        // setter each log Index not in Range once, two lines in all.
        assertEquals(2, ShadowLog.getLogsForTag("B4A").stream().filter(l -> l.msg.equals("Index not in Range")).count());
        assertEquals("t0", control._getcurrenttag());
        click(control._xlbl_nextbtn);
        // After one Next the current page is 1, so setting the current tag replaces t1.
        control._setcurrenttag("new");
        assertEquals("new", control._getpagetag(1));
        assertEquals("new", control._getcurrenttag());
    }

    @Test
    public void settersRedrawTheControl() throws Exception {
        show(callback, true);
        addPages();
        control._setactivecolor(Color.YELLOW);
        control._setinactivecolor(Color.CYAN);
        // New dot colours are applied at once: dot 0 (the current page) is YELLOW and dot 1 is
        // CYAN.
        assertEquals(Arrays.asList(Color.YELLOW, Color.CYAN), Arrays.asList(indicator(0), indicator(1)));
        control._setpartingline_color(Color.MAGENTA);
        control._setpartinglineborderwidth(5);
        control._setpartingline_visible(false);
        assertEquals(Color.MAGENTA, ((ColorDrawable) control._xpnl_partingline.getObject().getBackground()).getColor());
        assertEquals(5, control._xpnl_partingline.getHeight());
        assertFalse(control._xpnl_partingline.getVisible());
        control._setheader_size(50);
        control._setshowskipbutton(false);
        assertFalse(control._xlbl_skipbtn.getVisible());
        // Header size 50 gives 50 percent of 400, which is 200 pixels.
        assertEquals(200, control._xpnl_headerarea.getHeight());
        control._setnexttext("Go");
        control._setbacktext("Prev");
        control._setskiptext("Later");
        control._setfinishbuttontext("Done");
        assertEquals(Arrays.asList("Go", "Prev", "Later", "Done"), Arrays.asList(control._xlbl_nextbtn.getText(),
                control._xlbl_backbtn.getText(), control._xlbl_skipbtn.getText(), control._xlbl_getstartedbtn.getText()));
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        control._setbackgroundimage((B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
                new B4XViewWrapper.B4XBitmapWrapper(), picture));
        // The getter returns the same bitmap object that was set, not a copy.
        assertTrue(picture == control._getbackgroundimage().getObject());
        B4XViewWrapper image = control._createimageview("");
        ((ImageView) image.getObject()).setImageBitmap(picture);
        control._setheaderimage(image);
        assertTrue(picture == ((BitmapDrawable) ((ImageView) control._getheaderimage().getObject()).getDrawable()).getBitmap());
    }

    @Test
    public void textFittingSizesTheLabelsToTheirText() throws Exception {
        show(callback, true);
        addPages();
        control._fitdescriptiontextsize();
        float description = control._xlbl_description_text.getFont().getSize();
        // Each fitted size stays above 1 and at most 30.
        assertTrue(description > 1 && description <= 30);
        control._fitheadertextsize();
        float header = control._xlbl_header_text.getFont().getSize();
        assertTrue(header > 1 && header <= 30);
        // The text box follows the fitted header size, within half a unit.
        assertEquals(header, textBox().getTextSize(), 0.5);
        control._setautofitdescription(true);
        float fitted = control._xlbl_description_text.getFont().getSize();
        // With auto-fit on, _descriptionfits is expected to answer false at the fitted size and
        // true one unit above it.
        assertFalse(control._descriptionfits(fitted, false));
        assertTrue(control._descriptionfits(fitted + 1, false));
    }

    @Test
    public void withoutTouchScreenTheButtonsTakeFocusAndNumberBoxFilterCanBeOn() throws Exception {
        // Without a touch screen, the buttons must be focusable and show goldColor when focused.
        starter._globalsettings.hasTouchScreen = false;
        starter.goldColor = Color.YELLOW;
        // With the IME filter on, the number box drops key presses that would not form a number.
        starter.useImeFilter = true;
        show(callback, true);
        addPages();
        View next = control._xlbl_nextbtn.getObject();
        assertTrue(next.isFocusable());
        assertEquals(Color.YELLOW, ((TextView) next).getTextColors()
                .getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, 0));
        control._setcurrentpage(1);
        control._updateui();
        textBox().setText("");
        for (int key : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_MINUS,
                KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5}) {
            textBox().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        // A and minus are dropped, so the keys A, 1, minus, period and 5 give 1.5.
        assertEquals("1.5", textBox().getText().toString());
    }

    @Test
    public void addToActivityAndDesignerCreateViewBuildTheControlInItsPlace() throws Exception {
        BALayout root = new BALayout(activity);
        activity.setContentView(root);
        control = new asonboarding();
        control._initialize(callback.ba, callback, "ob");
        // addToActivity places mBase at (10, 20) with a size of 300 by 200, before the designer
        // properties are applied.
        control.addToActivity((ActivityWrapper) AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(), root), 10, 20,
                300, 200);
        Map props = new Map();
        props.Initialize();
        Object[] values = {"NextButton", "Next", "BackButton", "Back", "SkipButton", "Skip", "FinishButtonText", "Done",
                "ShowSkipButton", false, "ShowFinishButtonText", false, "SwipeGestureEnable", true, "HeaderSize", 25,
                "PartinglineVisible", false, "PartinglineColor", 0, "PartinglineBorderWidth", 0,
                "IndicatorActiveColor", Color.RED, "IndicatorInactiveColor", Color.GRAY};
        for (int i = 0; i < values.length; i += 2) {
            props.Put(values[i], values[i + 1]);
        }
        control._designercreateview(control.mBase.getObject(), new LabelWrapper(), props);
        assertPlace(control.mBase, 10, 20, 300, 200);
        // HeaderSize 25 takes 25 percent of the 200-pixel height, a 50-pixel header, leaving a
        // 150-pixel bottom area below it.
        assertPlace(control._xpnl_bottomarea, 0, 50, 300, 150);
        assertFalse(control._xlbl_skipbtn.getVisible() || control._xpnl_partingline.getVisible());
    }
}
