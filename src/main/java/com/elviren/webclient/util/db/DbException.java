package com.elviren.webclient.util.db;

/**
 * A failed database operation; the message is shown to the user.
 */
public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
