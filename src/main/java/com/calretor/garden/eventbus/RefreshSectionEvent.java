/*
 * Event with no fields; sending an instance is the whole message.
 */
package com.calretor.garden.eventbus;

public class RefreshSectionEvent {
    public RefreshSectionEvent() {
    }
}
