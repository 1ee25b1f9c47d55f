/*
 * Holds one message header: its name, namespace and prefix, its parameter list, whether it is a
 * single element, and the directions it is used in. The constructor sets every value. Afterwards
 * only the input and output flags can change, and only from false to true. getParameters returns
 * the list given to the constructor, so changes made through either reference are seen by both.
 */
package com.branerix.fourglstudio.ui.wsdl;

import java.util.List;

public class MessageHeader {

  // ***************
  // Properties
  // ***************
  private String name;

  public String getName() {
    return name;
  }

  private String namespace;

  public String getNamespace() {
    return namespace;
  }

  private String namespacePrefix;

  public String getNamespacePrefix() {
    return namespacePrefix;
  }

  private List<Parameter> parameters;

  public List<Parameter> getParameters() {
    return parameters;
  }

  private boolean usedForInput;

  public boolean isUsedForInput() {
    return usedForInput;
  }

  private boolean usedForOutput;

  public boolean isUsedForOutput() {
    return usedForOutput;
  }

  private boolean singleElement;

  /**
   * Only switches the flag on, so a header first found for one direction can be marked for the
   * other without building a new object.
   */
  public void enableUsedForInput() {
    this.usedForInput = true;
  }

  public void enableUsedForOutput() {
    this.usedForOutput = true;
  }

  public boolean isSingleElement() {
    return singleElement;
  }

  // ***************
  // Constructor
  // ***************
  public MessageHeader(String name, String namespace, String namespacePrefix,
      boolean isSingleElement, boolean isUsedForInput,
      boolean isUsedForOutput, List<Parameter> parameters) {
    this.name = name;
    this.namespace = namespace;
    this.namespacePrefix = namespacePrefix;
    this.singleElement = isSingleElement;
    this.usedForInput = isUsedForInput;
    this.usedForOutput = isUsedForOutput;
    this.parameters = parameters;
  }
}
