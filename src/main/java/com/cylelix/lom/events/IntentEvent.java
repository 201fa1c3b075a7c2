package com.cylelix.lom.events;

/**
 * Asks the main activity to start an outside intent (share the application, write to the
 * contact address, rate the application).
 */
public class IntentEvent {

    /**
     * A new value also needs handling wherever the event is received, because the type is all the
     * event carries.
     */
    public enum IntentEventType {
        ShareApplication,
        SendContactMail,
        RateApplication
    }

    private final IntentEventType eventType;

    public IntentEvent(IntentEventType eventType) {
        this.eventType = eventType;
    }

    public IntentEventType getEventType() {
        return eventType;
    }
}
