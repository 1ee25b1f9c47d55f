package com.branerix.fourglstudio.tests.connectivity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.erpln.jca.standin.CapabilityHandlers;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglStudioCapabilities.Capability;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.fourglstudio.proxy.vsc.IsVSCEnabled;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** Connecting to a connection point: the program's requests round-trip to the stand-in; the capability handshake refuses a backend that requires more. */
@Tag("ui")
class CapabilityHandshakeTest {

    @Test
    void capabilitiesAndVscFlagAreReadByTheirCallers() throws Exception {
        Set<Capability> caps = FourglstudioProxyPlugin.getDefault().getConnectionCapabilities("JUnitCaps_dev");
        assertTrue(caps.contains(Capability.supportsApplicationSearch), caps.toString());
        assertTrue(Capability.supportsLocalizationDevelopment.hasCapability("JUnitCaps_dev"));

        BdeManager manager = ConnectivityProxyPlugin.getOLEBdeManager("JUnitCaps_dev");
        // Identity, not equality, is checked: a second lookup must return the very manager from
        // the first.
        assertSame(manager, ConnectivityProxyPlugin.getOLEBdeManager("JUnitCaps_dev"), "cached per connection point");
        IsVSCEnabled vsc = new IsVSCEnabled();
        vsc.setBdeManager(manager, null);
        ResponseMessage response = vsc.execute();
        assertFalse(response.hasFault(), () -> response.getFaultStatus().getMessage());
        assertEquals("<VSC><isVSCEnabled>true</isVSCEnabled></VSC>", response.getDataAreaContentsAsString());
    }

    @Test
    void backendRequiringAnUnknownCapabilityIsRefused() throws Exception {
        // The property has to be set before the first lookup of JUnitNewer_dev. The finally clears
        // it so no later lookup sees the extra requirement.
        System.setProperty(CapabilityHandlers.EXTRA_REQUIRED_PROPERTY, "requiredTimeTravel");
        try {
            CoreException e = assertThrows(CoreException.class, () -> ConnectivityProxyPlugin.getOLEBdeManager("JUnitNewer_dev"));
            assertEquals("You are using an old version of Application Studio; You have to install a newer version", e.getStatus().getMessage());
        } finally {
            System.clearProperty(CapabilityHandlers.EXTRA_REQUIRED_PROPERTY);
        }
        // A refused attempt does not block the point: once only known capabilities are required,
        // the same lookup succeeds.
        assertNotNull(ConnectivityProxyPlugin.getOLEBdeManager("JUnitNewer_dev"), "the same point connects once the backend requires only known capabilities");
    }
}
