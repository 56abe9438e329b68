package com.elviren.webclient.util;

import org.apache.struts.util.LabelValueBean;

/**
 * A label and its value, as the combo boxes show them.
 */
public class LabelValue extends LabelValueBean {
    public LabelValue(String label, String value) {
        super(label, value);
    }
}
