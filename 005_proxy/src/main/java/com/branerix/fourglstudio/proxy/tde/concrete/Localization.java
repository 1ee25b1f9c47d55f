package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

/**
 * Model node Localization: a localization a label, message or question is developed for.
 */
public class Localization extends TDEParentNode
{
  public java.lang.String localization=null;
}
