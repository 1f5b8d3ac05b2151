package app.util2;

import java.io.File;

/**
 * Empties a cache folder: every file and folder below it is deleted, the folder itself stays.
 */
public final class CacheCleaner {
    public static void clear(File folder) {
        final File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // File.delete removes only empty folders, so contents go first; failures are
                // ignored.
                clear(file);
            }
            file.delete();
        }
    }
}
