package com.elviren.webclient.data;

import java.util.Map;

public class DoStatus {
    private long sentCount;
    private long rejectedCount;
    private long receivedCount;
    private long pendingCountCC;
    private long pendingCountStar;
    public Map getSessionStatus() {
		return sessionStatus;
	}

	public void setSessionStatus(Map sessionStatus) {
		this.sessionStatus = sessionStatus;
	}

	private Map serverStatus;
    private Map sessionStatus;
    private long throughput;
    /**
     * @return Returns the pendingCountCC.
     */
    public long getPendingCountCC() {
        return pendingCountCC;
    }
    /**
     * @param pendingCountCC The pendingCountCC to set.
     */
    public void setPendingCountCC(long pendingCountCC) {
        this.pendingCountCC = pendingCountCC;
    }
    /**
     * @return Returns the pendingCountStar.
     */
    public long getPendingCountStar() {
        return pendingCountStar;
    }
    /**
     * @param pendingCountStar The pendingCountStar to set.
     */
    public void setPendingCountStar(long pendingCountStar) {
        this.pendingCountStar = pendingCountStar;
    }
    /**
     * @return Returns the receivedCount.
     */
    public long getReceivedCount() {
        return receivedCount;
    }
    /**
     * @param receivedCount The receivedCount to set.
     */
    public void setReceivedCount(long receivedCount) {
        this.receivedCount = receivedCount;
    }
    /**
     * @return Returns the rejectedCount.
     */
    public long getRejectedCount() {
        return rejectedCount;
    }
    /**
     * @param rejectedCount The rejectedCount to set.
     */
    public void setRejectedCount(long rejectedCount) {
        this.rejectedCount = rejectedCount;
    }
    /**
     * @return Returns the sentCount.
     */
    public long getSentCount() {
        return sentCount;
    }
    /**
     * @param sentCount The sentCount to set.
     */
    public void setSentCount(long sentCount) {
        this.sentCount = sentCount;
    }
    /**
     * @return Returns the server status.
     */
    public Map getServerStatus() {
        return serverStatus;
    }
    /**
     * @param status The server status to set.
     */
    public void setServerStatus(Map status) {
        this.serverStatus = status;
    }
    /**
     * @return Returns the throughput.
     */
    public long getThroughput() {
        return throughput;
    }
    /**
     * @param throughput The throughput to set.
     */
    public void setThroughput(long throughput) {
        this.throughput = throughput;
    }

    public void setCountPending(String countPending) {
    }
}
