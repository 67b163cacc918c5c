/*
 * Launches Flux services and finds or creates their launch configurations. launch reads the
 * service path, start state, tags and input from the configuration, gathers state breakpoints only
 * in debug mode, packs them into a FluxRunRequest and starts a session through the CoderDebugger
 * service. preLaunchCheck can make a launch wait for the input dialog, and launchFromFile uses
 * findConfig to reuse the configuration whose service path matches a Flux file or to save a new
 * one.
 */
package io.toro.coder.flux.debug.ui;

import com.google.common.base.Objects;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.core.util.ExceptionUtil;
import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.debugger.CoderDebuggerException;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.ui.CoderDebugUIPlugin;
import io.toro.coder.debug.util.DebugUtil;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.flux.debug.FluxCoderDebuggerHandler;
import io.toro.coder.flux.debug.model.FluxProcess;
import io.toro.coder.flux.debug.model.FluxStateBreakpoint;
import io.toro.coder.flux.debug.ui.console.FluxConsole;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FluxLaunchDelegate extends LaunchConfigurationDelegate {
	private static final Logger logger = LoggerFactory.getLogger(FluxLaunchDelegate.class);
	
	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		
		// Without a service path there is nothing to run, so the launch fails before reading other
		// attributes.
		if (!configuration.hasAttribute("io.toro.coder.debug.servicePath")) {
			throw new CoreException(
					new Status(IStatus.ERROR, FluxDebugUIConstants.ID_PLUGIN,
					String.format("Missing attribute for service path '%s'", "io.toro.coder.debug.servicePath")));
		}
		
		String fluxPath = configuration.getAttribute("io.toro.coder.debug.servicePath", "");
		// Empty when the tab stored no start state, which it does when "<Default>" is chosen.
		String startState = configuration.getAttribute("fluxStartState", "");
		List<String> tags = configuration.getAttribute("fluxTags", Collections.emptyList());
		String input = configuration.getAttribute("gloopInputModel", "");
		
        boolean debug = mode.equals(ILaunchManager.DEBUG_MODE);
        
    	FluxCoderDebuggerHandler coderDebuggerHandler =
    			new FluxCoderDebuggerHandler(CoderServiceUtil.getBundleService(FluxSerializer.class));
    	
		List<FluxStateBreakpoint> breakpoints;
		if (debug) {
			// Candidates are narrowed to breakpoints whose service path equals fluxPath exactly;
			// in run mode the list stays empty so no state pauses execution.
			breakpoints = DebugUtil.getBreakpoints(fluxPath, "io.toro.coder.flux.debug.FluxDebugModel", true);
			breakpoints = breakpoints.stream().filter(b -> b.getServicePath().equals(fluxPath))
					.collect(Collectors.toList());
		} else {
			breakpoints = Collections.emptyList();
		}

		CoderDebugger debugger = CoderServiceUtil.getBundleService(CoderDebugger.class);
		
		// The request keeps only the breakpoints' state names.
		FluxRunRequest request = new FluxRunRequest(startState, input, breakpoints, tags);

        CoderDebugSession debugSession;
		try {
			debugSession = debugger.debug(launch, mode, coderDebuggerHandler, request);

			// When the launch has a FluxProcess, its stream proxy is activated and a Flux console
			// is registered for it.
			DebugUtil.getProcess(launch, FluxProcess.class)
					.ifPresent(p -> {
						p.setActiveStreamProxy(true);
						CoderDebugUIPlugin.getConsoleManager().addConsole(new FluxConsole(p));
					});

			// if not attaching, resume execution
	        if (configuration.getAttribute("io.toro.coder.debug.attachContextId", "").isEmpty()) {
	        	debugger.resume(debugSession);
	        }
		} catch (CoderDebuggerException e) {
			StatusManager.getManager().handle(
					ExceptionUtil.createMultiStatus("Launch failed", e),
					StatusManager.LOG | StatusManager.SHOW);
			throw new CoreException(new Status(IStatus.ERROR, "io.toro.coder.flux.debug", e.getMessage(), e));
		}
	}
	
	@Override
	public boolean preLaunchCheck(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor) throws CoreException {
		// Starts from the inherited check; when showGloopInputDialog is set, the result becomes
		// whether the input dialog closed with OK.
		boolean valid = super.preLaunchCheck(configuration, mode, monitor);
		if (configuration.getAttribute("showGloopInputDialog", false)) {
			FluxLaunchInputDialog dlg = new FluxLaunchInputDialog(	
					() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), configuration, mode);
			if (PlatformUI.isWorkbenchRunning()) {
				// syncExec waits until open returns on the UI thread before the choice is read.
				PlatformUI.getWorkbench().getDisplay().syncExec(() -> dlg.open());
			}
			valid = (dlg.getChoice() == IDialogConstants.OK_ID);
		}
		return valid;
	}

	/**
	 * Returns quietly when findConfig gives null and logs launch failures, but the argument checks
	 * in findConfig still throw to the caller.
	 */
	public static void launchFromFile(IFile fluxFile, String mode) {
		ILaunchConfiguration config = findConfig(fluxFile);
		if (config == null) {
			return;
		}
		try {
			config.launch(mode, null);
		} catch (CoreException e) {
			logger.error("Launch from file '" + fluxFile.getFullPath() + "' failed", e);
		}
	}
	
	public static ILaunchConfiguration findConfig(IFile fluxFile) {
		if (fluxFile == null) {
			throw new NullPointerException("Flux file cannot be null");
		}
		// The extension check is case-sensitive: Main.flux passes, Main.FLUX is rejected.
		if (!Objects.equal(fluxFile.getFileExtension(), "flux")) {
			throw new IllegalArgumentException("File must be a Flux file (.flux)");
		}
		if (!fluxFile.exists()) {
			throw new IllegalArgumentException("Flux file does not exist");
		}
		
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType configType = manager.getLaunchConfigurationType(
				"io.toro.coder.flux.debug.FluxLaunchConfigurationType");
		if (configType != null) {
			try {
				ILaunchConfiguration[] configs = manager.getLaunchConfigurations(configType);
				ILaunchConfiguration config = null;
				// Matching uses the workspace full path, such as /project/Main.flux, and the first
				// match wins.
				for (ILaunchConfiguration conf : configs) {
					if (Objects.equal(conf.getAttribute("io.toro.coder.debug.servicePath", ""),
							fluxFile.getFullPath().toString())) {
						config = conf;
						break;
					}
				}
				if (config == null) {
					// A new configuration gets a name generated from the file name and the flag
					// that makes preLaunchCheck show the input dialog.
					ILaunchConfigurationWorkingCopy configCopy = configType.newInstance(null,
							manager.generateLaunchConfigurationName(fluxFile.getName()));
					configCopy.setAttribute("io.toro.coder.debug.servicePath", fluxFile.getFullPath().toString());
					configCopy.setAttribute("showGloopInputDialog", true);
					config = configCopy.doSave();
				}
				return config;
			} catch (CoreException e) {
				logger.error("Failed to configure launch", e);
			}
		}
		return null;
	}
	
	/**
	 * Request handed to the debugger for one run, carrying breakpoints as state names rather than
	 * breakpoint objects.
	 */
	public static class FluxRunRequest {
		private String startState;
		private String input;
		private List<String> breakpoints;
		private List<String> tags;
		
		public FluxRunRequest(String startState, String input, List<FluxStateBreakpoint> breakpoints, List<String> tags) {
			this.startState = startState;
			this.input = input;
			// Breakpoints on states A and B become [A, B].
			this.breakpoints =
					breakpoints	.stream()
								.map(FluxStateBreakpoint::getStateName)
								.collect(Collectors.toList());
			this.tags = tags;
		}
		
		public String getStartState() {
			return startState;
		}
		
		public String getInput() {
			return input;
		}
		
		public List<String> getBreakpoints() {
			return breakpoints;
		}
		
		public List<String> getTags() {
			return tags;
		}
		
	}
}
