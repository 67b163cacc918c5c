/* Stand-in for a service of an integration server instance, such as a Flux service "a.b.name" of type "flux". */
package io.toro.coder.servicemanager.api;

import io.toro.coder.integrate.api.IntegrateInstance;

public class IntegrateService {
    private final String name;
    private final String type;
    private final IntegrateInstance integrateInstance;

    public IntegrateService(String name, String type, IntegrateInstance integrateInstance) {
        this.name = name;
        this.type = type;
        this.integrateInstance = integrateInstance;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public IntegrateInstance getIntegrateInstance() {
        return integrateInstance;
    }
}
