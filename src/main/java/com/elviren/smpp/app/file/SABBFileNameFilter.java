package com.elviren.smpp.app.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * SABBFileNameFilter is a class which implements the FilenameFilter interface
 * 
 * 
 */
public class SABBFileNameFilter implements FilenameFilter {

    /**
     * This method lists only *.TXT and *.txt files.
     * 
     * @param dir
     *            - <B>File</B>, indicates the directory in which the file that
     *            should be accepted or rejected is located
     * @param name
     *            - <B>String</B>, indicates the name of the file that should be
     *            accepted or rejected
     * @return a <code>boolean</code> value
     */
    public boolean accept(File dir, String name) {

        // Only these two exact cases match, so ".Txt" is rejected. The check looks at the name
        // only, so a directory named "x.txt" is accepted too.
        if((name.endsWith(".TXT")) || (name.endsWith(".txt"))) {
            return true;
        }
        return false;
    }
}
