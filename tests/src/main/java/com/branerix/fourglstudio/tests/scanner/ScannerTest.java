/*
 * Scans whole scripts and checks that the matches cover the text without gaps or overlap, then
 * compares pattern ids, categories, scan states and match texts with expected values. The plain
 * PatternMatchSink must return the same ids as the partition. ReScan must bring a partition after
 * an edit to exactly what a fresh scan of the edited text gives.
 */
package com.branerix.fourglstudio.tests.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.branerix.fourglstudio.core.scanner.Includer;
import com.branerix.fourglstudio.core.scanner.Partition;
import com.branerix.fourglstudio.core.scanner.ReScan;
import com.branerix.fourglstudio.core.scanner.Scanner;
import com.branerix.threegl.scanner.ECategory;
import com.branerix.threegl.scanner.EScanState;
import com.branerix.threegl.scanner.IPatternMatch;
import com.branerix.threegl.scanner.PatternMatchSink;

/** Scripts scanned through the core Scanner/Partition and the scanner's PatternMatchSink, and rescanned through ReScan. */
class ScannerTest {

    static Partition scan(String text) throws Exception {
        // getPartitioning returns an unscanned partition; ScanAll fills it before the matches are
        // read.
        Partition partition = new Scanner().getPartitioning(text);
        partition.ScanAll();
        int offset = 0;
        // Each match must start where the one before it ended, and the lengths must add up to the
        // text length.
        for (int i = 0; i < partition.getCount(); i++) {         // the matches tile the text
            assertEquals(offset, partition.getOffset(i), "offset of match " + i);
            offset += partition.getTokenLenght(i);
        }
        assertEquals(text.length(), offset);
        assertEquals(text.length(), partition.getCumulativeSize());
        return partition;
    }

    /** Pattern ids of the matches that are not white space. */
    static int[] ids(Partition partition) {
        List<Integer> ids = new ArrayList<>();
        // White space is dropped by category, so the ids list only the significant tokens in text
        // order.
        for (int i = 0; i < partition.getCount(); i++)
            if (!partition.isECategory(i, ECategory.eWhiteSpace.ordinal())) ids.add(partition.getPatternId(i));
        return ids.stream().mapToInt(Integer::intValue).toArray();
    }

    static List<String> matches(Partition partition) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < partition.getCount(); i++)
            list.add(partition.getOffset(i) + ":" + partition.getPatternId(i) + ":"
                + partition.GetPatternMatch(i).GetScanState() + ":" + partition.getPatternText(i));
        return list;
    }

    @Test
    void eachTokenKind() throws Exception {
        String text = "#pragma used dll ottdll\n#pragma nowarnings\n#include \"bic_global\"\nbefore.program:\nfield.x:\n"
            + "default:\n@trusted\nif x = 0x1F ~ | c\n";
        Partition partition = scan(text);
        // Exact ids in text order; any change to the pattern numbering or to how a token is split
        // shows up here.
        assertArrayEquals(new int[] {279, 307, 351, 279, 291, 278, 348, 46, 86, 6, 267, 181, 368, 331, 355, 406, 383, 407},
            ids(partition));
        // The text is built so that every ECategory occurs at least once.
        boolean[] seen = new boolean[ECategory.values().length];
        for (int i = 0; i < partition.getCount(); i++) seen[partition.getECategoryID(i)] = true;
        for (ECategory category : ECategory.values()) assertEquals(true, seen[category.ordinal()], category.name());

        // findIndex maps a character offset to the index of the match that holds it; the include's
        // text is the file name without quotes, and no such file is found here.
        int include = partition.findIndex(text.indexOf("\"bic"));
        assertEquals(IPatternMatch.cInclude$NormalInclude, partition.getPatternId(include));
        assertEquals("bic_global", partition.getPatternText(include));      // the file name
        assertEquals(IPatternMatch.EStatus.eIncludeNotFound, partition.GetPatternMatch(include).GetStatus());
        // An offset inside the literal (+2) still gives the whole literal as one match.
        assertEquals("0x1F", partition.getPatternText(partition.findIndex(text.indexOf("0x1F") + 2)));

        // the plain sink returns the pattern ids, then -1 at the end of the text
        List<Integer> sunk = new ArrayList<>();
        PatternMatchSink sink = new PatternMatchSink(new StringReader(text), new Includer());
        for (int id = sink.ScanOnce(); id != -1; id = sink.ScanOnce()) sunk.add(id);
        // The sink returns one id fewer than the partition has matches, and those ids equal the
        // partition's first ids in order.
        assertEquals(partition.getCount() - 1, sunk.size());
        for (int i = 0; i < sunk.size(); i++) assertEquals(partition.getPatternId(i), sunk.get(i));
    }

    @Test
    void defineWithNestedMacroArguments() throws Exception {
        // The macro's parameter list holds a parenthesised argument, so the scanner has to track
        // parenthesis depth.
        String text = "#define MAX(a, (b)) ((a)>(b))\nx = MAX(1, 2)\n";
        Partition partition = scan(text);
        assertArrayEquals(new int[] {270, 370, 404, 327, 335, 404, 344, 344, 335, 335, 368, 344, 332, 335, 368, 344, 344,
            368, 331, 368, 335, 352, 327, 352, 344, 407}, ids(partition));
        int close = partition.findIndex(text.indexOf("))"));
        assertEquals(EScanState.e_macro_arguments, partition.GetPatternMatch(close).GetScanState());      // depth 2 -> 1
        assertEquals(EScanState.e_macro_arguments, partition.GetPatternMatch(close + 1).GetScanState());  // depth 1 -> 0
        // The match right after the closing parenthesis of the parameter list is scanned as the
        // macro body.
        assertEquals(EScanState.e_macro_body, partition.GetPatternMatch(close + 2).GetScanState());
        assertEquals(IPatternMatch.cWhiteSpace$NewLine, partition.getPatternId(partition.findIndex(text.indexOf('\n'))));
        assertEquals(EScanState.eLineBegin, partition.GetPatternMatch(partition.findIndex(text.indexOf('x'))).GetScanState());
        assertEquals(EScanState.eInLine, partition.GetPatternMatch(partition.findIndex(text.indexOf("MAX(1"))).GetScanState());
    }

    @Test
    void unknownCharactersAndUnterminatedStrings() throws Exception {
        // Holds an unknown character, a non-ASCII letter and two strings that are not closed, one
        // at the end of the text.
        Partition partition = scan("x = ~ \u00e9 \"abc\ny = \"de");
        assertArrayEquals(new int[] {368, 331, 406, 406, 398, 368, 331, 397, 407}, ids(partition));
        // These indices count the white-space matches too.
        for (int i : new int[] {4, 6, 8, 13}) assertEquals(ECategory.eUnknown.ordinal(), partition.getECategoryID(i));
        assertEquals(EScanState.eLineBegin, partition.GetPatternMatch(9).GetScanState());  // after the string's line break
    }

    @Test
    void editedRangeRescans() throws Exception {
        String text = "#define MAX(a, (b)) b\niff y\nselect a.b\nfrom a\nselectdo\n  s = \"x | y\"\nendselect\n";
        // Each edit is an anchor text, a shift from it, the count of characters removed and the
        // inserted text; e.g. {"s =", "4", "1", ""} removes the opening quote of "x | y", so the
        // rest of the line scans differently.
        String[][] edits = {{"iff", "3", "0", "x"}, {"(b)", "2", "0", ", c"}, {"s =", "4", "1", ""}, {"\"x", "1", "0", "\"\n"},
            {"select ", "0", "6", "update"}, {"\nfrom", "1", "4", "where"}};
        for (String[] edit : edits) {
            int at = text.indexOf(edit[0]) + Integer.parseInt(edit[1]);
            int removed = Integer.parseInt(edit[2]);
            String edited = text.substring(0, at) + edit[3] + text.substring(at + removed);
            // Each edit starts from a fresh scan of the unedited text, so the edits do not add up.
            Partition partition = scan(text);
            ReScan rescan = new ReScan(partition);
            // The match where rescanning starts, at or before the edit.
            int from = rescan.GetRescanIndex(at);
            int to = partition.findIndex(at + removed);       // first match wholly behind the edit
            // findIndex returns the match holding the offset; if that match starts before the end
            // of the removed range it overlaps the edit, so the next one is used.
            if (partition.getOffset(to) < at + removed) to++;
            // The edited text is read from the start of match 'from', which is unchanged before
            // the edit, and the length change shifts the matches behind the edit.
            rescan.Rescan(new StringReader(edited.substring(partition.getOffset(from))), from, to, edit[3].length() - removed);
            assertEquals(matches(scan(edited)), matches(partition), edited);
        }
    }
}
