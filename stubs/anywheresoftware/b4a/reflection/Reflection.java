// Stand-in for the Basic4Android reflection library: calls a method of Target by name.
package anywheresoftware.b4a.reflection;

public class Reflection {
    public Object Target;

    /** Calls Target.method(arg); argType "java.lang.int" passes arg as an int. */
    public Object RunMethod2(String method, String arg, String argType) throws Exception {
        if (argType.equals("java.lang.int")) {
            return Target.getClass().getMethod(method, int.class).invoke(Target, Integer.parseInt(arg));
        }
        return Target.getClass().getMethod(method, Class.forName(argType)).invoke(Target, arg);
    }
}
