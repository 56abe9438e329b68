/*
 * Reads the daily message log files for a date range and turns each day's lines into either a
 * throughput summary or a list of bulk-messaging start and stop events. Both public methods call
 * getFileList to map each calendar day to a path under the configured log directory. They then
 * read each file line by line as UTF-16 text and split each line on the pipe character. A line
 * that fails to parse is printed and skipped, and a missing file is printed and skipped, so the
 * result has no entry for that line or day. The two date formatters are instance state shared by
 * every call.
 */
package com.elviren.webclient.bo;

import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.JulianDateFormat;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.webclient.data.DoProcess;
import com.elviren.webclient.data.DoThroughput;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BoThroughput {

    private JulianDateFormat formatter = new JulianDateFormat("yyyy-MM-dd");
    /**
     * Parses the timestamp in the first pipe-separated field of each log line; SimpleDateFormat
     * keeps parse state, so one BoThroughput should be used by one thread at a time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S",Locale.US);
    /**
     * Number of messages per sampling window; a rate is measured at every INTERVAL-th counted
     * message.
     */
    private static int INTERVAL = 50;
    
    /**
     * For each day's file, the rate over every window of INTERVAL messages gives max and min, and
     * the line count divided by the span from first to last timestamp gives the average, all in
     * messages per second.
     */
    public List calculateThroughput(Date fromDate,Date toDate) {
        List throughputs = new ArrayList();
        List fileList = getFileList(fromDate,toDate,"messages");

        String fileName = null;
        BufferedReader br = null;
        String line = null;
        String[] tokens = null;
        int count = 0;
        int messageCount = 0;
        String dateString = null;
        Date messageDate = null;
        Date previousDate = null;
        Date startDate = null;
        DoThroughput throughput  = null;
        long interval = 0;
        for(int i=0;i<fileList.size();i++)
        {
            // min starts at 1000, so if every window runs faster than 1000 per second it stays
            // 1000.
            int max = 0;
            int min = 1000;
            int average = 0;
            int current = 0;
            messageCount = 0;
            boolean calculated = false;
            try {
                fileName = (String) fileList.get(i);
                // The UnicodeLittle charset reads the file as little-endian UTF-16.
                br = new BufferedReader( new InputStreamReader(new FileInputStream(fileName),"UnicodeLittle"));
                while ( (line = br.readLine()) != null)
                {
                    if(line.trim().length() > 0)
                    {
                        try
                        {
                            tokens = line.split("\\|");
                            dateString = tokens[0];
                            messageDate = sdf.parse(dateString);
                            // The first parsed line of a file anchors both the first window and
                            // the span used for the average.
                            if(messageCount == 0)
                            {
                                previousDate = messageDate;
                                startDate = messageDate; 
                            }
                            else
                            {
                                // At counts 50, 100 and so on the window covers 50 gaps since the
                                // last anchor; if message 50 is 2500 ms after message 0, current
                                // is 50*1000/2500 = 20 per second. A 0 ms interval throws
                                // ArithmeticException, which the per-line catch reports, and the
                                // line is not counted.
                                if(messageCount % INTERVAL ==0)
                                {
                                    interval = messageDate.getTime() - previousDate.getTime();
                                    current = (int)(INTERVAL*1000/interval);
                                    if(current > max)
                                    {
                                        max = current;
                                    }
                                    if(current < min)
                                    {
                                        min = current;
                                    }
                                    previousDate = messageDate;
                                    calculated =true;
                                }
                            }
                                
                            // Only lines whose timestamp parsed and whose window step succeeded
                            // reach this count.
                            messageCount++;
                            
                        }
                        catch (Exception e)
                        {
                            System.out.println("Ignoring line : " + line + " reason:" + e);
                        }                                               
                    }
                }
                // A file with no parsable lines adds no record; the finally block still closes its
                // reader.
                if(messageCount == 0) continue;
                // Average in messages per second over the whole file, so 600 lines spanning 60000
                // ms give 10; if the first and last timestamps are equal the division throws, the
                // outer catch prints it and the day is left out.
                average = (int)(messageCount*1000/(messageDate.getTime()-startDate.getTime())) ;
                // With INTERVAL or fewer lines no window was sampled, so max and min fall back to
                // the average.
                if(!calculated)
                {
                    max = average;
                    min = average;
                }

                throughput = new DoThroughput();
                // The record is dated from the last parsed message, using the same formatter that
                // builds the file names.
                throughput.setDate(formatter.format(messageDate));
                throughput.setMax(max);
                throughput.setMin(min);
                throughput.setAverage(average);
                throughputs.add(throughput);
            } 
            catch (FileNotFoundException fnfe) {
                System.out.println("File not found" + fnfe);
            }
            catch (Exception e) {
                e.printStackTrace();
            } 
            finally {
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (IOException ioe) {
                        // Quietly ignored
                    }
                }
            }
        }
        return throughputs;
    }

    /**
     * Tracks the SRC value parsed from the fifth field of each line and records an event whenever
     * the source switches between STAR and any other source except PULL and CCE.
     */
    public List getProcessLog(Date fromDate,Date toDate) {
        ArrayList processes = new ArrayList();
        List fileList = getFileList(fromDate,toDate,"messages");
        String fileName = null;
        BufferedReader br = null;
        String line = null;
        String[] tokens = null;
        int count = 0;
        int messageCount = 0;
        String newProcess = null;
        DoProcess process = null;
        Map infoMap = null;
        for(int i=0;i<fileList.size();i++)
        {
            // Reset for each file, so the first line of a file never produces an event.
            String currentProcess  = null;
            try {
                fileName = (String) fileList.get(i);
                br = new BufferedReader( new InputStreamReader(new FileInputStream(fileName),"UnicodeLittle"));
                while ( (line = br.readLine()) != null){
                    if(line.trim().length() > 0)
                    {
                        try
                        {
                            tokens = line.split("\\|");
                            infoMap = MessageUtil.parseInfo(tokens[4]);
                            newProcess = (String)infoMap.get("SRC");

                            // Leaving STAR for another source, as in STAR then X, records a start
                            // for X dated with the new line's timestamp; STAR to PULL or CCE
                            // records nothing.
                            if(currentProcess != null && currentProcess.equalsIgnoreCase("STAR") && !newProcess.equalsIgnoreCase("STAR") && !"PULL".equalsIgnoreCase(newProcess)
                                            && !"CCE".equalsIgnoreCase(newProcess))
                            {
                                process = new DoProcess();
                                process.setDateTime(tokens[0]);
                                process.setMessage("Bulk messaging started for source :"+newProcess);
                                processes.add(process);
                            }
                            // Entering STAR from another source, as in X then STAR, records a stop
                            // for X; moving from PULL or CCE to STAR records nothing.
                            if(currentProcess != null && !currentProcess.equalsIgnoreCase("STAR") && newProcess.equalsIgnoreCase("STAR") && !"PULL".equalsIgnoreCase(currentProcess)
                                            && !"CCE".equalsIgnoreCase(currentProcess))
                            {
                                process = new DoProcess();
                                process.setDateTime(tokens[0]);
                                process.setMessage("Bulk messaging stopped for source :"+currentProcess+" : STAR Messages getting processed");
                                processes.add(process);
                            }
                            // If a line has no SRC while a previous source is known, the
                            // equalsIgnoreCase calls above throw, so the line is skipped and the
                            // current source stays unchanged.
                            currentProcess = newProcess;
                        }
                        catch (Exception e)
                        {
                            System.out.println("Ignoring line : " + line + " reason:" + e);
                        }                                               
                    }
                }
            } 
            catch (FileNotFoundException fnfe) {
                System.out.println("File not found" + fnfe);
            }
            catch (Exception e) {
                e.printStackTrace();
            } 
            finally {
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (IOException ioe) {
                        // Quietly ignored
                    }
                }
            }
            System.out.println("Reading finished "+System.currentTimeMillis());
        }
        return processes;
    }

    /**
     * Builds one path per day, in the form log-dir/logfile.yyyy-MM-dd.log, taking the directory
     * from the log-dir configuration property.
     */
    private List getFileList(Date fromDate,Date toDate,String logfile)
    {
        List dateList = new ArrayList();
        List fileList = new ArrayList();
        Calendar cal = Calendar.getInstance();
        // The do-while always adds fromDate, even when it is after toDate; each later day is added
        // by stepping one whole day from fromDate's time of day while the result is not after
        // toDate.
        do
        {
            dateList.add(formatter.format(fromDate));
            cal.setTime(fromDate);
            cal.add(Calendar.DATE, 1);
            // Only the local parameter is reassigned, and Calendar.getTime returns a new Date, so
            // the caller's fromDate is not changed.
            fromDate  = cal.getTime();
        }while(!fromDate.after(toDate));// do end
        
        String logDir = Configuration.getProperty("log-dir");
        String fileName = null;
        StringBuffer buffer = null;
        for(int i=0;i<dateList.size();i++)
        {
            fileName = (String)dateList.get(i);
            buffer = new StringBuffer();
            fileList.add(buffer.append(logDir).append(File.separator).append(logfile).append(".").append(fileName).append(".log").toString());
        }
        return fileList;
    }
}
