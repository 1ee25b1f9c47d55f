package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node question: the question a form command asks before it runs.
 */
public class question extends TDEParentNode
{
  /**
   The code of the question component.
   */
  public java.lang.String name=null;

  public String getName()
  {
    return name;
  }

  public void setName(String p_name)
  {
    name=p_name;
  }
}
