/*
 * On devices below Android N, swaps the default locale for one the app supports and pushes it into
 * the resource configuration. The supported set is a language-to-locales table: a device locale
 * listed for its language is kept, any other locale of a listed language becomes that language's
 * first entry, and unlisted languages are left alone. Only when the locale actually changes are
 * the JVM default, the Resources configuration and then the enum-held strings updated, in that
 * order.
 */
package com.fenvalia.centroshealth.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.fenvalia.centroshealth.enums.EnabledToolsEnum;
import com.fenvalia.centroshealth.enums.MoreOptionsEnum;
import com.fenvalia.centroshealth.enums.NavigationMenuEnum;
import com.fenvalia.centroshealth.enums.PinConfigOptionEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LocaleHelper {

    /**
     * Keys are lowercase language codes; each array is non-empty and every entry has the form
     * language_COUNTRY, because fixLocale splits the first entry on '_' and reads two parts.
     */
    static final Map<String, String[]> LOCALES;

    static {
        Map<String, String[]> locales = new HashMap<>();
        locales.put("af", new String[]{"af_ZA"});
        locales.put("ar", new String[]{"ar_SA"});
        locales.put("bg", new String[]{"bg_BG"});
        locales.put("zh", new String[]{"zh_CN", "zh_TW"});
        locales.put("hr", new String[]{"hr_HR"});
        locales.put("cs", new String[]{"cs_CZ"});
        locales.put("da", new String[]{"da_DK"});
        locales.put("nl", new String[]{"nl_NL", "nl_BE"});
        locales.put("en", new String[]{"en_US", "en_AU", "en_CA", "en_ZA", "en_GB"});
        locales.put("fi", new String[]{"fi_FI"});
        locales.put("fr", new String[]{"fr_FR", "fr_BE", "fr_CA", "fr_CH"});
        locales.put("de", new String[]{"de_DE", "de_AT", "de_CH"});
        locales.put("el", new String[]{"el_GR"});
        locales.put("he", new String[]{"he_IL"});
        locales.put("hu", new String[]{"hu_HU"});
        locales.put("it", new String[]{"it_IT", "it_CH"});
        locales.put("ja", new String[]{"ja_JP"});
        locales.put("ko", new String[]{"ko_KR"});
        locales.put("nb", new String[]{"nb_NO"});
        locales.put("pl", new String[]{"pl_PL"});
        locales.put("pt", new String[]{"pt_PT", "pt_BR"});
        locales.put("ro", new String[]{"ro_RO"});
        locales.put("ru", new String[]{"ru_RU", "ru_UA"});
        locales.put("sr", new String[]{"sr_RS"});
        locales.put("sk", new String[]{"sk_SK"});
        locales.put("st", new String[]{"st_LS"});
        locales.put("es", new String[]{"es_ES", "es_AR", "es_CL", "es_MX", "es_PE", "es_US"});
        locales.put("sv", new String[]{"sv_SE", "sv_FI"});
        locales.put("tr", new String[]{"tr_TR"});
        locales.put("uk", new String[]{"uk_UA"});
        locales.put("zu", new String[]{"zu_ZA"});
        LOCALES = Collections.unmodifiableMap(locales);
    }

    public static void applyLocale(Resources res) {
        // On N and above nothing is changed, whatever the device locale.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Locale deviceLocale = Locale.getDefault();
            Locale fixedLocale = fixLocale(deviceLocale);
            // Skipping an unchanged locale avoids reconfiguring resources and refreshing the enums
            // when the device locale is already supported.
            if (!deviceLocale.equals(fixedLocale)) {
                Locale.setDefault(fixedLocale);
                Configuration config = res.getConfiguration();
                config.locale = fixedLocale;
                res.updateConfiguration(config, null);
                // Runs only after both the default locale and the resource configuration hold the
                // new locale.
                refreshAllLocaleStrings();
            }
        }
    }


    private static Locale fixLocale(Locale deviceLocale) {
        // Matching compares the whole toString form, ignoring case, so a variant or script suffix
        // makes a supported language fall back to its first entry.
        String localeString = deviceLocale.toString().toLowerCase();
        String languageCode = deviceLocale.getLanguage().toLowerCase();
        String[] supportedLocalesForLanguage = LOCALES.get(languageCode);
        if (supportedLocalesForLanguage != null) {
            for (String supportedLocale : supportedLocalesForLanguage) {
                if (supportedLocale.equalsIgnoreCase(localeString)) {
                    return deviceLocale;
                }
            }
            // Example: de_LU is not in the de list, so de_DE is returned; de_AT is listed and
            // comes back unchanged; ga has no entry and is returned as is.
            String[] split = supportedLocalesForLanguage[0].split("_");
            return new Locale(split[0], split[1]);
        }
        return deviceLocale;
    }

    private static void refreshAllLocaleStrings() {
        PinConfigOptionEnum.refreshAll();
        NavigationMenuEnum.refreshAll();
        EnabledToolsEnum.refreshAll();
        MoreOptionsEnum.refreshAll();
    }

    /**
     * Both checks call equals on the literal, so a null language or script just yields false.
     */
    public static boolean countryNotRequired(String language, String script) {
        // Serbian in Cyrillic script does not need a country code
        return "sr".equals(language) && "Cyrl".equals(script);
    }
}
