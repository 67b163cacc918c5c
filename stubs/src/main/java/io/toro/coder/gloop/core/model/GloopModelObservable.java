/* Stand-in for the gloop observable of a model, as shown by GloopModelViewer. */
package io.toro.coder.gloop.core.model;

import io.toro.gloop.object.property.GloopModel;

public class GloopModelObservable {
    private final GloopModel model;

    public GloopModelObservable(GloopModel model) {
        this.model = model;
    }

    public GloopModel getGloopObject() {
        return model;
    }
}
