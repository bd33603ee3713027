/* Stand-in for the outside interface DeepClonable: an object that clones itself through a DeepCloneSupport. */
package com.ralnoro;

public interface DeepClonable {

    /**
     * @param deeply
     *            true to clone the values held as well, through the support
     */
    Object clone(DeepCloneSupport support, boolean deeply) throws CloneNotSupportedException;
}
