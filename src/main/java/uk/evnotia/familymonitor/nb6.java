/*
 * Builds one Android notification, and on Android 8 and later its channel, through chained calls.
 * _initialize must come first, because it makes the Notification.Builder that every setter writes
 * to. setSound and setOptions also keep the sound and the vibration choice in fields, because on
 * Android 8 and later createNotification gives these to the channel it creates. Each pending
 * intent, whether for the content or for a button, gets a new request code from a counter in the
 * instance.
 */
package uk.evnotia.familymonitor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/**
 * The app's notification builder class. _initialize names the channel; the setters return the
 * builder so that they can be chained; createNotification makes the channel and the notification.
 */
public class nb6 {
    private Context _context;
    /**
     * Null until _initialize runs, so a setter called before it throws a NullPointerException.
     */
    private Notification.Builder _builder;
    private String _channelid = "";
    private String _channelname = "";
    private int _importance = 0;
    /**
     * Null means the channel keeps the system's default sound.
     */
    private Uri _sound = null;
    private boolean _vibrate = false;
    /**
     * Raised before each PendingIntent is made, so the first one gets 1.
     */
    private int _requestcode = 0;

    /** _importance is "HIGH" or "DEFAULT". */
    public nb6 _initialize(BA _ba, String _channelid, String _channelname, String _importance) throws Exception {
        this._context = BA.applicationContext;
        this._channelid = _channelid;
        this._channelname = _channelname;
        // Any string other than "HIGH", including "LOW", gives the default importance.
        this._importance = _importance.equals("HIGH") ? NotificationManager.IMPORTANCE_HIGH
                : NotificationManager.IMPORTANCE_DEFAULT;
        // From Android 8 the builder is tied to the channel id, and createNotification creates
        // that channel.
        _builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(_context, _channelid)
                : new Notification.Builder(_context);
        return this;
    }

    public nb6 setAutoCancel(boolean _autocancel) throws Exception {
        _builder.setAutoCancel(_autocancel);
        return this;
    }

    public nb6 setSmallIconBitmap(CanvasWrapper.BitmapWrapper _icon) throws Exception {
        _builder.setSmallIcon(Icon.createWithBitmap(_icon.getObject()));
        return this;
    }

    public nb6 setLargeIcon(CanvasWrapper.BitmapWrapper _icon) throws Exception {
        _builder.setLargeIcon(_icon.getObject());
        return this;
    }

    /** Whether the notification shows the lights, plays its sound and vibrates. */
    public nb6 setOptions(boolean _lights, boolean _playsound, boolean _vibrates) throws Exception {
        _vibrate = _vibrates;
        // The three flags are OR-ed together; for example, lights and vibration without sound give
        // DEFAULT_LIGHTS | DEFAULT_VIBRATE, and all false gives 0.
        _builder.setDefaults((_lights ? Notification.DEFAULT_LIGHTS : 0) | (_playsound ? Notification.DEFAULT_SOUND : 0)
                | (_vibrates ? Notification.DEFAULT_VIBRATE : 0));
        return this;
    }

    public nb6 setSound(Uri _uri) throws Exception {
        _sound = _uri;
        _builder.setSound(_uri);
        return this;
    }

    /** A button that starts _target (a service or an activity module) with the intent action _action. */
    public nb6 addButtonAction(CanvasWrapper.BitmapWrapper _icon, String _title, Object _target, String _action)
            throws Exception {
        // An uninitialised bitmap gives a button with no icon rather than an error.
        Icon _i = _icon.IsInitialized() ? Icon.createWithBitmap(_icon.getObject()) : null;
        // _target must be a Class, or the cast throws a ClassCastException; the action string lets
        // the started component tell the buttons apart.
        Intent _in = new Intent(_context, (Class<?>) _target).setAction(_action);
        _builder.addAction(new Notification.Action.Builder(_i, _title, _pendingintent(_target, _in)).build());
        return this;
    }

    /** Tapping the notification opens _activity (or starts that service module) with the tag. */
    public NotificationWrapper createNotification(String _title, String _content, String _tag, Object _activity)
            throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change that channel's sound or
            // vibration, so these settings take effect only the first time an id is used.
            NotificationChannel _channel = new NotificationChannel(_channelid, _channelname, _importance);
            if (_sound != null) {
                _channel.setSound(_sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            _channel.enableVibration(_vibrate);
            ((NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(_channel);
        }
        // The tag travels to the opened component as the extra "Notification_Tag".
        Intent _in = new Intent(_context, (Class<?>) _activity).putExtra("Notification_Tag", _tag);
        _builder.setContentTitle(_title).setContentText(_content).setContentIntent(_pendingintent(_activity, _in));
        return (NotificationWrapper) AbsObjectWrapper.ConvertToWrapper(new NotificationWrapper(), _builder.build());
    }

    /**
     * Activities get an activity PendingIntent; any other class is started as a service, as a
     * foreground service from Android 8.
     */
    private PendingIntent _pendingintent(Object _target, Intent _in) {
        // FLAG_IMMUTABLE stops the receiving app from changing the intent, and FLAG_UPDATE_CURRENT
        // replaces the extras of a matching PendingIntent that already exists.
        int _flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Extras do not count when Android matches intents, so two notifications for the same
        // class with different tags would share one PendingIntent, and the later tag would
        // overwrite the earlier; a new request code keeps them apart.
        _requestcode++;
        if (Activity.class.isAssignableFrom((Class<?>) _target)) {
            return PendingIntent.getActivity(_context, _requestcode, _in, _flags);
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(_context, _requestcode, _in, _flags)
                : PendingIntent.getService(_context, _requestcode, _in, _flags);
    }
}
