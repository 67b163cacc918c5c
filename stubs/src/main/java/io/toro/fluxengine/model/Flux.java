/* Stand-in for the Flux engine's model of a .flux file: its input model and its states. */
package io.toro.fluxengine.model;

import io.toro.gloop.object.property.GloopModel;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

public class Flux {
    private GloopModel input = new GloopModel(new JsonObject());
    private List<FluxState> states = new ArrayList<>();

    public List<FluxState> getStates() {
        return states;
    }

    public GloopModel getInput() {
        return input;
    }

    /** The state of that name, or null. */
    public FluxState getState(String name) {
        return states.stream().filter(s -> s.getName().equals(name)).findFirst().orElse(null);
    }
}
