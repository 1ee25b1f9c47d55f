package com.branerix.fourglstudio.help;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Help on 4GL functions for hovers and code assist, and the programmer's guide for a word.
 * 
 * Function information comes in "Function" elements, as the backend sends them for related
 * components: name, returnType, syntax (the declaration), arguments (separated by commas) and the
 * library that holds the function, or a description instead of the library.
 * The standard functions are read in that format from functions.xml beside this class.
 */
public class HelpInfo {

	private static final String STANDARD_FUNCTIONS = "functions.xml";

	/** standard functions by name, read on first use */
	private static HashMap<String, FunctionInfo> sStandardFunctions;

	/**
	 * @return the hover text of the standard function with that name (any case), "" if there is none
	 */
	public static String getHoverInfo(String word) {
		for (FunctionInfo info : getStandardFunctions().values()) {
			if (info.m_name.equalsIgnoreCase(word)) {
				return info.getHoverText();
			}
		}
		return "";
	}

	/**
	 * Opens the help search (the programmer's guide) on the word.
	 */
	public static void displayHelp(String word) {
		if (word != null && word.trim().length() > 0) {
			PlatformUI.getWorkbench().getHelpSystem().search(word.trim());
		}
	}

	/**
	 * @return the standard functions whose name starts with the prefix (any case), by name
	 */
	public static FunctionInfo[] getAllFunctionsWith(String prefix) {
		return getAllFunctionsWith(getStandardFunctions(), prefix);
	}

	/**
	 * @param functions functions by name; null for none
	 * @return the functions whose name starts with the prefix (any case), by name
	 */
	public static FunctionInfo[] getAllFunctionsWith(HashMap<String, FunctionInfo> functions, String prefix) {
		List<FunctionInfo> found = new ArrayList<FunctionInfo>();
		if (functions != null) {
			String lowerPrefix = prefix == null ? "" : prefix.toLowerCase();
			for (FunctionInfo info : functions.values()) {
				if (info.m_name != null && info.m_name.toLowerCase().startsWith(lowerPrefix)) {
					found.add(info);
				}
			}
		}
		FunctionInfo[] result = found.toArray(new FunctionInfo[found.size()]);
		Arrays.sort(result, new Comparator<FunctionInfo>() {
			public int compare(FunctionInfo a, FunctionInfo b) {
				return a.m_name.compareToIgnoreCase(b.m_name);
			}
		});
		return result;
	}

	/**
	 * @param list "Function" elements; other nodes and elements without a name are skipped
	 * @return the function information by function name
	 */
	public static HashMap<String, FunctionInfo> buildFunctionInfoList(NodeList list) {
		HashMap<String, FunctionInfo> infos = new HashMap<String, FunctionInfo>();
		for (int i = 0; list != null && i < list.getLength(); i++) {
			Node node = list.item(i);
			if (!(node instanceof Element)) {
				continue;
			}
			Element function = (Element) node;
			String name = getChildText(function, "name");
			if (name == null || name.length() == 0) {
				continue;
			}
			FunctionInfo info = new FunctionInfo();
			info.m_name = name;
			info.setReturnValue(getChildText(function, "returnType"));
			info.setSyntax(getChildText(function, "syntax"));
			String library = getChildText(function, "library");
			info.setDescription(library == null || library.length() == 0 ? getChildText(function, "description") : "Library " + library);
			info.setArguments(getArgumentNames(getChildText(function, "arguments")));
			infos.put(name, info);
		}
		return infos;
	}

	/**
	 * @param arguments the arguments, separated by commas: names ("a, b") or declarations
	 *            ("long a, ref string b()")
	 * @return the names of the arguments
	 */
	private static ArrayList<String> getArgumentNames(String arguments) {
		ArrayList<String> names = new ArrayList<String>();
		if (arguments != null && arguments.trim().length() > 0) {
			for (String argument : arguments.split(",")) {
				String[] words = argument.trim().split("\\s+");
				String name = words[words.length - 1];
				names.add(name.endsWith("()") ? name.substring(0, name.length() - 2) : name);
			}
		}
		return names;
	}

	private static String getChildText(Element element, String tag) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && tag.equals(child.getNodeName())) {
				return child.getTextContent().trim();
			}
		}
		return null;
	}

	private static synchronized HashMap<String, FunctionInfo> getStandardFunctions() {
		if (sStandardFunctions == null) {
			sStandardFunctions = new HashMap<String, FunctionInfo>();
			try (InputStream in = HelpInfo.class.getResourceAsStream(STANDARD_FUNCTIONS)) {
				if (in != null) {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
					sStandardFunctions = buildFunctionInfoList(root.getElementsByTagName("Function"));
				}
			} catch (Exception e) {
				// no standard functions
			}
		}
		return sStandardFunctions;
	}
}
