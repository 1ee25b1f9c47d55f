/*
 * Builds a ParserASTModel from a fixed script, as the controller editor does, and checks its
 * sections, functions, defines, comment lines, identifiers and offset lookup. Expected offsets are
 * computed from SCRIPT with indexOf, so they follow the text when it changes. A listener records
 * the start and stop calls the build makes.
 */
package com.branerix.fourglstudio.tests.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.branerix.fourglstudio.core.ast.ASTNode;
import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.FourglSection;
import com.branerix.fourglstudio.core.ast.model.IUpdater;
import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.core.scanner.FourglParser;
import com.branerix.fourglstudio.core.scanner.Scanner;

/** A script's model built as the controller editor builds it: Scanner, unscanned Partition, FourglParser. */
class ParserASTModelTest {

    /**
     * Holds a full-line header comment, a define, a declaration with an inline comment, plain
     * sections, a field section with two nested sections, an extern function with a ref argument,
     * and a function whose body holds nested braces.
     */
    static final String SCRIPT = "|* header\n#define MAX(a, b) a\ndeclaration:\n\ttable ttccom001\t| tables\n"
        + "before.program:\n\ti = 0\nfield.tccom001.bpid:\nbefore.field:\n\ti = 1\nafter.field:\n\ti = 2\nfunctions:\n"
        + "function extern long f(long i, ref string s())\n{\n\treturn(i + 1)\n}\nfunction g()\n{\n\tif i then\n\t{\n\t}\n}\n";

    /** "name@offset+length/children" of a section that runs up to the text 'next' (null: the end). */
    static String section(String name, String next, int children) {
        // e.g. section("declaration", "before.program:", 0): "declaration:" starts at 30 and
        // "before.program:" at 69, which gives "declaration@30+39/0".
        int offset = SCRIPT.indexOf(name + ":"), end = next == null ? SCRIPT.length() : SCRIPT.indexOf(next);
        return name + "@" + offset + "+" + (end - offset) + "/" + children;
    }

    @Test
    void sectionsAndFunctions() {
        ParserASTModel model = new ParserASTModel();
        List<String> events = new ArrayList<>();
        model.addModelListener(new IUpdater() {
            public void start() { events.add("start"); }
            public void stop() { events.add("stop"); }
        });
        // The parser works on a partition that has not been scanned; the listener is called with
        // stop before start.
        model.build(new FourglParser(new Scanner().getPartitioning(SCRIPT)), 1);
        assertEquals(List.of("stop", "start"), events);

        List<String> sections = new ArrayList<>();
        for (FourglSection section : model.getSections())
            sections.add(section.getName() + "@" + section.getOffset() + "+" + section.getLength() + "/" + section.getChildren().size());
        // A nested section stays in the flat list: the field section's length reaches "functions:"
        // and so spans its two children, and before.field ends where after.field begins.
        assertEquals(List.of(section("declaration", "before.program:", 0), section("before.program", "field.", 0),
            section("field.tccom001.bpid", "functions:", 2), section("before.field", "after.field", 0),
            section("after.field", "functions:", 0), section("functions", null, 0)), sections);
        FourglSection fieldSection = model.getSections().get(2);
        // Children are the same objects as the entries of the top-level list, not copies.
        assertSame(model.getSections().get(4), fieldSection.getChildren().get(1));
        assertEquals(3, fieldSection.getOutlineType());
        assertEquals(SCRIPT.indexOf("field."), fieldSection.GetOffset());
        assertEquals("field.tccom001.bpid".length(), fieldSection.getNameLenght());

        assertEquals(2, model.getFunctions().size());
        FourglFunction f = model.getFunctions().get(0), g = model.getFunctions().get(1);
        assertEquals("f", f.getName());
        // The function's offset is at its "function" keyword, its name offset at the name, and its
        // body offset at its opening brace (the first brace in SCRIPT).
        assertEquals(SCRIPT.indexOf("function extern"), f.getOffset());
        assertEquals(SCRIPT.indexOf("f(long"), f.getNameOffset());
        assertEquals(1, f.getNameLenght());
        assertEquals(SCRIPT.indexOf("{"), f.getBodyOffset());
        // Body offset plus length points one past the closing brace.
        assertEquals(SCRIPT.indexOf("}\nfunction g") + 1, f.getBodyOffset() + f.getLenght());
        assertEquals("long", f.getReturnType());
        // The syntax is the header line; argument names lose the array parentheses of "s()", and
        // types keep the "ref" prefix.
        assertEquals("function extern long f(long i, ref string s())", f.getSyntax());
        assertEquals(List.of("i", "s"), f.getArguments());
        assertEquals(List.of("long", "ref string"), f.getArgumentTypeList());
        assertTrue(f.isExternalFunction());
        assertEquals("g", g.getName());
        assertEquals(SCRIPT.length() - 1, g.getBodyOffset() + g.getLenght());   // the nested braces are inside
        // A function declared without a return type reports an empty string.
        assertEquals("", g.getReturnType());

        assertEquals(1, model.getDefines().size());
        // A define's name is the directive itself, not the macro it defines.
        assertEquals("#define", model.getDefines().get(0).getName());
        assertEquals(SCRIPT.indexOf("#define"), model.getDefines().get(0).GetOffset());
        // The header line is a full-line comment; "| tables" after the table declaration is an
        // inline comment.
        assertEquals(2, model.getCommentLines().size());
        assertEquals(false, model.getCommentLines().get(0).isInLineComment());
        assertEquals(true, model.getCommentLines().get(1).isInLineComment());
        assertEquals(SCRIPT.indexOf("| tables"), model.getCommentLines().get(1).getOffset());
        assertTrue(model.getIdentifiers().stream().anyMatch(i -> i.getName().equals("ttccom001")
            && i.getOffset() == SCRIPT.indexOf("ttccom001")));

        // An offset inside a function body resolves to the function, and one inside before.field
        // to that nested section, not to the field section around it.
        ASTNode node = model.findNodeByOffset(SCRIPT.indexOf("return"));
        assertSame(f, node);
        assertSame(model.getSections().get(3), model.findNodeByOffset(SCRIPT.indexOf("i = 1")));
    }
}
