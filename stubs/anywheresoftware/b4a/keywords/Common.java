// Stand-in for the Basic4Android runtime's Common keywords, written from the calls of this
// project: calls between modules by sub name, services and alarms, resumable subs, and the small
// helpers the generated code uses. Everything is static.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class Common {
    /** Set from the display when the first module starts. */
    public static float Density = 1;
    public static final Object Null = null;
    public static final boolean True = true;
    public static final boolean False = false;
    public static final anywheresoftware.b4a.keywords.constants.Colors Colors =
            new anywheresoftware.b4a.keywords.constants.Colors();
    public static final android.view.Gravity Gravity = new android.view.Gravity();
    public static final android.graphics.Typeface Typeface = android.graphics.Typeface.DEFAULT;

    public static int DipToCurrent(int length) {
        return (int) (Density * length);
    }

    /** Loads dir/fileName (dir may be the assets folder) scaled to width x height, or to fit them. */
    public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height,
            boolean keepAspectRatio) throws IOException {
        Bitmap b;
        try (InputStream in = File.OpenInput(dir, fileName)) {
            b = BitmapFactory.decodeStream(in);
        }
        if (keepAspectRatio) {
            float scale = Math.min(width / (float) b.getWidth(), height / (float) b.getHeight());
            width = Math.round(b.getWidth() * scale);
            height = Math.round(b.getHeight() * scale);
        }
        return (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                Bitmap.createScaledBitmap(b, width, height, true));
    }

    /**
     * The id and color are ignored in this stub; B4A uses the color for the line in its IDE log.
     */
    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    // Calls between modules. A component is a class instance or a module's class; a module that
    // has not started, or an activity that is not in front, is paused.

    public static boolean IsPaused(BA ba, Object component) {
        BA target = BA.forComponent(component);
        return target == null || target.isActivityPaused();
    }

    public static boolean SubExists(BA ba, Object component, String sub) {
        BA target = BA.forComponent(component);
        return target != null && target.subExists(sub);
    }

    public static Object CallSubNew(BA ba, Object component, String sub) {
        return CallSubNew2(ba, component, sub);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object... args) {
        BA target = BA.forComponent(component);
        if (target == null || target.isActivityPaused()) {
            return null;
        }
        return target.raiseEvent(null, sub, args);
    }

    public static void CallSubDelayed(BA ba, Object component, String sub) {
        CallSubDelayed2(ba, component, sub);
    }

    /** Posts the call; an activity that is not in front is started and called when it resumes. */
    public static void CallSubDelayed2(final BA ba, final Object component, final String sub, final Object... args) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!IsPaused(ba, component)) {
                    CallSubNew2(ba, component, sub, args);
                } else if (component instanceof Class && Activity.class.isAssignableFrom((Class<?>) component)) {
                    BA.whenResumed(((Class<?>) component).getName(), this);
                    StartActivity(ba, component);
                }
            }
        });
    }

    public static void StartActivity(BA ba, Object activity) {
        Intent intent = new Intent(ba.context, (Class<?>) activity);
        if (!(ba.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ba.context.startActivity(intent);
    }

    public static void StartService(BA ba, Object service) {
        ba.context.startService(new Intent(ba.context, (Class<?>) service));
    }

    public static void StopService(BA ba, Object service) {
        ba.context.stopService(new Intent(ba.context, (Class<?>) service));
    }

    /** Schedules the service's receiver (module$module_BR), which starts the service. */
    public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) {
        AlarmManager am = (AlarmManager) ba.context.getSystemService(Context.ALARM_SERVICE);
        if (duringSleep) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, receiverIntent(ba, service));
        } else {
            am.set(AlarmManager.RTC, time, receiverIntent(ba, service));
        }
    }

    public static void CancelScheduledService(BA ba, Object service) {
        ((AlarmManager) ba.context.getSystemService(Context.ALARM_SERVICE)).cancel(receiverIntent(ba, service));
    }

    private static PendingIntent receiverIntent(BA ba, Object service) {
        Class<?> cls = (Class<?>) service;
        try {
            Intent intent = new Intent(ba.context, Class.forName(cls.getName() + "$" + cls.getSimpleName() + "_BR"));
            return PendingIntent.getBroadcast(ba.context, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    // Resumable subs.

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void Sleep(final BA ba, final BA.ResumableSub sub, int milliseconds) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                BA.resume(sub, ba, null);
            }
        }, milliseconds);
    }

    /** The sub resumes with the event's parameters the next time the event is raised. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
        BA.addWaiter(event, sender, ba, sub);
    }

    /** Raises "complete" from the sub once the current code has returned. */
    public static void ReturnFromResumableSub(final BA.ResumableSub sub, final Object value) {
        post(new Runnable() {
            @Override
            public void run() {
                BA.resumeWaiter("complete", sub, new Object[]{value});
            }
        });
    }

    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    // Numbers and text.

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        DecimalFormat format = new DecimalFormat();
        format.setMinimumIntegerDigits(minimumIntegers);
        format.setMaximumFractionDigits(maximumFractions);
        return format.format(number);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    /** A custom view that the designer creates. */
    public interface DesignerCustomView {
        void _initialize(BA ba, Object activityClass, String eventName);

        void DesignerCreateView(PanelWrapper base, LabelWrapper lw, Map props);
    }
}
