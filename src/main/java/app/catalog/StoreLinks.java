/*
 * Picks one of three document links by the device's default language, and opens links or store
 * pages with ACTION_VIEW intents. Each getter maps "ru" and "uk" to their own link and every other
 * language code to a shared fallback. removeValue opens the store details page of a package, and
 * isAvailable applies it to the app's own package. Both openers return true once an activity
 * starts, or false after logging any exception.
 */
package app.catalog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.ConfigProvider;
import logging.ErrorLogger;

import java.util.Locale;

/* StoreLinks: opens store pages and links, and returns document links
 * localized for Russian, Ukrainian and other languages.
 */

public final class StoreLinks implements ConfigProvider {

    @Override
    public String getName() {
        // The locale is read again on each call, so a language of "uk" picks the second case and
        // "de" the default.
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        return switch (lang) {
            case "ru" -> "https://docs.example/document/name-ru/pub";
            case "uk" -> "https://docs.example/document/name-uk/pub";
            default -> "https://docs.example/document/name-en/pub";
        };
    }

    @Override
    public final String getLabel() {
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        return switch (lang) {
            case "ru" -> "https://docs.example/document/label-ru/pub";
            case "uk" -> "https://docs.example/document/label-uk/pub";
            default -> "https://docs.example/document/label-en/pub";
        };
    }

    @Override
    public final String getKey() {
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        return switch (lang) {
            case "ru" -> "https://docs.example/document/key-ru/pub";
            case "uk" -> "https://docs.example/document/key-uk/pub";
            default -> "https://docs.example/document/key-en/pub";
        };
    }

    @Override
    public final boolean isAvailable(Context ctx) {
        return removeValue(ctx, ctx.getPackageName());
    }

    @Override
    public final boolean putValue(Context ctx, String link) {
        boolean r = false;
        try {
            // Uri.parse does not validate the string, so a link that no activity can handle fails
            // in startActivity, and the catch turns that failure into false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            ctx.startActivity(intent);
            r = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return r;
    }

    @Override
    public final boolean removeValue(Context ctx, String pkgid) {
        boolean r = false;
        try {
            Uri market = Uri.parse("market://details?id=" + pkgid);
            Intent intent = new Intent(Intent.ACTION_VIEW, market);
            // The store page opens as a separate document task that is kept out of the back
            // history.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no store app installed, open the store page in a browser
                Uri www = Uri.parse("http://play.google.com/store/apps/details?id=" + pkgid);
                // This fallback intent carries none of the flags above; if it also fails, the
                // outer catch logs the error and false is returned.
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, www));
            }
            r = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return r;
    }

    @Override
    public final void dispose() {
    }

}
