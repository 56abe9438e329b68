/*
 * Grants the user named by "access-user" full control of the "log-dir" directory by running cacls
 * through cmd.exe. The process output is drained on a separate StreamGobbler thread, "y" is
 * written to answer its confirmation prompt, and the call blocks until the process exits.
 */
package com.elviren.smpp.app.security;

import com.elviren.smpp.app.util.Configuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class FileAttributeModifier {

	 /**
     * Method to grant the configured access user full control of the log directory.
     */
    public static void changePermision() {

        Process theProcess = null;
        BufferedReader inStream = null;
        String logdir = Configuration.getProperty("log-dir");
        String user = Configuration.getProperty("access-user");
        String commandString = "";
        try {

            // The path and user are quoted so that values with spaces stay single arguments, and
            // ":F" requests full access.
            commandString = "cmd.exe /c cacls \"" + logdir + "\" /G \"" + user + "\":F";
            theProcess = Runtime.getRuntime().exec(commandString);

        } catch(IOException e) {

            System.err.println("Error on exec() method");
            e.printStackTrace();
        }

        // Reading the output on its own thread keeps the child process from stalling on a full
        // output buffer.
        StreamGobbler outputGobbler = new StreamGobbler(theProcess.getInputStream(), "OUTPUT");
        outputGobbler.start();

        try {
            //Pass yes to the confirmation prompt
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(theProcess.getOutputStream()));
            writer.println("y");
            writer.flush();
        } catch (Exception err) {
            System.err.println("Error on inStream.readLine()");
            err.printStackTrace();

        }

        try {
            // Blocks the calling thread until cacls finishes; the exit value is only printed.
            int exitVal = theProcess.waitFor();
            System.out.println("ExitValue: " + exitVal);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
