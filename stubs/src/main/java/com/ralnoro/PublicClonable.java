/* Stand-in for the outside interface PublicClonable: an object whose clone() anyone may call. */
package com.ralnoro;

public interface PublicClonable extends Cloneable {

    Object clone() throws CloneNotSupportedException;
}
