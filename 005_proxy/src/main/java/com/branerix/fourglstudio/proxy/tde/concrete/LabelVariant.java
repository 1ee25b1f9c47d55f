package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node LabelVariant: the text of a label for one context (FourglstudioEnums.LabelContextType
 * index) and length.
 */
public class LabelVariant extends TDEParentNode
{
  public java.lang.String context=null;

  public java.lang.String length=null;

  public java.lang.String description=null;
}
