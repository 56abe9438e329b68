/*
 * Holds the fields of an error reply and turns them into one message element whose type attribute
 * is always E. The setters can fill the four fields in any order. toXML reads them all when it is
 * called, and each string goes through escapeXml so that reserved characters cannot break the
 * markup.
 */
package com.elviren.ccserver.handoff;

public class ErrorHandoff {
	 	/**
	 	 * Appended as a plain decimal number in the code attribute, so it needs no escaping.
	 	 */
	 	private long errorCode;
	    private String errorText;
	    private String refId;
	    private String appName;
	    
	    
		public  long getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(long errorCode) {
			this.errorCode = errorCode;
		}

		public String getErrorText() {
			return errorText;
		}
		
		public void setErrorText(String errorText) {
			this.errorText = errorText;
		}

		public String getRefId() {
			return refId;
		}

		public void setRefId(String refId) {
			this.refId = refId;
		}

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}
		
		 public String toXML () {
		        
		        StringBuffer error = new StringBuffer ();
		        error.append ("<message app=\"").append(escapeXml(appName));
		        // The type is the literal E, not a field, so every message this class writes is an
		        // error message.
		        error.append ("\" type=\"").append ("E").append("\">");
		        
		        // A field left null still prints, as the text null, because escapeXml passes it
		        // through String.valueOf.
		        error.append ("<refid>").append (escapeXml(refId)).append("</refid>");
		        error.append ("<error code=\"").append(errorCode).append("\">");
		        error.append (escapeXml(errorText)).append ("</error>");
		        error.append ("</message>");

		        
		        return error.toString ();
		    }

		/**
		 * Replaces the five XML special characters, so the result fits both in an attribute value
		 * and in element text. For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
		 */
		private static String escapeXml (Object value) {
			String text = String.valueOf (value);
			StringBuffer escaped = new StringBuffer (text.length ());
			for (int i = 0; i < text.length (); i++) {
				char c = text.charAt (i);
				switch (c) {
					case '&': escaped.append ("&amp;"); break;
					case '<': escaped.append ("&lt;"); break;
					case '>': escaped.append ("&gt;"); break;
					case '"': escaped.append ("&quot;"); break;
					case '\'': escaped.append ("&apos;"); break;
					default: escaped.append (c);
				}
			}
			return escaped.toString ();
		}
		
		
}
