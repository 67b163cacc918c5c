/* Stand-in for the integration server's instance: by convention, an open workspace project of the same name. */
package io.toro.coder.integrate.api;

import java.util.Objects;

public class IntegrateInstance {
    private final String name;

    public IntegrateInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntegrateInstance && Objects.equals(name, ((IntegrateInstance) other).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
