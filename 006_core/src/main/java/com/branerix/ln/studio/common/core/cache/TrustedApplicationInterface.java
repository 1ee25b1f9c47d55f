/*
 * Builds a tree from a DOM node: the top-level list holds a Group or Dll for each "group" or "dll"
 * child, in document order. A Group recursively holds its own nested groups and dlls plus its
 * description text, and a Dll keeps its name and description. Children with any other node name
 * are skipped.
 */
package com.branerix.ln.studio.common.core.cache;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrustedApplicationInterface extends ArrayList<Object> {
  private static final String TAG_GROUP = "group";
  private static final String TAG_DLL = "dll";
  private static final String TAG_DESCRIPTION = "description";
  private static final String TAG_NAME = "name";

  /**
   * Package-private empty constructor, giving a tree with no entries.
   */
  TrustedApplicationInterface() {
  }

  TrustedApplicationInterface(final Node interfaceNode) {
    NodeList nodeList = interfaceNode.getChildNodes();

    for (int i = 0; i < nodeList.getLength(); i++) {
      Node node = nodeList.item(i);
      // Text and comment nodes have names such as "#text", so they never match a case and fall
      // through to default.
      switch (node.getNodeName()) {
      case TAG_GROUP: {
        add(new Group(node));
        break;
      }
      case TAG_DLL: {
        add(new Dll(node));
        break;
      }
      default:
        break;
      }
    }
  }

  public final class Group extends ArrayList<Object> {

    private String description = "";

    private Group(final Node groupNode) {
      NodeList nodeList = groupNode.getChildNodes();

      for (int i = 0; i < nodeList.getLength(); i++) {
        Node node = nodeList.item(i);
        switch (node.getNodeName()) {
        case TAG_DESCRIPTION:
          // An empty description element has no first child, so the check keeps the "" default
          // instead of failing.
          if (node.getFirstChild() != null) {
            description = node.getFirstChild().getNodeValue();
          }
          break;
        case TAG_GROUP:
          add(new Group(node));
          break;
        case TAG_DLL:
          add(new Dll(node));
          break;
        }
      }
    }

    public String getDescription() {
      return description;
    }

  }

  public final class Dll {
    private String name = "";
    private String description = "";

    private Dll(final Node dllNode) {
      NodeList nodeList = dllNode.getChildNodes();

      for (int i = 0; i < nodeList.getLength(); i++) {
        Node node = nodeList.item(i);
        // If a tag repeats, the later occurrence overwrites the earlier value.
        switch (node.getNodeName()) {
        case TAG_NAME:
          if (node.getFirstChild() != null) {
            name = node.getFirstChild().getNodeValue();
          }
          break;
        case TAG_DESCRIPTION:
          if (node.getFirstChild() != null) {
            description = node.getFirstChild().getNodeValue();
          }
          break;
        }
      }
    }

    public String getName() {
      return name;
    }

    public String getDescription() {
      return description;
    }
  }
}
