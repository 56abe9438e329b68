package com.elviren.smpp.app.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * This is an helper for dealing with internationalized string.
 * Before using it one need to set the resource bundle name in the
 * configuration parameters "resource.bundle" or on the command line
 * with the parameter -Dresource.bundle=... One can also invoke methods
 * for passing the boundle name dynamically. If no bundle is given as
 * a parameter, and none is set in the configuration parameters, then
 * the bundle "application" is used.
 * In addition, when invoking a method to get the value of
 * a resource, it is possible to give one parameter for the substitution
 * or several parameters. It is also possible to give no parmater at all
 * when no substitution is needed.
 *
 * Resources are accessed using Locale.getDefault() for the default locale.
 */
public class I18N {

    /**
     * Get value for a resource specified by key
     */
    public static String getText(String key) {
        // A null bundle means the configured default bundle.
        return getFormattedText(null, key, (Object[])null);
    }
    /**
     * The single parameter is wrapped in an array, so even a null argument is formatted, as
     * "null".
     */
    public static String getText(String key, Object param) {
        return getFormattedText(null, key, new Object[] { param });
    }
    public static String getText(String key, Object[] params) {
        return getFormattedText(null, key, params);
    }

    /**
     * Get value for a resource specified by name and key
     */
    public static String getText(String bundle, String key) {
        return getFormattedText(bundle, key, (Object[])null);
    }
    public static String getText(String bundle, String key, Object param) {
        return getFormattedText(bundle, key, new Object[] { param });
    }
    public static String getText(String bundle, String key, Object[] params) {
        return getFormattedText(bundle, key, params);
    }

    /**
     * Find out resource value for a given key. Use null bundle name for default.
     * Locale is current system locale.
     */
    public static String getResourceValue(String bundle, String key) throws MissingResourceException {
        // check if a bundle name has been defined, use default if not
        if (bundle == null) {
            // The bundle name is read once and cached, so later changes to "resource.bundle" are
            // not seen. It defaults to "application".
            if (_bundle == null) {
                _bundle = Configuration.getProperty("resource.bundle", "application");
            }
            bundle = _bundle;
        }

        // bundles are looked up through ResourceBundleCache
        return ResourceBundleCache.getString(bundle, Locale.getDefault(), key);
    }

    /**
     * A helper method to massage the complexity of searching values and performing substitution
     * This is used internally, but a caller can use it when 0, 1, or more parameters are passed.
     */
    private static String getFormattedText(String bundle, String key, Object[] params) {
        String message = null;
        try {
            message = getResourceValue(bundle, key);
        } catch (MissingResourceException x) {
            // A missing key is reported on stderr, and the key itself becomes the text.
            System.err.println("missing resource: [" + bundle + "]/" + key);
        } finally {
            // Also covers a bundle that returns a null value.
            if (message == null) { message = key; } // default to key
        }
        
        // Formats only when parameters exist and the text contains "{0". A text using only {1}
        // comes back raw. When formatting applies, MessageFormat treats single quotes as quoting,
        // so literal apostrophes must be doubled. For example, "Code {0} failed" with {"7"} gives
        // "Code 7 failed".
        if (params == null || message.indexOf("{0") == -1) {
            return message;
        } else {
            return MessageFormat.format(message, params);
        }
    }

    /** Cache the configuration property bundle.resource value */
    private static String _bundle;
}
