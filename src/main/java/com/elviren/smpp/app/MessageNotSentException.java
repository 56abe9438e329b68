/*
 * Signals a message that could not be sent; all four arguments pass unchanged to
 * ApplicationException.
 */
package com.elviren.smpp.app;

import com.elviren.smpp.app.util.ApplicationException;

public class MessageNotSentException extends ApplicationException{

    public MessageNotSentException(String resource, String message, Object[] params, Exception x){
        super(resource, message, params, x);
    }
}
