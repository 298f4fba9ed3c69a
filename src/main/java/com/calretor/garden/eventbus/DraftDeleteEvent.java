/*
 * Event carrying one long ID, set by the constructor and changeable through its setter.
 */
package com.calretor.garden.eventbus;

public class DraftDeleteEvent {

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    private long ID;

    public DraftDeleteEvent(long ID) {
        this.ID = ID;
    }
}
