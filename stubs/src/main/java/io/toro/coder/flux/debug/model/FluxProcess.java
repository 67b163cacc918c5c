/* Stand-in for a Flux run on the integration server, in-process; the README tells how it walks the states. */
package io.toro.coder.flux.debug.model;

import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.fluxengine.model.Flux;
import io.toro.fluxengine.model.FluxState;
import io.toro.fluxengine.model.FluxTransition;
import io.toro.fluxengine.model.event.FluxEvent;
import io.toro.gloop.object.property.GloopModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.debug.core.model.ISuspendResume;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class FluxProcess extends PlatformObject implements IProcess, ISuspendResume {
    private final ILaunch launch;
    private final CoderDebugSession session;
    private final Flux flux;
    private final String label;
    private final JsonObject request;
    private final Map<String, String> attributes = new HashMap<>();
    private final StreamMonitor output = new StreamMonitor();
    private final StreamMonitor errors = new StreamMonitor();
    private final BlockingQueue<FluxEvent> events = new LinkedBlockingQueue<>();
    private boolean activeStreamProxy;
    private FluxDebugTarget target;
    private Thread thread;
    private boolean suspended = true;
    private volatile boolean terminated;
    private volatile boolean waiting;
    private volatile String state;
    private GloopModel outputModel;

    public FluxProcess(ILaunch launch, CoderDebugSession session, Flux flux, String label, String requestJson) {
        this.launch = launch;
        this.session = session;
        this.flux = flux;
        this.label = label;
        this.request = JsonParser.parseString(requestJson).getAsJsonObject();
        output.append("Request: " + requestJson + "\n");
        launch.addProcess(this);
        fire(this, DebugEvent.CREATE, DebugEvent.UNSPECIFIED);
    }

    public CoderDebugSession getDebugSession() {
        return session;
    }

    public void setDebugTarget(FluxDebugTarget target) {
        this.target = target;
    }

    /** Until set active the process hands out no streams. */
    public void setActiveStreamProxy(boolean active) {
        this.activeStreamProxy = active;
    }

    /** The run's input once the run has ended, else null. */
    public GloopModel getOutputModel() {
        return outputModel;
    }

    /** The state the run is in, or null before it starts. */
    public String getState() {
        return state;
    }

    /** Hands the event to the run if it waits in a state; returns whether it did. */
    public boolean receive(FluxEvent event) {
        return waiting && events.offer(event);
    }

    private void walk() {
        String start = string(request.get("startState"));
        FluxState current = StringUtils.isBlank(start)
                ? flux.getStates().stream().findFirst().orElse(null) : flux.getState(start);
        List<String> breakpoints = new ArrayList<>();
        request.getAsJsonArray("breakpoints").forEach(b -> breakpoints.add(b.getAsString()));
        try {
            for (int step = 0; current != null && !terminated; step++) {
                state = current.getName();
                if (target != null && breakpoints.contains(state)) {
                    suspendAt(DebugEvent.BREAKPOINT);
                }
                awaitResume();
                FluxTransition leave = current.getTransitions().stream().findFirst().orElse(null);
                while (current.isWaiting()) {
                    waiting = true;
                    FluxEvent event = events.take();
                    output.append("Received event " + event.getName() + " " + event.getTags() + " "
                            + StringUtils.normalizeSpace(event.getData()) + "\n");
                    leave = current.getTransitions().stream().filter(t -> t.getEvent().equals(event.getName()))
                            .findFirst().orElse(null);
                    if (leave != null) {
                        break;
                    }
                }
                waiting = false;
                output.append("    at " + label + "(" + state + "[" + step + "])"
                        + (leave == null ? "" : " -> " + leave.getEvent()) + "\n");
                current = leave == null ? null : flux.getState(leave.getTarget());
            }
        } catch (InterruptedException e) {
            output.append("Terminated\n");
        }
        String input = string(request.get("input"));
        outputModel = StringUtils.isBlank(input) ? flux.getInput() : GloopModel.fromJson(input);
        terminated = true;
        waiting = false;
        fire(this, DebugEvent.TERMINATE, DebugEvent.UNSPECIFIED);
        if (target != null) {
            target.fire(DebugEvent.TERMINATE, DebugEvent.UNSPECIFIED);
        }
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private synchronized void suspendAt(int detail) {
        suspended = true;
        if (target != null) {
            target.fire(DebugEvent.SUSPEND, detail);
        }
    }

    private synchronized void awaitResume() throws InterruptedException {
        while (suspended) {
            wait();
        }
    }

    @Override
    public synchronized void resume() {
        if (terminated || !suspended) {
            return;
        }
        suspended = false;
        if (thread == null) {
            thread = new Thread(this::walk, "Flux run " + label);
            thread.setDaemon(true);
            thread.start();
        }
        notifyAll();
        if (target != null) {
            target.fire(DebugEvent.RESUME, DebugEvent.CLIENT_REQUEST);
        }
    }

    @Override
    public void suspend() {
        suspendAt(DebugEvent.CLIENT_REQUEST);
    }

    @Override
    public synchronized boolean canResume() {
        return !terminated && suspended;
    }

    @Override
    public synchronized boolean canSuspend() {
        return !terminated && !suspended;
    }

    @Override
    public synchronized boolean isSuspended() {
        return suspended;
    }

    @Override
    public boolean canTerminate() {
        return !terminated;
    }

    @Override
    public boolean isTerminated() {
        return terminated;
    }

    @Override
    public synchronized void terminate() {
        if (thread == null) {
            thread = new Thread(this::walk, "Flux run " + label);
            terminated = true;
            thread.start();
        } else {
            thread.interrupt();
        }
    }

    private static void fire(Object source, int kind, int detail) {
        DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] {new DebugEvent(source, kind, detail)});
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public ILaunch getLaunch() {
        return launch;
    }

    @Override
    public IStreamsProxy getStreamsProxy() {
        if (!activeStreamProxy) {
            return null;
        }
        return new IStreamsProxy() {
            @Override
            public IStreamMonitor getOutputStreamMonitor() {
                return output;
            }

            @Override
            public IStreamMonitor getErrorStreamMonitor() {
                return errors;
            }

            @Override
            public void write(String input) {
            }
        };
    }

    @Override
    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    @Override
    public String getAttribute(String key) {
        return attributes.get(key);
    }

    @Override
    public int getExitValue() throws DebugException {
        if (!terminated) {
            throw new DebugException(org.eclipse.core.runtime.Status.error("Flux run not terminated"));
        }
        return 0;
    }

    /** The run's text; a new listener first hears all that was written before. */
    private static class StreamMonitor implements IStreamMonitor {
        private final StringBuilder contents = new StringBuilder();
        private final List<IStreamListener> listeners = new CopyOnWriteArrayList<>();

        synchronized void append(String text) {
            contents.append(text);
            listeners.forEach(l -> l.streamAppended(text, this));
        }

        @Override
        public synchronized void addListener(IStreamListener listener) {
            if (contents.length() > 0) {
                listener.streamAppended(contents.toString(), this);
            }
            listeners.add(listener);
        }

        @Override
        public synchronized String getContents() {
            return contents.toString();
        }

        @Override
        public void removeListener(IStreamListener listener) {
            listeners.remove(listener);
        }
    }
}
