package com.branerix.fourglstudio.core;

import org.eclipse.core.resources.IResource;

/**
 * The core plug-in holds a single listener of this type; setting another one replaces it.
 */
public interface IProblemsChangedListener {

    /**
     * informs the listener about changes of problem markers
     * @param resource
     * @param includingParent
     * @param includingChildren
     */
    public void problemsChanged (IResource resource, boolean includingParent, boolean includingChildren);
}
