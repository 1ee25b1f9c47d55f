package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node FormGroup: a group of fields on a form. Groups of level 0 and higher are real
 * groups; virtualGroup is "true" for groups that only order fields.
 */
public class FormGroup extends TDEParentNode
{
  public java.lang.String groupID=null;

  public java.lang.String groupHeader=null;

  public java.lang.String level=null;

  public java.lang.String virtualGroup=null;

  public String getGroupID()
  {
    return groupID;
  }

  public String getGroupHeader()
  {
    return groupHeader;
  }

  public String getLevel()
  {
    return level;
  }

  public String getVirtualGroup()
  {
    return virtualGroup;
  }
}
