/*
 * Stand-in of the ERP backend (the real backend cannot be had).
 */
package com.branerix.erpln.jca.standin;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XML helpers of the stand-in: documents are parsed and written without whitespace text nodes between
 * elements (the program walks them with getFirstChild()).
 */
public final class XmlUtil
{
	private XmlUtil()
	{
	}

	public static Document newDocument() throws Exception
	{
		return builder().newDocument();
	}

	/** Parses XML text; whitespace-only text nodes are dropped. */
	public static Document parse(String xml) throws Exception
	{
		Document doc = builder().parse(new InputSource(new StringReader(xml)));
		strip(doc.getDocumentElement());
		return doc;
	}

	public static Document parse(File file) throws Exception
	{
		return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/** The node as XML text, without XML declaration and without indentation. */
	public static String toString(Node node)
	{
		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, "no");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Writes the node as UTF-8 XML text (parent folders are created). */
	public static void write(Node node, File file) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), toString(node).getBytes(StandardCharsets.UTF_8));
	}

	/** The first direct child element with that name (any name if null), or null. */
	public static Element child(Element parent, String name)
	{
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The direct child elements with that name (all if name is null). */
	public static List<Element> children(Element parent, String name)
	{
		List<Element> list = new ArrayList<Element>();
		if (parent != null)
		{
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n instanceof Element && (name == null || n.getNodeName().equals(name)))
				{
					list.add((Element) n);
				}
			}
		}
		return list;
	}

	/** The text of the first direct child element with that name, or null if there is no such child. */
	public static String childText(Element parent, String name)
	{
		Element child = child(parent, name);
		return child == null ? null : child.getTextContent();
	}

	/** Appends &lt;name&gt;text&lt;/name&gt; to the parent and returns the new element. */
	public static Element addChild(Element parent, String name, String text)
	{
		Element child = parent.getOwnerDocument().createElement(name);
		if (text != null)
		{
			child.setTextContent(text);
		}
		parent.appendChild(child);
		return child;
	}

	/** Escapes text for use in element content or attribute values. */
	public static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Attribute lookup over a row element for BdeFilter.matches: "a.b" is the text of child a's child b;
	 * a first part equal to the row's own name is skipped ("DR_Module.description" on a DR_Module row =
	 * its description child). Null when the path does not exist.
	 */
	public static Function<String, String> lookup(Element row)
	{
		return path -> {
			String[] parts = path.split("\\.");
			int i = parts.length > 1 && parts[0].equals(row.getNodeName()) ? 1 : 0;
			Element e = row;
			for (; i < parts.length && e != null; i++)
			{
				e = child(e, parts[i]);
			}
			return e == null ? null : e.getTextContent();
		};
	}

	private static DocumentBuilder builder() throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder();
	}

	private static void strip(Node node)
	{
		Node n = node.getFirstChild();
		while (n != null)
		{
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty() && hasElementSibling(n))
			{
				node.removeChild(n);
			}
			else if (n instanceof Element)
			{
				strip(n);
			}
			n = next;
		}
	}

	private static boolean hasElementSibling(Node text)
	{
		for (Node n = text.getParentNode().getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
			{
				return true;
			}
		}
		return false;
	}
}
