/* Stand-in for the outside class VersionSpec: a dotted version such as 1.10.2. Segments compare as numbers when both
 * are digits, else as text; a version that is a prefix of another is the lower one. */
package com.ralnoro.app;

import java.math.BigInteger;

public final class VersionSpec implements Comparable<VersionSpec> {
	private final String m_version;
	private final String[] m_segments;

	public VersionSpec(String version) {
		m_version = version;
		m_segments = version.split("\\.");
	}

	public String toVersionString() {
		return m_version;
	}

	public int compareTo(VersionSpec o) {
		for (int i = 0; i < Math.min(m_segments.length, o.m_segments.length); i++) {
			String a = m_segments[i], b = o.m_segments[i];
			int c = a.matches("\\d+") && b.matches("\\d+") ? new BigInteger(a).compareTo(new BigInteger(b))
					: a.compareTo(b);
			if (c != 0)
				return c;
		}
		return Integer.compare(m_segments.length, o.m_segments.length);
	}
}
