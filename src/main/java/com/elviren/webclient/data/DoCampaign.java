/*
 * Holds one campaign's id, response code, name, text, start and end dates, language, role id and
 * option list, set and read through plain accessors with no checks. Options can also be appended
 * one at a time through addOption.
 */
package com.elviren.webclient.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data object to hold all the information about Campaign
 */
public class DoCampaign {    
    public void setCampRoleId(String campRoleId) {
		this.campRoleId = campRoleId;
	}

	public String getCampRoleId() {
		return campRoleId;
	}

	private int campId;
    private String responseCode;
    private String campName;
    private String campText;
    private Date startDate;
    private Date endDate;
    private String campLanguage;
    /**
     * Starts as an empty list so addOption works without a prior setCampOptions call.
     */
    private List campOptions = new ArrayList();
    private String campRoleId;
    
    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
    
    public int getCampId() {
        return campId;
    }

    public void setCampId(int campId) {      
        this.campId = campId;
    }
    
    public String getCampLanguage() {
        return campLanguage;
    }

    public void setCampLanguage(String campLanguage) {
        this.campLanguage = campLanguage;
    }

    public String getCampName() {
        return campName;
    }

    public void setCampName(String campName) {
        this.campName = campName;
    }

    /**
     * Returns the live list, so changes made through it by a caller are seen by this object.
     */
    public List getCampOptions() {
        return campOptions;
    }

    public void setCampOptions(List campOptions) {
        this.campOptions = campOptions;
    }

    public String getCampText() {
        return campText;
    }

    public void setCampText(String campText) {
        this.campText = campText;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void addOption(DoOption option)
    {
        // After setCampOptions(null), added options are silently dropped.
        if(campOptions != null)
        {
            campOptions.add(option);
        }
    }
}
