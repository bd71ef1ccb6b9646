/*
 * Runs a foreground Android service that keeps family location monitoring going and posts the
 * app's notifications. The Android lifecycle callbacks forward into a BA event runtime, which
 * dispatches by name to the static underscore methods such as _service_create, _service_start and
 * _service_destroy. Those methods share state through the static processBA and mostCurrent, and
 * through fields on the starter module: bitmaps, the fused location provider, the location timer,
 * the wake lock, the notification id map and the alarm flags. A 28-minute timer keeps a restart
 * scheduled 30 minutes ahead, and a nested broadcast receiver forwards broadcasts into the
 * service.
 */
package uk.evnotia.familymonitor;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ContentResolverWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.RingtoneManagerWrapper;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import barxdroid.NotificationBuilder.NotificationBuilder;

import java.lang.reflect.Method;

public class tracker extends Service {
    /**
     * The live service instance, set in onCreate and cleared in onDestroy. Every static method
     * dereferences it, so they can only run while the service exists.
     */
    static tracker mostCurrent;
    /**
     * One BA runtime per process, created by the first onCreate and kept across service restarts.
     * It holds the event table that raiseEvent uses.
     */
    public static BA processBA;
    /**
     * Stays 0 until _process_globals sets it to 1. Notification ids 3 and 4 and up are used
     * elsewhere in this class, so 1 stays distinct from them.
     */
    public static int foregroundNotificationId = 0;
    /**
     * Set to Build.VERSION_CODES.M in _process_globals. Each "sdk > threshold" test below
     * therefore picks the nb6 builder on API 24 and later, and NotificationBuilder below that.
     */
    public static int apiLevelThreshold = 0;
    public static Timer rescheduleTimer = null;
    private ServiceHelper _service;
    public Common __c = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public starter _starter = null;
    public settings _settings = null;
    public newevent _newevent = null;
    public ccfm _apputils = null;
    public browser _browser = null;
    public httputils2servicemine _httputils2servicemine = null;
    public hmsmessagingservice _hmsmessagingservice = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    public static Class<?> getObject() {
        return tracker.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // This block runs only once per process. Later service instances reuse the runtime and
        // only rebind processBA.service.
        if (processBA == null) {
            processBA = new BA(this, null, null, "uk.evnotia.familymonitor", "uk.evnotia.familymonitor.tracker");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Calls main.initializeProcessGlobals by reflection so the process globals exist
                // before any event fires. Any failure is rethrown unchecked, which aborts service
                // creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                        .invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's methods in processBA.htSubs. handleStart and raiseEvent look
            // events up there by name.
            processBA.loadHtSubs(getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "uk.evnotia.familymonitor.tracker", processBA, _service,
                    Common.Density);
        }
        // When this returns true, service_create is raised here. Otherwise onStartCommand defers
        // both create and start until the starter is ready.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (tracker) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the starter helper accepts the runnable, handleStart runs through it. If it refuses,
        // the deferred runnable raises service_create first and then the start, so
        // _service_create's setup always precedes _service_start.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
            public void run() {
                tracker.this.handleStart(intent);
            }
        })) {
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                @Override
                public void run() {
                    tracker.processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (tracker) Create **");
                    tracker.processBA.raiseEvent(null, "service_create");
                    tracker.this.handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[]{intent, flags, startId});
        // The system will not recreate the service on its own after a kill. Restarts come instead
        // from the StartServiceAt schedule kept up by _service_start and _servicereschedule_tick.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (tracker) Start **");
        Method method = processBA.htSubs.get("service_start");
        if (method != null) {
            // _service_start declares one IntentWrapper parameter, so this branch is taken. It
            // wraps the incoming intent and passes it on, letting the handler read its action or
            // extras.
            if (method.getParameterTypes().length > 0) {
                IntentWrapper wrapper = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", wrapper);
            } else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (tracker) Destroy **");
        // The destroy event is raised before mostCurrent is cleared, because _service_destroy
        // reads mostCurrent._starter and _apputils.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds, but does not post, the foreground notification. Its Stop button re-delivers an
     * intent to this service. On the newer path the button sets the action "Stop"; on the older
     * path AddAction2 carries the "Stop" tag in an extra. _service_start checks for each of these.
     * _message is used only on the older path.
     */
    public static NotificationWrapper _createmonitoringnotification(String _message) throws Exception {
        NotificationWrapper _n;
        if (mostCurrent._apputils._getsdkint(processBA) > apiLevelThreshold) {
            nb6 _nb = new nb6();
            // Reloads the 24dip small icon into starter on each call, replacing the bitmap
            // _service_create stored.
            mostCurrent._starter._mebitmap = Common.LoadBitmapResize(File.getDirAssets(), "notificationicon.png",
                    Common.DipToCurrent(24), Common.DipToCurrent(24), false);
            _nb._initialize(processBA, "default", B4AApplication.getLabelName(), "HIGH")
                    .setAutoCancel(true)
                    .setSmallIconBitmap(mostCurrent._starter._mebitmap)
                    .setLargeIcon(mostCurrent._starter._defaultbitmap);
            _nb.setOptions(false, false, false);
            _nb.addButtonAction((CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(
                    new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null), "Stop monitoring", getObject(), "Stop");
            String _text;
            // Devices with a touch screen get a hint to swipe. Others show when monitoring began,
            // for example "Active from" followed by the current time and date as DateTime formats
            // them.
            if (mostCurrent._starter._globalsettings.hasTouchScreen) {
                _text = "Drag down to stop";
            } else {
                String _time = DateTime.Time(DateTime.getNow());
                _text = "Active from " + _time + " " + DateTime.Date(DateTime.getNow());
            }
            _n = _nb.createNotification("Monitoring", _text, "Stop", mostCurrent._main.getObject());
        } else {
            NotificationBuilder _not1 = new NotificationBuilder();
            _not1.Initialize(processBA);
            _not1.setTag("Stop");
            _not1.setActivity(processBA, mostCurrent._main.getObject());
            _not1.setSmallIcon("notificationicon2");
            _not1.setContentTitle("Family Monitor");
            _not1.setContentText(_message);
            _not1.AddAction2(processBA, BA.ObjectToString(Common.Null), "Stop monitoring", "Stop", getObject());
            _n = (NotificationWrapper) AbsObjectWrapper.ConvertToWrapper(new NotificationWrapper(),
                    _not1.GetNotification(processBA));
        }
        return _n;
    }

    /**
     * Raised by the fused location provider under the "flp" prefix given in _initflp. It turns GPS
     * off in global settings, and it calls the settings screen's turnOffGPS only when that
     * activity is in the foreground.
     */
    public static String _flp_connectionfailed(int _onerror) throws Exception {
        Common.LogImpl("422413313", "Failed to connect to location provider", 0);
        Common.ToastMessageShow(BA.ObjectToCharSequence("GPS connection not available - turned off GPS"), true);
        if (!Common.IsPaused(processBA, mostCurrent._settings.getObject())) {
            Common.CallSubNew(processBA, mostCurrent._settings.getObject(), "turnOffGPS");
        }
        mostCurrent._starter._globalsettings.useGPS = false;
        return "";
    }

    public static String _flp_connectionsuccess() throws Exception {
        return "";
    }

    /**
     * When a usable fix exists, returns it with accuracy truncated to int, so 12.7 m becomes 12.
     * An accuracy of -1 at 0,0 signals that there is no fix: the provider is uninitialized or
     * disconnected, the location is uninitialized, or its accuracy is invalid.
     */
    public static starter._latlong _getflpcurrentlocation() throws Exception {
        LocationWrapper _l = null;
        if (mostCurrent._starter._fusedlocation.IsInitialized()) {
            if (mostCurrent._starter._fusedlocation.IsConnected()) {
                _l = mostCurrent._starter._fusedlocation.GetLastKnownLocation();
                if (_l.IsInitialized() && _l.getAccuracyValid()) {
                    return mostCurrent._apputils._createlatlong(processBA, _l.getLatitude(), _l.getLongitude(),
                            (int) _l.getAccuracy());
                }
                return mostCurrent._apputils._createlatlong(processBA, 0.0, 0.0, -1);
            }
        }
        return mostCurrent._apputils._createlatlong(processBA, 0.0, 0.0, -1);
    }

    /**
     * Maps each distinct content string to a notification id. With an empty map, the first content
     * gets 0 + 4 = 4 and the next gets 5. Repeating a content reuses its id, so the new
     * notification replaces the old one. Starting at 4 keeps clear of ids 1 and 3 used elsewhere.
     * The map is reset in _service_create.
     */
    public static String _highpriority_notification(String _title, String _content) throws Exception {
        if (mostCurrent._starter._iconmap.Get(_content) == null) {
            mostCurrent._starter._iconmap.Put(_content, mostCurrent._starter._iconmap.getSize() + 4);
        }
        if (mostCurrent._apputils._getsdkint(processBA) > apiLevelThreshold) {
            nb6 _nb = new nb6();
            _nb._initialize(processBA, "default", B4AApplication.getLabelName(), "HIGH")
                    .setSmallIconBitmap(mostCurrent._starter._mebitmap)
                    .setLargeIcon(mostCurrent._starter._defaultbitmap);
            NotificationWrapper _n = _nb.createNotification(_title, _content, "tag", mostCurrent._main.getObject());
            _n.Notify((int) BA.ObjectToNumber(mostCurrent._starter._iconmap.Get(_content)));
        } else {
            NotificationBuilder _not1 = new NotificationBuilder();
            _not1.Initialize(processBA);
            _not1.setTag("Stop");
            _not1.setActivity(processBA, mostCurrent._main.getObject());
            _not1.setSmallIcon("notificationicon2");
            _not1.setLargeIcon(mostCurrent._starter._defaultbitmap.getObject());
            _not1.setContentTitle(_title);
            _not1.setContentText(_content);
            _not1.Notify(processBA, (int) BA.ObjectToNumber(mostCurrent._starter._iconmap.Get(_content)));
        }
        return "";
    }

    /**
     * Same id scheme as _highpriority_notification, keyed by the body. It also shows the image
     * named in the parameters as the large icon when that file exists (48dip on the newer path,
     * 24dip on the older one) and, if alarms are enabled, sounds the alarm and brings it to the
     * user.
     */
    public static String _highpriority_notification2(starter._notificationparameters _np) throws Exception {
        if (mostCurrent._starter._iconmap.Get(_np.body) == null) {
            mostCurrent._starter._iconmap.Put(_np.body, mostCurrent._starter._iconmap.getSize() + 4);
        }
        if (mostCurrent._apputils._getsdkint(processBA) > apiLevelThreshold) {
            nb6 _nb = new nb6();
            if (File.Exists(_np.imageFolder, _np.imageFilename)) {
                CanvasWrapper.BitmapWrapper _icon = Common.LoadBitmapResize(_np.imageFolder, _np.imageFilename,
                        Common.DipToCurrent(48), Common.DipToCurrent(48), false);
                _nb._initialize(processBA, "default", B4AApplication.getLabelName(), "HIGH")
                        .setSmallIconBitmap(mostCurrent._starter._mebitmap)
                        .setLargeIcon(_icon);
            } else {
                _nb._initialize(processBA, "default", B4AApplication.getLabelName(), "HIGH")
                        .setSmallIconBitmap(mostCurrent._starter._mebitmap)
                        .setLargeIcon(mostCurrent._starter._defaultbitmap);
            }
            NotificationWrapper _n = _nb.createNotification(_np.title, _np.body, "tag", mostCurrent._main.getObject());
            _n.Notify((int) BA.ObjectToNumber(mostCurrent._starter._iconmap.Get(_np.body)));
        } else {
            NotificationBuilder _not1 = new NotificationBuilder();
            _not1.Initialize(processBA);
            if (File.Exists(_np.imageFolder, _np.imageFilename)) {
                CanvasWrapper.BitmapWrapper _icon = Common.LoadBitmapResize(_np.imageFolder, _np.imageFilename,
                        Common.DipToCurrent(24), Common.DipToCurrent(24), false);
                _not1.setLargeIcon(_icon.getObject());
            } else {
                _not1.setLargeIcon(mostCurrent._starter._defaultbitmap.getObject());
            }
            _not1.setTag("Stop");
            _not1.setActivity(processBA, mostCurrent._main.getObject());
            _not1.setSmallIcon("notificationicon2");
            _not1.setContentTitle(_np.title);
            _not1.setContentText(_np.body);
            _not1.Notify(processBA, (int) BA.ObjectToNumber(mostCurrent._starter._iconmap.Get(_np.body)));
        }
        if (mostCurrent._starter._globalsettings.playAlarm) {
            // _showalarm is set by _playringtone and cleared by _stopringtone. While it is set,
            // further alarms add their text but do not start a second ringtone.
            if (!mostCurrent._starter._showalarm) {
                // "Default" plays the system default alarm tone. If that fails, the error is
                // logged and the alarm text is still shown. "None" plays nothing.
                if (mostCurrent._starter._globalsettings.alarmURL.equals("Default")) {
                    try {
                        String _tone = mostCurrent._starter._rm.GetDefault(RingtoneManager.TYPE_ALARM);
                        _playringtone(_tone);
                    } catch (Exception e) {
                        processBA.setLastException(e);
                        Common.LogImpl("422806579", "Can't play default ringtone", 0);
                    }
                } else if (!mostCurrent._starter._globalsettings.alarmURL.equals("None")) {
                    _playringtone(mostCurrent._starter._globalsettings.alarmURL);
                }
            }
            // Collects alarm bodies for main to display, separated by a blank line. For example,
            // "A" followed by "B" becomes "A", two newlines, then "B".
            if (!mostCurrent._starter._tag.equals("")) {
                mostCurrent._starter._tag = mostCurrent._starter._tag + "\n\n" + _np.body;
            } else {
                mostCurrent._starter._tag = _np.body;
            }
            // If main is visible, it shows the alarm at once. If not, _urlpending records that the
            // alarm is waiting and main is started with the window flags below.
            if (!Common.IsPaused(processBA, mostCurrent._main.getObject())) {
                mostCurrent._starter._urlpending = false;
                Common.CallSubNew(processBA, mostCurrent._main.getObject(), "displayAlarm");
            } else {
                mostCurrent._starter._urlpending = true;
                // dismiss keyguard, turn screen on, show when locked, keep screen on, allow lock while screen on
                mostCurrent._starter._reflection.RunMethod2("addFlags", BA.NumberToString(6815873), "java.lang.int");
                Common.StartActivity(processBA, mostCurrent._main.getObject());
            }
        }
        return "";
    }

    /**
     * Events from the provider come back as flp_connectionfailed and flp_connectionsuccess,
     * because of the "flp" prefix.
     */
    public static String _initflp() throws Exception {
        mostCurrent._starter._fusedlocation.Initialize(processBA, "flp");
        mostCurrent._starter._fusedlocation.Connect();
        return "";
    }

    public static void _notification_withcustomsound() throws Exception {
        // Starts the state machine with a null parent. The machine reads only static state, so it
        // does not need a parent.
        new ResumableSub_Notification_WithCustomSound(null).resume(processBA, null);
    }

    public static void _rm_pickerresult(boolean _success, String _uristring) throws Exception {}

    public static String _getmonitoringtitle() throws Exception {
        return "Monitoring";
    }

    /**
     * The Ringtone object is kept in javahelperb so _stopringtone can stop it later. _showalarm
     * becomes true even when the URL is "None".
     */
    public static String _playringtone(String _url) throws Exception {
        if (!_url.equals("None")) {
            JavaObject _ringtonemanager = new JavaObject();
            _ringtonemanager.InitializeStatic("android.media.RingtoneManager");
            JavaObject _javacontextwrapper = new JavaObject();
            _javacontextwrapper.InitializeContext(processBA);
            ContentResolverWrapper.UriWrapper _uri = new ContentResolverWrapper.UriWrapper();
            _uri.Parse(_url);
            mostCurrent._starter._javahelpera = _ringtonemanager.RunMethodJO("getRingtone",
                    new Object[]{_javacontextwrapper.getObject(), _uri.getObject()});
            mostCurrent._starter._javahelperb = mostCurrent._starter._javahelpera;
            mostCurrent._starter._javahelpera.RunMethod("play", (Object[]) Common.Null);
        }
        mostCurrent._starter._showalarm = true;
        return "";
    }

    public static String _process_globals() throws Exception {
        // These assignments are the only place the three statics get their values. Before they
        // run, apiLevelThreshold is 0 and rescheduleTimer is null.
        foregroundNotificationId = 1;
        apiLevelThreshold = Build.VERSION_CODES.M;
        rescheduleTimer = new Timer();
        return "";
    }

    public static String _service_create() throws Exception {
        mostCurrent._apputils._logmessage(processBA, "tracker service create");
        mostCurrent._service.AutomaticForegroundMode = 1;
        // Takes a partial wake lock so the CPU keeps running for location updates while the screen
        // is off. _service_destroy releases it.
        mostCurrent._starter._phonewakestate.PartialLock(processBA);
        mostCurrent._starter._mebitmap = Common.LoadBitmapResize(File.getDirAssets(), "notificationicon.png",
                Common.DipToCurrent(24), Common.DipToCurrent(24), false);
        // The 256-pixel alarm image is the default large icon for every notification built in this
        // class.
        mostCurrent._starter._defaultbitmap = Common.LoadBitmapResize(File.getDirAssets(), "alarm.png", 256, 256, false);
        // Clears the content-to-id map, so notification ids start again at 4 after each service
        // creation.
        mostCurrent._starter._iconmap.Initialize();
        return "";
    }

    public static String _service_destroy() throws Exception {
        mostCurrent._apputils._logwithtimestamp(processBA, "service destroy");
        mostCurrent._starter._locationtimer.setEnabled(false);
        Common.CancelScheduledService(processBA, getObject());
        mostCurrent._starter._loctimeractive = false;
        mostCurrent._starter._phonewakestate.ReleasePartialLock();
        return "";
    }

    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        mostCurrent._apputils._logmessage(processBA, "start tracker service");
        // Goes into the foreground first, using id 1 and the monitoring notification, before any
        // other setup.
        mostCurrent._service.StartForeground(foregroundNotificationId,
                (Notification) _createmonitoringnotification(_getmonitoringtitle()).getObject());
        // Schedules a restart 30 minutes ahead, as a backstop in case the process is killed while
        // it is not sticky.
        Common.StartServiceAt(processBA, getObject(), DateTime.getNow() + 30 * DateTime.TicksPerMinute, true);
        mostCurrent._apputils._logwithtimestamp(processBA,
                "checklocTimer initialized:" + BA.ObjectToString(mostCurrent._starter._locationtimer.IsInitialized()));
        mostCurrent._apputils._logwithtimestamp(processBA,
                "checklocTimer enabled:" + BA.ObjectToString(mostCurrent._starter._locationtimer.getEnabled()));
        mostCurrent._apputils._logwithtimestamp(processBA,
                "starter.tracking:" + BA.ObjectToString(mostCurrent._starter._loctimeractive));
        // The flag is logged as it was before being set, so the log shows whether tracking was
        // already active.
        mostCurrent._starter._loctimeractive = true;
        mostCurrent._starter._startlocationtimer();
        // Ticks every 28 minutes, 2 minutes before the 30-minute restart would fire. Each tick
        // pushes the restart further out.
        rescheduleTimer.Initialize(processBA, "serviceReschedule", 28 * DateTime.TicksPerMinute);
        rescheduleTimer.setEnabled(true);
        // Connects the fused provider only when GPS is enabled and it is not already initialized
        // and connected, so repeated starts do not reconnect.
        if (mostCurrent._starter._globalsettings.useGPS) {
            if (!mostCurrent._starter._fusedlocation.IsInitialized()
                    || !mostCurrent._starter._fusedlocation.IsConnected()) {
                mostCurrent._apputils._logmessage(processBA, "initFLP");
                _initflp();
            }
        }
        // Handles the Stop button from the monitoring notification. The newer builder sets it as
        // the intent action, and the older builder sets it as the Notification_Action_Tag extra.
        // Either one makes main stop the tracker and come to the front.
        if (_startingintent.IsInitialized()) {
            if (mostCurrent._apputils._getsdkint(processBA) > apiLevelThreshold) {
                if (_startingintent.getAction().equals("Stop")) {
                    Common.CallSubDelayed(processBA, mostCurrent._main.getObject(), "stopTracker");
                    Common.StartActivity(processBA, mostCurrent._main.getObject());
                }
            } else if (_startingintent.HasExtra("Notification_Action_Tag")
                    && _startingintent.GetExtra("Notification_Action_Tag").equals("Stop")) {
                Common.CallSubDelayed(processBA, mostCurrent._main.getObject(), "stopTracker");
                Common.StartActivity(processBA, mostCurrent._main.getObject());
            }
        }
        return "";
    }

    /**
     * For example, if the service started at 10:00, this tick at 10:28 moves the restart from
     * 10:30 to 10:58. Turning the timer off and on restarts its 28-minute count.
     */
    public static String _servicereschedule_tick() throws Exception {
        Common.StartServiceAt(processBA, getObject(), DateTime.getNow() + 30 * DateTime.TicksPerMinute, false);
        rescheduleTimer.setEnabled(false);
        rescheduleTimer.setEnabled(true);
        return "";
    }

    public static String _stopringtone() throws Exception {
        mostCurrent._starter._showalarm = false;
        // javahelperb is only assigned in _playringtone, so this check skips the stop when no
        // ringtone was ever played.
        if (mostCurrent._starter._javahelperb.IsInitialized()) {
            mostCurrent._starter._javahelperb.RunMethod("stop", (Object[]) Common.Null);
        }
        return "";
    }

    /**
     * Stops the location timer, cancels the scheduled restart, and disconnects the provider. It
     * does not stop the service. Disconnect is guarded because _initflp runs only when GPS is
     * enabled.
     */
    public static String _stoplocationupdates() throws Exception {
        mostCurrent._starter._locationtimer.setEnabled(false);
        mostCurrent._starter._loctimeractive = false;
        Common.CancelScheduledService(processBA, getObject());
        if (mostCurrent._starter._fusedlocation.IsInitialized()) {
            mostCurrent._starter._fusedlocation.Disconnect();
        }
        return "";
    }

    public static String _updateservicenotification() throws Exception {
        return "";
    }

    // state machine: sleep, show the ringtone picker, then post a notification with the chosen sound
    public static class ResumableSub_Notification_WithCustomSound extends BA.ResumableSub {
        /**
         * Builder for the notification, configured in state 0 and finished in states 3 and 4.
         */
        nb6 _n = null;
        RingtoneManagerWrapper _rm = null;
        /**
         * Picker outcome filled in by state 6 from the WaitFor result. When it is false, state 3
         * is skipped and the notification keeps the channel's own sound.
         */
        boolean _success = false;
        String _uristring = "";
        ContentResolverWrapper.UriWrapper _uri = null;
        NotificationWrapper _notification = null;
        tracker parent;

        public ResumableSub_Notification_WithCustomSound(tracker parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Order of steps: state 0 builds the notifier and sleeps 210 ms, then resumes in state
            // 5. State 5 shows the ringtone picker and waits for rm_pickerresult, then resumes in
            // state 6. State 6 stores the result and moves to state 1. State 1 goes to state 3 on
            // success or to state 4 otherwise. State 4 posts notification 3 and ends at -1. Each
            // "state = 1" written just before a break is overwritten before returning.
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        _n = new nb6();
                        _n._initialize(processBA, "custom sound3", B4AApplication.getLabelName(), "DEFAULT");
                        _n.setSmallIconBitmap(Common.LoadBitmapResize(File.getDirAssets(), "smiley.png",
                                Common.DipToCurrent(32), Common.DipToCurrent(32), true));
                        _n.setOptions(false, true, true);
                        _rm = new RingtoneManagerWrapper();
                        Common.Sleep(processBA, this, 210);
                        state = 5;
                        break;
                    case 1:
                        state = 4;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _uri = new ContentResolverWrapper.UriWrapper();
                        _uri.Parse(_uristring);
                        _n.setSound(_uri.getObject());
                        continue;
                    case 4:
                        state = -1;
                        _notification = _n.createNotification("Notification with custom sound", "...", "",
                                tracker.getObject());
                        // Posts with the fixed id 3, so each run replaces the previous
                        // custom-sound notification.
                        _notification.Notify(3);
                        continue;
                    case 5:
                        state = 1;
                        // The picker's answer comes back through WaitFor, in result[0] and
                        // result[1].
                        _rm.ShowRingtonePicker(processBA, "rm", RingtoneManager.TYPE_RINGTONE, false, "");
                        Common.WaitFor("rm_pickerresult", processBA, this, null);
                        state = 6;
                        break;
                    case 6:
                        state = 1;
                        // result[0] is the picker's success flag and result[1] is the chosen URI
                        // string, matching the parameters of rm_pickerresult.
                        _success = (Boolean) result[0];
                        _uristring = (String) result[1];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Turns any broadcast aimed at it into a start of the tracker service.
     */
    public static class tracker_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (tracker) OnReceive **");
            Intent in = new Intent(context, tracker.class);
            // The original broadcast travels inside the new intent as an extra. A null intent
            // starts the service without one.
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
        }

    }
}
