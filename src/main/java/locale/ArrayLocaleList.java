package locale;

import java.util.Arrays;
import java.util.Locale;

/**
 * Array-backed list for levels below API 24, where android.os.LocaleList does not exist.
 */
public final class ArrayLocaleList implements LocaleListInterface {
    public final Locale[] list;

    public ArrayLocaleList(Locale... list) {
        this.list = list.clone();
    }

    @Override
    public Locale get(int index) {
        return (index >= 0 && index < list.length) ? list[index] : null;
    }

    /**
     * There is no platform list below API 24.
     */
    @Override
    public Object getLocaleList() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ArrayLocaleList && Arrays.equals(list, ((ArrayLocaleList) other).list);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(list);
    }

    @Override
    public String toString() {
        return Arrays.toString(list);
    }
}
