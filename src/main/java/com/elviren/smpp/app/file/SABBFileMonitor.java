/*
 * Turns polled text files into chunked message files. On each pass it first re-encodes the
 * windows-1256 .txt files in group-dir into message-source-dir and deletes the originals. It then
 * parses every .txt file in the monitored directory with FileParser2. The messages are written out
 * through MessageUtil in chunks of at most MAX_RECORDS, and each chunk name carries its end index
 * and priority. start must run before processData, because start sets the filter, the directory
 * and the polling interval, and then starts a thread on this monitor.
 */
package com.elviren.smpp.app.file;

import com.elviren.smpp.app.InstanceManager;
import com.elviren.smpp.app.Monitor;
import com.elviren.smpp.app.mail.BulkMessageSender;
import com.elviren.smpp.app.util.CCUtil;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.smpp.app.util.SMTPSender;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * This class acts as file monitor and is used to poll and read data from the
 * files. It parses the message files and writes the messages in parts of
 * MAX_RECORDS to message files.
 * 
 * 
 */
public class SABBFileMonitor extends Monitor {

    /**
     * Largest number of messages written into one chunk file.
     */
    public static final int MAX_RECORDS = 5000;
    private static final Logger _log = new Logger(SABBFileMonitor.class.getName());
    private File _monitoredDir;
    private SABBFileNameFilter _filter;
    private long downTime = 0;
    private BulkMessageSender messageSender = null;

    public SABBFileMonitor() {
        super("SABBFileMonitor");
        messageSender = new BulkMessageSender();
    }

    /**
     * A path that is not a directory is ignored, and the earlier directory stays in use.
     */
    public void setMonitoredFile(File monitoredDir) {

        if(monitoredDir.isDirectory()) {
            _monitoredDir = monitoredDir;
        }
    }

    /**
     * <code>processData</code> method
     * 
     */
    protected void processData() {

        try {
            // When the monitored directory is message-source-dir, as start sets it, the re-encoded
            // files land there and are picked up in the same pass.
            this.convertCharSet();
            File[] files = _monitoredDir.listFiles(_filter);
            FileParser2 parser = null;

            for(int i = 0; i < files.length; i++) {

                parser = new FileParser2();
                FileData fileData = parser.validateFormatForSABB(files[i]);

                // Returning here ends the whole pass, and every remaining file stays in the
                // directory untouched.
                if(!CCUtil.isRightTime()) {
                    _log.warn("system", "message.right.time");
                    return;
                }

                if(InstanceManager.getActiveSendersCount() <= 0) {
                    _log.info("system", "message.consumer.unavailable",
                            "FileMonitor :" + (files[i].getName()));
                    return;
                }

                try {

                    List messages = parser.parseFileForSABBSMS(fileData, files[i]);


                    System.out.println("after parsing file----------Messages size:: " + messages.size());
                    if(messages != null && messages.size() > 0) {

                        int countParts = 0;
                        int firstIndex = 0, lastIndex = 0;
                        // Example: 12000 messages give 12000/5000+1 = 3 parts: [0,5000),
                        // [5000,10000) and [10000,12000).
                        countParts = messages.size() / MAX_RECORDS + 1;
                        String sourceName = null;
                        String fileName = files[i].getName();
                        // The first message's priority is used for every chunk of the file.
                        int priority = ((Message) messages.get(0)).getPriority();
                        for(int j = 0; j < countParts; j++) {
                            firstIndex = j * MAX_RECORDS;
                            lastIndex = (j + 1) * MAX_RECORDS;
                            // The last chunk is cut short at the list size, so an exact multiple
                            // gives an empty last part; with 10000 messages the third part is
                            // 10000 to 10000.
                            if(lastIndex >= messages.size()) {
                                lastIndex = messages.size();
                            }

                            // Skips that empty part, so no zero-length chunk is written.
                            if(firstIndex != lastIndex) {
                                // Example: "a.txt" with priority 2 gives "a.txt_5000.2".
                                // PriorityComparator reads the number after the last underscore
                                // and sorts on the text after the last dot.
                                sourceName = fileName + "_" + lastIndex + "." + priority;
                                MessageUtil.writeMessagesToFile(messages.subList(
                                        firstIndex, lastIndex), sourceName);
                            }

                        }
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                    // A failure in one file is logged and emailed, and the loop goes on with the
                    // next file.
                    _log.warn("system", "file.process.error", new Object[]{
                            files[i].getName() + ":" +
                                    e.getMessage()});
                    SMTPSender.sendMessage("file.process.error",
                            new Object[]{
                                    files[i].getName() + ":" +
                                            e.getMessage()});
                }

            }
        }
        catch(Exception e) {

            // Also catches the case where the listing itself fails, for example when listFiles
            // returns null for a directory it cannot read.
            _log.warn("system", "file.list.error", new Object[]{
                    e});
        }
    }
    /**
     * Decodes each .txt file in group-dir as windows-1256. It writes the result with Java's
     * "Unicode" charset, which is UTF-16 with a byte-order mark.
     */
    private void convertCharSet() {

        BufferedReader input = null;
        BufferedWriter output = null;
        try {
            File f = new File(Configuration.getProperty("group-dir"));
            String outputDir = Configuration.getProperty("message-source-dir");
            // Before start sets _filter, a null filter makes listFiles return every entry.
            File[] ansiFiles = f.listFiles(_filter);
            for(int i = 0; i < ansiFiles.length; i++) {
                input = new BufferedReader(new InputStreamReader(new FileInputStream(ansiFiles[i]), "windows-1256"));
                output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputDir + File.separator + ansiFiles[i].getName()), "Unicode"));
                String line = null;
                char[] buffer = new char[99999];

                int j = -1;

                // Copies one char at a time until read returns -1 at end of stream.
                while((j = input.read()) != -1) {
                    output.write((char) j);
                }

                input.close();
                output.close();

                // The original is deleted only after its copy is closed. An exception before this
                // line stops the loop, so that original and any later ones are kept.
                ansiFiles[i].delete();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            // Closes whatever streams were open when an exception stopped the loop.
            try {
                if(input != null) {
                    input.close();
                }
                if(output != null) {
                    output.close();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * <code>setDownTime</code> method
     * 
     * @param downTime
     *            a <code>long</code> value
     */
    public void setDownTime(long downTime) {
        this.downTime = downTime;

    }

    /**
     * <code>getDownTime</code> method
     * 
     * @return a <code>long</code> value
     */
    public long getDownTime() {

        return this.downTime;
    }

    public SABBFileNameFilter getFilter() {

        return _filter;
    }

    public File getMonitoredDir() {

        return _monitoredDir;
    }

    public void start() {

        String dirName = Configuration.getProperty(
                "message-source-dir");
        _log.info("system", "system.info", new Object[]{
                "Monitoring " + dirName + " for message files"
        });
        File file = new File(dirName);

        if(file.isDirectory()) {
            _monitoredDir = file;
            // The property is in seconds and defaults to "10", so the interval is 10 * 1000 =
            // 10000 ms, and "30" would give 30000.
            long interval =
                    Long.parseLong(Configuration.getProperty(
                            "file-polling-interval", "10")) * 1000;
            setInterval(interval);

            _filter = new SABBFileNameFilter();
            new Thread(this).start();
        }
        else {
            // When the directory is invalid, no thread is started; a warning is logged and
            // emailed.
            _log.warn("system", "file.location.invalid",
                    new Object[]{file.getAbsolutePath()});
            SMTPSender.sendMessage("file.location.invalid",
                    new Object[]{file.getAbsolutePath()});
        }
    }

    /**
     * <code>isInternal</code> method
     * 
     * @return a <code>boolean</code> value
     */
    public boolean isInternal() {

        return false;
    }
}
