package com.elviren.smpp.app.util;

/**
 * A class or Utility for the Internationalization methods
 */
public class I18NCode {

    /**
     * Country Code. Currently this java class is used to deal only
     * with a single country (Saudi Arabia)
     */
    private static final String COUNTRY_CODE = "966";

    /**
     * Converts a local Number into an International Number.
     * The local number must be in the following format: [0]{leading optional zeros}-5X-XXXXXXX
     * @param localNumber A local mobile number
     * @return An international equivalent of the given local mobile number
     */
    public static String convertToInternational(String localNumber) {
        // Ignore all leading zeros
        localNumber = trimLeadingZeros(localNumber);
        // Check if the local number does not contain a Country Code
        if (localNumber.length() < 10) {
            // Fewer than 10 digits after trimming means no country code, so 966 is prepended. For
            // example, "0501234567" becomes "501234567" (9 digits), then "966501234567".
            localNumber = COUNTRY_CODE + localNumber;
        }
        return localNumber;
    }

    /**
     * Private unility method used to trim all leading zeros found in a number
     * @param surface_form Surface Form of the phone number
     * @return Surface form number after the removing the leading zeros.
     */
    private static String trimLeadingZeros(String surface_form)
    {
        // The input must contain a non-zero character. An empty or all-zero string ends in
        // charAt(0) on "", which throws StringIndexOutOfBoundsException.
        while (surface_form.charAt(0) == '0') {
            surface_form = surface_form.substring(1, surface_form.length());
        }
        return surface_form;
    }
}
