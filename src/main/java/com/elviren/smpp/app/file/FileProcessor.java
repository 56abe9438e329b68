package com.elviren.smpp.app.file;

import com.elviren.smpp.app.InstanceManager;
import com.elviren.smpp.app.Service;
import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class reads message files from the external group directory and sends
 * the messages to the send queue
 * 
 * 
 */
public class FileProcessor implements Service {

    private QueueProducer producer;
    private Timer sendTimer;
    private String messageDir;
    private static Logger log = new Logger(FileProcessor.class.getName());

    /**
     * <code>getServiceName</code> get name of the service
     * 
     * @return a <code>String</code> value
     */
    public String getServiceName() {
        return "Recycler";
    }

    /**
     * <code>isRunning</code> method
     * 
     * @return a <code>boolean</code> value
     */
    public boolean isRunning() {
        return false;
    }

    /**
     * <code>isStopped</code> method checks if the service is stopped
     * 
     * @return a <code>boolean</code> value
     */
    public boolean isStopped() {
        return false;
    }

    /**
     * <code>isSuspended</code> methos
     * 
     * @return a <code>boolean</code> value
     */
    public boolean isSuspended() {
        return false;
    }

    /**
     * <code>start</code> method to activate the processor service method
     * 
     */
    public void start() {

        try {
            System.out.println("Processor service is starting");
            this.producer = new QueueProducer("SendQueue", "File");
            sendTimer = new Timer();
            // The first run starts at once, then every 10000 ms; java.util.Timer runs its tasks on
            // one thread, so runs never overlap.
            sendTimer.schedule(new MessageProcessorTask(this, producer), 0, 10000);

        }
        catch (Exception e) {
            e.printStackTrace();
            log.info("system", "processor.start.failed",
                    new Object[]{e.getMessage()});
        }
    }

    /**
     * <code>close</code> method
     * 
     */
    public void close() {


    }

    /**
     * <code>stop</code> method stops the processor service
     * 
     */
    public void stop() {
        // Cancelling first stops further runs; a run already executing is not interrupted and may
        // still use the producer.
        sendTimer.cancel();
        producer.close();
    }

    /**
     * <code>isInternal</code> method
     * 
     * @return a <code>boolean</code> value
     */
    public boolean isInternal() {
        return true;
    }

    /**
     * Timer task that picks the next message file from the external group
     * directory and hands it to the processor
     * 
     * 
     */
    static class MessageProcessorTask extends TimerTask {

        private QueueProducer producerTool = null;
        private int threadId = 0;
        private File messageDir = null;
        final FileProcessor fileProcessor;

        public MessageProcessorTask(FileProcessor processor, QueueProducer producer) {
            this.fileProcessor = processor;
            producerTool = producer;
            // The directory is read once here, while processFile reads the same property again on
            // every call.
            String dir = Configuration.getProperty("external-group-dir");
            messageDir = new File(dir);
        }

        public void run() {

            List messages = new ArrayList();

            List fileNames = null;
            // If the path is not a directory, fileNames stays null and the loop below throws, so
            // the run ends in the catch.
            if (messageDir.isDirectory()) {
                fileNames = Arrays.asList(messageDir.list());
            }
            BufferedReader br = null;
            String data = null;
            List subMessages = null;
            try {

                String fileName = null;
                int countObj = 0;
                int pendingItemCount = 0;
                // Every .obj file is processed in the same run.
                for (int i = 0; i < fileNames.size(); i++) {
                    fileName = (String) fileNames.get(i);
                    if (fileName.endsWith(".obj")) {
                        fileProcessor.processFile(fileName);
                        countObj++;
                    }
                }

                // Only when there is no .obj file is exactly one other file taken per run.
                if (fileNames.size() > 0 && countObj == 0 && pendingItemCount < 10000) {
                    // Sorting puts the greatest extension last, and within it the smallest index,
                    // e.g. a_5000.1, a_3000.2, b_2000.2 gives b_2000.2. A name the comparator
                    // can't parse makes this run end in the catch.
                    Collections.sort(fileNames, new PriorityComparator());
                    fileName = ((String) fileNames.get(fileNames.size() - 1));
                    fileProcessor.processFile(fileName);
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the messages of the given file, deletes the file and sends the
     * messages to the queue
     * 
     * @param fileName
     */
    public void processFile(String fileName) {
        int activeSenders = InstanceManager.getActiveSendersCount();
        // With no active sender the file is left untouched for a later run.
        if (activeSenders <= 0) {
            System.out.println("FIle processor can't process data, no consumer available");

            return;
        }
        List messages = new ArrayList();

        BufferedReader br = null;
        String messageDir = Configuration.getProperty("external-group-dir");
        File file = new File(messageDir + File.separator + fileName);

        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(
                    file), "UnicodeLittle"));

            String line = "";

            Message message = null;

            String[] msg = null;

            int messageLength = 0;

            int count = 0;

            while ((line = br.readLine()) != null) {
                if (line.trim().length() > 0) {
                    try {

                        // A line needs 14 pipe-separated fields. Fields 4, 5, 6, 11, 12 and 13 are
                        // ints, 10 is a long, and 8 is true only when it equals "1". split drops
                        // trailing empty fields, so such a line also comes up short. A bad line is
                        // printed and skipped, and the rest are still queued.
                        msg = line.split("\\|");
                        message = new Message(msg[1], msg[2],
                                msg[3], msg[7],
                                "1".equals(msg[8]),
                                Integer.parseInt(msg[4]), msg[9],
                                msg[0],
                                Integer.parseInt(msg[5]),
                                Integer.parseInt(msg[6]),
                                Long.parseLong(msg[10]));
                        message.setReference(Integer.parseInt(msg[11]));
                        message.setSequence(Integer.parseInt(msg[12]));
                        message.setTotalSegments(Integer.parseInt(msg[13]));

                        messages.add(message);

                    }
                    catch (Exception e) {
                        System.out.println(line + " " + e.getMessage());
                    }
                }
            }// end of while
            // Closing again in the finally block has no effect on an already closed reader.
            br.close();

            int countMessage = 0;
            try {
                // The file is deleted before anything is sent. If deletion fails, nothing is sent
                // and the file stays for the next run.
                boolean result = file.delete();

                if (result) {
                    for (int i = 0; i < messages.size(); i++) {
                        // A message the queue did not take ends the loop, so it and the rest are
                        // written back below.
                        if (!producer.sendMessage((Message) messages.get(i))) {
                            throw new IOException("SendQueue did not take message " + i + " of " + fileName);
                        }
                        countMessage++;
                    }// end of for

                }
                else {
                    System.out.println("Could not delete the file");
                }

            }
            catch (Exception e) {
                e.printStackTrace();
                // On a send failure the messages are written back under the same file name, since
                // the source file is already gone.
                MessageUtil.writeMessagesToFile(
                        messages.subList(countMessage, messages.size()), fileName);
            }

        }
        catch (Exception e) {

            e.printStackTrace();
        }
        finally {
            try {
                if (br != null) {
                    br.close();
                }
            }
            catch (IOException e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * <code>getDownTime</code> method gets the down time for the service
     * 
     * @return a <code>long</code> value
     */
    public long getDownTime() {

        // Always 0; setDownTime keeps nothing.
        return 0L;
    }

    /**
     * <code>setDownTime</code> method
     * 
     * @param downTime
     *            a <code>long</code> value
     */
    public void setDownTime(long downTime) {
    }

}
