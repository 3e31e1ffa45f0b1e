/* Stand-in for the Realm database (not served by any registry): only the members this app calls; an object store that keeps what is written for the life of the process (in memory). */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class Realm implements Closeable {
    static final List<RealmObject> STORE = new ArrayList<>();
    private static boolean initialized;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Called once per process from the Application: starts an empty store. */
    public static synchronized void init(Context context) {
        synchronized (STORE) {
            STORE.clear();
        }
        initialized = true;
    }

    public static synchronized Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        return new Realm();
    }

    public void executeTransaction(Transaction transaction) {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        synchronized (STORE) {
            transaction.execute(this);
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            synchronized (STORE) {
                STORE.add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
