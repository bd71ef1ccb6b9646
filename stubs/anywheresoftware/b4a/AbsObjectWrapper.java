// Stand-in for the Basic4Android runtime's AbsObjectWrapper: the base of the wrappers that hold
// one Android or Java object for the generated code.
package anywheresoftware.b4a;

public class AbsObjectWrapper<T> {
    private T object;

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    /** Puts object into wrapper and returns the wrapper. */
    @SuppressWarnings("unchecked")
    public static <W extends AbsObjectWrapper<?>> W ConvertToWrapper(W wrapper, Object object) {
        ((AbsObjectWrapper<Object>) wrapper).setObject(object);
        return wrapper;
    }
}
