/*
 * Keeps a registry of components looked up by type, compares titles, and sorts track lists in
 * place by a chosen order. getComponent returns the first registered component whose class matches
 * the requested type, or null. Title comparison lowercases both strings and may drop leading
 * articles, depending on a preference that is read once and cached in SettingsPrefs. sortItems
 * maps each sort order to a comparator, or to a shuffle, and sortByCurrentOrder applies the order
 * stored in settings.
 */
package app.core;

import android.content.Context;

import app.settings2.SettingsPrefs;
import app.sorting.ByAlbumComparator;
import app.sorting.ByAlbumOrderComparator;
import app.sorting.ByArtistAndYearComparator;
import app.sorting.ByArtistComparator;
import app.sorting.ByDateComparator;
import app.sorting.ByFileNameComparator;
import app.sorting.ByParentPathComparator;
import app.sorting.ByRealPathComparator;
import app.sorting.ByTitleComparator;
import app.sorting.ByYearComparator;

import tracks.TrackList;

import playback.SortOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

public final class SortHelper {
    /**
     * Must be assigned before register or getComponent is called, because both iterate it
     * directly.
     */
    public static ArrayList<ManagedComponent> registeredComponents;

    public static void register(ManagedComponent component) {
        ArrayList components = registeredComponents;
        // Matches any entry whose class is the new component's class or a subclass of it. Only the
        // first such entry is removed, and the new component is appended at the end.
        ManagedComponent existing = findByClass(component.getClass(), components);

        if (existing != null) {
            registeredComponents.remove(existing);
        }

        registeredComponents.add(component);
    }
    
    public static int compareTitles(String title1, String title2) {
        Locale locale = Locale.ROOT;
        title1 = title1.toLowerCase(locale);
        title2 = title2.toLowerCase(locale);

        // The IgnoreArticles preference defaults to true and is read only on the first comparison;
        // later changes are not picked up unless the loaded flag is reset.
        if (!SettingsPrefs.ignoreArticlesLoaded) {
            SettingsPrefs.ignoreArticles = SettingsPrefs.prefs.getBoolean("IgnoreArticles", true);
            SettingsPrefs.ignoreArticlesLoaded = true;
        }

        if (SettingsPrefs.ignoreArticles) {
            title1 = stripArticles(title1);
            title2 = stripArticles(title2);
        }

        // Compares the lowercased, possibly stripped strings by Unicode value: "The Zoo" vs
        // "apple" gives "zoo" > "apple" when articles are ignored.
        return title1.compareTo(title2);
    }

    public static int compareInts(int value1, int value2) {
        return Integer.compare(value1, value2);
    }
    
    public static <T> T getComponent(Class<T> clazz) {
        // Types that are not ManagedComponent return null without searching.
        if (ManagedComponent.class.isAssignableFrom(clazz)) {
            ManagedComponent component = findByClass(clazz, registeredComponents);
            
            if (component != null) {
                return clazz.cast(component);
            }
        }

        return null;
    }

    public static ManagedComponent findByClass(Class clazz, ArrayList list) {
        Iterator iterator = list.iterator();
        
        while (iterator.hasNext()) {
            ManagedComponent item = (ManagedComponent)iterator.next();
            // isAssignableFrom lets a request for an interface match any registered
            // implementation; the first match in list order wins.
            if (item != null && clazz.isAssignableFrom(item.getClass())) {
                return item;
            }
        }

        return null;
    }

    // Removes a leading article so that titles sort by their first significant word
    public static String stripArticles(String title) {
        String[] articles = new String[]{"the ", "an ", "a "};

        // The articles are tried in order, and each strip is followed by trim, so several can be
        // removed: "the a team" becomes "a team" and then "team". The input is expected to be
        // lowercase already.
        for (int i = 0; i < articles.length; ++i) {
            String article = articles[i];
            if (title.startsWith(article)) {
                title = title.substring(article.length()).trim();
            }
        }

        return title;
    }

    public static void sortItems(Context context, SortOrder sortOrder, TrackList tracks) {
        Comparator comparator;
        // The switch uses the SortOrder ordinal, so reordering that enum changes which sort each
        // value selects.
        switch (sortOrder.ordinal()) {
            case 0:
                comparator = new ByArtistComparator();
                break;
            case 1:
                comparator = new ByArtistAndYearComparator();
                break;
            case 2:
                comparator = new ByAlbumComparator();
                break;
            case 3:
                comparator = new ByYearComparator();
                break;
            case 4:
                comparator = new ByTitleComparator();
                break;
            case 5:
                comparator = new ByAlbumOrderComparator();
                break;
            case 6:
                // The orders in cases 6 to 8 build comparators that need the Context and return
                // right after sorting.
                Collections.sort(tracks, new ByFileNameComparator(context));
                return;
            case 7:
                Collections.sort(tracks, new ByRealPathComparator(context));
                return;
            case 8:
                Collections.sort(tracks, new ByParentPathComparator(context));
                return;
            case 9:
                comparator = new ByDateComparator();
                break;
            case 10:
                // Shuffles with a new unseeded Random, so every call gives a different order.
                Collections.shuffle(tracks, new Random());
                return;
            // Any ordinal above 10 leaves the list unchanged.
            default:
                return;
        }

        // Collections.sort is stable, so items the comparator treats as equal keep their previous
        // relative order.
        Collections.sort(tracks, comparator);
    }

    public static void sortByCurrentOrder(Context context, TrackList tracks) {
        SortOrder playlistSortingType = SettingsPrefs.getPlaylistSortingType();
        SortHelper.sortItems(context, playlistSortingType, tracks);
    }
}
