/*
 * Groups the recipient items of one message under a mobile element with an integer npi attribute,
 * and writes the XML of each item in list order.
 */
package com.elviren.ccserver.handoff;

import java.util.ArrayList;
import java.util.List;

public class MobilesHandoff {

    /**
     * A raw list. toXML casts each entry to MobileItems, so any other object added through
     * getMobileItems or setMobileItems throws ClassCastException when written.
     */
    private List mobileItems;
    private int npi;
    
    public  MobilesHandoff () {
        mobileItems = new ArrayList ();
    }

    public List getMobileItems() {
        return mobileItems;
    }

    public void setMobileItems(List mobileItems) {
        this.mobileItems = mobileItems;
    }

    public int getNpi() {
        return npi;
    }

    public void setNpi(int npi) {
        this.npi = npi;
    }
    
    public void addMobileItem (MobileItems item) {
        mobileItems.add (item);
    }
    
    public String toXML () {
        
        StringBuffer mobile = new StringBuffer ("");
        
        mobile.append ("<mobile npi=\"").append (npi).append ("\">");
        MobileItems items = null;
        for (int i = 0, k = mobileItems.size (); i < k; i++) {
            items = (MobileItems) mobileItems.get (i);
            mobile.append (items.toXML ());
        }
        mobile.append ("</mobile>");

        return mobile.toString ();
    }
}
