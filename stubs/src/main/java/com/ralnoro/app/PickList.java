/* Stand-in for the outside class PickList: plugin requests in order, kept as plain UTF-8 text, one request a line:
 * "name version", or "name" alone for the highest version the repository holds. Blank lines and lines starting
 * with # are skipped; write() gives one "name version" line per request, so equal requests give equal bytes. */
package com.ralnoro.app;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PickList {
	private final List<PluginRequest> m_requests = new ArrayList<PluginRequest>();

	public PickList(File file) throws RepositoryException {
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RepositoryException("Unable to read picklist " + file, e);
		}
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\s+");
			if (f.length > 2)
				throw new RepositoryException("Not a picklist line in " + file + ": " + line);
			m_requests.add(new PluginRequest(f[0], f.length > 1 ? new VersionSpec(f[1]) : null));
		}
	}

	public PickList(Collection<PluginRequest> requests) throws RepositoryException {
		m_requests.addAll(requests);
	}

	List<PluginRequest> getRequests() {
		return m_requests;
	}

	public void write(OutputStream out) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (PluginRequest r : m_requests) {
			sb.append(r.getName());
			if (r.getVersion() != null)
				sb.append(' ').append(r.getVersion().toVersionString());
			sb.append('\n');
		}
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
	}
}
