/*
 * Holds one row of the transaction summary: a service label and five status counts built by
 * processItems. The constructor sets every field, and the getters expose them as bean properties
 * for report templates. The fields are also public and have setters, so they can be changed
 * directly.
 */
package com.elviren.webclient.report.datasource;

public class TransactionReportDataBean {

  /**
   * Counts per status label: Acc is "Sent" (raw "Accepted"), Rej is "Rejected", Del is "Received",
   * Rec is "Delivered", and Exp is "Expired".
   */
  public int smsCountAcc = 0;
  public int smsCountRej = 0;
  public int smsCountDel = 0;
  public int smsCountRec = 0;
  public int smsCountExp = 0;
  public String transaction = null;

  public TransactionReportDataBean(String transaction, int smsCountAcc,
  int smsCountRej, int smsCountDel, int smsCountRec, int smsCountExp){
    this.transaction = transaction;
    this.smsCountAcc = smsCountAcc;
    this.smsCountRej = smsCountRej;
    this.smsCountRec = smsCountRec;
    this.smsCountDel = smsCountDel;
    this.smsCountExp = smsCountExp;
  }

  public int getSmsCountAcc() {
    return smsCountAcc;
  }
  public void setSmsCountAcc(int smsCountAcc) {
    this.smsCountAcc = smsCountAcc;
  }
  public int getSmsCountRej() {
    return smsCountRej;
  }
  public void setSmsCountRej(int smsCountRej) {
    this.smsCountRej = smsCountRej;
  }
  public String getTransaction() {
    return transaction;
  }
  public void setTransaction(String transaction) {
    this.transaction = transaction;
  }
  public int getSmsCountDel() {
    return smsCountDel;
  }
  public void setSmsCountDel(int smsCountDel) {
    this.smsCountDel = smsCountDel;
  }
  public int getSmsCountRec() {
    return smsCountRec;
  }
  public void setSmsCountRec(int smsCountRec) {
    this.smsCountRec = smsCountRec;
  }
  public int getSmsCountExp() {
    return smsCountExp;
  }
  public void setSmsCountExp(int smsCountExp) {
    this.smsCountExp = smsCountExp;
  }

}//End Class
