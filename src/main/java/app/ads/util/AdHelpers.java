/*
 * Static helpers used by ad code, plus small implementations of the four interfaces the class
 * declares. getPlaylistType maps a file extension to a numeric type, fetchWithTimeout blocks on a
 * background task's queue, and buildKeyset converts a primitive set into an immutable keyset
 * description. getEffectiveAdUnitId relies on hasAtLeastOneRegexMatch to choose a mapped ad unit
 * from JSON rules. getPopupAnchor picks an ArrowPosition from where a rect sits on screen, and
 * computePopupOffset turns such a position into clamped popup coordinates. The static state the
 * methods touch is the three shared instances, the two filter objects, and zn1.e, which
 * fetchWithTimeout writes.
 */
package app.ads.util;

import adsinternal.AdsServices;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.n_2;

import adsconfig.AdsConfig;

import com.google.android.gms.internal.ads.a82;
import com.google.android.gms.internal.ads.ImportSource;
import com.google.android.gms.internal.ads.c40;
import com.google.android.gms.internal.ads.cm;
import com.google.android.gms.internal.ads.d40;
import com.google.android.gms.internal.ads.dz1;
import com.google.android.gms.internal.ads.eo1;
import com.google.android.gms.internal.ads.gz1;
import com.google.android.gms.internal.ads.hp1;
import com.google.android.gms.internal.ads.ir;
import com.google.android.gms.internal.ads.k_2;
import com.google.android.gms.internal.ads.n3_2;
import com.google.android.gms.internal.ads.n4_2;
import com.google.android.gms.internal.ads.o_2;
import com.google.android.gms.internal.ads.p_2;
import com.google.android.gms.internal.ads.pl0;
import com.google.android.gms.internal.ads.r4_2;
import com.google.android.gms.internal.ads.ru0;
import com.google.android.gms.internal.ads.se0;
import com.google.android.gms.internal.ads.sy1;
import com.google.android.gms.internal.ads.u42;
import com.google.android.gms.internal.ads.uk;
import com.google.android.gms.internal.ads.w70;
import com.google.android.gms.internal.ads.wk;
import com.google.android.gms.internal.ads.x42;
import com.google.android.gms.internal.ads.xx1;
import com.google.android.gms.internal.ads.y42;
import com.google.android.gms.internal.ads.y82;
import com.google.android.gms.internal.ads.zn1;
import com.google.android.gms.internal.play_billing.v_2;

import adsdebug.DebugLoggingUpdater;

import futures.AdsHelper;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

import popup.ArrowPosition;

import ads.AdsCallback;

public final class AdHelpers implements a82, p_2, pl0, AdsCallback {

    /**
     * The class has no instance fields, so the three shared instances behave identically and
     * differ only in object identity.
     */
    public static final AdHelpers defaultInstance = new AdHelpers();
    public static final se0 flagHandler = new se0(1);
    public static final AdHelpers secondaryInstance = new AdHelpers();
    public static final ru0 keyFilter = new ru0(0);
    public static final AdHelpers tertiaryInstance = new AdHelpers();

    static {
        new wk(0);
    }

    /**
     * The suffix checks are case-sensitive, so ".M3U" falls through to 1; a null or empty path
     * also returns 1. ".m3u" is checked before ".m3u8" safely, because a path ending in ".m3u8"
     * does not end in ".m3u".
     */
    public static int getPlaylistType(ImportSource source) {
        if (!TextUtils.isEmpty(source.path)) {
            String path = source.path;
            if (path.endsWith(".m3u")) {
                return 2;
            }
            if (path.endsWith(".m3u8")) {
                return 3;
            }
            if (path.endsWith(".pls")) {
                return 4;
            }
            if (path.endsWith(".xspf")) {
                return 5;
            }
            if (path.endsWith(".asx")) {
                return 6;
            }
        }
        return 1;
    }

    /**
     * Waits up to 50 seconds for the task to hand back a result on its queue. Both a timeout (poll
     * returns null) and an interrupt end with the fallback hp1(null, 1, 1), so callers never
     * receive null.
     */
    public static hp1 fetchWithTimeout(Context context, int requestType, String firstValue, String secondValue, zn1 config) {
        hp1 result;
        eo1 task = new eo1(context, requestType, firstValue, secondValue, config);
        try {
            result = (hp1) task.d.poll(50000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt is reported with its own event code before the completion event below,
            // which is sent on every path.
            task.b(2009, task.g, e);
            result = null;
        }
        task.b(3004, task.g, null);
        if (result != null) {
            // Writes the shared static zn1.e, so the last successful fetch decides it: 3 when the
            // result's i is 7, otherwise 2. Timeouts and interrupts leave it unchanged.
            zn1.e = result.i == 7 ? 3 : 2;
        }
        return result == null ? new hp1(null, 1, 1) : result;
    }

    /**
     * Flattens every entry list in the set's map into one list of x42 records, then checks the
     * primary key. With primary id 42 and entries 7 and 42, the scan finds 42 and returns; with
     * entries 7 and 9 it throws. Duplicate ids pass once any one matches.
     */
    public static y42 buildKeyset(gz1 primitiveSet) {
        List unmodifiableList;
        ArrayList arrayList = new ArrayList();
        u42 ignored = u42.b;
        u42 annotations = primitiveSet.d;
        Iterator iterator = primitiveSet.a.values().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                dz1 primary = primitiveSet.c;
                Integer primaryKeyId = primary != null ? Integer.valueOf(primary.e) : null;
                try {
                    // With no primary entry no check is made, and the keyset is built with a null
                    // primary id.
                    if (primaryKeyId != null) {
                        int keyId = primaryKeyId.intValue();
                        int size = arrayList.size();
                        for (int i = 0; i < size; i++) {
                            if (((x42) arrayList.get(i)).b == keyId) {
                                unmodifiableList = Collections.unmodifiableList(arrayList);
                                return new y42(annotations, unmodifiableList, primaryKeyId);
                            }
                        }
                        throw new GeneralSecurityException("primary key ID is not present in entries");
                    }
                    unmodifiableList = Collections.unmodifiableList(arrayList);
                    return new y42(annotations, unmodifiableList, primaryKeyId);
                } catch (GeneralSecurityException e) {
                    // Callers see a GeneralSecurityException from the missing-primary check as an
                    // unchecked IllegalStateException.
                    throw new IllegalStateException(e);
                }
            }
            for (dz1 entry : (List<dz1>) iterator.next()) {
                int status = entry.h;
                // Only status values 3, 4 and 5 are accepted, mapping to sy1.b, sy1.c and sy1.d;
                // any other value aborts the whole conversion.
                int statusIndex = status - 2;
                sy1 keyStatus;
                if (statusIndex == 1) {
                    keyStatus = sy1.b;
                } else if (statusIndex == 2) {
                    keyStatus = sy1.c;
                } else if (statusIndex == 3) {
                    keyStatus = sy1.d;
                } else {
                    throw new IllegalStateException("Unknown key status");
                }
                String typeUrl = entry.f;
                if (typeUrl.startsWith("type.googleapis.com/google.crypto.")) {
                    // 34 is the length of the prefix checked just above, so only the part after it
                    // is kept.
                    typeUrl = typeUrl.substring(34);
                }
                arrayList.add(new x42(keyStatus, entry.e, typeUrl, n_2.e(entry.d)));
            }
        }
    }

    /**
     * Starts the debug logging updater only when the flag allows reading the device's developer
     * setting, that setting is on, and logging is not already enabled.
     */
    public static void updateAdDebugLogging(Context context) {
        boolean developerMode;
        Object obj = c40.b;
        if (((Boolean) cm.a.d()).booleanValue()) {
            try {
                developerMode = Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0;
            } catch (Exception e) {
                // If the setting cannot be read, the method logs and stops rather than assuming
                // either mode.
                d40.h("Fail to determine debug setting.", e);
                return;
            }
        } else {
            developerMode = false;
        }
        if (developerMode) {
            boolean debugLoggingEnabled = false;
            // c40.c is read under the c40.b lock so the check sees the value most recently stored
            // under that lock.
            synchronized (c40.b) {
                debugLoggingEnabled = c40.c;
            }
            if (debugLoggingEnabled) {
                return;
            }
            xx1 future = new DebugLoggingUpdater(context).update();
            d40.f("Updating ad debug logging enablement.");
            // The update runs asynchronously; a failure is only logged under this tag and never
            // reaches the caller.
            AdsHelper.logOnFailure(future, "AdDebugLogUpdater.updateEnablement");
        }
    }

    /**
     * Returns false when either argument is null. lookingAt matches only at the start of the
     * value, so pattern "abc" matches "abcdef" but "bc" does not. When the flag is on, flag 2
     * (Pattern.CASE_INSENSITIVE) is passed.
     */
    public static boolean hasAtLeastOneRegexMatch(JSONArray patterns, String value) {
        if (patterns != null && value != null) {
            for (int i = 0; i < patterns.length(); i++) {
                String pattern = patterns.optString(i);
                try {
                    if ((((Boolean) AdsConfig.instance.flags.get(uk.B8)).booleanValue() ? Pattern.compile(pattern, 2) : Pattern.compile(pattern)).matcher(value).lookingAt()) {
                        return true;
                    }
                } catch (PatternSyntaxException e) {
                    // An invalid pattern is reported and skipped, so the remaining patterns are
                    // still tried.
                    AdsServices.instance.exceptionReporter.report("RtbAdapterMap.hasAtleastOneRegexMatch", e);
                }
            }
        }
        return false;
    }

    /**
     * point is the screen size. In orientation 1 the x axis splits at a quarter and three quarters
     * and the y axis at half. With a 1080x1920 screen and a rect centred at (200, 300): 200 <= 270
     * gives left and 300 < 960 gives top, so VERTICAL_TOP_LEFT.
     */
    public static ArrowPosition getPopupAnchor(Rect rect, Point point, int orientation, int sections) {
        boolean inUpperHalf = rect.centerY() < point.y / 2;
        if (orientation == 1) {
            return rect.centerX() <= point.x / 4 ? inUpperHalf ? ArrowPosition.VERTICAL_TOP_LEFT : ArrowPosition.VERTICAL_BOTTOM_LEFT : rect.centerX() < (point.x * 3) / 4 ? inUpperHalf ? ArrowPosition.VERTICAL_TOP_CENTER : ArrowPosition.VERTICAL_BOTTOM_CENTER : inUpperHalf ? ArrowPosition.VERTICAL_TOP_RIGHT : ArrowPosition.VERTICAL_BOTTOM_RIGHT;
        }
        ArrowPosition arrowPosition = ArrowPosition.HORIZONTAL_LEFT_CENTER;
        ArrowPosition arrowPosition2 = ArrowPosition.HORIZONTAL_RIGHT_CENTER;
        // With fewer than three sections only left or right is chosen, always at the centre.
        if (sections < 3) {
            return rect.centerX() < point.x / 2 ? arrowPosition : arrowPosition2;
        }
        // With three or more sections y splits into thirds: the top third uses the TOP variants,
        // the bottom third the BOTTOM ones, and the middle falls through to the centre pair.
        if (rect.centerY() <= point.y / 3) {
            return rect.centerX() < point.x / 2 ? ArrowPosition.HORIZONTAL_LEFT_TOP : ArrowPosition.HORIZONTAL_RIGHT_TOP;
        }
        if (rect.centerY() >= (point.y * 2) / 3) {
            return rect.centerX() < point.x / 2 ? ArrowPosition.HORIZONTAL_LEFT_BOTTOM : ArrowPosition.HORIZONTAL_RIGHT_BOTTOM;
        }
        return rect.centerX() < point.x / 2 ? arrowPosition : arrowPosition2;
    }

    /**
     * Maps a primitive class to its boxed wrapper and returns any other class unchanged. The cast
     * requires a class-backed KClass; any other implementation fails with ClassCastException.
     */
    public static final Class getWrapperClass(KClass classReference) {
        Intrinsics.checkNotNullParameter(classReference, "<this>");
        Class cls = ((ClassBasedDeclarationContainer) classReference).getJClass();
        if (!cls.isPrimitive()) {
            return cls;
        }
        String name = cls.getName();
        // Switching on the name's hash is followed by an equals check in each case, so a name that
        // only shares a hash keeps the original class.
        switch (name.hashCode()) {
            case -1325958191:
                return !name.equals("double") ? cls : Double.class;
            case 104431:
                return !name.equals("int") ? cls : Integer.class;
            case 3039496:
                return !name.equals("byte") ? cls : Byte.class;
            case 3052374:
                return !name.equals("char") ? cls : Character.class;
            case 3327612:
                return !name.equals("long") ? cls : Long.class;
            case 3625364:
                return !name.equals("void") ? cls : Void.class;
            case 64711720:
                return !name.equals("boolean") ? cls : Boolean.class;
            case 97526364:
                return !name.equals("float") ? cls : Float.class;
            case 109413500:
                return !name.equals("short") ? cls : Short.class;
            default:
                return cls;
        }
    }

    /**
     * halfArrow is rounded down, so halfArrow * 2 is one less than an odd arrow width. For a rect
     * centred at (500, 800), a 400x200 popup and a 40-wide arrow, case 1 gives (300, 780).
     */
    public static Point computePopupOffset(ArrowPosition arrowPosition, Rect rect, Point popupSize, Point arrowSize) {
        Point result = new Point();
        int halfArrow = arrowSize.x / 2;
        // Case numbers follow the declaration order of ArrowPosition.
        switch (arrowPosition.ordinal()) {
            // Cases 0 to 2 place the popup's top at the rect centre less half the arrow, with the
            // left edge at, centred on, or the right side ending near the rect centre.
            case 0:
                result.set(rect.centerX(), rect.centerY() - halfArrow);
                break;
            case 1:
                result.set(rect.centerX() - popupSize.x / 2, rect.centerY() - halfArrow);
                break;
            case 2:
                result.set(halfArrow * 2 + (rect.centerX() - popupSize.x), rect.centerY() - halfArrow);
                break;
            // Cases 3 to 5 use the same three x placements but put the popup's bottom at the rect
            // centre.
            case 3:
                result.set(rect.centerX(), rect.centerY() - popupSize.y);
                break;
            case 4:
                result.set(rect.centerX() - popupSize.x / 2, rect.centerY() - popupSize.y);
                break;
            case 5:
                result.set(halfArrow * 2 + (rect.centerX() - popupSize.x), rect.centerY() - popupSize.y);
                break;
            // Cases 6 to 8 start the popup half an arrow left of the centre, aligning it by top,
            // middle or bottom; cases 9 to 11 end it there instead.
            case 6:
                result.set(rect.centerX() - halfArrow, rect.centerY() - halfArrow * 2);
                break;
            case 7:
                result.set(rect.centerX() - halfArrow, rect.centerY() - popupSize.y / 2);
                break;
            case 8:
                result.set(rect.centerX() - halfArrow, halfArrow * 2 + (rect.centerY() - popupSize.y));
                break;
            case 9:
                result.set(rect.centerX() - popupSize.x - halfArrow, rect.centerY() - halfArrow * 2);
                break;
            case 10:
                result.set(rect.centerX() - popupSize.x - halfArrow, rect.centerY() - popupSize.y / 2);
                break;
            case 11:
                result.set(rect.centerX() - popupSize.x - halfArrow, halfArrow * 2 + (rect.centerY() - popupSize.y));
                break;
            default:
                break;
        }
        // Clamping keeps the popup inside the left and top edges. In case 10 a centre x of 100
        // with a 400-wide popup and halfArrow 20 gives -320, which becomes 0. An unmatched ordinal
        // leaves (0, 0).
        result.set(Math.max(0, result.x), Math.max(0, result.y));
        return result;
    }

    /**
     * Produces a C-style escaped string. The builder is sized to the byte count, so plain
     * printable input needs no regrowth.
     */
    public static String escapeBytes(y82 bytes) {
        StringBuilder builder = new StringBuilder(bytes.l());
        for (int i = 0; i < bytes.l(); i++) {
            int value = bytes.i(i);
            // 34, 39 and 92 are the double quote, single quote and backslash characters, each
            // escaped with a backslash.
            if (value == 34) {
                builder.append("\\\"");
            } else if (value != 39) {
                if (value != 92) {
                    switch (value) {
                        case 7:
                            builder.append("\\a");
                            break;
                        case 8:
                            builder.append("\\b");
                            break;
                        case 9:
                            builder.append("\\t");
                            break;
                        case 10:
                            builder.append("\\n");
                            break;
                        case 11:
                            builder.append("\\v");
                            break;
                        case 12:
                            builder.append("\\f");
                            break;
                        case 13:
                            builder.append("\\r");
                            break;
                        default:
                            // Non-printable values become a three-digit octal escape. Byte 200
                            // gives 3, 1, 0, so "\310". The masks use only the low eight bits, so
                            // a negative -56 yields the same digits.
                            if (value < 32 || value > 126) {
                                builder.append('\\');
                                builder.append((char) (((value >>> 6) & 3) + 48));
                                builder.append((char) (((value >>> 3) & 7) + 48));
                                value = (value & 7) + 48;
                            }
                            // Printable characters are appended unchanged; escaped values reach
                            // here already reduced to their last octal digit.
                            builder.append((char) value);
                            break;
                    }
                } else {
                    builder.append("\\\\");
                }
            } else {
                builder.append("\\'");
            }
        }
        return builder.toString();
    }

    /**
     * Same escaping as escapeBytes, read through this type's j() length and h(i) accessor.
     */
    public static String escapeUnknownBytes(v_2 bytes) {
        StringBuilder builder = new StringBuilder(bytes.j());
        for (int i = 0; i < bytes.j(); i++) {
            int value = bytes.h(i);
            if (value == 34) {
                builder.append("\\\"");
            } else if (value != 39) {
                if (value != 92) {
                    switch (value) {
                        case 7:
                            builder.append("\\a");
                            break;
                        case 8:
                            builder.append("\\b");
                            break;
                        case 9:
                            builder.append("\\t");
                            break;
                        case 10:
                            builder.append("\\n");
                            break;
                        case 11:
                            builder.append("\\v");
                            break;
                        case 12:
                            builder.append("\\f");
                            break;
                        case 13:
                            builder.append("\\r");
                            break;
                        default:
                            if (value < 32 || value > 126) {
                                builder.append('\\');
                                builder.append((char) (((value >>> 6) & 3) + 48));
                                builder.append((char) (((value >>> 3) & 7) + 48));
                                value = (value & 7) + 48;
                            }
                            builder.append((char) value);
                            break;
                    }
                } else {
                    builder.append("\\\\");
                }
            } else {
                builder.append("\\'");
            }
        }
        return builder.toString();
    }

    /**
     * Rules are tried in array order and the first wins. A rule needs a match in "including" and
     * none in "excluding"; a rule with no "including" array never matches, while a missing
     * "excluding" excludes nothing.
     */
    public static String getEffectiveAdUnitId(JSONObject config, String adUnitId, String key) {
        if (config == null) {
            return "";
        }
        JSONArray entries = config.optJSONArray(key);
        if (entries != null) {
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry != null) {
                    JSONArray including = entry.optJSONArray("including");
                    JSONArray excluding = entry.optJSONArray("excluding");
                    if (hasAtLeastOneRegexMatch(including, adUnitId) && !hasAtLeastOneRegexMatch(excluding, adUnitId)) {
                        // A matched rule without "effective_ad_unit_id" returns "" and stops the
                        // search, so later rules are not tried.
                        return entry.optString("effective_ad_unit_id", "");
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns null, not an empty list, when the key is absent or not an array. getString may throw
     * JSONException for an element it cannot read, and no partial list is returned.
     */
    public static final List getStringList(String key, JSONObject object) throws JSONException {
        JSONArray array = object.optJSONArray(key);
        if (array != null) {
            ArrayList list = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return Collections.unmodifiableList(list);
        }
        return null;
    }

    /**
     * For zero the caller gets the shared immutable empty list, which rejects add; any other
     * capacity gives a fresh mutable ArrayList.
     */
    public static List createList(int capacity) {
        return capacity == 0 ? Collections.emptyList() : new ArrayList(capacity);
    }

    @Override
    public void a() {
    }

    @Override
    public k_2[] b(Uri uri, Map map) {
        int flags = o_2.a;
        int mode = w70.C;
        return new k_2[]{new r4_2(), new n3_2(), new n4_2()};
    }

    @Override
    public void c_4(Object obj) {
        ((ir) obj).o();
    }

    @Override
    public Object d(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        return provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
    }
}
