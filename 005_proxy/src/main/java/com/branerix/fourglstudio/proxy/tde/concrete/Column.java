package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node Column: a field of a table, with its data type.
 */
public class Column extends TDEParentNode
{
  public java.lang.String name=null;

  public java.lang.String description=null;

  public datatype datatype=null;

  public String getName()
  {
    return name;
  }

  public String getDescription()
  {
    return description == null ? "" : description;
  }

  public datatype getDataType()
  {
    return datatype;
  }
}
