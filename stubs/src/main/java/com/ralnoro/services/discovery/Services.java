/* Stand-in for the outside class Services: the services the platform has deployed. */
package com.ralnoro.services.discovery;

import com.ralnoro.services.RemoteServiceInterface;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Services implements Iterable<RemoteServiceInterface> {
    private final List<RemoteServiceInterface> local;
    private final List<RemoteServiceInterface> all;

    /** The local ones are those deployed from local metadata sources. */
    public Services(final List<? extends RemoteServiceInterface> local, final List<? extends RemoteServiceInterface> all) {
        this.local = List.copyOf(local);
        this.all = List.copyOf(all);
    }

    @Override
    public Iterator<RemoteServiceInterface> iterator() {
        return all.iterator();
    }

    List<RemoteServiceInterface> local() {
        return local;
    }

    @Override
    public String toString() {
        return all.toString();
    }
}
