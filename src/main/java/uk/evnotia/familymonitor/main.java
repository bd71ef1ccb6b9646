/*
 * Runs the app's main screen on top of the BA runtime, which turns Android lifecycle callbacks
 * into subs: onCreate builds processBA, runs every module's process globals once, wraps the window
 * in an ActivityWrapper and raises activity_create, while onResume and onPause keep the runtime's
 * paused flag current. _activity_create puts the onboarding panel below a 60dip strip that holds
 * the updown control, adds three pages and then starts the tracker service. Alarm text reaches
 * this screen through the starter's shared fields: _tag holds the text, and _urlpending asks the
 * next resume to show it. The static subs act on mostCurrent, so they need onCreate to have run
 * first.
 */
package uk.evnotia.familymonitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;

/**
 * The main activity module: it shows the onboarding pages and an updown control, starts the
 * tracker service, and shows the alarms that the tracker raises.
 */
public class main extends Activity {
    /**
     * The instance that the static subs act on; it is set in onCreate and again in each onResume,
     * so after the activity is recreated it points at the live one.
     */
    public static main mostCurrent;
    public static BA processBA;
    /**
     * Guards initializeProcessGlobals, which both this activity and the starter service call, so
     * the module globals are set up once, whichever of them starts first.
     */
    public static boolean processGlobalsRun = false;
    public ActivityWrapper _activity = null;
    public asonboarding _onboarding = null;
    public updown _updown = null;
    /**
     * Kept so that a second alarm replaces the text of a dialog that is already open, rather than
     * opening another dialog.
     */
    public AlertDialog _alarmdialog = null;

    public static Class<?> getObject() {
        return main.class;
    }

    /** Sets up every module's process globals, once per process. */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            // The flag is set before the calls, so if one of them throws, a later call does not
            // run them again; the failure surfaces as a RuntimeException.
            processGlobalsRun = true;
            try {
                // The starter's globals are set before the tracker's.
                starter._process_globals();
                tracker._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        processBA = new BA(this, null, null, "uk.evnotia.familymonitor", "uk.evnotia.familymonitor.main");
        initializeProcessGlobals();
        // Registers this class's subs with the runtime, so the raiseEvent calls below can reach
        // _activity_create and _activity_resume.
        processBA.loadHtSubs(getClass());
        // A BALayout becomes the window's root view, and the views the subs add (AddView) go into
        // it.
        _activity = (ActivityWrapper) AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(), new BALayout(this));
        setContentView(_activity.getObject());
        // The FirstTime argument is true only when there is no saved state, that is, when the
        // activity is not being recreated.
        processBA.raiseEvent(null, "activity_create", savedInstanceState == null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mostCurrent = this;
        // Cleared here and set again in onPause, so the runtime knows whether this activity is in
        // the foreground.
        processBA.setActivityPaused(false);
        processBA.raiseEvent(null, "activity_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        processBA.setActivityPaused(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code and the data are passed on; the request code is dropped.
        BA.onActivityResult(resultCode, data);
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // tracker adds window flags to this window through the reflection helper
        starter._reflection.Target = mostCurrent.getWindow();
        // The screen's size in pixels; the onboarding panel fills all of it below the top strip.
        int _width = mostCurrent.getResources().getDisplayMetrics().widthPixels;
        int _height = mostCurrent.getResources().getDisplayMetrics().heightPixels;
        int _top = Common.DipToCurrent(60);
        PanelWrapper _panel = new PanelWrapper();
        _panel.Initialize(processBA, "");
        // Example: on a 1920-pixel-high screen where 60dip is 180 px, the panel starts at 180 and
        // is 1740 px high.
        mostCurrent._activity.AddView(_panel.getObject(), 0, _top, _width, _height - _top);
        mostCurrent._onboarding = new asonboarding();
        mostCurrent._onboarding._initialize(processBA, getObject(), "onboarding");
        // The onboarding draws into _panel, which is wrapped here as a B4XView.
        mostCurrent._onboarding.createPanelWithProps(
                (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _panel.getObject()),
                "Next", "Back", true, "Skip", true, "Finish", true, 40, true, Colors.White, Common.DipToCurrent(2),
                Colors.White, Colors.DarkGray);
        List _choices = new List();
        _choices.Initialize();
        _choices.Add("Family member");
        _choices.Add("Friend");
        // The first page offers the two choices in _choices.
        mostCurrent._onboarding.addPage("Who", _choices, 0, "", "", "Choose who is monitored.",
                Colors.RGB(21, 101, 192), new B4XViewWrapper(), "who");
        // The "Minutes" page starts with the value "30"; the "Message" page starts with an empty
        // value.
        mostCurrent._onboarding.addPage("Minutes", new List(), 0, "n", "30", "How often to check in.",
                Colors.RGB(46, 125, 50), new B4XViewWrapper(), "minutes");
        mostCurrent._onboarding.addPage("Message", new List(), 0, "t", "", "The alarm texts received so far.",
                Colors.RGB(173, 20, 87), new B4XViewWrapper(), "message");
        mostCurrent._updown = new updown();
        mostCurrent._updown._initialize(processBA, getObject(), "updown");
        // The updown sits in the top strip with a 10dip margin at each side and 5dip at the top
        // and bottom; with a 60dip strip it is 50dip high.
        mostCurrent._updown._addtoactivity(mostCurrent._activity, Common.DipToCurrent(10), Common.DipToCurrent(5),
                _width - Common.DipToCurrent(20), _top - Common.DipToCurrent(10));
        // The tracker starts only after the screen is built, because tracker sets window flags
        // through the reflection helper whose Target was set above.
        Common.StartService(processBA, tracker.getObject());
        return "";
    }

    public static String _activity_resume() throws Exception {
        // The flag is cleared before the dialog is shown, so each pending alarm is shown on one
        // resume only.
        if (starter._urlpending) {
            starter._urlpending = false;
            _displayalarm();
        }
        return "";
    }

    /** Shows the alarm texts; dismissing the dialog stops the ringtone and clears them. */
    public static String _displayalarm() throws Exception {
        // If a dialog is already open, only its text is updated, so several alarms share one
        // dialog.
        if (mostCurrent._alarmdialog != null && mostCurrent._alarmdialog.isShowing()) {
            mostCurrent._alarmdialog.setMessage(starter._tag);
            return "";
        }
        // The OK button has no listener of its own: tapping it dismisses the dialog, and that runs
        // the dismiss listener below.
        mostCurrent._alarmdialog = new AlertDialog.Builder(mostCurrent).setTitle("Alarm").setMessage(starter._tag)
                .setPositiveButton("OK", null).create();
        mostCurrent._alarmdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Calls the tracker's stopRingtone sub by name; the empty _tag set next makes
                // _getnotificationtext return "" until another alarm arrives.
                Common.CallSubNew(processBA, tracker.getObject(), "stopRingtone");
                starter._tag = "";
            }
        });
        mostCurrent._alarmdialog.show();
        return "";
    }

    /** Stops the location updates and the tracker service. */
    public static String _stoptracker() throws Exception {
        // Location updates are stopped before the service itself is stopped.
        tracker._stoplocationupdates();
        Common.StopService(processBA, tracker.getObject());
        return "";
    }

    public static String _getnotificationtext() throws Exception {
        return starter._tag;
    }
}
