/* Stand-in for the Flux engine's state: a waiting state waits for an event, the others leave by their first transition. */
package io.toro.fluxengine.model;

import io.toro.gloop.object.property.GloopModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

public class FluxState {
    private String name;
    private boolean waiting;
    private GloopModel input = new GloopModel(new JsonObject());
    private List<FluxTransition> transitions = new ArrayList<>();

    FluxState() {
    }

    public FluxState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public GloopModel getInput() {
        return input;
    }

    public List<FluxTransition> getTransitions() {
        return transitions;
    }
}
