/*
 * Supplies a fresh FluxBreakpointTarget whenever the platform asks to adapt the Flux editor or a
 * Flux observable, and declares IToggleBreakpointsTarget as its only adapter type.
 */
package io.toro.coder.flux.debug.ui;

import io.toro.coder.flux.core.model.FluxObservable;
import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.ui.editor.FluxEditor;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;

public class FluxDebugAdapterFactory implements IAdapterFactory {
	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adaptableObject instanceof FluxEditor ||
				adaptableObject instanceof FluxStateObservable ||
				adaptableObject instanceof FluxObservable) {
			return adapterType.cast(new FluxBreakpointTarget());
		}
		// Other objects get null, meaning no adapter.
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class[] {IToggleBreakpointsTarget.class};
	}
}
