/*
 * Carries one line of the messages log into the messageLog and segSummary reports, which read its
 * values through the getters.
 */
package com.elviren.webclient.report.datasource;

/**
 * One line of the messages log as a report row (messageLog, segSummary); its properties are the
 * fields of the reports.
 */
public class MessageReportDataBean {

  /**
   * Every field starts null and is set only by the constructor; with no setters, a row cannot
   * change once built.
   */
  private String date = null;
  private String time = null;
  private String mobile = null;
  private String source = null;
  private String department = null;
  private String message = null;
  private String status = null;
  private String service = null;
  private String campaign = null;

  /**
   * The arguments are positional and all Strings, so two swapped arguments still compile and fill
   * the wrong report column; the order is date, time, mobile, source, department, channel,
   * message, status, service, cptno, campaign.
   */
  public MessageReportDataBean(String date, String time, String mobile,
  String source, String department, String channel, String message,
  String status, String service, String cptno, String campaign){
    this.date = date;
    this.time = time;
    this.mobile = mobile;
    this.source = source;
    this.department = department;
    this.message = message;
    this.status = status;
    this.service = service;
    this.campaign = campaign;
  }

  public String getDate() {
    return date;
  }
  public String getTime() {
    return time;
  }
  public String getMobile() {
    return mobile;
  }
  public String getSource() {
    return source;
  }
  public String getDepartment() {
    return department;
  }
  public String getMessage() {
    return message;
  }
  public String getStatus() {
    return status;
  }
  public String getService() {
    return service;
  }
  public String getCampaign() {
    return campaign;
  }

}//End Class
