package com.elviren.smpp.app.util;

/**
 * Any infrastructure section related exception, that means a problem in
 * configuration or installation. The message is looked up in the "system"
 * bundle.
 */
public class InfrastructureException extends ApplicationException {
    public InfrastructureException(String message) {
        // The casts select the Object[] overload, so params stays null rather than becoming a
        // one-element array.
        this(message, (Object[])null, (Exception)null);
    }

    public InfrastructureException(String message, Object param) {
        this(message, new Object[] { param }, (Exception)null);
    }

    public InfrastructureException(String message, Object[] params) {
        this(message, params, (Exception)null);
    }

    public InfrastructureException(Exception x) {
        this((String)null, (Object[])null, x);
    }

    public InfrastructureException(String message, Exception x) {
        this(message, (Object[])null, x);
    }

    public InfrastructureException(String message, Object param, Exception x) {
        this(message, new Object[] { param }, x);
    }

    public InfrastructureException(String message, Object[] params, Exception x) {
        // Every constructor ends here, so the message key is always looked up in the "system"
        // bundle.
        super("system", message, params, x);
    }
}
