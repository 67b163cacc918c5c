/* Stand-in for the IDE debug UI plug-in: its console manager adds to the workbench's consoles and shows them. */
package io.toro.coder.debug.ui;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;

public final class CoderDebugUIPlugin {
    private static final ConsoleManager CONSOLE_MANAGER = new ConsoleManager();

    private CoderDebugUIPlugin() {
    }

    public static ConsoleManager getConsoleManager() {
        return CONSOLE_MANAGER;
    }

    public static final class ConsoleManager {
        public void addConsole(IConsole console) {
            ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] {console});
            ConsolePlugin.getDefault().getConsoleManager().showConsoleView(console);
        }
    }
}
