/* Stand-in for the outside class Repository: one or more folders, each holding one entry per plugin, a folder or a
 * .jar file named <name>_<version> (org.example.core_1.2.0/, org.example.ui_2.0.jar); other entries are ignored.
 * A request resolves to the plugin of that name and version, or to the highest version of that name when it names
 * none. */
package com.ralnoro.app;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Repository {
	private final List<Plugin> m_plugins = new ArrayList<Plugin>();

	private Repository(File[] folders) throws RepositoryException {
		if (folders.length == 0)
			throw new RepositoryException("No repository folder given");
		for (File folder : folders) {
			File[] entries = folder.listFiles();
			if (entries == null)
				throw new RepositoryException("Not a repository folder: " + folder);
			for (File e : entries) {
				String n = e.getName();
				if (e.isFile() && !n.endsWith(".jar"))
					continue;
				if (e.isFile())
					n = n.substring(0, n.length() - 4);
				int i = n.lastIndexOf('_');
				if (i > 0 && i < n.length() - 1)
					m_plugins.add(new Plugin(n.substring(0, i), new VersionSpec(n.substring(i + 1))));
			}
		}
	}

	/** The folders named by -Dsas.app.repository.path, separated by File.pathSeparator. */
	public static Repository getDefaultRepository() throws RepositoryException {
		String path = System.getProperty("sas.app.repository.path");
		if (path == null)
			throw new RepositoryException("sas.app.repository.path is not set");
		List<File> folders = new ArrayList<File>();
		for (String p : path.split(File.pathSeparator))
			if (!p.trim().isEmpty())
				folders.add(new File(p));
		return newChain(folders.toArray(new File[0]));
	}

	public static Repository newChain(File[] folders) throws RepositoryException {
		return new Repository(folders);
	}

	public Plugin[] find(PickList picklist) throws RepositoryException {
		List<Plugin> found = new ArrayList<Plugin>();
		for (PluginRequest r : picklist.getRequests()) {
			Plugin best = null;
			for (Plugin p : m_plugins) {
				if (!p.getName().equals(r.getName()))
					continue;
				if (r.getVersion() == null ? best == null || p.getVersion().compareTo(best.getVersion()) > 0
						: p.getVersion().compareTo(r.getVersion()) == 0)
					best = p;
			}
			if (best == null)
				throw new RepositoryException("Unable to resolve " + r.getName()
						+ (r.getVersion() == null ? "" : " " + r.getVersion().toVersionString()));
			found.add(best);
		}
		return found.toArray(new Plugin[0]);
	}
}
