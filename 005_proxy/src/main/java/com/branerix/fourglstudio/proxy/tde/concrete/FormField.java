package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node FormField: a field on a form; sequenceMode is its field number.
 */
public class FormField extends TDEParentNode
{
  public java.lang.String fieldName=null;

  public java.lang.String sequenceMode=null;

  public String getFieldName()
  {
    return fieldName;
  }

  public String getSequenceMode()
  {
    return sequenceMode;
  }
}
