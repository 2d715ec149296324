/*
 * Sets both the JVM default locale and the given Resources' configuration to the language code.
 * Later lookups through these Resources then return that language's strings.
 */
package com.torrovo.help;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's resources to the language of the given code ("en", "hi").
 */
public class Language {

    public static void changeLanguage(Resources resources, String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
