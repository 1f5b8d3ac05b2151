package logging;

import android.util.Log;

/**
 * The app's logging facade. Messages go to the tree set with setLogger (LogTree in the app); until
 * one is set they are dropped. Throwables are logged at ERROR with their stack trace, formatted
 * messages at DEBUG (info at INFO). The tag is the simple name of the calling class.
 */
public final class ErrorLogger {
    public static final ErrorLogger reporter = new ErrorLogger();
    /**
     * volatile, so a tree set on one thread is seen by threads that log.
     */
    public static volatile Tree logger;

    public static void setLogger(Tree tree) {
        logger = tree;
    }

    public static void log(Throwable t) {
        write(Log.ERROR, null, t);
    }

    public static void logException(Throwable t) {
        write(Log.ERROR, null, t);
    }

    public static void log(Throwable t, String message) {
        write(Log.ERROR, message, t);
    }

    public static void logWithMessage(Throwable t, String message) {
        write(Log.ERROR, message, t);
    }

    public static void logError(Throwable t, String message) {
        write(Log.ERROR, message, t);
    }

    public static void logFormatted(Throwable t, String format, Object[] args) {
        write(Log.ERROR, format(format, args), t);
    }

    public static void log(String format, Object... args) {
        write(Log.DEBUG, format(format, args), null);
    }

    public static void info(String format, Object... args) {
        write(Log.INFO, format(format, args), null);
    }

    public static void logMessage(String message) {
        write(Log.DEBUG, message, null);
    }

    /** Logs the values at ERROR, e.g. the what/extra codes of a MediaPlayer error. */
    public final void report(Object[] values) {
        // e.g. values {1, 2} are logged as "[1, 2]".
        write(Log.ERROR, java.util.Arrays.toString(values), null);
    }

    private static String format(String format, Object[] args) {
        // With no args the format is used as it stands, so a literal "%" needs no escaping.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    private static void write(int priority, String message, Throwable t) {
        // Read once into a local, so a concurrent setLogger cannot change the tree between the
        // check and the call.
        Tree tree = logger;
        if (tree == null) return;
        String text = message;
        if (t != null) {
            String trace = Log.getStackTraceString(t);
            // The message comes first, then the stack trace on the next line. With neither, an
            // empty string is logged.
            text = text == null ? trace : text + "\n" + trace;
        }
        tree.log(priority, callerTag(), text == null ? "" : text);
    }

    private static String callerTag() {
        // The first frame outside ErrorLogger is the caller, e.g. "a.b.Outer$Inner" gives the tag
        // "Outer".
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(ErrorLogger.class.getName())) {
                name = name.substring(name.lastIndexOf('.') + 1);
                int inner = name.indexOf('$');
                // inner > 0 keeps a name that starts with "$" whole.
                return inner > 0 ? name.substring(0, inner) : name;
            }
        }
        return "ErrorLogger";
    }

    /** Receives every message that passes through ErrorLogger. */
    public abstract static class Tree {
        public abstract void log(int priority, String tag, String message);
    }
}
