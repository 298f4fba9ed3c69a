/*
 * Event carrying one int type, fixed at construction because there is no setter.
 */
package com.calretor.garden.eventbus;

public class AnalysisCityInfoEvent {
    private int type;

    public AnalysisCityInfoEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
