package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node ControllerSynchronizedChildRelationship: the child session a session is synchronized with.
 */
public class ControllerSynchronizedChildRelationship extends TDEParentNode
{
  /**
   The session code.
   */
  public java.lang.String name=null;

  public String getName()
  {
    return name;
  }
}
