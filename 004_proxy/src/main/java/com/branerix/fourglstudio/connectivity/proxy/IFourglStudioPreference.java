/*
 * Declares one call that returns the registered applications as a raw List.
 */
package com.branerix.fourglstudio.connectivity.proxy;

import java.util.List;

public interface IFourglStudioPreference {
    public List getRegisteredApplications();
}
