// Stand-in for the Basic4Android runtime's NotificationWrapper.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends AbsObjectWrapper<Notification> {
    /** Posts the notification; a later one with the same id replaces it. */
    public void Notify(int id) {
        ((NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id,
                getObject());
    }
}
