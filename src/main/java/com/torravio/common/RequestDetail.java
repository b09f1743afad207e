/*
 * Plain holder of the running request's type, batch flag, subsystem, transaction and version, with
 * a getter and setter for each and no checks. RequestData keeps one per thread. The example sets
 * only the type, to "TRN", so the other strings stay null and batch stays false.
 */
package com.torravio.common;

/**
 * Detail of the running request: its type, whether it runs in batch, and its transaction.
 */
public class RequestDetail {

    private String type;

    private boolean batch;

    private String subsystem;

    private String transaction;

    private String version;

    public String getType() {
        return type;
    }

    public void setType(String pType) {
        this.type = pType;
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean pBatch) {
        this.batch = pBatch;
    }

    public String getSubsystem() {
        return subsystem;
    }

    public void setSubsystem(String pSubsystem) {
        this.subsystem = pSubsystem;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String pTransaction) {
        this.transaction = pTransaction;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String pVersion) {
        this.version = pVersion;
    }
}
