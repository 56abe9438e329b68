/*
 * Reads one stream on its own thread and prints each line as the type, ">", then the line, until
 * the stream ends; an IOException is printed and ends the thread.
 */
package com.elviren.smpp.app.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Drains a child process's output stream and prints each line with its type.
 */
public class StreamGobbler extends Thread {
    InputStream is;
    String type;

    public StreamGobbler(InputStream is, String type) {
        this.is = is;
        this.type = type;
    }

    public void run() {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // readLine strips line endings, so an empty line prints as just the type and ">".
            while ((line = br.readLine()) != null) {
                System.out.println(type + ">" + line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
