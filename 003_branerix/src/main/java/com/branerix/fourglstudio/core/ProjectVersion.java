/*
 * Asks the project server for its version by sending the getVersion method of the fglstudio
 * object. The request goes over a connection set up with the project server plug-in and a fixed
 * request string, and the server's ResponseMessage is returned unchanged.
 */
package com.branerix.fourglstudio.core;

import com.branerix.fourglstudio.connectivity.proxy.ProjectServerConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.projectserver.ui.ProjectserverPlugin;

/**
 * Request the ERP LN Server's version.
 */
public class ProjectVersion extends ProjectServerConnection {
    private static final String OBJECT = "fglstudio";
    private static final String METHOD = "getVersion";

    public ProjectVersion() {
        super(ProjectserverPlugin.getDefault(), "@<FglStudio></FglStudio>");
    }

    public ResponseMessage execute() {
        return super.executeShow(OBJECT, METHOD);
    }
}
