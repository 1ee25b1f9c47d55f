package com.branerix.fourglstudio.proxy.tde.concrete;

/**
 * Model element physicalLayout.
 */
public class physicalLayout 
{ public java.lang.String applicationSpecific=null;
  
}
