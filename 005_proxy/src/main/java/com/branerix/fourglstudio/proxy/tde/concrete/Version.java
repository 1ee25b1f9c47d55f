package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node Version: the configuration management state of a component. The flags hold
 * "yes" or "no"; isCheckedOutParallel holds "yes_cur_act" when the component is checked out
 * in parallel in the current activity.
 */
public class Version extends TDEParentNode
{
  public java.lang.String isCheckedOut=null;

  public java.lang.String isCheckedOutParallel=null;

  public java.lang.String isExpired=null;

  /**
   The check-in text of the version.
   */
  public java.lang.String documentation=null;

  public boolean isCheckedOut()
  {
    return isYes(isCheckedOut);
  }

  public boolean isExpired()
  {
    return isYes(isExpired);
  }

  private boolean isYes(String flag)
  {
    return flag != null && (flag.equalsIgnoreCase("yes") || flag.equals("1"));
  }
}
