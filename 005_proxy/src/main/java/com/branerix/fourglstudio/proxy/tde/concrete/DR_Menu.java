/*
 * Model of a menu component, kept in a module folder but without a script; setCMSaveBatchNr stores
 * the batch number in the field it inherits.
 */
package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;

/**
 * Model of a menu.
 */
public class DR_Menu extends TDEProperties
{
  public java.lang.String descriptionReference=null;

  @Override
  public boolean supportsModule()
  {
    return true;
  }

  @Override
  public boolean supportsSource()
  {
    // No ScriptFileType belongs to the Menu component type, so a menu has no script file and
    // getSource returns null.
    return false;
  }

  @Override
  public Source getSource()
  {
    return null;
  }

  @Override
  public void setCMSaveBatchNr(String batchNr)
  {
    cmSaveBatchNr=batchNr;
  }
}
