package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node ControllerSatelliteRelationship: a satellite session of a session (shown beside it).
 */
public class ControllerSatelliteRelationship extends TDEParentNode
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
