/*
 * Declares an empty class with no fields or methods.
 */
package com.elviren.smpp.app.file;

public class FileService {
}
