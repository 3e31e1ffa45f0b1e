/* Stand-in for the Realm database (not served by any registry): base class of stored objects. */
package io.realm;

public abstract class RealmObject {
}
