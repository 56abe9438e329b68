/*
 * Moves dated log files from one directory into another for every day in an inclusive date range.
 * cleanLogs checks that both paths are directories and expands the range into yyyy-MM-dd strings.
 * It then builds the messages., campaign. and mail. file names for each day inside the source
 * directory, renames each one into the destination and reports how many moves succeeded.
 */
package com.elviren.ui;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogCleanup {
	/**
	 * Static, so all instances share it; it gives the yyyy-MM-dd stamp used in every log file
	 * name.
	 */
	public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    public LogCleanup(){
    }
    /**
     * Throws if either path is not a directory; otherwise returns "Moved N files", where N counts
     * only renames that reported success.
     */
    public String cleanLogs(Date fromDate,Date toDate,String sourcePath,String destinationPath) throws Exception {
        List moverList = new ArrayList();
        try{
            File sourceDir = new File(sourcePath);
            if(!sourceDir.isDirectory()){
                throw new Exception("Invalid source directory");
            }
            File destDir = new File(destinationPath);
            if(!destDir.isDirectory()){
                throw new Exception("Invalid destination directory");
            }
			File[] fileList = sourceDir.listFiles();
            String messagesFileName = new StringBuffer("messages.").append(formatter.format(Calendar.getInstance().getTime())).append(".log").toString();
            String campaignFileName = new StringBuffer("campaign.").append(formatter.format(Calendar.getInstance().getTime())).append(".log").toString();
            String mailFileName = new StringBuffer("mail.").append(formatter.format(Calendar.getInstance().getTime())).append(".log").toString();
            //get the date range
            List dateList = new ArrayList();
            Calendar cal = Calendar.getInstance();
            // A do-while, so at least one date is listed even when fromDate is after toDate;
            // toDate itself is included, so a range covering three days gives three date strings.
            do{
                dateList.add(formatter.format(fromDate));
                // The calendar is reset from the current date on each pass, and adding one DATE
                // rolls over month and year ends.
                cal.setTime(fromDate);
                cal.add(Calendar.DATE,1);
                fromDate = cal.getTime();
            }while(fromDate.after(toDate) == false);
            //now to get the filenames
            for(int i=0;i<dateList.size();i++){
                moverList.add(new File(new StringBuffer().append(sourceDir).append(File.separator).append("messages.").append(dateList.get(i)).append(".log").toString()));
                moverList.add(new File(new StringBuffer().append(sourceDir).append(File.separator).append("campaign.").append(dateList.get(i)).append(".log").toString()));
                moverList.add(new File(new StringBuffer().append(sourceDir).append(File.separator).append("mail.").append(dateList.get(i)).append(".log").toString()));
            }
            //after collecting the list of files ... lets move em
            File moverFile = null;
            StringBuffer buffer = new StringBuffer("");
            int movedCount = 0;
            for(int i=0;i<moverList.size();i++){
                moverFile = (File)moverList.get(i);
                try {
                    // renameTo reports failure by returning false, so absent files or failed moves
                    // just leave movedCount unchanged.
                    if(moverFile.renameTo(new File(new StringBuffer(String.valueOf(destinationPath)).append(File.separator).append(moverFile.getName()).toString()))){
                        movedCount ++;;
                    }
                }catch(Exception e){
                    System.out.println(new StringBuffer("Unable to move file for cleanup").append(e.getStackTrace()).toString());
                }
            }
            buffer.append("Moved ").append(new StringBuffer(String.valueOf(movedCount)).append(" files").toString());
            return buffer.toString();
        }catch(Exception e){
            throw e;
        }
    }
    public static void main(String[] args) {
        LogCleanup logCleanup = new LogCleanup();
    }
}
