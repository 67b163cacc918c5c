/* Stand-in for the IDE's console of a process: shows the process output and calls processTerminated once when it ends. */
package io.toro.coder.debug.ui.console;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.console.IOConsoleOutputStream;

public abstract class AbstractCoderConsole<P extends IProcess> extends IOConsole implements IDebugEventSetListener {
    protected final P process;
    private final AtomicBoolean terminated = new AtomicBoolean();
    private IOConsoleOutputStream out;
    private final IStreamListener output = (text, monitor) -> {
        try {
            out.write(text);
        } catch (IOException e) {
            // the console was closed
        }
    };

    protected AbstractCoderConsole(String name, String consoleType, ImageDescriptor image, P process) {
        super(name, consoleType, image, true);
        this.process = process;
    }

    public P getProcess() {
        return process;
    }

    public abstract void processTerminated();

    @Override
    protected void init() {
        super.init();
        out = newOutputStream();
        DebugPlugin.getDefault().addDebugEventListener(this);
        process.getStreamsProxy().getOutputStreamMonitor().addListener(output);
        if (process.isTerminated()) {
            terminated();
        }
    }

    @Override
    public void handleDebugEvents(DebugEvent[] events) {
        for (DebugEvent event : events) {
            if (event.getSource() == process && event.getKind() == DebugEvent.TERMINATE) {
                terminated();
            }
        }
    }

    private void terminated() {
        if (terminated.compareAndSet(false, true)) {
            DebugPlugin.getDefault().removeDebugEventListener(this);
            processTerminated();
        }
    }

    @Override
    protected void dispose() {
        DebugPlugin.getDefault().removeDebugEventListener(this);
        process.getStreamsProxy().getOutputStreamMonitor().removeListener(output);
        super.dispose();
    }
}
