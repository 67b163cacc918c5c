/* Stand-in for the gloop observable factory: wraps a model in its observable. */
package io.toro.coder.gloop.core.model;

import io.toro.gloop.object.property.GloopModel;

public final class GloopObservableFactory {
    private GloopObservableFactory() {
    }

    public static Object make(CoderGloopResolver resolver, boolean readOnly, Object parent, GloopModel model) {
        return new GloopModelObservable(model);
    }
}
