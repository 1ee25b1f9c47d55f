/*
 * Checks, one bundle ID per parameterized run, that the running OSGi framework has the bundle
 * installed, can resolve it and brings it to ACTIVE when started.
 */
package com.branerix.fourglstudio.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.FrameworkWiring;

/** The program's bundles and the stand-in bundle are installed in the running Eclipse, resolve and start. */
class BundlesTest {

    @ParameterizedTest
    @ValueSource(strings = {"com.branerix.erpln.jca", "com.branerix.fourglstudio.connectivity.proxy",
        "com.branerix.projectserver.ui", "com.branerix.fourglstudio.proxy", "com.branerix.threegl.scanner",
        "com.branerix.fourglstudio.core", "com.branerix.fourglstudio.ui"})
    void bundleIsInstalledResolvesAndStarts(String id) throws Exception {
        Bundle bundle = Platform.getBundle(id);
        assertNotNull(bundle, id + " is installed");
        // The system bundle's FrameworkWiring resolves on demand; resolveBundles returns true only
        // if every bundle passed in ends up resolved.
        FrameworkWiring wiring = Platform.getBundle("org.eclipse.osgi").adapt(FrameworkWiring.class);
        assertTrue(wiring.resolveBundles(List.of(bundle)), id + " resolves");
        // A bundle's state is a single bit, so masking with three flags accepts a bundle that is
        // resolved, starting or already active.
        assertTrue((bundle.getState() & (Bundle.RESOLVED | Bundle.STARTING | Bundle.ACTIVE)) != 0, id + " is resolved");
        // START_TRANSIENT starts the bundle without changing its persistent autostart setting.
        bundle.start(Bundle.START_TRANSIENT);
        assertEquals(Bundle.ACTIVE, bundle.getState(), id + " is active");
    }
}
