/* Stand-in for the integration server debugger's failure. */
package io.toro.coder.debug.debugger;

public class CoderDebuggerException extends Exception {
    private static final long serialVersionUID = 1L;

    public CoderDebuggerException(String message, Throwable cause) {
        super(message, cause);
    }
}
