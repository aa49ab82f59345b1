/*
 * Adapts a platform LocaleList to LocaleListInterface, forwarding get, hashCode and toString to it
 * and exposing it through getLocaleList.
 */
package locale;

import android.os.LocaleList;

import java.util.Locale;

public final class PlatformLocaleList implements LocaleListInterface {
    public final LocaleList localeList;

    public PlatformLocaleList(LocaleList localeList) {
        this.localeList = localeList;
    }

    @Override
    public Locale get(int index) {
        return localeList.get(index);
    }

    @Override
    public Object getLocaleList() {
        return localeList;
    }

    /**
     * Compares against the other side's getLocaleList result, so equality holds with any impl that
     * returns an equal platform list.
     */
    @Override
    public boolean equals(Object other) {
        LocaleListInterface otherListCompat = (LocaleListInterface) other;
        return localeList.equals(otherListCompat.getLocaleList());
    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public String toString() {
        return localeList.toString();
    }
}
