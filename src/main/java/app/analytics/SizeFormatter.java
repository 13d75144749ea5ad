/*
 * Formats a byte count, dividing down to KB or MB with truncating integer division, and inserts
 * commas every three digits.
 */
package app.analytics;

public final class SizeFormatter {
	public static String formatBytes(long size) {
		String suffix = null;

		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Example: 1,500,000,000 bytes become 1464843 KB, then 1430 MB, printed as 1,430MB; values
		// under 1024 get no suffix.
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;

		}

		if (suffix != null) {
			resultBuffer.append(suffix);
		}

		return resultBuffer.toString();
	}
}
