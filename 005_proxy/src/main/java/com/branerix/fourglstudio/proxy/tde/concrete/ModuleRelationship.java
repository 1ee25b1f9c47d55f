package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node ModuleRelationship: a library a script uses.
 */
public class ModuleRelationship extends TDEParentNode
{
  public java.lang.String moduleName=null;

  public String getName()
  {
    return moduleName;
  }
}
