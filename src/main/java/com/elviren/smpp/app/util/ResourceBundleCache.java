package com.elviren.smpp.app.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Keeps the resource bundles once they are loaded.
 */
public class ResourceBundleCache {
    private static Hashtable _bundles = new Hashtable();

    /**
     * Throws MissingResourceException when the bundle or the key is missing.
     */
    public static String getString(String bundle, Locale locale, String key) {
        String name = bundle + "_" + locale;
        ResourceBundle rb = (ResourceBundle) _bundles.get(name);
        if (rb == null) {
            rb = ResourceBundle.getBundle(bundle, locale);
            _bundles.put(name, rb);
        }
        return rb.getString(key);
    }
}
