package com.elviren.webclient.report.datasource;

/**
 * One reply to a campaign as a row of the campaignLog report; its properties are the report's
 * fields.
 */
public class CampaignReportDataBean {

  private String mobile = null;
  private String response = null;
  private String campaignKey = null;
  private String campaignText = null;
  private String date = null;
  private String time = null;

  public CampaignReportDataBean(String mobile, String response,
  String campaignKey, String campaignText, String date, String time){
    this.mobile = mobile;
    this.response = response;
    this.campaignKey = campaignKey;
    this.campaignText = campaignText;
    this.date = date;
    this.time = time;
  }

  public String getMobile() {
    return mobile;
  }
  public String getResponse() {
    return response;
  }
  public String getCampaignKey() {
    return campaignKey;
  }
  public String getCampaignText() {
    return campaignText;
  }
  public String getDate() {
    return date;
  }
  public String getTime() {
    return time;
  }

}//End Class
