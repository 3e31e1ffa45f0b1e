/* Stand-in for the BRVAH adapter library (not served by any registry): only the members this app calls. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
