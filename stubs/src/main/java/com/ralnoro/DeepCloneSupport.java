/* Stand-in for the outside class DeepCloneSupport: clones a graph of objects, each object once. */
package com.ralnoro;

import java.util.IdentityHashMap;
import java.util.Map;

public class DeepCloneSupport {

    private final Map<Object, Object> _clones = new IdentityHashMap<Object, Object>();

    /** Records the clone of an original, so that later references to the original get it. */
    public void register(final Object original, final Object clone) {
        _clones.put(original, clone);
    }

    /**
     * A value already cloned gives its clone; a DeepClonable clones itself through this support;
     * a PublicClonable gives its clone(); any other value (String, Number, Class, KeyStroke...) is
     * taken as immutable and shared.
     */
    public Object clone(final Object value, final boolean deeply) throws CloneNotSupportedException {
        if (null == value) {
            return null;
        }
        if (_clones.containsKey(value)) {
            return _clones.get(value);
        }
        Object clone;
        if (value instanceof DeepClonable) {
            clone = ((DeepClonable) value).clone(this, deeply);
        } else if (value instanceof PublicClonable) {
            clone = ((PublicClonable) value).clone();
        } else {
            return value;
        }
        register(value, clone);
        return clone;
    }
}
