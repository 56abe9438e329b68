/*
 * Thrown by Configuration when a file, URL or required parameter is unavailable; each constructor
 * passes a message key with optional parameters or cause upward.
 */
package com.elviren.smpp.app.util;

public class ConfigurationException extends InfrastructureException {

    public ConfigurationException(String key) {
        super(key);
    }

    public ConfigurationException(String key, Object param) {
        super(key, param);
    }

    public ConfigurationException(String key, Object[] params) {
        super(key, params);
    }

    public ConfigurationException(String key, Object param, Exception x) {
        super(key, param, x);
    }
}
