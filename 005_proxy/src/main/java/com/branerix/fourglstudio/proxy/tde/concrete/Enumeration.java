package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node Enumeration: one constant of an enumerated or set domain; position is its value,
 * descriptionReference the label that describes it.
 */
public class Enumeration extends TDEParentNode
{
  public java.lang.String name=null;

  public java.lang.String position=null;

  public java.lang.String description=null;

  public java.lang.String descriptionReference=null;

  public String getDescription()
  {
    return description;
  }

  public String getPosition()
  {
    return position;
  }

  public String getDescriptionReference()
  {
    return descriptionReference;
  }

  public void setDescriptionReference(String p_descriptionReference)
  {
    descriptionReference=p_descriptionReference;
  }
}
