/*
 * Launch configuration tab for Flux services, adding a start-state combo and a tags text area
 * around the inherited service input controls. getServiceInput parses the chosen Flux file, caches
 * it, fills the combo with its state names and returns its input model. performApply and
 * initializeFrom move the combo choice and the tags between the widgets and the fluxStartState and
 * fluxTags attributes.
 */
package io.toro.coder.flux.debug.ui;

import com.google.common.io.CharStreams;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.gloop.debug.ui.GloopServiceLaunchMainConfigurationTab;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.control.builder.TextBuilder;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.gloop.object.property.GloopModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class FluxLaunchConfigurationTab extends GloopServiceLaunchMainConfigurationTab {
	private FluxSerializer serializer = CoderServiceUtil.getBundleService(FluxSerializer.class);
	
	private Text tagsTxt;
	private Combo startStateCb;
	
	/**
	 * Parsed Flux for the current service path; reused by getServiceInput until the path changes.
	 */
	private Flux flux;

	@Override
	protected void createModelInputControls(Composite parent) {
		LabelBuilder.newLabel(parent, "Start State:")
			.build();
	
		// Read-only, so only state names loaded from the Flux file can be chosen.
		this.startStateCb = new Combo(parent, SWT.READ_ONLY);
		GridDataFactory.fillDefaults()
			.grab(true, false)
			.span(4, 1)
			.applyTo(this.startStateCb);
		
		// The inherited controls are created here, between the start-state row and the tags rows,
		// which sets their order in the grid.
		super.createModelInputControls(parent);
		
		LabelBuilder.newLabel(parent, "Tags:")
			.toolTipText("List of tags used to identify and filter Flux services.\nTags can be plain strings or a groovy expressions")
			.layoutData(GridDataFactory.swtDefaults()
    			.span(5, 1)
    			.create())
			.build();
		
		LabelBuilder.newLabel(parent, "Enter a tag on each line")
			.layoutData(GridDataFactory.swtDefaults()
	    			.span(5, 1)
	    			.create())
			.build();
		
		this.tagsTxt = TextBuilder.newText(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL)
	       .modifyDelayedListener(e -> scheduleUpdateJob())
	       .layoutData(GridDataFactory.fillDefaults()
	    			.grab(true, true)
	    			.span(5, 1)
	    			.create())
	       .build();
	}
		
	/**
	 * Returns null when the file is not found, cannot be read or parsed, or parses to null.
	 */
	protected GloopModel getServiceInput(String path) {
		if (servicePathChanged || flux == null) {
			return CoderResourceUtil.findFile(path)
					.map(file -> {
						try (InputStreamReader reader = new InputStreamReader(file.getContents())) {
							this.flux = serializer.toObject(
									CharStreams.toString(reader), 
									Flux.class);
							if (this.flux == null) {
								return null;
							}
							// A "<Default>" entry is inserted at index 0 of the cached Flux's
							// state list, so combo index 0 stands for no explicit start state.
							flux.getStates().add(0, new FluxState("<Default>"));
							startStateCb.setItems(flux.getStates().stream().map(FluxState::getName).toArray(s -> new String[s]));
							flux.getInput().setAllowExtraProperties(false);
							return flux.getInput();
						} catch (CoreException | IOException e) {
							// suppress
						}
						return null;
					})
					.orElse(null);
		} else {
			return flux.getInput();
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		super.performApply(configuration);
		// Index -1 (nothing selected) or 0 ("<Default>") removes the attribute instead of storing
		// a state name.
		if (startStateCb.getSelectionIndex() <= 0) {
			configuration.removeAttribute("fluxStartState");
		} else {
			configuration.setAttribute("fluxStartState", startStateCb.getText());
		}
		// Each line becomes one tag: "a\r\nb" gives [a, b], and an empty text area gives a
		// one-element list holding an empty string.
		configuration.setAttribute("fluxTags", Arrays.asList(tagsTxt.getText().split("\r?\n")));
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		super.initializeFrom(configuration);
		try {
			String startState = configuration.getAttribute("fluxStartState", "");
			if (StringUtils.isBlank(startState)) {
				if (startStateCb.getItemCount() > 0) {
					startStateCb.select(0);
				}
			} else {
				startStateCb.setText(startState);
			}
			List<String> tags = configuration.getAttribute("fluxTags", new ArrayList<>());
			// Joins tags with "\n", the inverse of the split in performApply.
			tagsTxt.setText(tags.stream().collect(Collectors.joining("\n")));
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	public Text getTagsText() {
		return this.tagsTxt;
	}
}
