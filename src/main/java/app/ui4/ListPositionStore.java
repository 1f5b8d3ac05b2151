/*
 * Saves and restores the scroll position of a list or grid in PlaybackPrefs under three keys built
 * from a base key: "KeyLong", "Top" and "Offset". The saved item key ties a position to the
 * content it came from, and restoring only applies when that key matches. The ForMode variants
 * store the full list under the base key with -1, and detail views under key + "Details" with
 * their item key.
 */
package app.ui4;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import app.settings2.PlaybackPrefs;
import app.util.PlaybackMark;
import playback.ContentScope;

public final class ListPositionStore {
    /**
     * Restoring happens only when the mark's position equals itemKey and its trackId is a valid
     * index below the current item count. A null or empty key restores nothing. Missing prefs read
     * as -1.
     */
    public static void restorePosition(final AbsListView listView, String key, final long itemKey) {
        if (listView != null) {
            PlaybackMark saved;
            if (key != null && !key.isEmpty()) {
                long savedKey = PlaybackPrefs.prefs.getLong(key.concat("KeyLong"), -1L);
                int top = PlaybackPrefs.prefs.getInt(key.concat("Top"), -1);
                int offset = PlaybackPrefs.prefs.getInt(key.concat("Offset"), -1);
                saved = new PlaybackMark(top, offset, savedKey);
            } else {
                saved = null;
            }

            if (saved != null && saved.position == itemKey) {
                final PlaybackMark mark = saved;
                if (mark.trackId >= 0 && mark.trackId < listView.getCount()) {
                    // The restore is deferred with post rather than applied immediately.
                    listView.post(new Runnable() {
                        @Override
                        public final void run() {
                            AbsListView view = listView;
                            // A ListView restores the exact pixel offset. A GridView is selected
                            // first and then smooth-scrolled to the same index and offset.
                            if (view instanceof ListView) {
                                ((ListView)view).setSelectionFromTop(mark.trackId, mark.count);
                            } else if (view instanceof GridView) {
                                ((GridView)view).setSelection(mark.trackId);
                                ((GridView)listView).smoothScrollToPositionFromTop(mark.trackId, mark.count);
                            }

                        }
                    });
                }
            }
        }

    }

    /**
     * A null key throws from concat in the detail branch, before restorePosition can check it.
     */
    public static void restorePositionForMode(AbsListView listView, String key, ContentScope scope, long itemKey) {
        if (scope == ContentScope.FullContent) {
            restorePosition(listView, key, -1L);
        } else {
            restorePosition(listView, key.concat("Details"), itemKey);
        }

    }

    /**
     * The offset is the first child's top minus the top padding. For example, a child at -30 with
     * padding 0 stores -30, and an empty list stores 0. A null or empty key saves nothing, and
     * apply writes asynchronously.
     */
    public static void savePosition(AbsListView listView, String key, long itemKey) {
        if (listView != null) {
            int firstVisible = listView.getFirstVisiblePosition();
            View firstChild = listView.getChildAt(0);
            int offset;
            if (firstChild == null) {
                offset = 0;
            } else {
                offset = firstChild.getTop() - listView.getPaddingTop();
            }

            if (key != null && !key.isEmpty()) {
                SharedPreferences.Editor editor = PlaybackPrefs.prefs.edit();
                editor.putLong(key.concat("KeyLong"), itemKey);
                editor.putInt(key.concat("Top"), firstVisible);
                editor.putInt(key.concat("Offset"), offset);
                editor.apply();
            }

        }
    }

    /**
     * Must use the same scope and key as restorePositionForMode, or the saved position is never
     * found.
     */
    public static void savePositionForMode(AbsListView listView, String key, ContentScope scope, long itemKey) {
        if (scope == ContentScope.FullContent) {
            savePosition(listView, key, -1L);
        } else {
            savePosition(listView, key.concat("Details"), itemKey);
        }

    }
}
