/*
 * Collects an event name, JSON event data and a set of tags for a Flux event, and keeps recent
 * input in the plugin's dialog settings. The constructor reads the settings before any widget
 * exists, so the history, tags and default data are ready when createDialogArea fills the
 * controls. JSON typed into the left source viewer is parsed into a GloopModel and shown in the
 * tree on the right. On Send, okPressed gathers tags from the text box, closes the dialog and
 * writes the history back. Callers read the results through getEvent, getTags and getEventData
 * once open returns.
 */
package io.toro.coder.flux.debug.ui.handlers;

import io.toro.coder.flux.ui.FluxUIPlugin;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.ui.modelviewer.GloopModelViewer;
import io.toro.coder.ui.control.SourceViewerFactory;
import io.toro.coder.ui.control.builder.LabelBuilder;
import io.toro.coder.ui.control.builder.TextBuilder;
import io.toro.coder.ui.text.DelayedDocumentListener;
import io.toro.coder.ui.util.DocumentListener;
import io.toro.gloop.object.property.GloopModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SendFluxEventDialog extends Dialog {

    /**
     * The settings section is keyed by the class name, so this dialog's history sits in its own
     * section of the plugin settings.
     */
    private static final String ID_SEND_DEBUG_EVENT_DIALOG = SendFluxEventDialog.class.getName();
    private static final String EVENT_INPUT_HISTORY = "EVENT_INPUT_HISTORY";
    private static final String TAG_INPUT_HISTORY = "TAG_INPUT_HISTORY";
    private static final String EVENT_DATA_HISTORY = "EVENT_DATA_HISTORY";

    /**
     * Upper bound on the stored event-name history; writeSettings evicts the oldest name once the
     * set reaches this size.
     */
    private static final int MAX_HISTORY_SIZE = 5;

    private IDialogSettings settings;
    private String[] eventInputHistory;
    private String[] tagInputHistory;
    private String eventDataHistory;

    /**
     * Starts as the saved tag history, is emptied by any edit of the tags text, and is refilled
     * from the text lines when Send is pressed.
     */
    private Set<String> tags;
    private String event;
    /**
     * When set before open, this text takes precedence over the saved event data as the editor's
     * starting content.
     */
    private String initialEventData;

    /**
     * The JSON editor's document. getEventData and writeSettings read it, so both need
     * createDialogArea to have run first.
     */
    private IDocument document;
    private Text tagsTxt;

    public SendFluxEventDialog(Shell parentShell) {
        super(parentShell);
        readSettings();

        // With an empty event, the blank check in createDialogArea leaves the combo text empty
        // unless setEvent was called before open.
        event = StringUtils.EMPTY;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // Build area
        final Composite areaComposite = (Composite) super.createDialogArea(parent);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(areaComposite);
        GridLayoutFactory.swtDefaults().margins(10, 10).numColumns(2).applyTo(areaComposite);

        // Event
        LabelBuilder.newLabel(areaComposite, SWT.NONE, "Event:").toolTipText("The event name")
                .layoutData(GridDataFactory.swtDefaults().create()).build();

        final Combo eventCombo = new Combo(areaComposite, SWT.NONE);

        GridDataFactory.fillDefaults().applyTo(eventCombo);

        // The combo offers past event names in stored order, oldest first, because writeSettings
        // appends each new name at the end.
        eventCombo.setItems(eventInputHistory);

        if (StringUtils.isNotBlank(event)) {
            eventCombo.setText(event);
        }

        // Keeps event in step with every change to the combo text, whether the name is typed or
        // picked from the list.
        eventCombo.addModifyListener(e -> {
            event = ((Combo) e.widget).getText();
        });

        // Json Editors
        LabelBuilder.newLabel(areaComposite, SWT.NONE, "Event Data:").toolTipText("The data to be sent with the event")
                .layoutData(GridDataFactory.swtDefaults().create()).build();

        final SashForm sashForm = new SashForm(areaComposite, SWT.HORIZONTAL);
        GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(sashForm);

        final SourceViewer jsonViewer = SourceViewerFactory.makeJSONSourceViewer(sashForm, true,
                SWT.H_SCROLL | SWT.V_SCROLL);
        SourceViewerFactory.addBasicSourceViewerActions(jsonViewer);
        document = jsonViewer.getDocument();

        final GloopModelViewer modelViewer = new GloopModelViewer(sashForm, CoderGloopResolver.empty(), 8192);

        // Each change to the JSON text reparses the whole document through a
        // DelayedDocumentListener with a 300 value. The disposed check returns early when the
        // callback runs after the tree is gone.
        document.addDocumentListener(new DelayedDocumentListener(300, (DocumentListener) e -> {

            // If the tree viewer's control is disposed do nothing.
            if (modelViewer.getTree().isDisposed()) {
                return;
            }

            // Get the current model.
            GloopModel model = null;
            // Text that fails to parse, or parses to something other than a GloopModel, throws
            // inside this try, so model stays null and the tree keeps showing the last valid
            // model.
            try {
                model = (GloopModel) GloopModel.fromJson(document.get());
            } catch (Exception ex) {
            }

            // If the model is valid parse and display it.
            if (model != null) {

                final GloopModelObservable modelObservable = (GloopModelObservable)
                        GloopObservableFactory.make(CoderGloopResolver.empty(), false, null, model);

                // Save off the old selection and expanded elements.
                final TreePath[] oldSelection = modelViewer.getSelectionPaths();
                final TreePath[] oldExpanded = modelViewer.getExpandedPaths();

                // Update the model. The new model may have the same paths.
                modelViewer.setGloopModel(modelObservable);

                // Expand the same elements that were expanded before and select the same elements that were selected before, when possible.
                modelViewer.select(oldSelection);
                modelViewer.expand(oldExpanded);
            }
        }));

        // The text is set after the listener is registered, so the starting JSON also fills the
        // tree.
        if (initialEventData != null) {
            document.set(initialEventData);
        } else {
            // Set model initial value
            document.set(eventDataHistory);
        }

        // Tags
        LabelBuilder.newLabel(areaComposite, "Tags:").toolTipText("List of tags used to identify and filter Flux services.\nTags can be plain strings or a groovy expressions")
                .layoutData(GridDataFactory.swtDefaults().span(2, 1).create()).build();

        LabelBuilder.newLabel(areaComposite, "Enter a tag on each line").layoutData(GridDataFactory.swtDefaults().span(2, 1).create()).build();

        tagsTxt = TextBuilder.newText(areaComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER)
                .layoutData(GridDataFactory.fillDefaults().grab(true, true).span(2, 1).create())
                .build();
        // Any edit empties tags; okPressed rebuilds them from the text. The joined string on the
        // next line is built before setText runs, so this clearing does not affect the text shown.
        tagsTxt.addModifyListener(e -> tags.clear());
        tagsTxt.setText(tags.stream().collect(Collectors.joining("\n")));

        return areaComposite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "Send", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Send Event");
    }

    @Override
    protected void okPressed() {
        // Lines are split on LF or CRLF, and the LinkedHashSet drops repeated tags. Blank lines
        // become empty-string tags here; writeSettings filters them out. writeSettings runs after
        // the dialog closes, so it reads only fields and the document.
        Collections.addAll(this.tags, tagsTxt.getText().split("\r?\n"));
        super.okPressed();
        writeSettings();
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        // The width and height keys are written as 500 and 400 each time the bounds settings are
        // fetched, in the same section that holds the history.
        settings.put("DIALOG_WIDTH", 500);
        settings.put("DIALOG_HEIGHT", 400);
        return settings;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * Returns the live set rather than a copy.
     */
    public Set<String> getTags() {
        return tags;
    }

    /**
     * Needs createDialogArea to have run; before that, document is null.
     */
    public String getEventData() {
        return document.get();
    }

    public void setInitialEventData(String initialEventData) {
        this.initialEventData = initialEventData;
    }

    /**
     * Creates the section on first use and turns missing arrays into empty ones. Saved tags seed
     * the tag set in their stored order. With no saved data, the editor starts with the
     * two-character text "{\n}", an empty JSON object.
     */
    private void readSettings() {
        final IDialogSettings dialogSettings = FluxUIPlugin.getInstance().getDialogSettings();
        this.settings = dialogSettings.getSection(ID_SEND_DEBUG_EVENT_DIALOG);
        if (settings == null) {
            this.settings = dialogSettings.addNewSection(ID_SEND_DEBUG_EVENT_DIALOG);
        }

        eventInputHistory = settings.getArray(EVENT_INPUT_HISTORY);
        if (eventInputHistory == null) {
            eventInputHistory = new String[0];
        }

        tagInputHistory = settings.getArray(TAG_INPUT_HISTORY);
        if (tagInputHistory == null) {
            tagInputHistory = new String[0];
        }
        this.tags = new LinkedHashSet<>();
        Collections.addAll(this.tags, tagInputHistory);

        eventDataHistory = settings.get(EVENT_DATA_HISTORY);
        if (eventDataHistory == null) {
            eventDataHistory = "{\n}";
        }
    }

    private void writeSettings() {

        // LinkedHashSet keeps insertion order and drops duplicates. At MAX_HISTORY_SIZE the oldest
        // entry is removed first, e.g. [a,b,c,d,e] plus f gives [b,c,d,e,f]. Re-sending c moves it
        // to the newest place, giving [a,b,d,e,c].
        final Set<String> eventInputHistorySet = new LinkedHashSet<>(Arrays.asList(eventInputHistory));
        // A blank event leaves the name history unchanged, though it is still written back.
        if (StringUtils.isNotBlank(event)) {
            eventInputHistorySet.remove(event);
            if (eventInputHistorySet.size() >= MAX_HISTORY_SIZE) {
                final Iterator<String> iter = eventInputHistorySet.iterator();
                iter.next();
                iter.remove();
            }
            eventInputHistorySet.add(event);
        }
        settings.put(EVENT_INPUT_HISTORY, eventInputHistorySet.toArray(new String[0]));

        // The tag history is replaced by the current non-blank tags rather than merged with older
        // ones, and no size limit applies to it.
        final Set<String> tagInputHistorySet = new LinkedHashSet<>();
        tags.forEach(tag -> {
            if (StringUtils.isNotBlank(tag)) {
                tagInputHistorySet.add(tag);
            }
        });
        settings.put(TAG_INPUT_HISTORY, tagInputHistorySet.toArray(new String[0]));

        // The JSON text is saved exactly as it stands, even when it did not parse.
        settings.put(EVENT_DATA_HISTORY, document.get());
    }
}
