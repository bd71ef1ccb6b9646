/*
 * Runs a paged onboarding control made of B4X views: a header area over a bottom panel that shows
 * a heading, an optional spinner or text box, a description, page indicator dots and back, next,
 * skip and get-started buttons. Pages are added as _asonboardingpage records in the pages list,
 * and currentPage indexes the one that _updateui and _setdescriptiontext render. Buttons and
 * horizontal swipes move between pages. Before a page is left, its spinner index or text box text
 * is copied back into its record. Events go to callbackModule under eventName plus a suffix, and
 * only when a sub of that name exists there. _initialize must come first, then _designercreateview
 * or createPanelWithProps (properties, then layout, which builds the views on first use), and only
 * then addPage.
 */
package uk.evnotia.familymonitor;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.Accessibility;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class asonboarding extends B4AClass.ImplB4AClass implements BA.SubDelegator {

    /**
     * Maps sub names to methods and is shared by every instance: the first instance to initialize
     * fills it from the class, and later instances reuse the same table.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    /**
     * Prefix for callback sub names. With a prefix of "Onb", the control looks for Onb_PageChange,
     * Onb_NextButtonClick, Onb_BackButtonClick, Onb_SkipButtonClick and Onb_GetStartedButtonClick
     * in callbackModule.
     */
    public String eventName = "";
    public Object callbackModule = null;
    /**
     * Root panel that every other view of the control is added to. Its width and height drive all
     * of the layout in _base_resize and _setdescriptiontext.
     */
    public B4XViewWrapper mBase = null;
    public B4XViewWrapper.XUI xui = null;
    public B4XViewWrapper _xpnl_headerarea = null;
    public B4XViewWrapper _xpnl_bottomarea = null;
    public B4XViewWrapper _xlbl_header_text = null;
    public B4XViewWrapper _xspinner_choice = null;
    public B4XViewWrapper _xtextbox_choice = null;
    public B4XViewWrapper _xlbl_description_text = null;
    public B4XViewWrapper _xlbl_skipbtn = null;
    public B4XViewWrapper _xlbl_nextbtn = null;
    public B4XViewWrapper _xlbl_backbtn = null;
    public B4XViewWrapper _xlbl_getstartedbtn = null;
    public B4XViewWrapper _xpnl_circlebackground = null;
    public B4XViewWrapper _ximg_backgroundimage = null;
    public B4XViewWrapper _xpnl_partingline = null;
    /**
     * Index into pages of the page on screen. It is changed by the navigation methods and by
     * _setcurrentpage, which does not check its range.
     */
    public int currentPage = 0;
    /**
     * Holds one _asonboardingpage per page, in display order. The list is replaced by an
     * uninitialized List in _class_globals and initialized in _initialize.
     */
    public List pages = null;

    /**
     * Per-page record. The shared views show one page at a time, and this record keeps each page's
     * heading, choices and typed input while other pages are shown.
     */
    public static class _asonboardingpage {
        public boolean IsInitialized;
        public int BackgroundColor;
        public B4XViewWrapper HeaderLayout;
        public String HeadingText;
        /**
         * An uninitialized list means the page has no spinner, and _updateui hides the spinner for
         * it.
         */
        public List Choices;
        /**
         * Spinner index to select when the page is shown. It is overwritten with the user's pick
         * whenever the page is left.
         */
        public int ChoiceId;
        /**
         * "n" gives a number text box, "t" a text box, and an empty string hides the text box.
         */
        public String EditTextFilter;
        public String EditTextText;
        public String DescriptionText;
        public Object Tag;

        /**
         * Resets every field to its empty value. Choices gets a new List without initializing it,
         * so a page made here has no spinner until a list is assigned.
         */
        public void Initialize() {
            IsInitialized = true;
            BackgroundColor = 0;
            HeaderLayout = new B4XViewWrapper();
            HeadingText = "";
            Choices = new List();
            ChoiceId = 0;
            EditTextFilter = "";
            EditTextText = "";
            DescriptionText = "";
            Tag = new Object();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    public B4XCanvas canvas = null;
    public String nextText = "";
    public String backText = "";
    public String skipText = "";
    public String finishText = "";
    public boolean showSkipButton = false;
    public boolean showFinishText = false;
    public boolean swipeGestureEnable = false;
    /**
     * X coordinate at which the latest touch went down. It is compared with the X at release to
     * detect a swipe.
     */
    public float touchStartX = 0.0F;
    /**
     * Header height as a fraction of the base height, for example 0.4 for a HeaderSize property of
     * 40.
     */
    public float headerSize = 0.0F;
    public float partingLineBorderWidth = 0.0F;
    public boolean partingLineVisible = false;
    public int partingLineColor = 0;
    /**
     * Fill color for the dot of the current page. The other dots use inactiveColor.
     */
    public int activeColor = 0;
    public int inactiveColor = 0;

    public boolean autoFitDescription = false;
    /**
     * Indicator dot radius in pixels, set to 3dip in _class_globals. The indicator panel's height
     * is derived from it.
     */
    public int circleRadius = 0;

    /**
     * Set true when the user edits the text box or picks a spinner item. Text set by the code
     * itself does not set it, because of textBoxChanging.
     */
    public boolean pageChanging = false;
    /**
     * One-shot guard: set just before the code writes the text box, and cleared by the next
     * TextChanged event, so that event does not count as a user edit.
     */
    public boolean textBoxChanging = false;
    public boolean spinnerChanged = false;
    // Replacements for the "%object" and "%subject" placeholders in page descriptions
    public String objectText = "";
    public String subjectText = "";
    public IME ime = null;
    public dateutils dateUtils = null;
    public main main = null;
    public starter starter = null;
    public settings settings = null;
    public newevent newEvent = null;
    public tracker tracker = null;
    public ccfm appUtils = null;
    public browser browser = null;
    public httputils2servicemine httpUtils2ServiceMine = null;
    public hmsmessagingservice hmsMessagingService = null;
    public httputils2service httpUtils2Service = null;
    public xuiviewsutils xuiViewsUtils = null;

    /**
     * Binds this instance to a BA on first use and loads the sub table once per class. It then
     * runs _class_globals, so every field is reset to its default before _initialize sets the
     * event name and module.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "uk.evnotia.familymonitor.asonboarding");
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        // In shell mode the globals sub is called by reflection. Otherwise it is raised as the
        // class_globals event through the BA.
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", asonboarding.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * State machine for the Next button. On the last page the button no longer shows the Next
     * caption, and a click reloads the text box instead of moving on. Otherwise the page's input is
     * saved, the callback may veto the move, and the page and buttons are advanced.
     */
    public static class ResumableSub_b4x_nextbtnClick extends BA.ResumableSub {
        public ResumableSub_b4x_nextbtnClick(asonboarding parent) {
            this.parent = parent;
        }

        /**
         * These values are fields rather than locals because resume returns at the WaitFor and is
         * called again later. The page being left and the callback's answer must survive that gap.
         */
        asonboarding parent;
        String _title = "";
        _asonboardingpage _tmp_page = null;
        SpinnerWrapper _tmpspinner = null;
        EditTextWrapper _tmpedittext = null;
        boolean _res = false;
        LabelWrapper _alabel = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Each case does one step, sets the next state and continues. A break leaves the
            // switch, and the return after it ends this run: either the sub has finished, or it
            // waits to be resumed at the state set last.
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 49;
                        // Only the Next caption (the NextButton property or _setnexttext)
                        // advances. Any other caption makes the click fetch getNotificationText
                        // from the callback module instead.
                        if (!parent._xlbl_nextbtn.getText().equals(parent.nextText)) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 49;
                        // Takes the text from the callback module's getNotificationText sub. The
                        // text goes in through _settextboxchangingtext so the change is not
                        // recorded as a user edit.
                        _title = BA.ObjectToString(Common.CallSubNew(ba, parent.callbackModule, "getNotificationText"));
                        parent._settextboxchangingtext(_title);
                        continue;
                    case 5:
                        state = 6;
                        // Saves the page's input before the callback is asked, so the handler and
                        // any later return to this page see what the user entered.
                        _tmp_page = (_asonboardingpage) parent.pages.Get(parent.currentPage);
                        continue;
                    case 6:
                        state = 11;
                        // The spinner index is read only for pages that have choices, since other
                        // pages hide the spinner.
                        if (!_tmp_page.Choices.IsInitialized()) {
                            state = 8;
                            continue;
                        }
                        state = 10;
                        continue;
                    case 8:
                        state = 11;
                        continue;
                    case 10:
                        state = 11;
                        _tmpspinner = (SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(),
                                (SpinnerWrapper.B4ASpinner) parent._xspinner_choice.getObject());
                        _tmp_page.ChoiceId = _tmpspinner.getSelectedIndex();
                        continue;
                    case 11:
                        state = 16;
                        // The text is saved only for pages with a filter. An empty filter means
                        // the text box is hidden and its contents belong to no page.
                        if (_tmp_page.EditTextFilter.equals("")) {
                            state = 13;
                            continue;
                        }
                        state = 15;
                        continue;
                    case 13:
                        state = 16;
                        continue;
                    case 15:
                        state = 16;
                        _tmpedittext = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                                (EditText) parent._xtextbox_choice.getObject());
                        _tmp_page.EditTextText = _tmpedittext.getText();
                        continue;
                    case 16:
                        state = 17;
                        // Starts the NextButtonClick handler and suspends this sub until it
                        // completes. State 50 is where resume picks up and reads the Boolean
                        // result.
                        Common.WaitFor("complete", ba, this, parent.nextButtonClickWrapper());
                        state = 50;
                        break;
                    case 17:
                        state = 22;
                        // A false answer from the callback vetoes the move: state 19 breaks out
                        // and the sub ends with the page, buttons and indicators unchanged.
                        if (!_res) {
                            state = 19;
                        }
                        continue;
                    case 19:
                        state = 22;
                        break;
                    case 22:
                        state = 23;
                        continue;
                    case 23:
                        state = 48;
                        // Advances only when a next page exists. On the last page, or with no
                        // pages, the flow goes straight to the end.
                        if (parent.pages.getSize() > 0 && parent.currentPage < parent.pages.getSize() - 1) {
                            state = 25;
                        }
                        continue;
                    case 25:
                        state = 26;
                        parent.currentPage = parent.currentPage + 1;
                        // Any page after the first can go back, so the back button is shown as
                        // soon as the index moves up.
                        parent._xlbl_backbtn.setVisible(true);
                        continue;
                    case 26:
                        state = 33;
                        // On reaching the final page, the Next caption is swapped for a refresh
                        // caption. Because that caption no longer equals nextText, later clicks
                        // take the getNotificationText branch in state 1 until _b4x_backbtnclick
                        // or _jumptopage restores the caption.
                        if (parent.currentPage == parent.pages.getSize() - 1) {
                            state = 28;
                        }
                        continue;
                    case 28:
                        state = 29;
                        parent._xlbl_nextbtn.setText(BA.ObjectToCharSequence("Refresh text"));
                        _alabel = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (TextView) parent._xlbl_nextbtn.getObject());
                        continue;
                    case 29:
                        state = 32;
                        // Fall back to the short caption when the long one does not fit
                        if (ccfm.getLabelWidth(ba, _alabel) > parent._xlbl_nextbtn.getWidth()) {
                            state = 31;
                        }
                        continue;
                    case 31:
                        state = 32;
                        parent._xlbl_nextbtn.setText(BA.ObjectToCharSequence("Refresh"));
                        continue;
                    case 32:
                        state = 33;
                        // On the final page, key navigation down or right from the spinner and
                        // text box leads to the get-started button instead of Next.
                        parent._setnextfocus((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                                (View) parent._xlbl_getstartedbtn.getObject()));
                        continue;
                    case 33:
                        state = 34;
                        // PageChange is queued with CallSubDelayed2, so the callback runs after
                        // this step and after _updateui has drawn the new page.
                        parent._raisepagechange(parent.currentPage);
                        parent._updateui();
                        continue;
                    case 34:
                        state = 39;
                        if (parent.currentPage == parent.pages.getSize() - 1) {
                            state = 36;
                        }
                        continue;
                    case 36:
                        state = 39;
                        // The get-started button appears only on the last page, and only when the
                        // ShowFinishButtonText property is on.
                        parent._xlbl_getstartedbtn.setVisible(parent.showFinishText);
                        continue;
                    case 39:
                        state = 40;
                        continue;
                    case 40:
                        state = 47;
                        // Skip is hidden on the final page and otherwise follows showSkipButton.
                        if (parent.currentPage < parent.pages.getSize() - 1) {
                            state = 42;
                            continue;
                        }
                        state = 44;
                        continue;
                    case 42:
                        state = 47;
                        parent._xlbl_skipbtn.setVisible(parent.showSkipButton);
                        continue;
                    case 44:
                        state = 47;
                        parent._xlbl_skipbtn.setVisible(false);
                        continue;
                    case 47:
                        state = 48;
                        // Runs after every successful advance, whether or not the new page is the
                        // last.
                        parent._xlbl_getstartedbtn.RequestFocus();
                        continue;
                    case 48:
                        state = 49;
                        continue;
                    case 49:
                        state = -1;
                        continue;
                    case 50:
                        state = 17;
                        // The answer of the callback's NextButtonClick sub, or true when no such
                        // sub exists, as delivered by NextButtonClickHandler.
                        _res = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Creates a fresh state machine for each click. Two quick clicks therefore run two independent
     * flows over the same currentPage.
     */
    public void _b4x_nextbtnclick() throws Exception {
        new ResumableSub_b4x_nextbtnClick(this).resume(ba, null);
    }

    /**
     * Asks the callback whether the user may leave the current page, and passes the current page
     * index. Its Boolean result reaches the waiting Next flow through the ResumableSubWrapper.
     */
    public static class ResumableSub_NextButtonClickHandler extends BA.ResumableSub {
        public ResumableSub_NextButtonClickHandler(asonboarding parent) {
            this.parent = parent;
        }

        asonboarding parent;
        boolean _res = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        break;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        // Only a sub named eventName + "_NextButtonClick" that takes one parameter
                        // is called. A sub with another parameter count counts as absent.
                        if (B4XViewWrapper.XUI.SubExists(ba, parent.callbackModule,
                                parent.eventName + "_NextButtonClick", 1)) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // The callback sub may itself wait, so the handler suspends until that sub
                        // returns. Its Boolean comes back as result[0] in state 5.
                        Common.WaitFor("complete", ba, this,
                                Common.CallSubNew2(ba, parent.callbackModule, parent.eventName + "_NextButtonClick",
                                parent.currentPage));
                        state = 5;
                        break;
                    case 4:
                        state = -1;
                        // Without a handler the page change is always allowed
                        Common.ReturnFromResumableSub(this, true);
                        break;
                    case 5:
                        state = 4;
                        _res = (Boolean) result[0];
                        Common.ReturnFromResumableSub(this, _res);
                        break;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Starts the handler right away and wraps it so the caller can wait for its "complete" event.
     */
    public Common.ResumableSubWrapper nextButtonClickWrapper() throws Exception {
        ResumableSub_NextButtonClickHandler wrapper = new ResumableSub_NextButtonClickHandler(this);
        wrapper.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), wrapper);
    }

    /**
     * Lays out every area and button from mBase's current size, and builds the views on the first
     * call. Visibility of skip and get-started is refreshed first, so this doubles as the refresh
     * used by _setshowskipbutton and _setshowfinishbuttontext.
     */
    public String _base_resize(double width, double height) throws Exception {
        // The header panel stays uninitialized until _ini_views runs, so the first resize creates
        // all the views.
        if (!_xpnl_headerarea.IsInitialized()) {
            _ini_views();
        }
        // With no pages, size - 1 is -1 and index 0 satisfies neither test, so both buttons keep
        // their current visibility.
        if (currentPage == pages.getSize() - 1) {
            _xlbl_getstartedbtn.setVisible(showFinishText);
        }
        if (currentPage < pages.getSize() - 1) {
            _xlbl_skipbtn.setVisible(showSkipButton);
        }
        _ximg_backgroundimage.SetLayoutAnimated(0, 0, 0, mBase.getWidth(), mBase.getHeight());
        // With a base 1000px high and headerSize 0.4, the header takes y 0 to 400 and the bottom
        // panel starts at 400 with a height of 600.
        _xpnl_headerarea.SetLayoutAnimated(0, 0, 0, mBase.getWidth(), (int) (mBase.getHeight() * headerSize));
        _xpnl_bottomarea.SetLayoutAnimated(0, 0, (int) (mBase.getHeight() * headerSize), mBase.getWidth(),
                (int) (mBase.getHeight() * (1.0F - headerSize)));
        // Gets a provisional height of 12.5% of the bottom panel. Below, this height is replaced
        // by one derived from circleRadius.
        _xpnl_circlebackground.SetLayoutAnimated(0, 0, 0, _xpnl_bottomarea.getWidth(),
                (int) (12.5 * _xpnl_bottomarea.getHeight() / 100.0));
        _xpnl_partingline.setVisible(partingLineVisible);
        _xpnl_partingline.SetLayoutAnimated(0, 0, 0, mBase.getWidth(), (int) partingLineBorderWidth);
        // Buttons sit in the bottom 16.6% of the bottom panel. For a bottom panel 600px high, the
        // top is 499 and the height 99. Back is 100dip wide at the left and Next 100dip wide at
        // the right edge.
        _xlbl_backbtn.SetLayoutAnimated(0, Common.DipToCurrent(0), (int) (83.2 * _xpnl_bottomarea.getHeight() / 100.0),
                Common.DipToCurrent(100), (int) (16.6 * _xpnl_bottomarea.getHeight() / 100.0));
        _xlbl_nextbtn.SetLayoutAnimated(0, _xpnl_bottomarea.getWidth() - Common.DipToCurrent(100),
                (int) (83.2 * _xpnl_bottomarea.getHeight() / 100.0), Common.DipToCurrent(100),
                (int) (16.6 * _xpnl_bottomarea.getHeight() / 100.0));
        // Skip and get-started share the same centered slot: it starts at 40% of the width and is
        // 20% of the width wide. For a width of 500, left is 200 and width 100.
        _xlbl_skipbtn.SetLayoutAnimated(0,
                (int) (_xpnl_bottomarea.getWidth() / 2.0 - _xpnl_bottomarea.getWidth() * 0.1),
                (int) (83.2 * _xpnl_bottomarea.getHeight() / 100.0), (int) (_xpnl_bottomarea.getWidth() * 2 * 0.1),
                (int) (16.6 * _xpnl_bottomarea.getHeight() / 100.0));
        _xlbl_getstartedbtn.SetLayoutAnimated(0,
                (int) (_xpnl_bottomarea.getWidth() / 2.0 - _xpnl_bottomarea.getWidth() * 0.1),
                (int) (83.2 * _xpnl_bottomarea.getHeight() / 100.0), (int) (_xpnl_bottomarea.getWidth() * 2 * 0.1),
                (int) (16.6 * _xpnl_bottomarea.getHeight() / 100.0));
        // Keeps the width at no less than 2dip, so the canvas resized below never gets zero width.
        _xpnl_circlebackground.setWidth((int) Common.Max(Common.DipToCurrent(2), _xpnl_circlebackground.getWidth()));
        // Height is the dot diameter plus 20dip. With a 3dip radius, that is 26dip.
        _xpnl_circlebackground.setHeight(circleRadius * 2 + Common.DipToCurrent(20));
        canvas.Resize(_xpnl_circlebackground.getWidth(), _xpnl_circlebackground.getHeight());
        // The canvas must be resized before redrawing, or the dots would be centered on the old
        // size.
        _drawindicators(_xpnl_circlebackground.getHeight());
        return "";
    }

    /**
     * Adds a page to the OnBoarding Control.
     * <ul>
     * <br><b><u>_choices</u></b> not initialized if the page has no choices.
     * <br><b><u>editTextFilter</u></b> = n (numbers), t (text), empty for no text box.
     * <br><b><u>editTextText</u></b> = Default text in the box; with filter n it is formatted, or "1" if it is not a number.
     * <br><b><u>choiceId</u></b> = ListIndex to show.
     * <br><b><u>headerLayout</u></b> = View to put in header; a white ImageView is used when not initialized.
     * </ul>
     */
    public String addPage(String headingText, List _choices, int choiceId, String editTextFilter, String editTextText,
            String descriptionText, int bottomBackgroundColor, B4XViewWrapper headerLayout, Object tag) throws Exception {
        // A header that is not initialized is replaced by a white ImageView. That keeps
        // _getheaderimage and _setheaderimage, which expect an ImageView, working for such pages.
        B4XViewWrapper header;
        if (!headerLayout.IsInitialized()) {
            ImageViewWrapper imageView = new ImageViewWrapper();
            imageView.Initialize(ba, "");
            imageView.setColor(Colors.White);
            header = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), imageView.getObject());
        } else {
            header = headerLayout;
        }
        _asonboardingpage page = new _asonboardingpage();
        page.Initialize();
        page.HeadingText = headingText;
        page.Choices = _choices;
        page.ChoiceId = choiceId;
        page.EditTextFilter = editTextFilter;
        // For numeric pages the default text is normalized. "3.14159" becomes "3.14" (at least one
        // integer digit, at most two decimals), and a non-number such as "abc" becomes "1".
        if (editTextFilter.equals("n")) {
            if (Common.IsNumber(editTextText)) {
                page.EditTextText = Common.NumberFormat(Double.parseDouble(editTextText), 1, 2);
            } else {
                page.EditTextText = "1";
            }
        } else {
            page.EditTextText = editTextText;
        }
        page.DescriptionText = descriptionText;
        page.BackgroundColor = bottomBackgroundColor;
        page.HeaderLayout = header;
        page.Tag = tag;
        pages.Add(page);
        // Only the first page added is rendered right away. Later pages wait until navigation
        // reaches them, but every call still redraws the dots for the new count.
        if (pages.getSize() == 1) {
            currentPage = 0;
            _updateui();
            _raisepagechange(0);
            _xlbl_backbtn.setVisible(false);
        }
        // Reads the indicator panel and canvas, so this method expects the views to have been
        // built by _base_resize before pages are added.
        _drawindicators(_xpnl_circlebackground.getHeight());
        if (currentPage < pages.getSize() - 1) {
            _xlbl_skipbtn.setVisible(showSkipButton);
        }
        // Each call resets the button row to the state of a non-final page: back hidden, Next
        // shown and focused, skip per showSkipButton, get-started hidden.
        _xlbl_backbtn.setVisible(false);
        _xlbl_nextbtn.setVisible(true);
        _setnextfocus((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _xlbl_nextbtn.getObject()));
        _xlbl_skipbtn.setVisible(showSkipButton);
        _xlbl_getstartedbtn.setVisible(false);
        return "";
    }

    /**
     * Creates the root panel in code, with event prefix "mBase", and adds it to the activity at
     * the given bounds. Properties, views and layout are not set here.
     */
    public String addToActivity(ActivityWrapper activity, int left, int top, int width, int height) throws Exception {
        PanelWrapper panel = new PanelWrapper();
        panel.Initialize(ba, "mBase");
        mBase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), panel.getObject());
        activity.AddView((View) mBase.getObject(), left, top, width, height);
        return "";
    }

    /**
     * Builds the control in code under target, using the designer path. The arguments go into a
     * map under exactly the keys _ini_props reads, so renaming a key here without changing it
     * there would leave that property at its default.
     */
    public String createPanelWithProps(B4XViewWrapper target, String NextButton, String BackButton,
            boolean ShowSkipButton, String SkipButton, boolean ShowFinishButtonText, String FinishButtonText,
            boolean SwipeGestureEnable, float HeaderSize, boolean PartinglineVisible, int PartinglineColor,
            float PartinglineBorderWidth, int IndicatorActiveColor, int IndicatorInactiveColor) throws Exception {
        B4XViewWrapper bv = B4XViewWrapper.XUI.CreatePanel(ba, "");
        // The new panel fills target at the size target has now. A target that is still zero-sized
        // gives a zero-sized control until a later resize.
        target.AddView((View) bv.getObject(), 0, 0, target.getWidth(), target.getHeight());
        Map props = new Map();
        props.Initialize();
        props.Put("NextButton", NextButton);
        props.Put("BackButton", BackButton);
        props.Put("ShowSkipButton", ShowSkipButton);
        props.Put("SkipButton", SkipButton);
        props.Put("ShowFinishButtonText", ShowFinishButtonText);
        props.Put("FinishButtonText", FinishButtonText);
        props.Put("SwipeGestureEnable", SwipeGestureEnable);
        props.Put("HeaderSize", HeaderSize);
        props.Put("PartinglineVisible", PartinglineVisible);
        props.Put("PartinglineColor", PartinglineColor);
        props.Put("PartinglineBorderWidth", PartinglineBorderWidth);
        props.Put("IndicatorActiveColor", IndicatorActiveColor);
        props.Put("IndicatorInactiveColor", IndicatorInactiveColor);
        // _designercreateview requires a label argument, so an empty label is created just to
        // satisfy it.
        B4XViewWrapper lb = _createlabel("", false);
        _designercreateview(bv.getObject(),
                (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (TextView) lb.getObject()),
                props);
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    /**
     * Moves one page back after saving the current page's inputs. Unlike Next, it asks no callback
     * and cannot be vetoed.
     */
    public String _b4x_backbtnclick() throws Exception {
        // The inputs are saved even on the first page, where no move follows.
        _asonboardingpage _tmp_page = (_asonboardingpage) pages.Get(currentPage);
        if (_tmp_page.Choices.IsInitialized()) {
            _tmp_page.ChoiceId = ((SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(),
                    (SpinnerWrapper.B4ASpinner) _xspinner_choice.getObject())).getSelectedIndex();
        }
        if (!_tmp_page.EditTextFilter.equals("")) {
            _tmp_page.EditTextText = ((EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                    (EditText) _xtextbox_choice.getObject())).getText();
        }
        // On page 0 nothing else happens. From page 2 the index becomes 1, and the back button
        // stays visible until the index reaches 0.
        if (pages.getSize() > 0 && currentPage > 0) {
            currentPage--;
            if (currentPage == 0) {
                _xlbl_backbtn.setVisible(false);
            }
            _xlbl_nextbtn.setVisible(true);
            // Restores the Next caption, which the final page replaces with a refresh caption.
            // Without this, a click on Next would keep fetching notification text instead of
            // advancing.
            _xlbl_nextbtn.setText(BA.ObjectToCharSequence(nextText));
            _setnextfocus((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _xlbl_nextbtn.getObject()));
            // BackButtonClick is called synchronously, before the page change is queued and before
            // the UI is redrawn.
            _raisebackbuttonclick();
            _raisepagechange(currentPage);
            _updateui();
            // After moving back the page can no longer be the last one, so get-started is hidden
            // without a check.
            _xlbl_getstartedbtn.setVisible(false);
            if (currentPage < pages.getSize() - 1) {
                _xlbl_skipbtn.setVisible(showSkipButton);
            }
        }
        return "";
    }

    public void _complete(boolean result) throws Exception {}

    /**
     * The callback sub must take no parameters. Otherwise SubExists reports it missing and nothing
     * is called.
     */
    public String _raisebackbuttonclick() throws Exception {
        if (B4XViewWrapper.XUI.SubExists(ba, callbackModule, eventName + "_BackButtonClick", 0)) {
            Common.CallSubNew(ba, callbackModule, eventName + "_BackButtonClick");
        }
        return "";
    }

    /**
     * Default values for every field. innerInitialize runs this before _initialize stores the
     * event name and module.
     */
    public String _class_globals() throws Exception {
        eventName = "";
        callbackModule = new Object();
        mBase = new B4XViewWrapper();
        xui = new B4XViewWrapper.XUI();
        _xpnl_headerarea = new B4XViewWrapper();
        _xpnl_bottomarea = new B4XViewWrapper();
        _xlbl_header_text = new B4XViewWrapper();
        _xspinner_choice = new B4XViewWrapper();
        _xtextbox_choice = new B4XViewWrapper();
        _xlbl_description_text = new B4XViewWrapper();
        _xlbl_skipbtn = new B4XViewWrapper();
        _xlbl_nextbtn = new B4XViewWrapper();
        _xlbl_backbtn = new B4XViewWrapper();
        _xlbl_getstartedbtn = new B4XViewWrapper();
        _xpnl_circlebackground = new B4XViewWrapper();
        _ximg_backgroundimage = new B4XViewWrapper();
        _xpnl_partingline = new B4XViewWrapper();
        currentPage = 0;
        // The new List is not yet initialized. _initialize does that, so pages cannot be added
        // before _initialize.
        pages = new List();
        canvas = new B4XCanvas();
        nextText = "";
        backText = "";
        skipText = "";
        finishText = "";
        showSkipButton = false;
        showFinishText = false;
        // Swiping defaults to on. _ini_props later replaces this with the SwipeGestureEnable
        // property.
        swipeGestureEnable = true;
        touchStartX = 0.0F;
        headerSize = 0.0F;
        partingLineBorderWidth = 0.0F;
        partingLineVisible = false;
        partingLineColor = 0;
        activeColor = 0;
        inactiveColor = 0;
        autoFitDescription = false;
        // Converted to pixels for the current screen density here, so circleRadius is used as
        // pixels everywhere else.
        circleRadius = Common.DipToCurrent(3);
        pageChanging = false;
        textBoxChanging = false;
        spinnerChanged = false;
        objectText = "";
        subjectText = "";
        ime = new IME();
        return "";
    }

    public B4XViewWrapper _createimageview(String eventname) throws Exception {
        ImageViewWrapper _iv = new ImageViewWrapper();
        _iv.Initialize(ba, eventname);
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _iv.getObject());
    }

    public B4XViewWrapper _createlabel(String eventname, boolean textArea) throws Exception {
        LabelWrapper _lbl = new LabelWrapper();
        _lbl.Initialize(ba, eventname);
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lbl.getObject());
    }

    public B4XViewWrapper _createspinner(String eventname, boolean textArea) throws Exception {
        SpinnerWrapper _spn = new SpinnerWrapper();
        _spn.Initialize(ba, eventname);
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _spn.getObject());
    }

    /**
     * The EditText always gets the event prefix "textboxChoice", whatever name is passed. That
     * prefix is what routes its TextChanged event to _textboxchoice_textchanged.
     */
    public B4XViewWrapper _createtextbox(String eventname, boolean textArea) throws Exception {
        EditTextWrapper _txt = new EditTextWrapper();
        _txt.Initialize(ba, "textboxChoice");
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _txt.getObject());
    }

    /**
     * Properties must be read before the resize. _base_resize builds the views on the first call,
     * and _ini_views reads the button captions and the parting line color from fields that
     * _ini_props fills.
     */
    public String _designercreateview(Object base, LabelWrapper lbl, Map props) throws Exception {
        mBase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
        _ini_props(props);
        _base_resize(mBase.getWidth(), mBase.getHeight());
        return "";
    }

    /**
     * Draws one dot per page, 30dip apart and centered on the canvas. Three pages give offsets -1,
     * 0 and 1 (center - 30dip, center, center + 30dip); four give -1.5, -0.5, 0.5 and 1.5. With no
     * pages the canvas is only cleared.
     */
    public String _drawindicators(float h) throws Exception {
        canvas.ClearRect(canvas.getTargetRect());
        int last = pages.getSize() - 1;
        for (int i = 0; i <= last; i++) {
            // The current page's dot is drawn in activeColor and all others in inactiveColor.
            int col = currentPage == i ? activeColor : inactiveColor;
            // Indicators are centered around the middle of the panel, 30dip apart
            double offset = -(pages.getSize() - 1) / 2.0 + i;
            float x = (float) (canvas.getTargetRect().getCenterX() + offset * Common.DipToCurrent(30));
            // The dots sit at two thirds of the passed height. For a 26dip panel that is about
            // 17.3dip from its top.
            canvas.DrawCircle(x, (float) (h / 1.5), circleRadius, col, true, 0.0F);
        }
        canvas.Invalidate();
        return "";
    }

    /**
     * Same drawing as _drawindicators but for a given count instead of the page list size.
     * currentPage still chooses the active dot, so a count that does not include it shows no
     * active dot.
     */
    public String drawIndicatorsForCount(float h, int pagesCount) throws Exception {
        canvas.ClearRect(canvas.getTargetRect());
        int last = pagesCount - 1;
        for (int i = 0; i <= last; i++) {
            int col = currentPage == i ? activeColor : inactiveColor;
            float x = (float) (canvas.getTargetRect().getCenterX() + (-(pagesCount - 1) / 2.0 + i) * Common.DipToCurrent(30));
            canvas.DrawCircle(x, (float) (h / 1.5), circleRadius, col, true, 0.0F);
        }
        canvas.Invalidate();
        return "";
    }

    /**
     * Maps a page filter to an EditText input type: "n" to signed decimal numbers. "t" and unknown
     * filters keep the default text type, and unknown ones are also logged.
     */
    public int _getinputtype(String filterType) throws Exception {
        int _inputtype = InputType.TYPE_CLASS_TEXT;
        switch (BA.switchObjectToInt(filterType, "n", "t")) {
            case 0:
                _inputtype = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case 1:
                break;
            default:
                // Unknown filters are logged and keep the plain text input type.
                Common.LogImpl("418219017", "Error 7231", 0);
                break;
        }
        return _inputtype;
    }

    public boolean _getautofitdescription() throws Exception {
        return autoFitDescription;
    }

    public String _getbacktext() throws Exception {
        return backText;
    }

    public B4XViewWrapper _getbackbutton() throws Exception {
        return _xlbl_backbtn;
    }

    public B4XViewWrapper.B4XBitmapWrapper _getbackgroundimage() throws Exception {
        ImageViewWrapper _iv = (ImageViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(),
                (ImageView) _ximg_backgroundimage.getObject());
        return (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(),
                _iv.getBitmap());
    }

    public B4XViewWrapper _getbase() throws Exception {
        return mBase;
    }

    public int _getchoiceindex() throws Exception {
        return ((SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(),
                (SpinnerWrapper.B4ASpinner) _xspinner_choice.getObject())).getSelectedIndex();
    }

    public String _gettextboxtext() throws Exception {
        return ((EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                (EditText) _xtextbox_choice.getObject())).getText();
    }

    public B4XViewWrapper _getdescriptionlabel() throws Exception {
        return _xlbl_description_text;
    }

    public String _getfinishbuttontext() throws Exception {
        return finishText;
    }

    public B4XViewWrapper _getgetstartedbutton() throws Exception {
        return _xlbl_getstartedbtn;
    }

    /**
     * Returns the stored fraction as a whole percent, truncated: 0.25 gives 25.
     */
    public int _getheader_size() throws Exception {
        return (int) (headerSize * 100.0F);
    }

    /**
     * Casts the current page's header view to an ImageView, so it needs a page whose header is an
     * ImageView, such as the white default from addPage.
     */
    public B4XViewWrapper _getheaderimage() throws Exception {
        _asonboardingpage _tmp_page = (_asonboardingpage) pages.Get(currentPage);
        ImageViewWrapper _iv = (ImageViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(),
                (ImageView) _tmp_page.HeaderLayout.getObject());
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _iv.getObject());
    }

    public B4XViewWrapper _getheadertext() throws Exception {
        return _xlbl_header_text;
    }

    public int _getinactivecolor() throws Exception {
        return inactiveColor;
    }

    public int _getactivecolor() throws Exception {
        return activeColor;
    }

    public String _getnexttext() throws Exception {
        return nextText;
    }

    public B4XViewWrapper _getnextbutton() throws Exception {
        return _xlbl_nextbtn;
    }

    public List _getpages() throws Exception {
        return pages;
    }

    public int _getpartingline_color() throws Exception {
        return partingLineColor;
    }

    public boolean _getpartingline_visible() throws Exception {
        return partingLineVisible;
    }

    public float _getpartinglineborderwidth() throws Exception {
        return partingLineBorderWidth;
    }

    public boolean _getshowfinishbuttontext() throws Exception {
        return showFinishText;
    }

    public boolean _getshowskipbutton() throws Exception {
        return showSkipButton;
    }

    public String _getskiptext() throws Exception {
        return skipText;
    }

    public B4XViewWrapper _getskipbutton() throws Exception {
        return _xlbl_skipbtn;
    }

    public String _raisegetstartedbuttonclick() throws Exception {
        if (B4XViewWrapper.XUI.SubExists(ba, callbackModule, eventName + "_GetStartedButtonClick", 0)) {
            Common.CallSubNew(ba, callbackModule, eventName + "_GetStartedButtonClick");
        }
        return "";
    }

    public Object _getcurrenttag() throws Exception {
        return ((_asonboardingpage) pages.Get(currentPage)).Tag;
    }

    /**
     * Returns the tag of the given page. An index past the end is logged and returns an empty
     * string: with 3 pages, index 3 gives "".
     */
    public Object _getpagetag(int pageNumber) throws Exception {
        Object tag;
        if (pageNumber > pages.getSize() - 1) {
            Common.LogImpl("416056324", "Index not in Range", 0);
            tag = "";
        } else {
            tag = ((_asonboardingpage) pages.Get(pageNumber)).Tag;
        }
        return tag;
    }

    /**
     * Copies designer or code properties into fields. Captions and flags are only stored here, and
     * views pick them up in _ini_views or _base_resize.
     */
    public String _ini_props(Map props) throws Exception {
        nextText = BA.ObjectToString(props.Get("NextButton"));
        backText = BA.ObjectToString(props.Get("BackButton"));
        skipText = BA.ObjectToString(props.Get("SkipButton"));
        finishText = BA.ObjectToString(props.Get("FinishButtonText"));
        showSkipButton = BA.ObjectToBoolean(props.Get("ShowSkipButton"));
        showFinishText = BA.ObjectToBoolean(props.Get("ShowFinishButtonText"));
        swipeGestureEnable = BA.ObjectToBoolean(props.Get("SwipeGestureEnable"));
        // The property is a percent: 40 is stored as 0.4 and used as the header's share of the
        // base height.
        headerSize = (float) (BA.ObjectToNumber(props.Get("HeaderSize")) / 100.0);
        partingLineVisible = BA.ObjectToBoolean(props.Get("PartinglineVisible"));
        // PaintOrColorToColor turns the property value into a plain ARGB int for the panel and the
        // canvas.
        partingLineColor = B4XViewWrapper.XUI.PaintOrColorToColor(props.Get("PartinglineColor"));
        partingLineBorderWidth = (float) BA.ObjectToNumber(props.Get("PartinglineBorderWidth"));
        activeColor = B4XViewWrapper.XUI.PaintOrColorToColor(props.Get("IndicatorActiveColor"));
        inactiveColor = B4XViewWrapper.XUI.PaintOrColorToColor(props.Get("IndicatorInactiveColor"));
        return "";
    }

    /**
     * Creates every view and hooks its events by prefix: "xlbl_nextbtn" reaches
     * _xlbl_nextbtn_click, and "xpnl_bottomarea" reaches _xpnl_bottomarea_touch. All views start
     * with zero size, and _base_resize and _setdescriptiontext position them.
     */
    public String _ini_views() throws Exception {
        _xpnl_headerarea = B4XViewWrapper.XUI.CreatePanel(ba, "xpnl_headerarea");
        _xpnl_bottomarea = B4XViewWrapper.XUI.CreatePanel(ba, "xpnl_bottomarea");
        _xlbl_header_text = _createlabel("", false);
        _xspinner_choice = _createspinner("xspinner_choice", false);
        _xtextbox_choice = _createtextbox("xtextbox_choice", false);
        _xlbl_description_text = _createlabel("", true);
        ime.Initialize("IME");
        _xlbl_backbtn = _createlabel("xlbl_backbtn", false);
        _xlbl_nextbtn = _createlabel("xlbl_nextbtn", false);
        _xlbl_skipbtn = _createlabel("xlbl_skipbtn", false);
        _xpnl_partingline = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _xlbl_getstartedbtn = _createlabel("xlbl_getstartedbtn", false);
        _xpnl_circlebackground = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _ximg_backgroundimage = _createimageview("");
        // Order of adding is the drawing order: the background image first, then the header and
        // bottom panels over it.
        mBase.AddView((View) _ximg_backgroundimage.getObject(), 0, 0, 0, 0);
        mBase.AddView((View) _xpnl_headerarea.getObject(), 0, 0, 0, 0);
        mBase.AddView((View) _xpnl_bottomarea.getObject(), 0, 0, 0, 0);
        _xpnl_bottomarea.AddView((View) _xlbl_header_text.getObject(), 0, 0, 0, 0);
        _xpnl_bottomarea.AddView((View) _xspinner_choice.getObject(), 0, 0, 0, 0);
        _xpnl_bottomarea.AddView((View) _xtextbox_choice.getObject(), 0, 0, 0, 0);
        _xpnl_bottomarea.AddView((View) _xlbl_description_text.getObject(), 0, 0, 0, 0);
        _xpnl_bottomarea.AddView((View) _xlbl_backbtn.getObject(), 0, 0, 0, 0);
        _xpnl_bottomarea.AddView((View) _xlbl_nextbtn.getObject(), 0, 0, 0, 0);
        _xpnl_bottomarea.AddView((View) _xlbl_skipbtn.getObject(), 0, 0, 0, 0);
        _xpnl_bottomarea.AddView((View) _xlbl_getstartedbtn.getObject(), 0, 0, 0, 0);
        // Unlike the other views, the indicator panel gets a 1dip size before the canvas is bound
        // to it. _base_resize later resizes both.
        _xpnl_bottomarea.AddView((View) _xpnl_circlebackground.getObject(), 0, 0, Common.DipToCurrent(1),
                Common.DipToCurrent(1));
        _xpnl_bottomarea.AddView((View) _xpnl_partingline.getObject(), 0, 0, 0, 0);
        canvas.Initialize(_xpnl_circlebackground);
        _xlbl_header_text.setTextColor(Colors.White);
        _xlbl_header_text.SetTextAlignment("CENTER", "CENTER");
        _xlbl_header_text.setFont(B4XViewWrapper.XUI.CreateDefaultBoldFont(20.0F));
        // New views are visible by default, so in practice the spinner and text box get white
        // 20-size text here.
        if (_xspinner_choice.getVisible()) {
            SpinnerWrapper _ts = (SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(),
                    (SpinnerWrapper.B4ASpinner) _xspinner_choice.getObject());
            _ts.setTextColor(Colors.White);
            _ts.setTextSize(20.0F);
        }
        if (_xtextbox_choice.getVisible()) {
            EditTextWrapper _txt = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                    (EditText) _xtextbox_choice.getObject());
            _txt.setTextColor(Colors.White);
            _txt.setTextSize(20.0F);
        }
        _xlbl_description_text.setTextColor(Colors.White);
        _xlbl_description_text.SetTextAlignment("CENTER", "CENTER");
        _xlbl_description_text.setFont(B4XViewWrapper.XUI.CreateDefaultFont(20.0F));
        // Back and Next start visible, while skip and get-started start hidden. _base_resize and
        // addPage later set those two from the properties.
        _setbuttonfont(_xlbl_backbtn, B4XViewWrapper.XUI.CreateDefaultBoldFont(15.0F), backText, true);
        _setbuttonfont(_xlbl_nextbtn, B4XViewWrapper.XUI.CreateDefaultBoldFont(15.0F), nextText, true);
        _setbuttonfont(_xlbl_skipbtn, B4XViewWrapper.XUI.CreateDefaultBoldFont(15.0F), skipText, false);
        _setbuttonfont(_xlbl_getstartedbtn, B4XViewWrapper.XUI.CreateDefaultBoldFont(15.0F), finishText, false);
        _xpnl_partingline.setColor(partingLineColor);
        // Without a touch screen the buttons must be reachable by key navigation
        if (!starter._globalsettings.hasTouchScreen) {
            ccfm.setFocusable(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _xlbl_backbtn.getObject()), true);
            ccfm.setFocusable(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _xlbl_nextbtn.getObject()), true);
            ccfm.setFocusable(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _xlbl_skipbtn.getObject()), true);
            ccfm.setFocusable(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _xlbl_getstartedbtn.getObject()), true);
            ccfm.setFocusable(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _xspinner_choice.getObject()), true);
            _setnextfocus((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _xlbl_nextbtn.getObject()));
            ccfm.setTextColorStates(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _xlbl_backbtn.getObject()), Colors.LightGray, starter.redColor, Colors.DarkGray,
                    starter.goldColor, Colors.Red);
            ccfm.setTextColorStates(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _xlbl_nextbtn.getObject()), Colors.LightGray, starter.redColor, Colors.DarkGray,
                    starter.goldColor, Colors.Red);
            ccfm.setTextColorStates(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _xlbl_skipbtn.getObject()), Colors.LightGray, starter.redColor, Colors.DarkGray,
                    starter.goldColor, Colors.Red);
            ccfm.setTextColorStates(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _xlbl_getstartedbtn.getObject()), Colors.LightGray, starter.redColor, Colors.DarkGray,
                    starter.goldColor, Colors.Red);
        }
        return "";
    }

    /**
     * Returns to the first page and restores the Next caption so the next click advances again.
     * The back, skip and get-started buttons, the indicator dots and the PageChange event are not
     * updated here.
     */
    public String _jumptopage() throws Exception {
        currentPage = 0;
        _xlbl_nextbtn.setText(BA.ObjectToCharSequence(nextText));
        _updateui();
        return "";
    }

    /**
     * Must be called before any other method. innerInitialize resets all globals, including pages,
     * so the event name, module and list are set only after it.
     */
    public String _initialize(BA ba, Object module, String eventName) throws Exception {
        innerInitialize(ba);
        this.eventName = eventName;
        callbackModule = module;
        pages.Initialize();
        return "";
    }

    /**
     * Measures text height with the given font on a throwaway 1x1 bitmap canvas. The bitmap only
     * gives the canvas something to draw on, and the result is truncated to an int.
     */
    public int _gettextheight(String text, B4XViewWrapper.B4XFont font) throws Exception {
        CanvasWrapper.BitmapWrapper _bmp = new CanvasWrapper.BitmapWrapper();
        _bmp.InitializeMutable(1, 1);
        CanvasWrapper _cvs = new CanvasWrapper();
        _cvs.Initialize2(_bmp.getObject());
        return (int) _cvs.MeasureStringHeight(text, font.ToNativeFont().getObject(), font.getSize());
    }

    /**
     * Height the label's text needs when wrapped at the label's current width. It is used by
     * _setdescriptiontext after setting the header width.
     */
    public int _getlabelheight(LabelWrapper Label) throws Exception {
        return new StringUtils().MeasureMultilineTextHeight(Label.getObject(), BA.ObjectToCharSequence(Label.getText()));
    }

    /**
     * Width counterpart of _gettextheight, also truncated. _descriptionfits uses it to check
     * single-line overflow.
     */
    public int _gettextwidth(String text, B4XViewWrapper.B4XFont font) throws Exception {
        CanvasWrapper.BitmapWrapper _bmp = new CanvasWrapper.BitmapWrapper();
        _bmp.InitializeMutable(1, 1);
        CanvasWrapper _cvs = new CanvasWrapper();
        _cvs.Initialize2(_bmp.getObject());
        return (int) _cvs.MeasureStringWidth(text, font.ToNativeFont().getObject(), font.getSize());
    }

    /**
     * Queued with CallSubDelayed2, so the callback runs after the calling code finishes, unlike
     * the other events here, which are called synchronously.
     */
    public String _raisepagechange(int page) throws Exception {
        if (B4XViewWrapper.XUI.SubExists(ba, callbackModule, eventName + "_PageChange", 1)) {
            Common.CallSubDelayed2(ba, callbackModule, eventName + "_PageChange", page);
        }
        return "";
    }

    /**
     * Stores the flag and immediately resizes or resets the description font for the text
     * currently in the label.
     */
    public String _setautofitdescription(boolean value) throws Exception {
        autoFitDescription = value;
        _applydescriptionfont(value);
        return "";
    }

    public String _setbacktext(String text) throws Exception {
        backText = text;
        _xlbl_backbtn.setText(BA.ObjectToCharSequence(backText));
        return "";
    }

    public String _setbackgroundimage(B4XViewWrapper.B4XBitmapWrapper value) throws Exception {
        _ximg_backgroundimage.SetBitmap(value.getObject());
        return "";
    }

    public String _setchoiceindex(int value) throws Exception {
        ((SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(),
                (SpinnerWrapper.B4ASpinner) _xspinner_choice.getObject())).setSelectedIndex(value);
        return "";
    }

    public String _settextboxtext(String text) throws Exception {
        ((EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                (EditText) _xtextbox_choice.getObject())).setText(BA.ObjectToCharSequence(text));
        return "";
    }

    /**
     * Changes only the index. The caller must call _updateui (and fix buttons and dots) to show
     * the page, and no range check is made.
     */
    public String _setcurrentpage(int pagenumber) throws Exception {
        currentPage = pagenumber;
        return "";
    }

    public String _setfinishbuttontext(String text) throws Exception {
        finishText = text;
        _xlbl_getstartedbtn.setText(BA.ObjectToCharSequence(finishText));
        return "";
    }

    /**
     * Finds one description text size for all pages so the size does not jump while paging. The
     * label is laid out first, because fitting depends on its bounds.
     */
    public String _fitdescriptiontextsize() throws Exception {
        _xlbl_description_text.SetLayoutAnimated(0, Common.DipToCurrent(10), _xpnl_circlebackground.getHeight(),
                mBase.getWidth() - Common.DipToCurrent(20), (int) (_xpnl_bottomarea.getHeight() * 0.3));
        BA.IterableList list = pages;
        int size = list.getSize();
        // Smallest size that fits every page's description
        int textSize = 1000;
        for (int i = 0; i < size; i++) {
            _asonboardingpage page = (_asonboardingpage) list.Get(i);
            if (!page.DescriptionText.equals("")) {
                _xlbl_description_text.setText(BA.ObjectToCharSequence(page.DescriptionText));
                LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                        (TextView) _xlbl_description_text.getObject());
                // Each non-empty description is put in the label and measured through
                // ccfm.fitTextSize. The smallest result wins, and empty descriptions are skipped.
                textSize = (int) Common.Min(textSize, ccfm.fitTextSize(ba, label, 30, true));
            }
        }
        // If every description is empty the size stays 1000. The label is left showing the last
        // measured description until the next _updateui sets the current page's text.
        _xlbl_description_text.setTextSize(textSize);
        return "";
    }

    /**
     * Finds one heading text size that fits every page's heading in a label one third of the base
     * width minus 15dip, and 20% of the bottom height tall.
     */
    public String _fitheadertextsize() throws Exception {
        // Smallest size that fits every page's heading
        int textSize = 1000;
        double width = mBase.getWidth() * 1 / 3.0;
        _xlbl_header_text.setWidth((int) (width - Common.DipToCurrent(15)));
        _xlbl_header_text.setHeight((int) (_xpnl_bottomarea.getHeight() * 0.2));
        BA.IterableList list = pages;
        int size = list.getSize();
        for (int i = 0; i < size; i++) {
            _asonboardingpage page = (_asonboardingpage) list.Get(i);
            if (!page.HeadingText.equals("")) {
                _xlbl_header_text.setText(BA.ObjectToCharSequence(page.HeadingText));
                LabelWrapper label = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                        (TextView) _xlbl_header_text.getObject());
                textSize = (int) Common.Min(textSize, ccfm.fitTextSize(ba, label, 30, false));
            }
        }
        // The text box and spinner get the same size so the heading row reads as one line.
        _xlbl_header_text.setTextSize(textSize);
        _xtextbox_choice.setTextSize(textSize);
        ((SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(),
                (SpinnerWrapper.B4ASpinner) _xspinner_choice.getObject())).setTextSize(textSize);
        return "";
    }

    /**
     * Takes a percent, so 40 becomes 0.4. The layout does not change until the next _base_resize.
     */
    public String _setheader_size(int size) throws Exception {
        headerSize = (float) (size / 100.0);
        return "";
    }

    /**
     * Copies the bitmap out of the given ImageView into the current page's header. Both views must
     * be ImageViews.
     */
    public String _setheaderimage(B4XViewWrapper value) throws Exception {
        _asonboardingpage _p = (_asonboardingpage) pages.Get(currentPage);
        ImageViewWrapper _iv = (ImageViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(),
                (ImageView) value.getObject());
        _p.HeaderLayout.SetBitmap(_iv.getBitmap());
        return "";
    }

    /**
     * Redraws right away so the current dot shows the new color.
     */
    public String _setactivecolor(int value) throws Exception {
        activeColor = value;
        _drawindicators(_xpnl_circlebackground.getHeight());
        return "";
    }

    public String _setinactivecolor(int value) throws Exception {
        inactiveColor = value;
        _drawindicators(_xpnl_circlebackground.getHeight());
        return "";
    }

    public String _setnexttext(String value) throws Exception {
        nextText = value;
        _xlbl_nextbtn.setText(BA.ObjectToCharSequence(nextText));
        return "";
    }

    /**
     * Sets where key navigation goes from the spinner and text box, both downward and to the
     * right. The callers point it at Next on normal pages and at get-started on the final page.
     */
    public String _setnextfocus(ConcreteViewWrapper target) throws Exception {
        Accessibility.Accessibility2.SetNextFocusDown((View) _xspinner_choice.getObject(), target.getObject());
        Accessibility.Accessibility2.SetNextFocusDown((View) _xtextbox_choice.getObject(), target.getObject());
        Accessibility.Accessibility2.SetNextFocusRight((View) _xspinner_choice.getObject(), target.getObject());
        Accessibility.Accessibility2.SetNextFocusRight((View) _xtextbox_choice.getObject(), target.getObject());
        return "";
    }

    /**
     * Replaces the record at the index without redrawing. Replacing the current page needs a
     * _updateui call to be seen.
     */
    public String _setpage(_asonboardingpage page, int index) throws Exception {
        pages.Set(index, page);
        return "";
    }

    public String _setpartingline_color(int color) throws Exception {
        partingLineColor = color;
        _xpnl_partingline.setColor(partingLineColor);
        return "";
    }

    public String _setpartingline_visible(boolean visible) throws Exception {
        partingLineVisible = visible;
        _xpnl_partingline.setVisible(partingLineVisible);
        return "";
    }

    /**
     * The line's height is the width truncated to whole pixels: 2.7 gives 2.
     */
    public String _setpartinglineborderwidth(float width) throws Exception {
        partingLineBorderWidth = width;
        _xpnl_partingline.setHeight((int) partingLineBorderWidth);
        return "";
    }

    /**
     * Re-runs the full layout, because get-started visibility is applied in _base_resize.
     */
    public String _setshowfinishbuttontext(boolean show) throws Exception {
        showFinishText = show;
        _base_resize(mBase.getWidth(), mBase.getHeight());
        return "";
    }

    public String _setshowskipbutton(boolean show) throws Exception {
        showSkipButton = show;
        _base_resize(mBase.getWidth(), mBase.getHeight());
        return "";
    }

    public String _setskiptext(String text) throws Exception {
        skipText = text;
        _xlbl_skipbtn.setText(BA.ObjectToCharSequence(skipText));
        return "";
    }

    public String _setcurrenttag(Object tag) throws Exception {
        ((_asonboardingpage) pages.Get(currentPage)).Tag = tag;
        return "";
    }

    /**
     * Shows the current page. The spinner is visible only when Choices is initialized, and the
     * text box only when the filter is non-empty. The chosen input is filled, then the
     * description, colors, header view and row layout follow through _setdescriptiontext.
     */
    public String _updateui() throws Exception {
        _asonboardingpage _p = (_asonboardingpage) pages.Get(currentPage);
        if (!_p.Choices.IsInitialized()) {
            _xspinner_choice.setVisible(false);
        } else {
            _xspinner_choice.setVisible(true);
        }
        if (_p.EditTextFilter.equals("")) {
            _xtextbox_choice.setVisible(false);
        } else {
            _xtextbox_choice.setVisible(true);
        }
        _xlbl_header_text.setText(BA.ObjectToCharSequence(_p.HeadingText));
        // When a page has both choices and a filter, both views are shown, but only the spinner is
        // filled. The text box keeps whatever text it held.
        if (_xspinner_choice.getVisible()) {
            SpinnerWrapper _tmpspinnerpage = (SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(),
                    (SpinnerWrapper.B4ASpinner) _xspinner_choice.getObject());
            // The spinner is shared by all pages, so it is emptied before this page's choices go
            // in.
            _tmpspinnerpage.Clear();
            _tmpspinnerpage.AddAll(_p.Choices);
            _tmpspinnerpage.setSelectedIndex(_p.ChoiceId);
        } else if (_xtextbox_choice.getVisible()) {
            // The text set below must not count as a user change
            textBoxChanging = true;
            EditTextWrapper _tmpedittextpage = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                    (EditText) _xtextbox_choice.getObject());
            _tmpedittextpage.setText(BA.ObjectToCharSequence(_p.EditTextText));
            // With the IME filter on, numeric pages accept only the digits and the dot through a
            // custom filter on a text input type. Without it, they use the signed decimal number
            // type from _getinputtype.
            if (starter.useImeFilter) {
                if (_p.EditTextFilter.equals("n")) {
                    ime.SetCustomFilter(_tmpedittextpage.getObject(), InputType.TYPE_CLASS_TEXT, "0123456789.");
                } else {
                    _tmpedittextpage.setInputType(_getinputtype(_p.EditTextFilter));
                }
            } else {
                _tmpedittextpage.setInputType(_getinputtype(_p.EditTextFilter));
            }
            // The text box background is the same fixed color on every page.
            _tmpedittextpage.setColor(Colors.RGB(9, 152, 176));
        }
        _setdescriptiontext(_p);
        return "";
    }

    public String _raiseskipbuttonclick() throws Exception {
        if (B4XViewWrapper.XUI.SubExists(ba, callbackModule, eventName + "_SkipButtonClick", 0)) {
            Common.CallSubNew(ba, callbackModule, eventName + "_SkipButtonClick");
        }
        return "";
    }

    /**
     * Action 0 is touch down and 1 is touch up, as in Android MotionEvent. Only the X distance
     * matters: with 50dip equal to 50px, a touch down at 100 and up at 160 goes back, and up at 40
     * goes forward.
     */
    public String _scrollview_touch(B4XViewWrapper scrollPanel, int action, float x) throws Exception {
        if (action == 0) {
            touchStartX = x;
        } else if (action == 1) {
            // A horizontal swipe of more than 50dip changes the page
            if (x > touchStartX + Common.DipToCurrent(50)) {
                _xlbl_backbtn_click();
            } else if (x < touchStartX - Common.DipToCurrent(50)) {
                // A left swipe goes through the same click path as the Next button, so the
                // callback can still veto it.
                _xlbl_nextbtn_click();
            }
        }
        return "";
    }

    /**
     * Sets the tag of the given page. An index past the end is only logged.
     */
    public String _setpagetag(int pagenumber, Object newtag) throws Exception {
        if (pagenumber > pages.getSize() - 1) {
            Common.LogImpl("415990788", "Index not in Range", 0);
        } else {
            ((_asonboardingpage) pages.Get(pagenumber)).Tag = newtag;
        }
        return "";
    }

    public String _setupdynamiconboardingpages() throws Exception {
        return "";
    }

    /**
     * Counts a real edit only when the text differs and the change was not made by the code. The
     * guard flag is consumed by that single event.
     */
    public String _textboxchoice_textchanged(String oldtext, String newtext) throws Exception {
        if (textBoxChanging) {
            textBoxChanging = false;
        } else if (!oldtext.equals(newtext)) {
            pageChanging = true;
        }
        // Number boxes reject a minus sign and more than 8 characters
        if (((_asonboardingpage) pages.Get(currentPage)).EditTextFilter.equals("n")
                && (newtext.indexOf("-") != -1 || newtext.length() > 8)) {
            EditTextWrapper _tmpedittextpage = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                    (EditText) _xtextbox_choice.getObject());
            // Rejected input is undone by restoring the previous text. For example, a ninth digit
            // typed after "12345678" is removed, and the cursor moves to the end.
            _tmpedittextpage.setText(BA.ObjectToCharSequence(oldtext));
            _tmpedittextpage.setSelectionStart(_tmpedittextpage.getText().length());
        }
        return "";
    }

    public String _xlbl_backbtn_click() throws Exception {
        _b4x_backbtnclick();
        return "";
    }

    /**
     * Saves the final page's inputs into its record before raising GetStartedButtonClick, so the
     * callback can read them from pages.
     */
    public String _xlbl_getstartedbtn_click() throws Exception {
        _asonboardingpage _p = (_asonboardingpage) pages.Get(currentPage);
        if (_p.Choices.IsInitialized()) {
            _p.ChoiceId = ((SpinnerWrapper) AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(),
                    (SpinnerWrapper.B4ASpinner) _xspinner_choice.getObject())).getSelectedIndex();
        }
        if (!_p.EditTextFilter.equals("")) {
            _p.EditTextText = ((EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                    (EditText) _xtextbox_choice.getObject())).getText();
        }
        _raisegetstartedbuttonclick();
        return "";
    }

    public String _xlbl_nextbtn_click() throws Exception {
        _b4x_nextbtnclick();
        return "";
    }

    public String _xlbl_skipbtn_click() throws Exception {
        _raiseskipbuttonclick();
        return "";
    }

    /**
     * Touches on both the bottom and header panels feed the swipe detector, but only while swiping
     * is enabled.
     */
    public String _xpnl_bottomarea_touch(int action, float x, float y) throws Exception {
        if (swipeGestureEnable) {
            _scrollview_touch(_xpnl_bottomarea, action, x);
        }
        return "";
    }

    public String _xpnl_headerarea_touch(int action, float x, float y) throws Exception {
        if (swipeGestureEnable) {
            _scrollview_touch(_xpnl_headerarea, action, x);
        }
        return "";
    }

    /**
     * Any spinner pick counts as a user change, even one that reselects the same item.
     */
    public String _xspinner_choice_itemclick(int position, Object value) throws Exception {
        pageChanging = true;
        return "";
    }

    /**
     * With autofit the description size is searched from 2 upward in steps of 1. Without it, the
     * label gets the default 15-size font.
     */
    public String _applydescriptionfont(boolean autofit) throws Exception {
        if (autofit) {
            String text = _xlbl_description_text.getText();
            boolean multiline = text.contains("\n");
            // Grow the size until the text overflows, then step back
            float fs = 2.0F;
            // Stops at the first size at which the text overflows, or past 200. If text fits at 17
            // and overflows at 18, the loop ends with fs = 18.
            while (fs <= 200.0 && !_descriptionfits(fs, multiline)) {
                fs += 1;
            }
            float smaller = fs - 0.5F;
            // Tries half a step below the size that overflowed. In the example, 17.5 is used if it
            // fits, and 17 if it also overflows.
            float size = _descriptionfits(smaller, multiline) ? smaller - 0.5F : smaller;
            _xlbl_description_text.setTextSize(size);
        } else {
            _xlbl_description_text.setFont(B4XViewWrapper.XUI.CreateDefaultFont(15.0F));
        }
        return "";
    }

    /**
     * Writes the text box from code with the guard set, so _textboxchoice_textchanged does not
     * mark the page as changed by the user.
     */
    public String _settextboxchangingtext(String text) throws Exception {
        textBoxChanging = true;
        ((EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                (EditText) _xtextbox_choice.getObject())).setText(BA.ObjectToCharSequence(text));
        return "";
    }

    /**
     * Gives a footer button its white centered style, font, caption and initial visibility in one
     * call.
     */
    public String _setbuttonfont(B4XViewWrapper lbl, B4XViewWrapper.B4XFont b4xfnt, String text, boolean visible)
            throws Exception {
        lbl.setTextColor(Colors.White);
        lbl.SetTextAlignment("CENTER", "CENTER");
        lbl.setFont(b4xfnt);
        lbl.setText(BA.ObjectToCharSequence(text));
        lbl.setVisible(visible);
        return "";
    }

    /**
     * Fills the description with placeholders replaced, applies the page's color and header view,
     * redraws the dots and lays out the description and the heading row.
     */
    public String _setdescriptiontext(_asonboardingpage page) throws Exception {
        String objectName = objectText;
        // Names longer than 20 characters are cut to 17 plus "...", so 20 characters at most. A
        // 25-character name keeps its first 17.
        String shortName = objectName.length() > 20 ? objectName.substring(0, 17) + "..." : objectName;
        // Chr(34) is the double quote, so "%object" becomes the shortened name in double quotes.
        String quote = BA.ObjectToString(Common.Chr(34));
        _xlbl_description_text.setText(BA.ObjectToCharSequence(page.DescriptionText
                .replace("%object", quote + shortName + quote)
                .replace("%subject", subjectText)));
        _xpnl_bottomarea.setColor(page.BackgroundColor);
        // The header panel holds only the current page's view. The old one is removed before the
        // new one fills the panel.
        _xpnl_headerarea.RemoveAllViews();
        _xpnl_headerarea.AddView((View) page.HeaderLayout.getObject(), 0, 0, _xpnl_headerarea.getWidth(),
                _xpnl_headerarea.getHeight());
        _drawindicators(_xpnl_circlebackground.getHeight());
        // The description sits just under the indicator panel, 5dip in from the left, and is 30%
        // of the bottom panel tall.
        _xlbl_description_text.SetLayoutAnimated(0, Common.DipToCurrent(5), _xpnl_circlebackground.getHeight(),
                mBase.getWidth() - Common.DipToCurrent(5), (int) (_xpnl_bottomarea.getHeight() * 0.3));
        // The heading is saved because the label may receive placeholder text for measuring, and
        // it is restored right after.
        String savedHeading = _xlbl_header_text.getText();
        _xlbl_header_text.setWidth((int) (mBase.getWidth() / 3.0));
        // Measure with placeholder text so the row has a height even without a heading
        if (_xlbl_header_text.getText().equals("")) {
            _xlbl_header_text.setText(BA.ObjectToCharSequence("MMMMMMyyyy"));
        }
        EditTextWrapper textBox = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                (EditText) _xtextbox_choice.getObject());
        // Row height is the measured label height plus the text box's top padding (index 1) and
        // bottom padding (index 3), so the row fits a text box of that text size.
        int labelHeight = _getlabelheight((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                (TextView) _xlbl_header_text.getObject())) + textBox.getPadding()[1];
        float rowHeight = textBox.getPadding()[3] + labelHeight;
        _xlbl_header_text.setText(BA.ObjectToCharSequence(savedHeading));
        // Used only for the vertical position. With back at 499, the description at 80 with height
        // 180, a row of 60px and 5dip = 5px, bottom is 759 and _ypos is (759 + 5 - 60) / 2 = 352.
        int bottom = _xlbl_backbtn.getTop() + _xlbl_description_text.getTop() + _xlbl_description_text.getHeight();
        int _ypos = (int) ((bottom + Common.DipToCurrent(5) - rowHeight) / 2.0);
        // With a heading, the label takes the left third and the spinner or text box starts at 33%
        // of the width.
        if (!_xlbl_header_text.getText().equals("")) {
            _xlbl_header_text.setVisible(true);
            _xlbl_header_text.SetLayoutAnimated(0, Common.DipToCurrent(10), _ypos,
                    (int) (mBase.getWidth() / 3.0 - Common.DipToCurrent(10)), (int) rowHeight);
            _xspinner_choice.SetLayoutAnimated(0, (int) (mBase.getWidth() * 0.33), _ypos,
                    (int) (mBase.getWidth() * 0.667 - Common.DipToCurrent(20)), (int) rowHeight);
            _xtextbox_choice.SetLayoutAnimated(0, (int) (mBase.getWidth() * 0.33), _ypos,
                    (int) (mBase.getWidth() * 0.667 - Common.DipToCurrent(10)), (int) rowHeight);
        } else {
            // Without a heading, the label is hidden and the spinner or text box spans the width
            // less 10dip on each side.
            _xlbl_header_text.setVisible(false);
            _xspinner_choice.SetLayoutAnimated(0, Common.DipToCurrent(10), _ypos,
                    mBase.getWidth() - Common.DipToCurrent(20), (int) rowHeight);
            _xtextbox_choice.SetLayoutAnimated(0, Common.DipToCurrent(10), _ypos,
                    mBase.getWidth() - Common.DipToCurrent(20), (int) rowHeight);
        }
        return "";
    }

    /**
     * Leaves the label at the tested size, so the caller sets the final size afterwards. Multiline
     * text is checked only against the label's height.
     */
    public boolean _descriptionfits(float fs, boolean multiline) throws Exception {
        _xlbl_description_text.setTextSize(fs);
        // true when the text overflows the label
        if (multiline) {
            return new StringUtils().MeasureMultilineTextHeight((TextView) _xlbl_description_text.getObject(),
                    BA.ObjectToCharSequence(_xlbl_description_text.getText())) > _xlbl_description_text.getHeight();
        }
        // Single-line text overflows if it is wider than the label, or if it wraps taller than the
        // label.
        StringUtils _su = new StringUtils();
        return _gettextwidth(_xlbl_description_text.getText(), _xlbl_description_text.getFont())
                > _xlbl_description_text.getWidth()
                || _su.MeasureMultilineTextHeight((TextView) _xlbl_description_text.getObject(),
                BA.ObjectToCharSequence(_xlbl_description_text.getText())) > _xlbl_description_text.getHeight();
    }
}
