/*
 * Tells the debug UI how to show Flux state breakpoints and which editor opens their files.
 * getEditorInput resolves a file from an IFile or from a breakpoint's marker, reuses the input of
 * an open Flux editor showing that file, and otherwise wraps the file in a new FileEditorInput.
 */
package io.toro.coder.flux.debug.ui;

import com.google.common.base.Objects;

import io.toro.coder.flux.debug.model.FluxStateBreakpoint;
import io.toro.coder.gloop.debug.ui.GloopDebugModelPresentation;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.FileEditorInput;

public class FluxDebugModelPresentation extends GloopDebugModelPresentation {
    @Override
    public IEditorInput getEditorInput(Object element) {
    	IFileEditorInput editorInput = null;
    	IFile fluxFile = null;
        if (element instanceof IFile) {
        	fluxFile = (IFile) element;
        } else if (element instanceof FluxStateBreakpoint) {
        	FluxStateBreakpoint breakpoint = (FluxStateBreakpoint) element;
        	// The marker's resource is cast to IFile, so this branch expects state breakpoints to
        	// be attached to files.
        	fluxFile = (IFile) breakpoint.getMarker().getResource();
        }

        if (fluxFile == null) {
        	return null;
        }

		// Every window, page and editor reference is scanned without stopping early, so if several
		// Flux editors show the file the last one found supplies the input.
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				for (IEditorReference ref : page.getEditorReferences()) {
					if ("io.toro.coder.flux.ui.editor.FluxEditor".equals(ref.getId())) {
						IEditorPart editor = ref.getEditor(false);
						// editors that were not restored yet have no part
						if (editor != null && Objects.equal(fluxFile, ResourceUtil.getFile(editor.getEditorInput()))) {
							editorInput = (IFileEditorInput) editor.getEditorInput();
						}
					}
				}

			}
		}

        if (editorInput == null) {
        	editorInput = new FileEditorInput(fluxFile);
        }

        return editorInput;
    }

    @Override
    public String getEditorId(IEditorInput input, Object element) {
    	// The same editor id is returned for every input and element.
    	return "io.toro.coder.flux.ui.editor.FluxEditor";
    }

	@Override
	public Image getImage(Object element) {
		if (element instanceof FluxStateBreakpoint) {
			return CoderUIPlugin.getImage(Images.BREAKPOINT_SMALL);
		}
		return super.getImage(element);
	}

	@Override
	public String getText(Object element) {
		if (element instanceof FluxStateBreakpoint) {
			FluxStateBreakpoint breakpoint = (FluxStateBreakpoint) element;
			// A breakpoint on state Start of service Orders, for example, is labelled "Orders
			// [state: Start]".
			return String.format("%s [state: %s]", breakpoint.getServiceName(), breakpoint.getStateName());
		}
		return super.getText(element);
	}
}
