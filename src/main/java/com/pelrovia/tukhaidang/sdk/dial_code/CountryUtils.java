/*
 * CountryUtils finds a locale's country dial code through a static map, built from a string array
 * resource on the first lookup.
 */
package com.pelrovia.tukhaidang.sdk.dial_code;

import com.pelrovia.tukhaidang.sdk.R;
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip;

import java.util.HashMap;
import java.util.Locale;

public class CountryUtils {
    private static final HashMap<String, String> countryCodeMap = new HashMap<>();

    public static String getCountryCodeByLocale(Locale locale) {
        String code = getCountryCodeMap().get(locale.getCountry());
        // An unknown or empty country code gives "".
        return code == null ? "" : code;
    }

    // Lazily builds the country -> dial code map from the "dialCode,country" entries of the string array resource
    private static HashMap<String, String> getCountryCodeMap() {
        // An empty map is taken to mean "not built yet", so an empty resource array is read again
        // on every call.
        if (countryCodeMap.size() == 0) {
            String[] entries = TuhDangScrip.getContext().getResources().getStringArray(R.array.tuh_dang_CountryCodes);
            for (String entry : entries) {
                String[] parts = entry.split(",");
                // Example: the entry "86,CN" stores CN -> 86. An entry without a comma throws
                // here.
                countryCodeMap.put(parts[1], parts[0]);
            }
        }
        return countryCodeMap;
    }
}
