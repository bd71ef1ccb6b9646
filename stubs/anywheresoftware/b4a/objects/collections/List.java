// Stand-in for the Basic4Android runtime's List: a list that is uninitialized until Initialize.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class List extends AbsObjectWrapper<ArrayList<Object>> implements BA.IterableList {
    public void Initialize() {
        setObject(new ArrayList<Object>());
    }

    public void Add(Object item) {
        getObject().add(item);
    }

    @Override
    public Object Get(int index) {
        return getObject().get(index);
    }

    public void Set(int index, Object item) {
        getObject().set(index, item);
    }

    @Override
    public int getSize() {
        return getObject().size();
    }
}
