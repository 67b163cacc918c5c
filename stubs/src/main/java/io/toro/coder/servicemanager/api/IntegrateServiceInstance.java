/* Stand-in for an element of the services view: one service of an instance. */
package io.toro.coder.servicemanager.api;

public class IntegrateServiceInstance {
    private final IntegrateService service;

    public IntegrateServiceInstance(IntegrateService service) {
        this.service = service;
    }

    public IntegrateService getService() {
        return service;
    }

    @Override
    public String toString() {
        return service.getIntegrateInstance().getName() + " / " + service.getName();
    }
}
