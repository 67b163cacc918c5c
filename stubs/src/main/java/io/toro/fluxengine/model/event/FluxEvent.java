/* Stand-in for the Flux engine's event: a name, tags and JSON data. */
package io.toro.fluxengine.model.event;

import java.util.Set;

public class FluxEvent {
    private final String name;
    private final Set<String> tags;
    private final String data;

    public FluxEvent(String name, Set<String> tags, String data) {
        this.name = name;
        this.tags = tags;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getData() {
        return data;
    }
}
