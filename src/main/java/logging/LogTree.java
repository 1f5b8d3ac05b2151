/*
 * Logging tree that prefixes each tag and writes to Android's log, sending priority 7 (assert)
 * through Log.wtf and every other priority through Log.println.
 */
package logging;

import android.util.Log;

import logging.ErrorLogger;
import text.TagFormatter;

public final class LogTree extends ErrorLogger.Tree {
    @Override
    public final void log(int priority, String tag, String finalMessage) {
        String fullTag = TagFormatter.format("ANTIQUITY:", tag);
        if (finalMessage.length() < 4000) {
            if (priority == 7) {
                Log.wtf(fullTag, finalMessage);
                return;
            } else {
                Log.println(priority, fullTag, finalMessage);
                return;
            }
        }
        // Long messages are split at line breaks into chunks of at most 4000 characters.
        int start = 0;
        int strLength = finalMessage.length();
        while (start < strLength) {
            // Character 10 is a newline. Lines longer than 4000 characters are cut into pieces,
            // and the newline itself is skipped. Example: a 9000-character message with no
            // newlines logs 0–4000, then 4000–8000, then 8000–9000, after which start becomes 9001
            // and the loop ends.
            int newline = finalMessage.indexOf(10, start);
            if (newline == -1) {
                newline = strLength;
            }
            while (true) {
                int chunkSize = Math.min(newline, start + 4000);
                String chunk = finalMessage.substring(start, chunkSize);
                if (priority == 7) {
                    Log.wtf(fullTag, chunk);
                } else {
                    Log.println(priority, fullTag, chunk);
                }
                if (chunkSize >= newline) {
                    start = chunkSize + 1;
                    break;
                } else {
                    start = chunkSize;
                }
            }
        }
    }
}
