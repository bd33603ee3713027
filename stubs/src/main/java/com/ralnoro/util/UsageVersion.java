/* Stand-in for the outside class UsageVersion: a major.minor usage version. */
package com.ralnoro.util;

public final class UsageVersion {
    private final int major;
    private final int minor;

    public UsageVersion(final int major, final int minor) {
        this.major = major;
        this.minor = minor;
    }

    /** The version as stored in metadata, e.g. "1.0". */
    public String encode() {
        return major + "." + minor;
    }
}
