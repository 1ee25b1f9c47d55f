package com.branerix.fourglstudio.tests.create;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.branerix.erpln.jca.standin.StandInBackend;
import com.branerix.fourglstudio.ui.search.ApplicationSearchQuery;
import com.branerix.fourglstudio.ui.search.ApplicationSearchResult;
import com.branerix.fourglstudio.ui.search.SearchComponent;

/**
 * An application search of the sample activity over two scripts stored in the stand-in's CM store (package zz,
 * removed again). Tagged ui: the connection is opened on the display thread.
 */
@Tag("ui")
class ApplicationSearchTest {

    static File store(String fileName, String component) throws Exception {
        File file = new File(StandInBackend.get().getDataFolder(), "components/zz/" + fileName);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), component);
        return file;
    }

    static String module(String root, String name, String type, String script) {
        return "<" + root + "><description>Search test</description><versionID>B61</versionID><type>" + type + "</type><name>" + name
            + "</name><Source><expression><![CDATA[" + script + "]]></expression><sourceType>1</sourceType></Source></" + root + ">";
    }

    /** Component name and line number to line text of the matches. */
    static Map<String, String> lines(ApplicationSearchResult result) {
        Map<String, String> lines = new TreeMap<>();
        for (Object element : result.getElements()) {
            SearchComponent line = (SearchComponent) element;
            lines.put(line.getName() + ":" + line.getLineNumber(), line.getDescription());
        }
        return lines;
    }

    @Test
    void aWordInTwoStoredScriptsGivesBothLinesWithTheirLineNumbers() throws Exception {
        IProject activity = CreateTests.sampleActivity();
        File library = store("zzsrcdll0001.lib", module("DR_Module", "zzsrcdll0001", "library",
            "|* search test library\nfunction extern long zz.check()\n{\n\treturn(zebra.count)\n}\n"));
        File function = store("zzsrcinc0001.fun", module("DR_Module", "zzsrcinc0001", "function",
            "|* search test include\n#define ZEBRA.COUNT\t3\n"));
        try {
            ApplicationSearchQuery query = new ApplicationSearchQuery("zebra.count", false, false, activity.getName(), List.of("zz"),
                List.of("library", "function", "session"), "", "", activity);
            query.run(new NullProgressMonitor());
            ApplicationSearchResult result = (ApplicationSearchResult) query.getSearchResult();

            assertEquals(Map.of("zzsrcdll0001:4", " return(zebra.count)", "zzsrcinc0001:2", "#define ZEBRA.COUNT 3"), lines(result));
            assertEquals("", query.getCancelReason());

            ApplicationSearchQuery caseSensitive = new ApplicationSearchQuery("ZEBRA.*", true, false, activity.getName(), List.of("zz"),
                List.of("library", "function"), "", "", activity);
            caseSensitive.run(new NullProgressMonitor());
            assertEquals(Map.of("zzsrcinc0001:2", "#define ZEBRA.COUNT 3"), lines((ApplicationSearchResult) caseSensitive.getSearchResult()));

            NullProgressMonitor cancelled = new NullProgressMonitor();
            cancelled.setCanceled(true);
            query.run(cancelled);
            assertEquals("(Cancelled)", query.getCancelReason());
        } finally {
            library.delete();
            function.delete();
            library.getParentFile().delete();
        }
    }
}
