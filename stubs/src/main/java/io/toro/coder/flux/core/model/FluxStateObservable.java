/* Stand-in for the Flux editor's observable of a state. */
package io.toro.coder.flux.core.model;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.fluxengine.model.FluxState;

import java.util.List;
import java.util.stream.Collectors;

public class FluxStateObservable {
    private final FluxState state;
    private final List<FluxStateTransitionObservable> transitions;

    public FluxStateObservable(FluxObservable flux, FluxState state) {
        this.state = state;
        transitions = state.getTransitions().stream().map(t -> new FluxStateTransitionObservable(this, t))
                .collect(Collectors.toList());
    }

    public String getName() {
        return state.getName();
    }

    public boolean isWaiting() {
        return state.isWaiting();
    }

    public GloopModelObservable getInput() {
        return new GloopModelObservable(state.getInput());
    }

    public List<FluxStateTransitionObservable> getTransitions() {
        return transitions;
    }
}
