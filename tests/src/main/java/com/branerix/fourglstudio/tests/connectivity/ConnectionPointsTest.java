/*
 * Checks the connection-point preferences: the three default points report state valid. A point
 * created dynamically is stored with its name, company and activation types but is not yet valid.
 * The test asserts that JUnitEnv_admin is absent first, so it relies on that point not existing
 * before it runs.
 */
package com.branerix.fourglstudio.tests.connectivity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.branerix.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import org.junit.jupiter.api.Test;

/** Connection points: the defaults exist, a dynamic one is added (not yet valid) and kept. */
class ConnectionPointsTest {

    @Test
    void defaultsAndDynamicConnectionPoints() {
        for (String id : new String[] {"ProjectServer", "Administrator", "Debug"})
            assertEquals("valid", ConnectivityProxyPlugin.getConnectionPointPreferences(id).getState(), id);
        assertNull(ConnectivityProxyPlugin.getConnectionPointPreferences("JUnitEnv_admin"));
        String[] types = {"BW", "BaanLogin", "None", "Rexec"};
        // The arguments are id, address text, activation types and company "0", as the getters
        // below confirm.
        ConnectivityProxyPlugin.createDynamicJcaConnection("JUnitEnv_admin", "Administrator Address JUnitEnv_admin", types, "0");
        ConnectionPointProperties cpp = ConnectivityProxyPlugin.getConnectionPointPreferences("JUnitEnv_admin");
        assertEquals("JUnitEnv_admin", cpp.getName());
        assertEquals("0", cpp.getCompany());
        assertArrayEquals(types, cpp.getActivationTypes());
        assertNotEquals("valid", cpp.getState(), "a new point is valid only after the wizard");
    }
}
