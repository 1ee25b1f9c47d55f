package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node Source: the script of a component. In the component file of the workspace the
 * expression is empty and the script is kept in its own script file.
 */
public class Source extends TDEParentNode
{
  /**
   The source type (for modules: FourglstudioEnums.LibraryType index).
   */
  public java.lang.String sourceType=null;

  /**
   The script text, as CDATA.
   */
  public expression expression=null;

}
