/*
 * Builds the Flux launch configuration dialog with a single tab, a FluxLaunchConfigurationTab, for
 * every launch mode.
 */
package io.toro.coder.flux.debug.ui;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class FluxLaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		setTabs(new ILaunchConfigurationTab[] {
				new FluxLaunchConfigurationTab()
		});
	}
}
