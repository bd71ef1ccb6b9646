// Stand-in for the Basic4Android runtime's BA: each module or class instance has one. It finds
// subs by name, raises events to them, resumes subs that wait for an event, and holds the
// process-wide context. Written from the calls of this project only.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import anywheresoftware.b4a.keywords.Common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class BA {
    public static Context applicationContext;
    public static String packageName;
    public static final Locale cul = Locale.US;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    /** Subs suspended in WaitFor, in the order they began to wait. */
    private static final ArrayList<Waiter> waiters = new ArrayList<Waiter>();
    /** Calls for activities that were not in front, delivered when they resume. */
    private static final HashMap<String, ArrayList<Runnable>> delayed = new HashMap<String, ArrayList<Runnable>>();
    /** The activity in front; activities started for a result return it through this one. */
    private static Activity inFront;
    private static ResultListener pendingResult;

    public final Context context;
    public final String className;
    /** The class instance whose subs this BA raises, or null for a module's static subs. */
    private final Object eventsTarget;
    public HashMap<String, Method> htSubs;
    public Service service;
    public Exception lastException;
    private boolean paused = true;

    /** A module's BA (activity or service). */
    public BA(Context context, Object unused1, Object unused2, String packageName, String className) {
        this.context = context;
        this.className = className;
        this.eventsTarget = null;
        applicationContext = context.getApplicationContext();
        BA.packageName = packageName;
        Common.Density = context.getResources().getDisplayMetrics().density;
    }

    /** A class instance's BA: it lives in the context of the module that created it. */
    public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = parent.context;
        this.className = className;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
        this.paused = false;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    /** Maps each sub (a public method _name) to "name". */
    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getMethods()) {
            if (m.getName().startsWith("_")) {
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
        }
    }

    /** The BA of a class instance, or the processBA of a module's class (null until it starts). */
    public static BA forComponent(Object component) {
        if (component instanceof B4AClass) {
            return ((B4AClass) component).getBA();
        }
        try {
            return (BA) ((Class<?>) component).getField("processBA").get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase(cul));
    }

    public boolean isActivityPaused() {
        return paused;
    }

    /** Delivers the calls that waited for this activity once it is in front. */
    public void setActivityPaused(boolean value) {
        paused = value;
        if (context instanceof Activity) {
            inFront = value ? null : (Activity) context;
        }
        ArrayList<Runnable> calls = value ? null : delayed.remove(className);
        if (calls != null) {
            for (Runnable r : calls) {
                r.run();
            }
        }
    }

    public static void whenResumed(String className, Runnable call) {
        ArrayList<Runnable> calls = delayed.get(className);
        if (calls == null) {
            calls = new ArrayList<Runnable>();
            delayed.put(className, calls);
        }
        calls.add(call);
    }

    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    /** Starts intent from the activity in front; without one the result is "cancelled". */
    public static void startActivityForResult(Intent intent, final ResultListener listener) {
        if (inFront == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(Activity.RESULT_CANCELED, null);
                }
            });
            return;
        }
        pendingResult = listener;
        inFront.startActivityForResult(intent, 1);
    }

    /** Called by the activity in front with the result of the activity it started. */
    public static void onActivityResult(int resultCode, Intent data) {
        ResultListener listener = pendingResult;
        pendingResult = null;
        if (listener != null) {
            listener.onResult(resultCode, data);
        }
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * A sub that waits for this event (from this sender, when it named one) is resumed with the
     * params instead; otherwise the event's sub is called. Returns the sub's result, or null.
     */
    public Object raiseEvent2(Object sender, boolean prompt, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        event = event.toLowerCase(cul);
        if (resumeWaiter(event, sender, params)) {
            return null;
        }
        Method m = htSubs == null ? null : htSubs.get(event);
        if (m == null) {
            return null;
        }
        senderHolder.set(sender);
        try {
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : eventsTarget, params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public Object runHook(String hook, Object target, Object[] args) {
        // No module of this app declares hooks.
        return null;
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", msg);
    }

    // Conversions used by the generated code.

    /** Whole numbers show without a fraction: 3.0 gives "3", 2.5 gives "2.5". */
    public static String ObjectToString(Object o) {
        if ((o instanceof Float || o instanceof Double) && ((Number) o).doubleValue() % 1 == 0) {
            return String.valueOf(((Number) o).longValue());
        }
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static boolean ObjectToBoolean(Object o) {
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
    }

    public static String NumberToString(int value) {
        return String.valueOf(value);
    }

    /** A user type as "[Field=value, ...]". */
    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            try {
                sb.append(f.getName()).append('=').append(ObjectToString(f.get(o)));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(test)) {
                return i;
            }
        }
        return -1;
    }

    // Resumable subs.

    private static final class Waiter {
        final String event;
        final Object sender;
        final BA ba;
        final ResumableSub sub;

        Waiter(String event, Object sender, BA ba, ResumableSub sub) {
            this.event = event;
            this.sender = sender;
            this.ba = ba;
            this.sub = sub;
        }
    }

    public static void addWaiter(String event, Object sender, BA ba, ResumableSub sub) {
        waiters.add(new Waiter(event.toLowerCase(cul), unwrap(sender), ba, sub));
    }

    public static boolean resumeWaiter(String event, Object sender, Object[] params) {
        Object s = unwrap(sender);
        for (Iterator<Waiter> it = waiters.iterator(); it.hasNext(); ) {
            Waiter w = it.next();
            if (w.event.equals(event) && (w.sender == null || w.sender == s)) {
                it.remove();
                resume(w.sub, w.ba, params);
                return true;
            }
        }
        return false;
    }

    public static void resume(ResumableSub sub, BA ba, Object[] result) {
        try {
            sub.resume(ba, result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Object unwrap(Object o) {
        return o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).getObject() : o;
    }

    /** A sub that can suspend (Sleep, WaitFor) and go on later from its state. */
    public abstract static class ResumableSub {
        public int state;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    /** A class that answers calls by name itself. */
    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    // Annotations of the library wrappers, read by the IDE only.

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Author {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ShortName {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Version {
        float value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Hide {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    public @interface Pixel {
    }
}
