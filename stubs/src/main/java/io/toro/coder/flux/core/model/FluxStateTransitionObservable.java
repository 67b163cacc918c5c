/* Stand-in for the Flux editor's observable of a transition of a state. */
package io.toro.coder.flux.core.model;

import io.toro.fluxengine.model.FluxTransition;

public class FluxStateTransitionObservable {
    private final FluxStateObservable parent;
    private final FluxTransition transition;

    public FluxStateTransitionObservable(FluxStateObservable parent, FluxTransition transition) {
        this.parent = parent;
        this.transition = transition;
    }

    public String getEvent() {
        return transition.getEvent();
    }

    public String getTarget() {
        return transition.getTarget();
    }

    public FluxStateObservable getFluxParent() {
        return parent;
    }
}
