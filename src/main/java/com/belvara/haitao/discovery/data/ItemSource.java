/*
 * Declares a class with one getItems accessor typed to return a collection of objects.
 */
package com.belvara.haitao.discovery.data;

import java.util.Collection;

public class ItemSource {

    public Collection<Object> getItems() {
        throw null;
    }

}
