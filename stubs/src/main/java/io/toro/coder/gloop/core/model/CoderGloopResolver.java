/* Stand-in for the gloop resolver of model references; the stand-in models hold no references. */
package io.toro.coder.gloop.core.model;

public final class CoderGloopResolver {
    private static final CoderGloopResolver EMPTY = new CoderGloopResolver();

    private CoderGloopResolver() {
    }

    public static CoderGloopResolver empty() {
        return EMPTY;
    }
}
