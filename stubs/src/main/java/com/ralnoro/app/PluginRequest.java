/* Stand-in for the outside class PluginRequest: a plugin name and the version asked for (null: the highest one). */
package com.ralnoro.app;

public final class PluginRequest {
	private final String m_name;
	private final VersionSpec m_version;

	public PluginRequest(String name, VersionSpec version) {
		m_name = name;
		m_version = version;
	}

	String getName() {
		return m_name;
	}

	VersionSpec getVersion() {
		return m_version;
	}
}
