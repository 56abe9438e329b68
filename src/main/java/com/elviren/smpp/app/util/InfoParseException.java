/*
 * Checked exception for errors while parsing the INFO field. Its four constructors mirror those of
 * Exception, and its main method does nothing.
 */
package com.elviren.smpp.app.util;

/**
 * Thrown if an error occured parsing the INFO field
 */
public class InfoParseException extends java.lang.Exception {

    public InfoParseException() {
        super();
    }

    public InfoParseException(String arg0) {
        super(arg0);
    }

    public InfoParseException(String arg0, Throwable arg1) {
        super(arg0, arg1);
    }

    public InfoParseException(Throwable arg0) {
        super(arg0);
    }

    public static void main(String[] args) {

    }
}
