package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node expression.
 */
public class expression extends TDEParentNode
{
  /**
   The generic field _cdata.
   */
  public java.lang.String _cdata=null;

}
