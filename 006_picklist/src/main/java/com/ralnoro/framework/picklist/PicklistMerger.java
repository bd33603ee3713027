package com.ralnoro.framework.picklist;

import com.ralnoro.app.PickList;
import com.ralnoro.app.Plugin;
import com.ralnoro.app.PluginRequest;
import com.ralnoro.app.Repository;
import com.ralnoro.app.RepositoryException;
import com.ralnoro.app.Util;
import com.ralnoro.app.VersionSpec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Command line utility to combine multiple PickList files, according to
 * specified rules.<br/>
 * <br/>
 * If the process is unable to complete due to some abnormal situation, it will
 * exit with a status code of 2; usage errors exit with status 1.
 */
public final class PicklistMerger {

	private static final String ERROR_VJR_ACCESS = "Unable to access vjr";
	private static final String ERROR_PICKLIST_WRITE = "Unable to write picklist";

	private static void usage() {
		System.out.println("usage: <output picklist> <picklist file or pattern>*");
		System.out.println("available options (which may appear anywhere) are:");
		System.out.println("\t-p[rimary] <picklist>");
		System.out.println("\t\tPlugins specified in the primary picklist will pre-empt merges");
		System.out.println("\t-d[ebug]");
		System.out.println("\t-v[jr] <vjr path>");
		System.out.println("\t\talternative (override) to -Dsas.app.repository.path=<vjr path>");
		System.exit(1);
	}

	/**
	 * @param args
	 *            <ul>
	 *            <li> the first non-option argument is the output path for the
	 *            merged picklist <li>thereafter, they all define secondary
	 *            picklist files or patterns
	 *            </ul>
	 *            If any errors occur while attempting to carry out the
	 *            request, error messages are printed and the process halts with
	 *            exit code 2 (or 1 for usage problems).
	 */
	public static void main(String[] args) {
		if (args == null || args.length <= 0) {
			// usage() always exits with status 1, so this return and those after later usage()
			// calls are never reached.
			usage();
			return;
		}
		File primaryFile = null;
		File output = null;
		List<String> picklistSpecs = new ArrayList<String>();
		boolean debug = false;
		String vjrPath = null;
		// Options may appear anywhere. The first non-option argument is the output file and every
		// later one is a secondary spec.
		for (Iterator<String> iarg = Arrays.asList(args).iterator(); iarg.hasNext();) {
			String arg = next(iarg, null, debug);
			if (arg == null)
				return;
			// next() has already rejected empty and whitespace-only arguments, so charAt(0) cannot
			// fail. A lone "-" becomes the empty option and is reported as unknown.
			if (arg.charAt(0) == '-') {
				arg = arg.substring(1);
				String next;
				if ("p".equals(arg) || "primary".equals(arg)) {
					// Only one -primary is accepted, and it must name an existing regular file,
					// checked before any merging starts.
					if (primaryFile != null) {
						System.out.println("Only one primary picklist may be specified");
						usage();
						return;
					}
					next = next(iarg, "-primary", debug);
					if (next == null)
						return;
					primaryFile = new File(next);
					if (!primaryFile.isFile()) {
						System.out.println("specified primary picklist is not a file");
						usage();
						return;
					}
				} else if ("d".equals(arg) || "debug".equals(arg))
					debug = true;
				else if ("v".equals(arg) || "vjr".equals(arg)) {
					next = next(iarg, "-vjr", debug);
					if (next == null)
						return;
					// Only one -vjr is accepted. Several locations go in that one value, separated
					// by File.pathSeparator.
					if (vjrPath == null)
						vjrPath = next;
					else {
						System.out
								.println("-vjr option may only be specified once, but the path value may\nspecify multiple locations");
						usage();
						return;
					}
				} else {
					System.out.println("unknown option: -" + arg);
					usage();
					return;
				}
			} else if (output == null)
				output = canonical(new File(arg));
			else
				picklistSpecs.add(arg);
		}

		if (output == null) {
			System.out.println("output picklist file not specified");
			usage();
			return;
		}

		if (debug) {
			System.out.println("Argument summary");
			System.out.println("\toutput picklist: " + output);
			System.out.println("\tvjr path: " + (vjrPath == null ? "<default>" : vjrPath));
			System.out.println("\tdebug: " + debug);
			System.out.println("\tprimary picklist: " + primaryFile);
			System.out.println("\tsecondary picklists:");
			for (String s : picklistSpecs)
				System.out.println("\t\t" + s);
		}

		boolean anyPatterns = false;
		// Files are canonicalised before insertion, so one file reached through different paths or
		// patterns is merged once, in first-seen order.
		Set<File> picklistFiles = new LinkedHashSet<File>();
		for (String spec : picklistSpecs) {
			if (isPattern(spec)) {
				anyPatterns = true;
				File[] files;
				try {
					files = Util.findMatchingFiles(null, spec);
				} catch (IllegalArgumentException e) {
					System.out.println("Unable to process picklist pattern: " + spec);
					e.printStackTrace();
					usage();
					return;
				}
				for (File f : files)
					picklistFiles.add(canonical(f));
			} else
				picklistFiles.add(canonical(new File(spec)));
		}
		if (debug && anyPatterns) {
			System.out.println("\tsecondary picklists after pattern processing:");
			for (File f : picklistFiles)
				System.out.println("\t\t" + f);
		}

		Problem problem = null;
		try {
			PicklistMerger me = new PicklistMerger(debug, vjrPath, primaryFile);
			for (File f : picklistFiles)
				me.addSecondaryPicklist(f);
			me.writeIfDifferent(output);
			// Returning from inside the try means problem is always non-null once control reaches
			// the code after the catch.
			return;
		} catch (Problem p) {
			problem = p;
		}
		String msg = problem.getMessage();
		if (msg != null)
			System.out.println(msg);
		Throwable cause = problem.getCause();
		if (cause != null)
			cause.printStackTrace();
		// Usage problems, including failure to access the vjr, exit with status 1 via usage(); all
		// others exit with status 2.
		if (problem.isUsageProblem())
			usage();
		else
			System.exit(2);
	}

	private static String next(final Iterator<String> it, final String currentOption, final boolean debug) {
		if (!it.hasNext()) {
			if (currentOption != null)
				System.out.println("argument missing after option " + currentOption);
			else
				System.out.println("expecting additional arguments");
			usage();
			return null;
		}
		String s = it.next();
		if (s == null || s.trim().length() <= 0) {
			System.out.println("Null/empty argument encountered");
			usage();
			return null;
		}
		return s;
	}
	
	/**
	 * Detect if a specification is a pattern. 
	 * 
	 * @param s
	 *            if null, return false. If the path contains a '?' or a '*' or
	 *            the end of the path is a '/', then return true
	 * @return true if the specification is a pattern
	 */
	private static boolean isPattern(String s) {
		if (s == null)
			return false;
		// A trailing '/' marks a directory spec, which is handed to the pattern matcher like a
		// wildcard.
		return s.indexOf('?') >= 0 || s.indexOf('*') >= 0 || s.endsWith("/");
	}

	/**
	 * @param f
	 * @return canonical file (absolute normalized and canonicalized), or, if
	 *         this cannot be done, the absolute file.
	 */
	private static File canonical(File f) {
		if (f == null)
			return null;
		try {
			return f.getCanonicalFile();
		} catch (IOException e) {
			// If canonicalisation fails, the absolute path is used, so duplicate detection may
			// then miss aliases such as symbolic links.
			return f.getAbsoluteFile();
		}
	}

	private static void close(OutputStream s) {
		if (s == null)
			return;
		try {
			s.close();
		} catch (IOException ignore) {

		}
	}

	/**
	 * Write the picklist to the nominated output if the content needs to be
	 * updated. This may be because the file does not yet exist, the file cannot
	 * be read in and interpreted as a pick list, or if the written content is
	 * different from the nominated content.
	 * 
	 * @param picklist
	 *            to ensure exists
	 * @param outputFile
	 *            location to exist with picklist content. This file is only
	 *            written if necessary
	 * @param debug
	 *            not used
	 * @return true iff the output file was written
	 */
	private static boolean writeIfDifferent(PickList picklist, File outputFile, boolean debug)
			throws Problem {
		// save current picklist to bytes
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The merged picklist is serialised to memory first, so a failure here throws before the
		// existing output file is opened or truncated.
		try {
			picklist.write(bytes);
		} catch (IOException e) {
			throw new Problem(ERROR_PICKLIST_WRITE, e);
		}
		// current file?
		try {
			// Re-serialising the existing file and comparing bytes means a file that differs only
			// in layout from what PickList would write still counts as equivalent and is left
			// untouched.
			PickList prevPicklist = new PickList(outputFile);
			ByteArrayOutputStream prev = new ByteArrayOutputStream();
			prevPicklist.write(prev);
			if (Arrays.equals(bytes.toByteArray(), prev.toByteArray())) {
				return false;
			}
		} catch (RepositoryException e) {
			// any problem merits overwriting the current output file.
		} catch (IOException e) {
			// any problem merits overwriting the current output file.
		}
		OutputStream s = null;
		try {
			// The stream truncates any existing content. The only bytes written are those already
			// serialised above.
			s = new FileOutputStream(outputFile);
			bytes.writeTo(s);
			return true;
		} catch (IOException e) {
			throw new Problem(ERROR_PICKLIST_WRITE, e);
		} finally {
			close(s);
		}
	}

	/**
	 * A mapping from plugin (eclipse project) names to the version specs that
	 * should take precedence (the primary). This may be empty or null. If not
	 * empty or null, it effectively filters plugin requests from secondary
	 * picklists that have the same plugin names as those from the primary
	 * picklist. If there is a conflict, then the primary picklist request wins
	 */
	private final Map<String, VersionSpec> m_primaryRequests;

	/**
	 * A mapping from plugin (eclipse project) names to the version spec that
	 * has been determined from previous secondary picklist processing.
	 */
	private final Map<String, VersionSpec> m_secondaryRequests = new LinkedHashMap<String, VersionSpec>();

	/**
	 * If true, progress messages are printed to standard out as the picklists
	 * are processed
	 */
	private final boolean m_debug;

	private final Repository m_repository;

	private PicklistMerger(boolean debug, String vjrPath, File primaryPicklistFile) throws Problem {
		// m_debug must be set before getVJR, which reads it.
		m_debug = debug;
		m_repository = getVJR(vjrPath);
		if (primaryPicklistFile != null) {
			Plugin[] plugins = resolvePicklist(primaryPicklistFile);
			if (debug) {
				System.out.println("resolved " + plugins.length + " plugin(s) in primary picklist "
						+ primaryPicklistFile);
			}
			m_primaryRequests = new HashMap<String, VersionSpec>();
			for (Plugin p : plugins) {
				String name = p.getName();
				VersionSpec version = p.getVersion();
				if (debug)
					System.out.println('\t' + name + '\t' + version.toVersionString());
				if (m_primaryRequests.containsKey(name)) {
					// With assertions enabled, a duplicate plugin name in the primary resolution
					// aborts here; without them, the higher version is kept and a lower or equal
					// one is skipped.
					assert false;
					VersionSpec prev = m_primaryRequests.get(name);
					if (prev != null && version.compareTo(prev) <= 0)
						continue;
				}
				m_primaryRequests.put(name, version);
			}
		} else
			m_primaryRequests = null;
	}

	private Repository getVJR(String vjrPath) throws Problem {
		if (vjrPath == null)
			try {
				return Repository.getDefaultRepository();
			} catch (RepositoryException e) {
				throw new Problem(ERROR_VJR_ACCESS, e, true);
			}
		// StringTokenizer skips empty tokens, so "a::b" gives only "a" and "b". A path made only
		// of separators leaves the set empty and is treated as a usage problem.
		StringTokenizer tok = new StringTokenizer(vjrPath, File.pathSeparator);
		Set<File> vjrLocs = new LinkedHashSet<File>();
		while (tok.hasMoreTokens()) {
			String path = tok.nextToken();
			// A token of whitespace only, such as the middle of "a: :b", stands for the current
			// directory.
			if (path.trim().length() <= 0)
				path = ".";
			vjrLocs.add(canonical(new File(path)));
		}
		if (vjrLocs.isEmpty())
			throw new Problem(ERROR_VJR_ACCESS, null, true);
		File[] eclipseDirs = vjrLocs.toArray(new File[vjrLocs.size()]);
		if (m_debug) {
			System.out.println("constructing repository with " + eclipseDirs.length + " vjr locations:");
			for (File f : eclipseDirs)
				System.out.println("\t" + f);
		}
		try {
			return Repository.newChain(eclipseDirs);
		} catch (RepositoryException e) {
			throw new Problem(ERROR_VJR_ACCESS, e, true);
		}

	}

	private Plugin[] resolvePicklist(File picklistFile) throws IllegalArgumentException, Problem {
		PickList picklist;
		try {
			picklist = new PickList(picklistFile);
		} catch (RepositoryException e) {
			throw new Problem("Unable to load picklist " + picklistFile, e);
		}
		Plugin[] rc;
		try {
			rc = m_repository.find(picklist);
			if (m_debug) {
				System.out.println("resolved " + rc.length + " plugin(s) in picklist " + picklistFile);
				for (Plugin p : rc)
					System.out.println('\t' + p.getName() + '\t' + p.getVersion().toVersionString());
			}
		} catch (RepositoryException e) {
			if (m_debug) {
				System.out.println("Unable to resolve picklist " + picklistFile);
				System.out
						.println("Discarded picklist " + picklistFile + " since unable to resolve plugins in VJR.");
			}
			// A picklist that cannot be resolved contributes nothing and is reported only in debug
			// mode. For the primary this gives an empty, non-null map, so it filters no
			// secondaries.
			rc = new Plugin[0];
		}
		return rc;
	}

	private void addSecondaryPicklist(File f) throws Problem {
		Plugin[] plugins = resolvePicklist(f);
		for (Plugin p : plugins) {
			String name = p.getName();
			VersionSpec version = p.getVersion();
			VersionSpec primaryVersion = m_primaryRequests == null ? null : m_primaryRequests.get(name);
			// A primary request always wins, even over a higher secondary version; only that case
			// is reported outside debug mode.
			if (primaryVersion != null) {
				int c = version.compareTo(primaryVersion);
				if (c > 0) {
					System.out.println("WARNING: request for HIGHER version " + version.toVersionString() + " of "
							+ name + " in " + f + " ignored because of request for version "
							+ primaryVersion.toVersionString() + " in primary picklist");
				} else if (m_debug) {
					if (c == 0) {
						System.out.println("secondary request for " + version.toVersionString() + " of " + name
								+ " in " + f + " ignored (matches primary picklist request)");
					} else {
						System.out.println("secondary request for " + version.toVersionString() + " of " + name
								+ " in " + f + " ignored because of request for version "
								+ primaryVersion.toVersionString() + " in primary picklist");
					}
				}
			} else {
				VersionSpec prev = m_secondaryRequests.get(name);
				if (prev != null) {
					int c = version.compareTo(prev);
					// Among secondaries the highest version wins; on a tie or a lower version the
					// earlier value stays. Replacing a value keeps the name's first-seen position
					// in the LinkedHashMap.
					if (c > 0) {
						m_secondaryRequests.put(name, version);
						if (m_debug)
							System.out.println("secondary request for " + version.toVersionString() + " of " + name
									+ " in " + f + " replaces previous version of " + prev.toVersionString());
					} else if (m_debug) {
						if (c == 0) {
							System.out.println("\t\tsame version as current merge value");
						} else {
							System.out.println("secondary request for " + version.toVersionString() + " of " + name
									+ " in " + f + " ignored because current merged version is "
									+ prev.toVersionString());
						}
					}
				} else {
					m_secondaryRequests.put(name, version);
					if (m_debug)
						System.out.println("adding new secondary request for " + version.toVersionString() + " of "
								+ name + " from " + f);
				}
			}
		}
	}

	/**
	 * @return a pick list the combines the primary requests, if any, together
	 *         with the secondary requests.
	 */
	private PickList getMergedPicklist() throws Problem {
		// Primary entries come first, in HashMap order, then secondaries in first-seen order. No
		// name appears twice because a name with a primary request never enters
		// m_secondaryRequests.
		Collection<PluginRequest> mergedRequests = new ArrayList<PluginRequest>();
		if (m_primaryRequests != null) {
			for (Map.Entry<String, VersionSpec> entry : m_primaryRequests.entrySet()) {
				mergedRequests.add(new PluginRequest(entry.getKey(), entry.getValue()));
			}
		}
		for (Map.Entry<String, VersionSpec> entry : m_secondaryRequests.entrySet()) {
			mergedRequests.add(new PluginRequest(entry.getKey(), entry.getValue()));
		}
		try {
			return new PickList(mergedRequests);
		} catch (RepositoryException e) {
			throw new Problem("Unable to merge", e);
		}

	}

	/**
	 * Write the merged picklist to the output file unless an equivalent
	 * picklist already exists there.
	 * 
	 * @param outputFile
	 * @return true iff something was written
	 */
	private boolean writeIfDifferent(File outputFile) throws Problem {
		PickList mergedPickList = getMergedPicklist();
		boolean newOutput = writeIfDifferent(mergedPickList, outputFile, m_debug);
		if (m_debug && !newOutput)
			System.out.println("equivalent output not written");
		return newOutput;
	}

	/**
	 * Carries a flag that selects exit status 1 with usage text instead of status 2.
	 */
	private static class Problem extends Exception {
		private static final long serialVersionUID = -8383047850010553607L;
		private final boolean m_usageProblem;

		Problem(String message, Throwable cause) {
			this(message, cause, false);
		}

		Problem(String message, Throwable cause, boolean usageProblem) {
			super(message, cause);
			m_usageProblem = usageProblem;
		}

		public boolean isUsageProblem() {
			return m_usageProblem;
		}
	}
}
