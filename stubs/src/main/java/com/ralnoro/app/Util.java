/* Stand-in for the outside class Util: the files a pattern names. */
package com.ralnoro.app;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Pattern;

public final class Util {
	private Util() {
	}

	/**
	 * The files of one folder whose names match, sorted by name. The part up to the last '/' names the folder
	 * (relative to base, or to the current folder when base is null); the rest may hold * (any characters) and ?
	 * (one character), and is empty for every file of the folder. A wildcard in the folder part or a missing folder
	 * is a bad pattern.
	 */
	public static File[] findMatchingFiles(File base, String pattern) {
		int slash = pattern.lastIndexOf('/');
		String folderPart = pattern.substring(0, slash + 1), namePart = pattern.substring(slash + 1);
		if (folderPart.indexOf('*') >= 0 || folderPart.indexOf('?') >= 0)
			throw new IllegalArgumentException("Wildcards are allowed only in the file name: " + pattern);
		File folder = new File(folderPart.isEmpty() ? "." : folderPart);
		if (base != null && !folder.isAbsolute())
			folder = new File(base, folder.getPath());
		StringBuilder re = new StringBuilder();
		for (char c : namePart.toCharArray())
			re.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		Pattern p = Pattern.compile(namePart.isEmpty() ? ".*" : re.toString());
		File[] files = folder.listFiles(f -> f.isFile() && p.matcher(f.getName()).matches());
		if (files == null)
			throw new IllegalArgumentException("No folder " + folder + " for pattern " + pattern);
		Arrays.sort(files);
		return files;
	}
}
