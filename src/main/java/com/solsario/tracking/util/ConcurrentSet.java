/*
 * Only add, iterator and size are overridden. contains and remove are inherited from AbstractSet
 * and walk the iterator, so they scan linearly instead of using the map's hash lookup.
 */
package com.solsario.tracking.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe set backed by a ConcurrentHashMap; its iterator never throws
 * ConcurrentModificationException.
 */
public class ConcurrentSet<E> extends AbstractSet<E> {

    private final Map<E, Boolean> map = new ConcurrentHashMap<>();

    @Override
    public boolean add(E e) {
        // A null element throws NullPointerException, because ConcurrentHashMap rejects null keys.
        // Returns true only when the element was absent.
        return map.put(e, Boolean.TRUE) == null;
    }

    @Override
    public Iterator<E> iterator() {
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}
