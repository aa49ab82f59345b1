/*
 * Wraps a list of locales behind LocaleListInterface so callers use one type on every API level.
 * forLocales picks a platform LocaleList on API 24 and above and ArrayLocaleList below it, and
 * wrap adapts an existing platform list. equals, hashCode and toString all delegate to the wrapped
 * impl. parseLocaleTag separately turns a tag string into a single Locale.
 */
package locale;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {

    public LocaleListInterface impl;
    /**
     * Built with no locales, so it holds an empty list of whichever impl the running API level
     * selects.
     */
    public static final LocaleListCompat EMPTY =  forLocales();

    public LocaleListCompat(LocaleListInterface impl) {
        this.impl = impl;
    }

    public static LocaleListCompat forLocales(Locale... locales) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return wrap(Api24Impl.createLocaleList(locales));
        }
        else{
            return new LocaleListCompat(new ArrayLocaleList(locales));
        }
    }

    public static LocaleListCompat wrap(LocaleList locales) {
        return new LocaleListCompat(new PlatformLocaleList(locales));
    }

    public Locale getLocale(int index) {
        return impl.get(index);
    }

    /**
     * Hyphen is tested before underscore, and only the first three segments are used: "en-US"
     * gives Locale("en","US"), "zh_Hant_TW" gives three parts, "a-b-c-d" drops "d", and "fr" goes
     * straight to Locale("fr"). The -1 limit keeps trailing empty segments, so "en-" gives
     * Locale("en","").
     */
    public static Locale parseLocaleTag(String languageTag) {
        if (languageTag.contains("-")) {
            String[] segments = languageTag.split("-", -1);
            if (segments.length > 2) {
                return new Locale(segments[0], segments[1], segments[2]);
            } else if (segments.length > 1) {
                return new Locale(segments[0], segments[1]);
            } else if (segments.length == 1) {
                return new Locale(segments[0]);
            }
        } else if (languageTag.contains("_")) {
            String[] segments = languageTag.split("_", -1);
            if (segments.length > 2) {
                return new Locale(segments[0], segments[1], segments[2]);
            } else if (segments.length > 1) {
                return new Locale(segments[0], segments[1]);
            } else if (segments.length == 1) {
                return new Locale(segments[0]);
            }
        } else {
            return new Locale(languageTag);
        }
        throw new IllegalArgumentException("Can not parse language tag: [" + languageTag + "]");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleListCompat
                && impl.equals(((LocaleListCompat) other).impl);
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }

    @Override
    public String toString() {
        return impl.toString();
    }

    /** Builds the platform list; named apart so that only API 24 and above load it. */
    static class Api24Impl {
        static LocaleList createLocaleList(Locale... locales) {
            return new LocaleList(locales);
        }
    }
}
