/* Stand-in for the Realm database (not served by any registry): sort order. */
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
