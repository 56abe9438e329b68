/*
 * Holds one pull request: the mobile number, the transaction text, a language code (0 and non-0
 * are handled differently by HttpRequestProcessor) and a sequence number. It has no setters.
 */
package com.elviren.smpp.app.receiver;

public class SambaPullMessage {
    private String mobile;
    private String transaction;
    private int language;
    private int sequence;

    public SambaPullMessage(String mobile, String transaction,
                            int language, int sequence) {
        this.mobile = mobile;
        this.transaction = transaction;
        this.language = language;
        this.sequence = sequence;
    }

    public int getLanguage() {
        return language;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTransaction() {
        return transaction;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Space-separated fields, for example "9665 BAL 0 12", used in error logs.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("");
        buffer.append(mobile).append(" ");
        buffer.append(transaction).append(" ");
        buffer.append(language).append(" ");
        buffer.append(sequence);
        return buffer.toString();
    }

}
