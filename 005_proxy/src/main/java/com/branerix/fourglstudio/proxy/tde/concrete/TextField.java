package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node TextField: a text field of a session, named TableName.FieldId.
 */
public class TextField extends TDEParentNode
{
  public java.lang.String name=null;

  public java.lang.String description=null;

  public String getName()
  {
    return name == null ? "" : name;
  }

  public String getDescription()
  {
    return description == null ? "" : description;
  }
}
