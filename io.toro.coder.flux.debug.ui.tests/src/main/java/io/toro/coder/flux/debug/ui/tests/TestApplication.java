/*
 * Runs this bundle's JUnit tests inside a live IDE workbench. start registers the application as
 * test harness and starts the IDE workbench application, which calls runTests once it is up.
 * runTests runs the tests through the testable object and records the failure count, which start
 * turns into the exit code when the workbench returns.
 */
package io.toro.coder.flux.debug.ui.tests;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.discovery.ClassSelector;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the IDE workbench as its test harness and runs every *Test class of this fragment with
 * JUnit inside it, on the UI thread. Prints "N passed, N failed" last; returns 1 on any failure.
 */
public class TestApplication implements IApplication, ITestHarness {
    private TestableObject testable;
    /**
     * Starts at 1, so the exit code is 1 if runTests never runs or runJUnit throws.
     */
    private long failed = 1;

    @Override
    public Object start(IApplicationContext context) throws Exception {
        // Instantiates the class of the first run element of the org.eclipse.ui.ide.workbench
        // application and starts it inside this application.
        IConfigurationElement run = Platform.getExtensionRegistry()
                .getExtension("org.eclipse.core.runtime.applications", "org.eclipse.ui.ide.workbench")
                .getConfigurationElements()[0].getChildren("run")[0];
        IApplication workbench = (IApplication) run.createExecutableExtension("class");
        testable = PlatformUI.getTestableObject();
        testable.setTestHarness(this);
        workbench.start(context);
        // EXIT_OK is 0; any failure, or finding no tests, gives 1.
        return failed == 0 ? EXIT_OK : Integer.valueOf(1);
    }

    @Override
    public void stop() {
    }

    @Override
    public void runTests() {
        testable.testingStarting();
        testable.runTest(() -> {
            try {
                failed = runJUnit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        testable.testingFinished();
    }

    private long runJUnit() throws ClassNotFoundException {
        Bundle bundle = FrameworkUtil.getBundle(TestApplication.class);
        List<ClassSelector> selectors = new ArrayList<>();
        // Takes only class files ending in Test directly in this package folder, so Fixtures and
        // TestApplication are not run; null means there are no entries.
        Enumeration<URL> entries = bundle.findEntries("/io/toro/coder/flux/debug/ui/tests", "*Test.class", false);
        while (entries != null && entries.hasMoreElements()) {
            String path = entries.nextElement().getPath();
            // /io/toro/coder/flux/debug/ui/tests/TabTest.class loses its leading slash and .class,
            // and its slashes become dots: io.toro.coder.flux.debug.ui.tests.TabTest.
            String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
            selectors.add(DiscoverySelectors.selectClass(bundle.loadClass(name)));
        }
        // With all auto-registration off, only the Jupiter engine passed here runs and nothing is
        // picked up through the service loader.
        Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
                .enableTestEngineAutoRegistration(false)
                .enableLauncherSessionListenerAutoRegistration(false)
                .enableLauncherDiscoveryListenerAutoRegistration(false)
                .enablePostDiscoveryFilterAutoRegistration(false)
                .enableTestExecutionListenerAutoRegistration(false)
                .addTestEngines(new JupiterTestEngine())
                .build());
        SummaryGeneratingListener listener = new SummaryGeneratingListener();
        launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), listener);
        TestExecutionSummary summary = listener.getSummary();
        summary.printFailuresTo(new PrintWriter(System.out, true), 15);
        // Finding no tests counts as one failure: 0 found gives 0 + 1 = 1, so an empty discovery
        // never passes.
        long failures = summary.getTotalFailureCount() + (summary.getTestsFoundCount() == 0 ? 1 : 0);
        System.out.println(summary.getTestsSucceededCount() + " passed, " + failures + " failed");
        return failures;
    }
}
