package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node Facet: one restriction of a data type (for example type "maxLength", value "30").
 */
public class Facet extends TDEParentNode
{
  public java.lang.String type=null;

  public java.lang.String value=null;

  public String getValue()
  {
    return value;
  }

  public void setType(String p_type)
  {
    type=p_type;
  }

  public void setValue(String p_value)
  {
    value=p_value;
  }
}
