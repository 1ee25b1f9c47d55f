/*
 * Abstract 4GL debug element, created for a given debug target, whose two protected helpers fire a
 * change event on the element through the inherited DebugElement notification: one with STATE
 * detail and one with CONTENT detail.
 */
package com.branerix.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * 4GL debug element that fires state and content change notifications.
 * 
 */
public abstract class FourglDebugNotification extends DebugElement {

    public FourglDebugNotification(IDebugTarget target) {
        super(target);
    }

    protected void fireStateChangeEvent() {
        super.fireChangeEvent(DebugEvent.STATE);
    }

    protected void fireContentChangeEvent() {
        super.fireChangeEvent(DebugEvent.CONTENT);
    }
}
