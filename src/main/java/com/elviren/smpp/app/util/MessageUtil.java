/*
 * Static helpers for message handling: "key:value~" info strings, ${key} templates, writing
 * message lists to files as text lines or as one serialized object, converting 4-digit hex text to
 * and from Java strings, data coding and ESM class values per message type, parsing '|'-separated
 * records, and throughput from a log file's tail. getCurrentThroughput builds on getLastLines, and
 * both createMessage forms build on replace.
 */
package com.elviren.smpp.app.util;

import com.elviren.app.template.MessageTemplate;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class MessageUtil {

	public static Logger log = new Logger(MessageUtil.class.getName());
	/**
	 * Shared by every getCurrentThroughput call to parse a line's leading timestamp.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	
	public static int bufferSize = 4096;
	public static String NORMAL_MESSAGE = "T";//normal
	public static String FLASH_MESSAGE = "F";//flash
	public static String BLINK_MESSAGE = "B";//blink
	
	/**
	 * Splits on '~', then each token at its first ':', so "SRC:x~LAN:AR" gives {SRC=x, LAN=AR} and
	 * "K:a:b" gives K="a:b"; a repeated key keeps its last value.
	 */
	public static Map parseInfo (String infoAsString) {
		
		Map info = new HashMap();
		try{
			StringTokenizer tokenizer = new StringTokenizer (infoAsString, "~");
			String token = null;
			String key = null;
			String value = null;
			while (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();
				// A token without ':' makes substring throw, and null input makes the tokenizer
				// throw; the catch then forces SRC=UNKNOWN and LAN=EN over any pairs already
				// parsed.
				key = token.substring (0, token.indexOf(":"));
				value = token.substring (token.indexOf(":")+1, token.length());
				info.put (key, value);
			}
			return info;
		} catch (Exception e) {
			info.put ("SRC","UNKNOWN");
			info.put ("LAN","EN");
		}
		return info;
	}
	
	/**
	 * Inverse of parseInfo, in the map's iteration order, which is unspecified for a HashMap; keys
	 * must be Strings, and a value holding '~' won't parse back the same way.
	 */
	public static String getInfoAsString (Map info) {
		
		StringBuffer buffer = new StringBuffer ("");
		
		Iterator iterator = info.keySet().iterator();
		String key = null;
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			buffer.append (key).append(":").append(info.get(key));
			buffer.append("~");
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt (buffer.length() - 1);
		}
		return buffer.toString();
	}
	
	/**
	 * Replaces every "${key}" for each map key; placeholders with no matching key stay, values
	 * must be Strings, and a null value is written as the text "null".
	 */
	public static String createMessage (String template, Map params) {
		 Object[] keys = params.keySet().toArray();
		 String replaceableKey = null;
		 for (int i = 0; i < keys.length; i++) {
			 replaceableKey = new StringBuffer ("${").append(keys[i].toString()).append("}").toString();
			 template = replace (template, replaceableKey, (String) params.get(keys[i].toString())); 
	      }
		 return template;
		}
		
		public static String createMessage (Map params) throws Exception {
			 
			String template = MessageTemplate.getMessage ((String) params.get("app"), (String) params.get("lan"));
			 if (template == null) {
				 throw new Exception (new StringBuffer ("Unable to retrieve template for ").append((String) params.get("app")).append(" ").append((String) params.get("lan")).toString());
			 }
			 
			 Object[] keys = params.keySet().toArray();
			 String replaceableKey = null;
			 for (int i = 0; i < keys.length; i++) {
				 replaceableKey = new StringBuffer ("${").append(keys[i].toString()).append("}").toString();
				 template = replace (template, replaceableKey, (String) params.get(keys[i].toString())); 
		      }
			 // Any "${" still present, whether an unfilled placeholder or one brought in by a
			 // value, throws with the partly filled text.
			 if (template.indexOf("${") != -1) {
				 throw new Exception (new StringBuffer ("Unable to replace all the parameters: ").append(template).toString());
			 }
			 return template;
			}

	/**
	 * Overwrites the file in external-group-dir with one toString line per message in
	 * UnicodeLittle (UTF-16LE with a byte-order mark); only this overload is class-synchronized,
	 * and failures are printed, not thrown.
	 */
	public synchronized static void writeMessagesToFile(List messages, String sourceName) {
		
		BufferedWriter writer = null;
		
		try {
			String sourceDir = Configuration.getProperty("external-group-dir");
			System.out.println(sourceDir+" "+messages.size());
			File file = new File(sourceDir + File.separator + sourceName);
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UnicodeLittle"));
			
			Message message = null;
			for (int i = 0; i < messages.size(); i++) {
				message = (Message) messages.get(i);
				writer.write(message.toString());
				writer.write(System.getProperty("line.separator"));
			}
			writer.flush();
			
		} catch (Exception e) {
			System.out.println("Could not write messages in the file: " + sourceName);
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes "mobile;text" lines from startIndex to the end, overwriting the file in
	 * message-source-dir; exceptions are printed, not thrown.
	 */
	public static void writeMessagesToFile(int startIndex, List messages, String source, Map info) {
		
		try {
			StringBuffer buffer = new StringBuffer("");
			String sourceDir = Configuration.getProperty("message-source-dir");
			File file = new File(sourceDir + File.separator + source);
			BufferedWriter writer = null;

			String lang = (String) info.get("LAN");
			
			// A LAN of AR in any case selects UnicodeLittle; any other or missing LAN uses the
			// platform default charset.
			if ("AR".equalsIgnoreCase(lang)) {
				writer = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(file), "UnicodeLittle"));
			} else {
				writer = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(file)));
			}

			Message message = null;

			for (int i = startIndex; i < messages.size(); i++) {
				message = (Message) messages.get(i);
				// one message a line: its line breaks become spaces
				writer.write(message.getMobile() + ";" + message.getMessage().replaceAll("\\R", " "));
				writer.write(System.getProperty("line.separator"));
			}

			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces the file's content with the whole list serialized as one object, so the list and
	 * its elements must be Serializable.
	 */
	public static void writeObjectToFile(List messages, String source, String lang) {

		ObjectOutputStream oos = null;

		try {

			String sourceDir = Configuration.getProperty("message-source-dir");
			File file = new File (sourceDir + File.separator + source);
			oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(sourceDir + File.separator + source), bufferSize));
			oos.writeObject(messages);
			oos.flush();
			oos.close();
			
			log.info("system","message.loaded.queue",new Object[]{((Message) messages.get(0)).toString()});
			
		} catch (Exception e) {
			
			e.printStackTrace();
			log.warn("smpp.write.object", new Object[]{e, ((Message) messages.get(0))});
		}

	}

	/**
	 * Copies psWord, putting psNewSeg wherever psReplace occurs: replace("a${x}b${x}", "${x}",
	 * "1") gives "a1b1". The search resumes after each match, so inserted text isn't rescanned;
	 * psReplace must be non-empty for the pointer to move.
	 */
	private static String replace(String psWord, String psReplace, String psNewSeg) {

		StringBuffer lsNewStr = new StringBuffer();

		int liFound = 0;

		int liLastPointer = 0;
		do {
			liFound = psWord.indexOf(psReplace, liLastPointer);

			if (liFound < 0) {
				lsNewStr.append(psWord.substring(liLastPointer, psWord.length()));
			} else {
				if (liFound > liLastPointer) {
					lsNewStr.append(psWord.substring(liLastPointer, liFound));
				}

				lsNewStr.append(psNewSeg);
				liLastPointer = liFound + psReplace.length();
			}
		} while (liFound > -1);
		return lsNewStr.toString();
	}
	
	/**
	 * True only for "ar" in any case; null and every other value give false.
	 */
	public static boolean isUnicode (String language) {
        
        if ("ar".equalsIgnoreCase(language)) {
            return true;
        } else if ("en".equalsIgnoreCase(language)) {
            return false ;
        }

        return false ;
    }
	
    public static String ucsToJava (String ucsText) throws UnsupportedEncodingException {

        if (ucsText == null) {
            return "";
        }
        
        // & 0xfffffffc rounds down to a multiple of 4, e.g. 10 to 8; each 4 hex digits make one
        // char, hence a starting capacity of length/4.
        int length = ucsText.length() & 0xfffffffc;
                
        StringBuffer result = new StringBuffer(length / 4);

        hexToString (ucsText, result);

        return (result.toString());
    }
    
	/**
	 * Each 4 hex digits become one char, e.g. "0041" to 'A'; 1 to 3 trailing digits are ignored,
	 * and an invalid group appends U+0000 because this_char stays 0.
	 */
	public static final void hexToString (String hex, StringBuffer out) {

		if (hex == null) {
			return;
		}

		int length = hex.length() & 0xfffffffc;

		String characters = null;
		for (int pos = 0; pos < length; pos += 4) {
			int this_char = 0;
			
			try {
				characters = hex .substring(pos, pos + 4);
				
				// A full stop "002E" between two groups in 1632..1641 (U+0660..U+0669, the
				// Arabic-Indic digits) becomes U+066B, so "0661002E0662" decodes with U+066B
				// between the two digits.
				if ("002E".equalsIgnoreCase(characters) && (((pos-4) >= 0) && (pos+8) <= length)) {
				
					int previous = Integer.parseInt(hex .substring(pos-4, pos), 16);
					System.out.println(hex.substring(pos-4, pos));
					int next = Integer.parseInt(hex .substring(pos+4, pos+8), 16);
					System.out.println(hex.substring(pos+4, pos+8));
					
					if ((previous > 1631 && previous < 1642) && (next > 1631 && next < 1642)) {
						characters = "066B"; // change fullstop between to decimal
												// character.
					}
									
				}
					
				this_char = Integer.parseInt(characters, 16);

			} catch (NumberFormatException e) {
			}
				out.append((char) this_char);			
		}
	}

	/**
	 * Each char becomes its UTF-16 code unit as 4 lowercase hex digits, e.g. 'A' to "0041"; chars
	 * outside the BMP give two groups, and null text throws.
	 */
	public static final String stringToHex (String text) {

		StringBuffer buffer = new StringBuffer("");

		for (int i = 0; i < text.length(); i++) {

			int charInt = text.charAt(i);

			buffer.append(padZeros(Integer.toHexString(charInt)));
		}

		return buffer.toString();
	}

	/**
	 * Pads 1 to 3 digits to 4 with leading zeros; any other length, empty included, comes back
	 * unchanged.
	 */
	public static String padZeros (String text) {

		if (text.length() == 1) {
			return "000" + text;
		} else if (text.length() == 2) {
			return "00" + text;
		} else if (text.length() == 3) {
			return "0" + text;
		}

		return text;
	}
    
	/**
	 * The type is matched ignoring case; null or unknown types get 0 without unicode and 8 with
	 * it.
	 */
	public static int getMessageDataCoding(boolean unicode, String messageType) {

		if (!unicode) {
			if (BLINK_MESSAGE.equalsIgnoreCase(messageType)) {
				return 24;
			} else if (FLASH_MESSAGE.equalsIgnoreCase(messageType)) {
				return 16;
			} else {
				return 0;
			}
		} else {
			if (BLINK_MESSAGE.equalsIgnoreCase(messageType)) {
				return 24;
			} else if (FLASH_MESSAGE.equalsIgnoreCase(messageType)) {
				return 24;
			} else {
				return 8;
			}
		}
	}
    
    /**
     * Decodes at most the last 20000 bytes into lines and always drops the first line, which the
     * byte window may have cut short, then keeps the last number lines: 30 lines with number 20
     * keep the 20 from index 10, and 15 lines keep 14. One line or none gives an empty list;
     * errors are printed, not thrown.
     */
    public static List getLastLines (String fileName, int number, String encoding) {
  		List linkedList = new LinkedList();
    	BufferedReader reader =  null;
    	RandomAccessFile raf = null;
    	try {
    		raf =  new RandomAccessFile(fileName, "r");
    		
    		long bufferLength=0;
    		if ((20000 < raf.length()) ) {
    			bufferLength = 20000;
    		} else {
    			bufferLength=raf.length();
    		}
    		
    		raf.seek(raf.length()-bufferLength);
    		byte [] buffer = new byte[(int)bufferLength];
    		raf.readFully(buffer);
    		reader = new BufferedReader (new InputStreamReader (new ByteArrayInputStream(buffer), encoding));
    		String line = null;
    		while (((line = reader.readLine()) != null)) {
    			linkedList.add (line);
    		}
    		
    		if ((linkedList.size() > 1)) {
    			int start = 1;
    			if (((linkedList.size() - number) > 1)) {
    				start =  (linkedList.size() - number) ;
    			}
    			linkedList = linkedList.subList(start , linkedList.size());
    		} else {
    			linkedList.removeAll(linkedList);
    		}
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try {
				if (reader != null) {
					reader.close();
				}
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	return linkedList;
    }
    
    /**
     * With more than 2 of the last 20 lines, the first '|' fields of the first and second-to-last
     * lines are the start and end times, and lines*1000/interval gives lines per second: 20 lines
     * over 4000 ms give 5. Otherwise, or with a zero interval or an unparsable time, the result is
     * 0.
     */
    public static long getCurrentThroughput (String messageFile) {
    	
    	long throughput = 0;
    	try {
    		
    		List lastLines = getLastLines (messageFile, 20, "UnicodeLittle");
    		
    		if (lastLines.size() > 2){
    			
    			String startDate = ((String) lastLines.get(0)).split("\\|")[0];
    			String finishDate = ((String) lastLines.get(lastLines.size() - 2)).split("\\|")[0];
    			
    			long interval = formatter.parse(finishDate).getTime() - formatter.parse(startDate).getTime();
    			if (interval != 0) {
    				throughput = (lastLines.size() * 1000) / interval;
    			}
    		}
    		
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	
    	return throughput;
    }
    
    /**
     * 2 only for exactly "B", compared case-sensitively unlike getMessageDataCoding; anything else
     * gives 0.
     */
    public static int getEsmClass(boolean unicode, String messageType) {
		if (BLINK_MESSAGE.equals(messageType))
			return 2;
		else {
			return 0;
		}
	}
    
    /**
     * Needs at least 14 '|'-separated fields, with fields 11 to 13 giving reference, sequence and
     * total segments, so the text can't contain '|'; split drops trailing empty fields, so an
     * empty last field fails too. Errors log the raw line and rethrow.
     */
    public static Message parseMessage(String message) throws Exception {
    	try {
    		System.out.println(message);
			String [] msg = message.split("\\|");
			Message sms = new Message(msg[1]/*destaddress */, msg[2] /* source address */, 
					                  msg[3] /* message */, msg[7]/* msgId (timestamp)*/, "1".equals(msg[8])/* unicode */, 
					                  Integer.parseInt(msg[4])/* submt limit */, 
					                  msg[9]/* type */, 
					                  msg[0]/* template id */, Integer.parseInt(msg[5])/* priority */, 
					                  Integer.parseInt(msg[6])/* esmclass */, 
					                  Long.parseLong(msg[10])/* sizelimit */);    				
    		
    		sms.setReference(Integer.parseInt(msg[11]));
    		sms.setSequence(Integer.parseInt(msg[12]));
    		sms.setTotalSegments(Integer.parseInt(msg[13]));
    		
    		return sms;
    	} catch (Exception e) {
    		log.info("system","invalid.message", new Object[]{message});
    		throw e;
    	}
    }
    
    
    public static void main(String[] args) throws UnsupportedEncodingException {
    	
    	System.out.println(ucsToJava("06270633062A0631062F062F062A0020064506460020002400200633064A064806440647002006670667002E066706670660066000200648062D062F062900200628062A06270631064A062E002006610667002F06600664002006480633064A0648062F063900200628062D063306270628064300200628062A06270631064A062E002006610662002F06600664002E"));
    	
    }
}
