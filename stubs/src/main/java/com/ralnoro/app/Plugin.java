/* Stand-in for the outside class Plugin: a plugin a repository holds, by name and version. */
package com.ralnoro.app;

public final class Plugin {
	private final String m_name;
	private final VersionSpec m_version;

	Plugin(String name, VersionSpec version) {
		m_name = name;
		m_version = version;
	}

	public String getName() {
		return m_name;
	}

	public VersionSpec getVersion() {
		return m_version;
	}
}
