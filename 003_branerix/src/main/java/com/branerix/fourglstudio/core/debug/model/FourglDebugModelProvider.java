package com.branerix.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IDebugModelProvider;

/**
 * Returns the model identifier for 4GL debug model.
 * 
 */
public class FourglDebugModelProvider implements IDebugModelProvider {

    public String[] getModelIdentifiers() {
        // This identifier must match the one supportsBreakpoint compares against, or the target
        // will ignore this model's breakpoints.
        return new String[] { "com.branerix.fourglstudio.debug.4gl" };
    }

}
