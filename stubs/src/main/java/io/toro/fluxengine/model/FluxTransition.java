/* Stand-in for the Flux engine's transition: leaving a state by an event for a target state. */
package io.toro.fluxengine.model;

public class FluxTransition {
    private String event;
    private String target;

    public String getEvent() {
        return event;
    }

    public String getTarget() {
        return target;
    }
}
