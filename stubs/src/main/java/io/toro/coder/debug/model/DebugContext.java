/* Stand-in for the integration server's debug context: the id that runs and events of one debugged service share. */
package io.toro.coder.debug.model;

public class DebugContext {
    private final String contextId;

    public DebugContext(String contextId) {
        this.contextId = contextId;
    }

    public String getContextId() {
        return contextId;
    }
}
