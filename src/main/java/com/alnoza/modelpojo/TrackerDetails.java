package com.alnoza.modelpojo;

/**
 * One step of the order tracker. isDone marks a step that has happened, isCurrent the step in
 * progress.
 */
public class TrackerDetails {
    private int id;
    private String message;
    private boolean isDone;
    private boolean isCurrent;

    public TrackerDetails(int id, String message, boolean isDone, boolean isCurrent) {
        this.id = id;
        this.message = message;
        this.isDone = isDone;
        this.isCurrent = isCurrent;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public boolean isDone() {
        return isDone;
    }

    public boolean isCurrent() {
        return isCurrent;
    }
}
