/*
 * Shows the Flux launch configuration tab in a resizable dialog so the inputs of one saved launch
 * configuration can be edited before a launch. The constructor builds the tab with this dialog as
 * its host and creates a key filter for the whole display. configureShell installs that filter and
 * close removes it. createDialogArea builds the tab and loads the configuration, and Revert
 * reloads it. OK validates the tab, applies it to a working copy, saves it and records the outcome
 * for getChoice. The other ILaunchConfigurationDialog methods do nothing or return null, except
 * getMode.
 */
package io.toro.coder.flux.debug.ui;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.statushandlers.StatusManager;

@SuppressWarnings("restriction")
public class FluxLaunchInputDialog extends Dialog implements ILaunchConfigurationDialog {
    // the unique constant for this dialog bounds and size in the dialog settings
    private static final String ID_LAUNCH_INPUT_DIALOG = "io.toro.coder.flux.debug.ui.launchInputDialog"; //$NON-NLS-1$

    // Dialog button IDs
    private static final int ID_REVERT_BTN = 2;

    private ILaunchConfiguration config;
    private String mode;
    /**
     * Starts at CANCEL_ID, so closing by Cancel or the window leaves it there; okPressed sets
     * OK_ID and resets it if saving throws.
     */
    private int choice = IDialogConstants.CANCEL_ID;

    private FluxLaunchConfigurationTab configTab;

    /**
     * Turns MOD1 plus Return into a press of the OK button.
     */
    private Listener displayKeyListener;
    
    public FluxLaunchInputDialog(IShellProvider shellProvider, ILaunchConfiguration config, String mode) {
        super(shellProvider);
        this.config = config;
        this.mode = mode;
        configTab = new FluxLaunchConfigurationTab();
        configTab.setLaunchConfigurationDialog(this);
        configTab.setEditableServicePath(false);
        displayKeyListener = event -> {
            // A Display filter sees key presses for every shell, so it acts only while this dialog
            // is active and no cell editor in the model viewer is open, which leaves Return to
            // that editor.
            if (Display.getCurrent().getActiveShell() == getShell() &&
                    !configTab.getModelViewer().getViewer().isCellEditorActive() && 
                    (event.stateMask & SWT.MOD1) != 0 && event.keyCode == SWT.CR) {
                buttonPressed(IDialogConstants.OK_ID);
                // Marks the event consumed so the focused widget does not also get the key.
                event.doit = false;
            }
        };
    }
    
    public FluxLaunchInputDialog(Shell shell, ILaunchConfiguration config, String mode) {
        this(() -> shell, config, mode);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite dialogArea = (Composite) super.createDialogArea(parent);
        configTab.createControl(dialogArea);
        // Loads values only after createControl, since it fills the widgets just built.
        configTab.initializeFrom(config);
        return dialogArea;
    }
    
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, ID_REVERT_BTN, "Revert", false); //$NON-NLS-1$

        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        // The label is the capitalized mode, the formatted MOD1 modifier and a return arrow; mode
        // "debug" gives "Debug" followed by the shortcut hint.
        createButton(parent, IDialogConstants.OK_ID, StringUtils.capitalize(mode) + " " + KeyStroke.getInstance(SWT.MOD1, 0).format() + "\u21A9", false);
    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Inputs for " + config.getName());
        // Registered on the Display, not the shell, so it has to be removed again in close.
        newShell.getDisplay().addFilter(SWT.KeyDown, displayKeyListener);
    }
    
    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        // First use creates the section with a 500 by 400 default size; after that the existing
        // section is returned with whatever bounds Dialog stored in it.
        IDialogSettings settings = FluxDebugUIPlugin.getInstance().getDialogSettings().getSection(ID_LAUNCH_INPUT_DIALOG);
        if (settings == null) {
            settings = FluxDebugUIPlugin.getInstance().getDialogSettings().addNewSection(ID_LAUNCH_INPUT_DIALOG);
            settings.put("DIALOG_WIDTH", 500);
            settings.put("DIALOG_HEIGHT", 400);
        }
        return settings;
    }

    public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
    }

    public void updateButtons() {
    }

    public void updateMessage() {
    }

    @Override
    public boolean close() {
        // Removed before super.close disposes the shell, while getShell still works.
        getShell().getDisplay().removeFilter(SWT.KeyDown, displayKeyListener);
        return super.close();
    }

    @Override
    protected void okPressed() {
        choice = IDialogConstants.OK_ID;
        // Only a valid tab is applied; changes go to a working copy and doSave writes them back to
        // the configuration.
        if (configTab.isValid(config)) {
            try {
                ILaunchConfigurationWorkingCopy copy = config.getWorkingCopy();
                configTab.performApply(copy);
                copy.doSave();
            } catch (CoreException e) {
                choice = IDialogConstants.CANCEL_ID;
                StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
            }
        }
        // super.okPressed sets the return code to OK and closes; callers read getChoice to learn
        // whether the save went through.
        super.okPressed();
    }

    private void revertPressed() {
        // Reloads from the saved configuration, dropping unsaved edits in the tab.
        configTab.initializeFrom(config);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == ID_REVERT_BTN) { //Revert button
            revertPressed();
        } else {
            super.buttonPressed(buttonId);
        }
    }

    public void setName(String name) {
    }

    protected boolean isResizable() {
        return true;
    }

    public String generateName(String name) {
        return null;
    }

    public ILaunchConfigurationTab[] getTabs() {
        return null;
    }

    public ILaunchConfigurationTab getActiveTab() {
        return null;
    }

    public String getMode() {
        return mode;
    }

    public void setActiveTab(ILaunchConfigurationTab tab) {
    }

    public void setActiveTab(int index) {
    }

    public int getChoice() {
        return choice;
    }

}
