package com.elviren.smpp.app.util;

/**
 * Base of the application's checked exceptions. The message is a key of a
 * resource bundle, with optional parameters for its text.
 */
public class ApplicationException extends Exception {
    private Object[] params;

    public ApplicationException(String bundle, String key, Object[] params, Exception cause) {
        super(key, cause);
        this.params = params;
    }

    public String getKey() {
        return getMessage();
    }

    public Object[] getParams() {
        return params;
    }
}
