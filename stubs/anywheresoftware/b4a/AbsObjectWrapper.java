// Stand-in for the B4A runtime's AbsObjectWrapper: a typed holder of the Android object it wraps.
package anywheresoftware.b4a;

import java.util.Objects;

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

    @SuppressWarnings("unchecked")
    public static <W extends AbsObjectWrapper<?>> W ConvertToWrapper(W wrapper, Object object) {
        ((AbsObjectWrapper<Object>) wrapper).setObject(object);
        return wrapper;
    }

    @Override
    public boolean equals(Object o) {
        return Objects.equals(object, o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).object : o);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(object);
    }
}
