// Stand-in for the Basic4Android JavaObject library: calls methods by name through reflection,
// on an object, or on a class for its static methods.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class JavaObject extends AbsObjectWrapper<Object> {

    public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
        setObject(Class.forName(className));
        return this;
    }

    public JavaObject InitializeContext(BA ba) {
        setObject(ba.context);
        return this;
    }

    /** Calls the public method of that name whose parameters take args (null for none). */
    public Object RunMethod(String method, Object[] args) throws Exception {
        Object target = getObject();
        boolean isStatic = target instanceof Class;
        Class<?> cls = isStatic ? (Class<?>) target : target.getClass();
        args = args == null ? new Object[0] : args;
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers()) == isStatic && accepts(m, args)) {
                return m.invoke(isStatic ? null : target, args);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + method);
    }

    public JavaObject RunMethodJO(String method, Object[] args) throws Exception {
        JavaObject result = new JavaObject();
        result.setObject(RunMethod(method, args));
        return result;
    }

    private static boolean accepts(Method m, Object[] args) {
        Class<?>[] types = m.getParameterTypes();
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
