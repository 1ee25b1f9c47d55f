package com.branerix.ln.studio.common.core.cache;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds one table field; child fields are kept in a SortedMap keyed by sequence number so the
 * hover text lists them in sequence order.
 */
public class FourglTableField {

  private String name;
  private String description;
  private String type;
  private String domain;
  private String defaultValue;
  private String referenceTable;
  private SortedMap<Integer, String> childFields;

  /**
   * @return the name
   */
  public String getName() {
    return this.name;
  }

  /**
   * @param name the name to set
   */
  public void setName(final String name) {
    this.name = name;
  }

  /**
   * @return the description
   */
  public String getDescription() {
    return this.description;
  }

  /**
   * @param description the description to set
   */
  public void setDescription(final String description) {
    this.description = description;
  }

  /**
   * @return the type
   */
  public String getType() {
    return this.type;
  }

  /**
   * @param type the type to set
   */
  public void setType(final String type) {
    this.type = type;
  }

  /**
   * @return the domain
   */
  public String getDomain() {
    return this.domain;
  }

  /**
   * @param domain the domain to set
   */
  public void setDomain(final String domain) {
    this.domain = domain;
  }

  /**
   * @return the defaultValue
   */
  public String getDefaultValue() {
    return this.defaultValue;
  }

  /**
   * @param defaultValue the defaultValue to set
   */
  public void setDefaultValue(final String defaultValue) {
    this.defaultValue = defaultValue;
  }

  /**
   * @return the referenceTable
   */
  public String getReferenceTable() {
    return referenceTable;
  }

  /**
   * @param referenceTable the referenceTable to set
   */
  public void setReferenceTable(final String referenceTable) {
    this.referenceTable = referenceTable;
  }

  /**
   * @return the childFields
   */
  public SortedMap<Integer, String> getChildFields() {
    return childFields;
  }

  /**
   * @param allChildFields the childFields to set
   */
  public void setChildFields(final SortedMap<Integer, String> allChildFields) {
    this.childFields = allChildFields;
  }

  /**
   * @param sequenceNumber the sequence number of the child field
   * @param childFieldName the name of the child field to add
   */
  public void addChildField(final int sequenceNumber, final String childFieldName) {
    // childFields stays null until the first child is added, and getHoverText treats null as "no
    // child fields", so creating the map eagerly would add an empty "Child Fields:" heading.
    if (this.childFields == null)
      this.childFields = new TreeMap<>();
    // A repeated sequence number replaces the child name stored under it.
    this.childFields.put(sequenceNumber, childFieldName);
  }

  /**
   * Whether the field is a special field, or not.
   *
   * @return true if the field is a special field, and false otherwise
   */
  public boolean isSpecialField() {
    // Requires a name to be set; a null name throws NullPointerException.
    return this.name.startsWith("_");
  }

  /**
   * Returns the hover text of the field.
   *
   * @param table the parent table of the field
   * @param isHtml whether the hover should be in HTML format
   * @return the hover text
   */
  public String getHoverText(final FourglTable table, final boolean isHtml) {
    // Type "field" is matched ignoring case; such fields show description and domain but never
    // child fields.
    if (getType().equalsIgnoreCase("field")) {
      if ((getDomain() != null) && (!getDomain().equals(""))) {
        if (isHtml)
          return "<header>" + getDescription().trim() + "</header><br><br>" + "Domain: " + getDomain();
        return getDescription().trim() + "\n\n" + "Domain: " + getDomain();
      }
      // Without a domain the description is returned untrimmed, with no HTML, in both formats.
      return getDescription();
    }

    String childFieldsInString = "";
    if (getChildFields() != null) {
      childFieldsInString = isHtml ? "<br><br>Child Fields: " : "\n\nChild Fields: ";
      final Iterator<Integer> elements = getChildFields().keySet().iterator();
      Integer field = null;
      String fieldName = null;
      while (elements.hasNext()) {
        field = elements.next();
        fieldName = getChildFields().get(field);

        // Every child name must be a key in the table's fields. One level of grandchildren is
        // listed in parentheses, e.g. children A and B with B holding B1, B2 gives "Child Fields:
        // A, B (B1, B2)".
        if (table.getTableFields().get(fieldName).getChildFields() == null)
          childFieldsInString += fieldName + ", ";
        else {
          childFieldsInString += fieldName + " (";
          final Iterator<Integer> childElements = table.getTableFields().get(fieldName).getChildFields().keySet()
              .iterator();
          Integer childField = null;
          String childFieldName = null;
          while (childElements.hasNext()) {
            childField = childElements.next();
            childFieldName = table.getTableFields().get(fieldName).getChildFields().get(childField);
            childFieldsInString += childFieldName + ", ";
          }
          // Removes the last grandchild's ", " before closing the parenthesis; an empty grandchild
          // map gives "B ()".
          if (childFieldsInString.substring(childFieldsInString.length() - 2, childFieldsInString.length()).equals(", "))
            childFieldsInString = childFieldsInString.substring(0, childFieldsInString.length() - 2);
          childFieldsInString += "), ";
        }
      }
      // Removes the final separator; an empty child map leaves just the "Child Fields: " heading.
      if (childFieldsInString.substring(childFieldsInString.length() - 2, childFieldsInString.length()).equals(", "))
        childFieldsInString = childFieldsInString.substring(0, childFieldsInString.length() - 2);
    }

    if (isHtml)
      return "<header>" + getType() + "</header>: " + getDescription() + childFieldsInString;
    return getType() + ": " + getDescription() + childFieldsInString;
  }

}
