/*
 * Declares an empty class with no fields or methods.
 */
package com.elviren.smpp.app.security;

public class NTPermissionHandler {
}
