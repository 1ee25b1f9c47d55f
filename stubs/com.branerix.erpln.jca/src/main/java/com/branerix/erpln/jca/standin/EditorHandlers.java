/*
 * Stand-in of the ERP backend (the real backend cannot be had): the search the script editor starts in a
 * package when the backend does not offer the application search.
 */
package com.branerix.erpln.jca.standin;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * FglStudio.Searchpattern (pattern, packageCode): searches the scripts (Source/expression) of the stored
 * components of the package (components/&lt;package&gt;/, as ComponentHandlers keeps them) for the pattern,
 * in any case. Answer: <code>&lt;FglStudio&gt;&lt;match&gt;&lt;name/&gt;&lt;type/&gt;&lt;line/&gt;&lt;text/&gt;&lt;/match&gt;*&lt;/FglStudio&gt;</code>,
 * one match per line found; <code>&lt;errMsg&gt;</code> when the pattern is empty or the package holds no
 * components.
 */
final class EditorHandlers
{
	private EditorHandlers()
	{
	}

	static void register(StandInBackend b)
	{
		b.register("FglStudio", "Searchpattern", r -> search(b, r));
	}

	private static String search(StandInBackend backend, StandInRequest request) throws Exception
	{
		String pattern = XmlUtil.childText(request.body(), "pattern");
		String packageCode = XmlUtil.childText(request.body(), "packageCode");
		pattern = pattern == null ? "" : pattern.trim();
		File[] files = packageCode == null ? null : new File(backend.getDataFolder(), "components/" + packageCode.trim()).listFiles();
		if (pattern.isEmpty() || files == null || files.length == 0)
		{
			return "<FglStudio><errMsg>" + XmlUtil.escape(pattern.isEmpty() ? "No search pattern given"
					: "Package " + packageCode + " holds no components") + "</errMsg></FglStudio>";
		}
		Arrays.sort(files);
		String lowerPattern = pattern.toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder("<FglStudio>");
		for (File file : files)
		{
			if (!file.isFile() || !file.getName().contains("."))
			{
				continue;
			}
			Element component = XmlUtil.parse(file).getDocumentElement();
			NodeList expressions = component.getElementsByTagName("expression");
			for (int i = 0; i < expressions.getLength(); i++)
			{
				List<String> lines = Arrays.asList(expressions.item(i).getTextContent().split("\r\n|\r|\n", -1));
				for (int line = 0; line < lines.size(); line++)
				{
					if (lines.get(line).toLowerCase(Locale.ROOT).contains(lowerPattern))
					{
						sb.append("<match><name>").append(XmlUtil.escape(file.getName().substring(0, file.getName().lastIndexOf('.'))))
								.append("</name><type>").append(XmlUtil.escape(String.valueOf(XmlUtil.childText(component, "type"))))
								.append("</type><line>").append(line + 1).append("</line><text>")
								.append(XmlUtil.escape(lines.get(line).trim())).append("</text></match>");
					}
				}
			}
		}
		return sb.append("</FglStudio>").toString();
	}
}
