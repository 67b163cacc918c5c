/*
 * Builds the perspective's default layout in one pass, placing each part by a ratio of a part
 * added before it.
 */
package io.toro.coder.flux.debug.ui.perspective;

import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.console.IConsoleConstants;

/**
 * The Flux Debug perspective: the editor area with the Debug view above it, the Breakpoints view
 * beside it, the Console below, and the Run menu's launch actions.
 */
public class FluxDebugPerspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		// The Debug view gets the top 30% of the editor area's space.
		layout.addView(IDebugUIConstants.ID_DEBUG_VIEW, IPageLayout.TOP, 0.3f, editorArea);
		// 0.6 leaves Debug the left 60% and gives Breakpoints the right 40%.
		layout.addView(IDebugUIConstants.ID_BREAKPOINT_VIEW, IPageLayout.RIGHT, 0.6f, IDebugUIConstants.ID_DEBUG_VIEW);
		// The editor keeps the top 70% and the folder gets the bottom 30%.
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.7f, editorArea);
		bottom.addView(IConsoleConstants.ID_CONSOLE_VIEW);
		layout.addActionSet(IDebugUIConstants.LAUNCH_ACTION_SET);
	}
}
