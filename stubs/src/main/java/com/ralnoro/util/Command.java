/* Stand-in for the outside interface Command: work run on behalf of the object that triggers it. */
package com.ralnoro.util;

public interface Command {

    /** @param source the object the command runs for, e.g. the performed action */
    void execute(Object source);
}
