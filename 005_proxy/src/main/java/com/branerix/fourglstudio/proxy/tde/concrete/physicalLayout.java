/*
 * Holds a layout's application-specific text plus lists of form groups and form fields.
 */
package com.branerix.fourglstudio.proxy.tde.concrete;

import com.branerix.fourglstudio.proxy.tde.TDEParentNode;

import java.util.List;

/**
 * Model element physicalLayout.
 */
public class physicalLayout extends TDEParentNode
{ public java.lang.String applicationSpecific=null;
  /**
   * Both lists start as null, and the getters return them as stored, so they may return null.
   */
  public List<FormGroup> FormGroup=null;
  public List<FormField> FormField=null;

  public List<FormGroup> getFormGroup() { return FormGroup; }
  public List<FormField> getFormField() { return FormField; }
}
