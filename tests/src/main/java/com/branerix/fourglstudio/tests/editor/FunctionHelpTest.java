/*
 * Parses a fixed backend answer holding two Function elements into a DOM document and builds from
 * it the name-keyed map of function help. It then checks prefix lookup as code assist uses it, the
 * replacement text a proposal inserts and the hover text of one function.
 */
package com.branerix.fourglstudio.tests.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.branerix.fourglstudio.help.FunctionInfo;
import com.branerix.fourglstudio.help.HelpInfo;

/** Function help for code assist and hovers, from the Function elements the backend sends for a script's libraries. */
class FunctionHelpTest {

    /**
     * Two functions of library tcibddll0001: exists returns long and takes one domain argument;
     * description returns void and takes a domain argument and a ref string array.
     */
    static final String ANSWER = "<FglStudio>"
        + "<Function><name>tcibd.dll0001.item.exists</name><returnType>long</returnType>"
        + "<syntax>tcibd.dll0001.item.exists(domain tcitem i.item)</syntax><arguments>domain tcitem i.item</arguments>"
        + "<library>tcibddll0001</library></Function>"
        + "<Function><name>tcibd.dll0001.item.description</name><returnType>void</returnType>"
        + "<syntax>tcibd.dll0001.item.description(domain tcitem i.item, ref string o.dsca())</syntax>"
        + "<arguments>domain tcitem i.item, ref string o.dsca()</arguments><library>tcibddll0001</library></Function>"
        + "</FglStudio>";

    @Test
    void functionsOfALibraryGiveProposalsAndHovers() throws Exception {
        Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(ANSWER.getBytes(StandardCharsets.UTF_8)));
        HashMap<String, FunctionInfo> functions = HelpInfo.buildFunctionInfoList(answer.getElementsByTagName("Function"));
        // The map is keyed by function name, and the two names differ, so there are two entries.
        assertEquals(2, functions.size());

        // The upper-case prefix still finds the one function beginning with it, so matching
        // ignores case at least in that part.
        FunctionInfo[] found = HelpInfo.getAllFunctionsWith(functions, "TCIBD.dll0001.item.d");
        assertEquals(1, found.length);
        // Only argument names remain: types, "ref" and the array brackets are dropped, so "ref
        // string o.dsca()" becomes "o.dsca".
        assertEquals("tcibd.dll0001.item.description(i.item, o.dsca)", found[0].getProposalReplaceText());
        assertEquals(2, HelpInfo.getAllFunctionsWith(functions, "tcibd.").length);
        // A null map gives an empty array rather than an exception.
        assertEquals(0, HelpInfo.getAllFunctionsWith(null, "tcibd.").length);

        String hover = functions.get("tcibd.dll0001.item.exists").getHoverText();
        // The hover starts with the return type and the syntax in bold and names the library
        // further on.
        assertTrue(hover.startsWith("<b>long tcibd.dll0001.item.exists(domain tcitem i.item)</b>"), hover);
        assertTrue(hover.contains("Library tcibddll0001"), hover);
    }
}
