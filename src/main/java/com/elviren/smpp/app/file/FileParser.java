package com.elviren.smpp.app.file;

import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.InfrastructureException;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileParser {

	private static Logger _log = new Logger(FileParser.class.getName());
	private File _file;
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Shared by all parser instances and never cleared here. A name prefix accepted once stays
	 * blocked for that date for the life of the JVM.
	 */
	private static List sentFiles = null;
	private final static String HEADER = "HEADER";
	private final static String FOOTER = "FOOTER";
	/**
	 * Prepended to each mobile number when bulk-local is "true".
	 */
	private final static String MPREFIX = "966";

	public FileParser(File file) {
		_file = file;
		if (sentFiles == null) {
			sentFiles = new ArrayList();
		}
	}

	/**
	 * set list containing the formatted messages in the file, then creates
	 * {@link com.elviren.smpp.app.util.Message} for each row in file
	 * 
	 * @throws InfrastructureException if error
	 * @return List of messages from file
	 */
	public List parseFile() throws InfrastructureException {
		return parseFile(null);
	}

	/**
	 * The parse and move step of parseFile. FileParser2 passes the FileData of a file it has
	 * already validated; with null the file is validated and its sent-file key recorded here.
	 */
	List parseFile(FileData checked) throws InfrastructureException {

		BufferedReader br = null;

		List messages = new ArrayList();

		String destinationLocation = Configuration.getProperty("message-destination-dir");
		String errorDestionationLocation =Configuration.getProperty("message-error-dir");
		
		// Missing directories are reported before the file is touched. These throws are outside
		// the try below, so the file stays in the monitored directory.
		if(destinationLocation == null){
			 throw new InfrastructureException("file.destination.invalid"); 
		}
		
		if(errorDestionationLocation == null){
			 throw new InfrastructureException("file.errordestination.invalid"); 
		}

		//Validate file format
		FileData fileData = checked;
		if(fileData == null){
			fileData = validateFormat(_file);
			markSent(fileData);
		}
		
		// Validation failures above also leave the file in place. Object files skip the move to
		// the destination directory; processObjectFile deletes them itself.
		if(fileData.isObject()){
			return processObjectFile(fileData);
		}
		

		try {

			if (fileData.isUnicode()) {
				// Arabic files are read as UTF-16 little-endian; others use the platform default
				// charset.
				br = new BufferedReader(new InputStreamReader(new FileInputStream(_file), "UnicodeLittle"));
			} else {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(_file)));
			}

			String strValue = "";
			String[] msg = null;
			Message message = null;
			int count = 0;

			String mobile = null;
			String text = null;
			int messageLength = 0;
			Map info = new HashMap();
			String locality = Configuration.getProperty("bulk-local");
		
		


			
		if(fileData.isText()){			
				
		    // Text format: the first line is the shared message text, and every later non-blank
		    // line is one mobile number.
		    text = br.readLine();
			
			while ((strValue = br.readLine()) != null) {					
			
				if(strValue.trim().length() > 0 ){
					mobile = strValue;
					if("true".equalsIgnoreCase(locality)){
						 mobile = MPREFIX+mobile;
					}
					
					int dataCoding = MessageUtil.getMessageDataCoding(fileData.isUnicode(),fileData.getMessageType());
					int esmClass =MessageUtil.getEsmClass(fileData.isUnicode(),fileData.getMessageType());
					
					
					
					
					// The retry deadline is now plus message-retry minutes, so the default 1440
					// adds 86,400,000 ms. The product is int arithmetic, so values above 35791
					// minutes overflow.
					long messageRetry =  Calendar.getInstance().getTimeInMillis() + Integer.parseInt(Configuration.getProperty("message-retry","1440")) *60 *1000;
					message = new Message(
					mobile, text, 
					fileData.getLanguage(), 
					null,false, fileData.getPriority(), "", "", 
					dataCoding,esmClass,messageRetry);
					
					// "97" marks text and bulk messages and "98" personalized ones. The map is
					// reused, and its keys are overwritten for each line.
					info.put("APPL", "97");
					info.put("SRC",fileData.getFileName());				
					info.put("LAN", fileData.getLanguage());
					message.setInfoAsString(MessageUtil.getInfoAsString(info));	
					
					
					messages.add(message);	
					messageLength++;
					strValue = null;
				}
			}
			
		br.close();	
		
	}

// Personalized and bulk lines are "mobile;text", split at the first ';', so the text may hold
// further ';'. A line without ';' throws StringIndexOutOfBoundsException and sends the file to the
// error directory.
if(fileData.isPersonalized()){	 

			
			while ((strValue = br.readLine()) != null) {					
			
				if(strValue.trim().length() > 0 ){
					mobile = strValue.substring(0, strValue.indexOf(";"));
				     text = strValue.substring(strValue.indexOf(";")+1, strValue.length());
				     if("true".equalsIgnoreCase(locality)){
						 mobile = MPREFIX+mobile;
					}
					
					int dataCoding = MessageUtil.getMessageDataCoding(fileData.isUnicode(),fileData.getMessageType());
					long messageRetry =  Calendar.getInstance().getTimeInMillis() + Integer.parseInt(Configuration.getProperty("message-retry","1440")) *60 *1000;
					int esmClass =MessageUtil.getEsmClass(fileData.isUnicode(),fileData.getMessageType());
					
					
					message = new Message(
					mobile, text, 
					fileData.getLanguage(), 
					null,false, fileData.getPriority(), "", "", 
					dataCoding,esmClass,messageRetry);
					
					info.put("APPL", "98");
					info.put("SRC",fileData.getFileName());				
					info.put("LAN", fileData.getLanguage());
					message.setInfoAsString(MessageUtil.getInfoAsString(info));		

							
					messages.add(message);	
					messageLength++;
					strValue = null;
				}
			}			
			
		br.close();	
		
	}
	
	// Same line format as personalized, tagged with APPL 97.
	if(fileData.isBulk()){
		
		while ((strValue = br.readLine()) != null) {					
			
			if(strValue.trim().length() > 0 ){
				mobile = strValue.substring(0, strValue.indexOf(";"));
			     text = strValue.substring(strValue.indexOf(";")+1, strValue.length());
			     if("true".equalsIgnoreCase(locality)){
					 mobile = MPREFIX+mobile;
				}				
				
				int dataCoding = MessageUtil.getMessageDataCoding(fileData.isUnicode(),fileData.getMessageType());
				int esmClass =MessageUtil.getEsmClass(fileData.isUnicode(),fileData.getMessageType());
				
				long messageRetry =  Calendar.getInstance().getTimeInMillis() + Integer.parseInt(Configuration.getProperty("message-retry","1440")) *60 *1000;
				
				
				
				message = new Message(
				mobile, text, 
				fileData.getLanguage(), 
				null,false, fileData.getPriority(), "", "", 
				dataCoding,esmClass,messageRetry);
				
				info.put("APPL", "97");
				info.put("SRC",fileData.getFileName());				
				info.put("LAN", fileData.getLanguage());
				// the reports show a role the messages of its own role
				if (fileData.getRole() != null)
					info.put("ROLE", fileData.getRole());
				message.setInfoAsString(MessageUtil.getInfoAsString(info));		
				
						
				messages.add(message);	
				messageLength++;
				strValue = null;
			}
		}		
		
	br.close();	
	
}

	// Both counters grow together, so this only requires at least one parsed message. An empty
	// file, or one with no format flag set, falls through to file.datalength.invalid.
	if(messageLength != 0 && messageLength == messages.size()){
		//Move the parsed file to the destination directory
		moveFile(destinationLocation);
		return messages;
	}

	throw new InfrastructureException("file.datalength.invalid", new Object[] {_file.getName()});


		} catch (InfrastructureException ne) {
			// When this parser validated the file, the sent-file key is already recorded, so a
			// file sent to error still blocks that prefix for the rest of the day.
			moveFileToErrorLocation(errorDestionationLocation,_file.getName());
			throw ne;
		} catch (Exception e) {
			moveFileToErrorLocation(errorDestionationLocation,_file.getName());
			_log.error("system", "file.parsing.error", new Object[] { _file.getName(), e });
			throw new InfrastructureException("file.parsing.error", new Object[] { _file.getName() }, e);
		}
		
	
	}
	
	/**
	 * Moves the file to the destination directory.
	 */
	void moveFile(String destinationLocation) throws InfrastructureException {
		File processed = new File(destinationLocation + File.separator + _file.getName());
		// An existing file of the same name is deleted first, since renameTo onto an existing
		// target fails on some platforms.
		if(processed.exists()){
			processed.delete();
		}
		boolean success = _file.renameTo(processed);
		if(success){
			_log.info("system", "file.move.successful", new Object[] { _file.getAbsolutePath(), processed.getAbsolutePath() });
			return;
		}
		Object[] params = new Object[] { _file.getAbsolutePath(), processed.getAbsolutePath() };
		_log.error("system", "file.move.unsuccessful", params);
		// Callers call this inside their try, so their catch sends a file that could not reach the
		// destination to the error directory.
		throw new InfrastructureException("file.move.unsuccessful", params);
	}

	/**
	 * Method to move file to the error directory; deletes it if the move fails
	 * @param errorLocation
	 * @param fileName
	 * @return true if the file was moved
	 */
	boolean moveFileToErrorLocation(String errorLocation,String fileName){
		 // Overwrites an earlier error file of the same name. If the rename fails the source is
		 // deleted, so a failed file is never picked up again from the monitored directory.
		 File processed = new File(errorLocation + File.separator + fileName);
		    if(processed.exists()){
		    	processed.delete();
		    }
		    boolean success = _file.renameTo(processed);
            if (!success) {
            	_log.error("system", "file.unsuccessful.process", new Object[] { _file.getAbsolutePath(), processed.getAbsolutePath() });
            	_file.delete();
            }

            return success;
	}

	/**
	 * checks file name for correct format and extension, must contain language
	 * indicator in name (en, ar).
	 * 
	 * @param fileName to be verified
	 * @return true if file name is OK
	 * @throws InfrastructureException if error
	 */
	private boolean validateFormat(String fileName) throws InfrastructureException {
		String fileNames[] = fileName.split("_");
		boolean unicode = false;

		if (fileNames.length == 2) {
			String languageToken = fileNames[1];
			if (languageToken.indexOf("ar") != -1) {
				unicode = true;
			} else if (languageToken.indexOf("en") != -1) {
				unicode = false;
			} else {
				throw new InfrastructureException("file.language.invalid", new Object[] { fileName }, new Exception("File language is not valid"));
			}
		} else {
			throw new InfrastructureException("file.name.invalid", new Object[] { fileName }, new Exception("File name is not valid"));
		}

		return unicode;
	}

	
    /**
     * Expects "prefix_..._lang.ext". For example, "PAY_2_F_en.blk" gives prefix PAY, priority 2,
     * message type F, language en and extension blk; the web console's
     * "Gold_ADMIN_5_T_201003151405_en.blk" gives prefix Gold, priority 5 and message type T.
     */
    FileData validateFormat(File file) throws InfrastructureException{
    	FileData data = new FileData();
    	
    	String fileNames[] = file.getName().split("_");
    	
    	// Allows one file per prefix per day; the key is the prefix followed by today's
    	// yyyy-MM-dd. markSent stores it, so a name rejected below can be tried again.
    	String sentFile = fileNames[0] + formatter.format(Calendar.getInstance().getTime());		
		if (sentFiles.contains(sentFile)) {
			throw new InfrastructureException("file.already.sent", new Object[] { fileNames[0] }, new Exception("File has been sent today"));
		}
    	
    	data.setFileName(fileNames[0]);
    	data.setFullPath(file.getAbsolutePath());
    	
    	String languageToken = fileNames[fileNames.length-1];
    	String[] parts = languageToken.split("\\.");
    	// A last segment without a dot throws an unchecked ArrayIndexOutOfBoundsException here.
    	data.setExtension(parts[1]);
    	data.setLanguage(parts[0]);
    	
		if("ar".equalsIgnoreCase(parts[0])){
			data.setUnicode(true);
		}else if("en".equalsIgnoreCase(parts[0])){
			data.setUnicode(false);
		}else{
			throw new InfrastructureException("file.language.invalid", new Object[] { file.getName() }, new Exception("File language is not valid"));	
		}
		
		// Extra fields are read only when there are at least three segments. A non-numeric time,
		// sequence or priority throws NumberFormatException before the key is stored.
		if(fileNames.length >2){
			if("obj".equalsIgnoreCase(data.getExtension())){
				data.setTime(Long.parseLong(fileNames[1]));
				data.setSequence(Integer.parseInt(fileNames[2]));
			}
			if("blk".equalsIgnoreCase(data.getExtension())){
				// The web console's names (BoGroup) carry the role id before the priority.
				int index = fileNames.length > 4 ? 2 : 1;
				if (index == 2)
					data.setRole(fileNames[1]);
				data.setPriority(Integer.parseInt(fileNames[index]));
				data.setMessageType(fileNames[index + 1]);			
			}
		}
		
		
    	return data;	
    }

    /**
     * Records the file's prefix as sent today.
     */
    void markSent(FileData data) {
    	sentFiles.add(data.getFileName() + formatter.format(Calendar.getInstance().getTime()));
    }
    
    private List processObjectFile(FileData fileData) throws InfrastructureException{
    	
        List list = null;
        
        // Only AUTO files expire. With message-retry 1440, a file whose time is over 24 hours old
        // is logged and deleted, and null is returned, which the monitor skips. This property has
        // no default here, so if it is absent parseInt throws NumberFormatException.
        if(fileData.getFileName().equalsIgnoreCase("AUTO")){       	
        	long messageTm = fileData.getTime();  
        	long expiryTime = (Integer.parseInt(Configuration.getProperty("message-retry"))* 60* 1000);
        	long currentTm =new Date().getTime();
        	if(currentTm - expiryTime > messageTm){
        		//message expired
        		logMessageForExpiry(fileData.getFullPath());
        		return list;
        	}
        }
              
    	ObjectInputStream ois =null;
		try {
			ois = openMessageStream(new BufferedInputStream(new FileInputStream(fileData.getFullPath())));
		      list = (List)ois.readObject();
		      ois.close();
		      // The source is deleted only after a successful read. On a read error it stays and
		      // null is returned.
		      _file.delete();
		      
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			 e.printStackTrace(); 
		}finally{
		   	try {
		   		if (ois != null) ois.close();
			} catch (IOException e) {
			   	e.printStackTrace();
			}
		   }

	
	return list;
    }
    
   /**
    * Logs the first message of the expired list, then deletes the file.
    */
   private void logMessageForExpiry(String fileName){	
		  
		
		  try {
		
		   ObjectInputStream ois = openMessageStream(new BufferedInputStream(
		    new FileInputStream(_file)));
		   ArrayList aList = (ArrayList) ois.readObject();
		   ois.close();
		
		   StringBuffer buffer = new StringBuffer();
		   Message message = (Message)aList.get(0);
		   buffer.append(message.getMobile()).append(" ").append(message.getMessage());
		
		   _log.warn("system", "message.expired", new Object[] {message.toString()});
		   
		   _file.delete();
		
		  } catch (FileNotFoundException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  } catch (ClassNotFoundException e) {
		   e.printStackTrace();
		  }
		 
		 }

   /**
    * Opens an object stream for message files that only resolves JDK core
    * types and the application's own types.
    */
   private ObjectInputStream openMessageStream(InputStream in) throws IOException {
	   // Only classes under java.lang, java.util, java.math or com.elviren are resolved,
	   // except java.lang.reflect and java.lang.invoke. Anything else throws
	   // InvalidClassException.
	   return new ObjectInputStream(in) {
		   protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			   String name = desc.getName();
			   int dims = 0;
			   // Array names are checked by their element class, e.g. "[[Ljava.lang.String;" as
			   // java.lang.String. Primitive arrays such as "[I" are passed through.
			   while (dims < name.length() && name.charAt(dims) == '[') {
				   dims++;
			   }
			   String base = name.substring(dims);
			   if (dims > 0) {
				   if (base.startsWith("L") && base.endsWith(";")) {
					   base = base.substring(1, base.length() - 1);
				   } else {
					   return super.resolveClass(desc);
				   }
			   }
			   if (!(base.startsWith("java.lang.") || base.startsWith("java.util.")
					   || base.startsWith("java.math.") || base.startsWith("com.elviren."))
					   || base.startsWith("java.lang.reflect.") || base.startsWith("java.lang.invoke.")) {
				   throw new InvalidClassException(name, "Unsupported class in message file");
			   }
			   return super.resolveClass(desc);
		   }

		   // Proxy classes are always rejected.
		   protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
			   throw new InvalidClassException("Unsupported proxy class in message file");
		   }
	   };
   }
   

}
