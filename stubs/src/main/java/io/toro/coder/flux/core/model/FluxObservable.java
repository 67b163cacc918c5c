/* Stand-in for the Flux editor's observable of a whole flux: its states. */
package io.toro.coder.flux.core.model;

import io.toro.fluxengine.model.Flux;

import java.util.List;
import java.util.stream.Collectors;

public class FluxObservable {
    private final List<FluxStateObservable> states;

    public FluxObservable(Flux flux) {
        states = flux.getStates().stream().map(s -> new FluxStateObservable(this, s)).collect(Collectors.toList());
    }

    public List<FluxStateObservable> getStates() {
        return states;
    }
}
