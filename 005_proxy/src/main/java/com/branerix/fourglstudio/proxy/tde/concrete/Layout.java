package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.CommonFunctions;
import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node Layout: a layout of a report (its type number, the input field it belongs to and
 * its sequence).
 */
public class Layout extends TDEParentNode
{
  public java.lang.String layoutType=null;

  public java.lang.String inputField=null;

  public java.lang.String sequence=null;

  /**
   * Returns the layout type as a number (-1 when it is not set or not a number).
   */
  public int getLayoutType()
  {
    return CommonFunctions.string2Int(layoutType);
  }

  public String getInputField()
  {
    return inputField;
  }

  public String getSequence()
  {
    return sequence;
  }
}
