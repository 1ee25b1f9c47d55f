package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node objectLabel.
 */
public class objectLabel extends TDEParentNode
{
  /**
   The generic field resourceType.
   */
  public java.lang.String resourceType=null;

  /**
   The generic field name.
   */
  public java.lang.String name=null;

}
