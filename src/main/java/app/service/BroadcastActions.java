/*
 * Adds and strips a shared prefix on broadcast action names, building prefixed names in one reused
 * static StringBuilder.
 */
package app.service;

public final class BroadcastActions {
	public static final StringBuilder builder = new StringBuilder();

	public static String prefix;

	/**
	 * prefix must be assigned before either method is called; an action without it comes back
	 * unchanged.
	 */
	public static String stripPrefix(String action) {
		return action.startsWith(prefix)
				? action.substring(prefix.length())
				: action;
	}

	// Builds prefix + seg in the shared builder
	public static String withPrefix(String seg) {
		builder.setLength(0);
		return builder.append(prefix).append(seg).toString();
	}
}
