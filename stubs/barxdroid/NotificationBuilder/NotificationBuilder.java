// Stand-in for the NotificationBuilder library that the app uses on Android 6 and older: a
// notification with a tag that reaches the started module as the extra "Notification_Action_Tag".
package barxdroid.NotificationBuilder;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import anywheresoftware.b4a.BA;

public class NotificationBuilder {
    private Notification.Builder builder;
    private String tag = "";

    public void Initialize(BA ba) {
        builder = new Notification.Builder(ba.context);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private PendingIntent intentFor(BA ba, Object module, String tag, int requestCode) {
        Intent intent = new Intent(ba.context, (Class<?>) module).putExtra("Notification_Action_Tag", tag);
        return Activity.class.isAssignableFrom((Class<?>) module)
                ? PendingIntent.getActivity(ba.context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getService(ba.context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Tapping the notification opens that activity module. */
    public void setActivity(BA ba, Object activity) {
        builder.setContentIntent(intentFor(ba, activity, tag, 0));
    }

    /** A drawable of the app, by name. */
    public void setSmallIcon(String resourceName) {
        builder.setSmallIcon(BA.applicationContext.getResources().getIdentifier(resourceName, "drawable", BA.packageName));
    }

    public void setLargeIcon(Bitmap icon) {
        builder.setLargeIcon(icon);
    }

    public void setContentTitle(String title) {
        builder.setContentTitle(title);
    }

    public void setContentText(String text) {
        builder.setContentText(text);
    }

    /** A button that starts target with the tag. */
    @SuppressWarnings("deprecation")
    public void AddAction2(BA ba, String icon, String title, String tag, Object target) {
        builder.addAction(BA.applicationContext.getResources().getIdentifier(icon, "drawable", BA.packageName), title,
                intentFor(ba, target, tag, 1));
    }

    public Notification GetNotification(BA ba) {
        return builder.build();
    }

    public void Notify(BA ba, int id) {
        ((NotificationManager) ba.context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, GetNotification(ba));
    }
}
