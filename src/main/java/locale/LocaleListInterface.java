package locale;

import java.util.Locale;

/**
 * What LocaleListCompat asks of the list it wraps: PlatformLocaleList on API 24 and above,
 * ArrayLocaleList below.
 */
public interface LocaleListInterface {
    Locale get(int index);

    Object getLocaleList();
}
