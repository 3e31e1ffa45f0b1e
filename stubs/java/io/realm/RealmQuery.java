/* Stand-in for the Realm database (not served by any registry): a query over the stored objects of one class. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * Unlike Realm, which rejects an unknown field name as soon as equalTo is called, this stub
     * checks the name only in findAll, where fieldValue throws IllegalArgumentException.
     */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    /**
     * The result is a fixed snapshot, whereas Realm's RealmResults are live and follow later
     * changes to the data.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.STORE) {
            for (RealmObject o : Realm.STORE) {
                if (clazz.isInstance(o) && matches(o)) {
                    found.add(clazz.cast(o));
                }
            }
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private boolean matches(RealmObject o) {
        for (Object[] c : conditions) {
            Object actual = fieldValue(o, (String) c[0]);
            Object wanted = c[1];
            if (actual instanceof Number && wanted instanceof Number) {
                if (((Number) actual).doubleValue() != ((Number) wanted).doubleValue()) {
                    return false;
                }
            } else if (actual == null ? wanted != null : !actual.equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    static Object fieldValue(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + o.getClass().getName());
    }
}
