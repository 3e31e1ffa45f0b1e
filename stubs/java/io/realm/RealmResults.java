/* Stand-in for the Realm database (not served by any registry): the objects a query found. */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public RealmResults<E> sort(final String fieldName, final Sort sortOrder) {
        List<E> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<E>() {
            @SuppressWarnings("unchecked")
            @Override
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) RealmQuery.fieldValue(a, fieldName);
                Object y = RealmQuery.fieldValue(b, fieldName);
                int r = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.DESCENDING ? -r : r;
            }
        });
        return new RealmResults<>(sorted);
    }

    /**
     * No write transaction is needed here, whereas Realm throws IllegalStateException when this is
     * called outside one.
     */
    public boolean deleteFirstFromRealm() {
        if (items.isEmpty()) {
            return false;
        }
        E first = items.remove(0);
        synchronized (Realm.STORE) {
            Realm.STORE.remove(first);
        }
        return true;
    }
}
