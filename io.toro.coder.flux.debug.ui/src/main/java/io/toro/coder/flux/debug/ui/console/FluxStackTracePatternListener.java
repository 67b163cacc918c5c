/*
 * Turns stack trace lines in a FluxConsole into hyperlinks that open a flux in its editor at a
 * given state and event. The console reports each whole line through getPattern. matchFound drops
 * the line delimiter, and lineAppended parses the text and links the part inside the parentheses.
 * On activation, each link resolves instance and package from the launch's service path before
 * opening the file. connect must run first, since it sets the console and the compiled pattern.
 */
package io.toro.coder.flux.debug.ui.console;

import com.google.common.base.Strings;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.flux.ui.editor.FluxEditor;
import io.toro.coder.ui.util.WorkbenchUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.IPatternMatchListener;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.part.FileEditorInput;

public class FluxStackTracePatternListener implements IPatternMatchListener {

    private FluxConsole console;
    private Pattern pattern;

    @Override
    public void connect(TextConsole console) {
        this.console = (FluxConsole) console;
        // Literal "(", any text, a bracketed number and a literal ")"; the greedy middle runs from
        // the first "(" to the last "[digits])".
        this.pattern = Pattern.compile("\\Q(\\E.+\\[\\d+\\]\\Q)\\E");
    }

    public static void main(String[] args) {
        Pattern pattern = Pattern.compile("\\Q(\\E.+\\[\\d+\\]\\Q)\\E");
        String line = "at demo.error_flux(state_1()[]dawdawdwadw[0])";
        Matcher matcher = pattern.matcher(line);
        System.out.println(matcher.find());
        String match = line.substring(matcher.start(), matcher.end());
        System.out.println(match);
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void matchFound(PatternMatchEvent event) {
        try {
            IDocument document = console.getDocument();
            int lineOfOffset = document.getLineOfOffset(event.getOffset());
            String delimiter = document.getLineDelimiter(lineOfOffset);
            // The matched line includes its delimiter; a last line without one has a null
            // delimiter and strips nothing.
            int strip = delimiter == null ? 0 : delimiter.length();
            Region region = new Region(event.getOffset(), event.getLength() - strip);
            lineAppended(region);
        } catch (BadLocationException e) {
        }
    }

    public void lineAppended(IRegion region) {
        try {
            String lineContent = console.getDocument().get(region.getOffset(),
                    region.getLength());
            Matcher matcher = pattern.matcher(lineContent);
            if (matcher.find()) {
                // Example "at demo.f(state_1[0]) -> done": "(" sits at 9, so the link starts at
                // offset +10 with length 10, spanning "state_1[0]"; flux name "demo.f", state
                // "state_1", event "done".
                int offsetStart = region.getOffset() + matcher.start() + 1;
                int length = matcher.end() - 1 - (matcher.start() + 1);
                // Lines without "at " are skipped; the flux name runs from after its first
                // occurrence up to the next "(".
                int index = lineContent.indexOf("at ");
                if (index == -1) {
                    return;
                }
                String fluxName = getFluxName(lineContent.substring(index + 3));
                if (fluxName == null) {
                    return;
                }
                String fluxStateName = getFluxStateName(lineContent.substring(matcher.start() + 1, matcher.end() - 1));
                // The event is optional and may be null.
                if (fluxStateName != null) {
                    String eventName = getEventName(lineContent.substring(matcher.end(), lineContent.length()));
                    // Keeps the process launch so the link can later read its service path.
                    console.addHyperlink(new OpenGloopServiceHyperlink(console.getProcess().getLaunch(), fluxName, fluxStateName,
                            eventName), offsetStart, length);
                }
            }
        } catch (BadLocationException e) {
        }
    }

    private String getFluxName(String lineContent) {
        int index = lineContent.indexOf('(');
        if (index == -1) {
            return null;
        }
        return lineContent.substring(0, index);
    }

    private String getFluxStateName(String lineContent) {
        // Uses the last "[" so a state name containing brackets keeps them, leaving only the
        // trailing bracketed number out.
        int index = lineContent.lastIndexOf('[');
        if (index == -1) {
            return null;
        }
        return lineContent.substring(0, index);
    }

    private String getEventName(String lineContent) {
        int index = lineContent.indexOf(" -> ");
        if (index == -1) {
            return null;
        }
        return lineContent.substring(index + 4, lineContent.length());
    }

    @Override
    public String getPattern() {
        // Each full line with its CR, CRLF or LF ending is one match, so parsing happens per line.
        return ".*\\r(\\n?)|.*\\n";
    }

    @Override
    public int getCompilerFlags() {
        return 0;
    }

    @Override
    public String getLineQualifier() {
        // Quick filter: only text with a CR or LF is tested against the line pattern.
        return "\\n|\\r";
    }

    /**
     * Created per matched line, holding the launch and the names parsed from it; enter and exit do
     * nothing.
     */
    private class OpenGloopServiceHyperlink implements IHyperlink {

        private ILaunch launch;
        private String fluxName;
        private String fluxStateName;
        private String eventName;

        public OpenGloopServiceHyperlink(ILaunch launch, String serviceName, String fluxStateName, String eventName) {
            this.launch = launch;
            this.fluxName = serviceName;
            this.fluxStateName = fluxStateName;
            this.eventName = eventName;
        }

        @Override
        public void linkEntered() {
        }

        @Override
        public void linkExited() {
        }

        @Override
        public void linkActivated() {
            String servicePath = null;
            try {
                // The empty default and a CoreException both leave nothing to resolve, so the link
                // does nothing.
                servicePath = launch.getLaunchConfiguration().getAttribute("io.toro.coder.debug.servicePath", ""); //$NON-NLS-1$
            } catch (CoreException e) {
            }
            if (Strings.isNullOrEmpty(servicePath)) {
                return;
            }
            String instanceName = CoderResourceUtil.getInstanceName(servicePath);
            String packageName = CoderResourceUtil.getIntegratePackageName(servicePath);
            // Only the instance is required; the package name is passed on unchecked.
            if (Strings.isNullOrEmpty(instanceName)) {
                return;
            }
            // Looks the flux up by name with the "flux" argument; only an existing file is opened,
            // and only a FluxEditor is asked to reveal the state and event.
            CoderResourceUtil.findResource(fluxName, "flux", instanceName,
                    packageName).ifPresent(resource -> {
                        if (resource.exists() && resource instanceof IFile) {
                            WorkbenchUtil.openEditor(new FileEditorInput((IFile) resource)).ifPresent(editor -> {
                                if (editor instanceof FluxEditor) {
                                    ((FluxEditor) editor).selectAndReveal(fluxStateName, eventName);
                                }
                            });
                        }
                    });
        }

    }
}
