/*
 * Serializable holder that keeps a list of messages, a unicode flag and a source name, and returns
 * each from its getter exactly as it was given.
 */
package com.elviren.smpp.app.util;

import java.io.Serializable;
import java.util.List;

public class MessageData implements Serializable {
	
	 private List _messages;
     private boolean _unicode;
	 private String _source;
	 private int _size;
	 
     public MessageData (List messages, boolean unicode, String source) {
    	 
    	 _messages = messages;
         _unicode = unicode;
         _source = source;
         // Size is read once here, so later changes to the shared list don't show in getSize; a
         // null list throws.
         _size = _messages.size();
    	 
     }
     
     public List getMessages () {
    	 return _messages;
     }
     
     public int getSize () {
    	 return _size;
     }
     
     public boolean isUnicode () {
    	 return _unicode;
     }
     
     public String getSource () {
    	 return _source;
     }
     
}
