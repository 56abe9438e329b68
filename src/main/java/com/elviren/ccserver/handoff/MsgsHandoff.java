/*
 * Collects MsgHandoff objects in insertion order and writes their toString outputs one after
 * another inside a msgs element.
 */
package com.elviren.ccserver.handoff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgsHandoff {
    
        private List msgs;

        public  MsgsHandoff () {
            msgs = new ArrayList();
        }

        public void addMsgs (MsgHandoff msg) {
            this.msgs.add(msg);
        }
        public String toString () {
            Iterator itParameters = msgs.iterator();
            StringBuffer xmlString = new StringBuffer ("<msgs>");
            while (itParameters.hasNext ()) {
                
                // An empty list yields <msgs></msgs>. The cast requires every entry to be a
                // MsgHandoff.
                xmlString.append(((MsgHandoff)itParameters.next()).toString());
                
            }
            xmlString.append ("</msgs>");
            return xmlString.toString ();
        }

		public List getMsgs() {
			return msgs;
		}

}
