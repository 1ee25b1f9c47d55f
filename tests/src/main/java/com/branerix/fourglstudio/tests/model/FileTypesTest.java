/*
 * Checks the lookup tables of FourglStudioFileExtensions and the field domains of VerifyText. The
 * project "filetypes" only supplies IFile handles, and neither it nor the files are ever created.
 * Every ComponentFileType must be found again by its extension, its type and a file path. Its file
 * is its own properties file. A script file maps to the component file of the same name that holds
 * its properties.
 */
package com.branerix.fourglstudio.tests.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

import com.branerix.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.branerix.fourglstudio.proxy.fglstudio.VerifyText;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ScriptFileType;

/** File extensions of component and script files, and the domains of editor fields. */
class FileTypesTest {

    /**
     * A handle only; getFile on it works without the project existing.
     */
    final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("filetypes");

    @Test
    void eachExtensionMapsToItsTypeAndPropertiesFile() {
        for (ComponentFileType type : ComponentFileType.values()) {
            // The folder is named after the item type, so getType is checked against a file placed
            // where components of that type are kept.
            IFile file = project.getFile("tc/" + type.getItemType() + "/x." + type.getItemExtension());
            assertSame(type, ComponentFileType.getComponentTypeFromExtension(type.getItemExtension()));
            assertSame(type, ComponentFileType.getComponentTypeFromType(type.getItemType()));
            assertEquals(type.getItemExtension(), ComponentFileType.getExtensionFromType(type.getItemType()));
            assertSame(type, ComponentFileType.getType(file));
            assertTrue(ComponentFileType.isSupportedFile(file));
            assertFalse(ScriptFileType.isSupportedFile(file));
            assertSame(file, FourglStudioFileExtensions.getPropertiesFile(file));
        }
        // Each pair is a script extension and the extension of the component file holding its
        // properties. Both rptdsrc and rptddbg map to rpt, so two script kinds share one report
        // file.
        String[][] scripts = {{"sessrc", "ses"}, {"libsrc", "lib"}, {"funsrc", "fun"}, {"tblsrc", "tbl"}, {"rptdsrc", "rpt"},
            {"rptddbg", "rpt"}};
        for (String[] script : scripts) {
            IFile file = project.getFile("tc/any/ibd/tcibd0001." + script[0]);
            assertTrue(ScriptFileType.isSupportedFile(file));
            assertEquals(script[0], ScriptFileType.getScriptFileTypeFromExtension(script[0]).getExtension());
            assertEquals(project.getFile("tc/any/ibd/tcibd0001." + script[1]), FourglStudioFileExtensions.getPropertiesFile(file));
        }
        // "ibd" is a module folder name, not an item type, so the reverse lookup must return null
        // rather than an extension.
        assertNull(ComponentFileType.getExtensionFromType("ibd"));
        assertFalse(ComponentFileType.isSupportedFile(project.getFile("tc/x.txt")));
    }

    @Test
    void domainValuesBreakingLengthOrDigitsAreRefused() {
        VerifyText verify = new VerifyText();
        // Each pair probes one limit. The eight-character lower-case code "tcibd001" passes as a
        // table code, while nine characters or upper case fail. A byte domain takes 3 digits
        // before the decimal but not 4, and a letter among the digits fails.
        assertTrue(verify.matchesDomain("tcibd001", IFourglStudioDomain.tableCode));
        assertFalse(verify.matchesDomain("tcibd0011", IFourglStudioDomain.tableCode));
        assertFalse(verify.matchesDomain("TCIBD001", IFourglStudioDomain.tableCode));
        assertTrue(verify.matchesDomain("3", IFourglStudioDomain.domainByteDigitsBeforeDecimal));
        assertFalse(verify.matchesDomain("4", IFourglStudioDomain.domainByteDigitsBeforeDecimal));
        assertFalse(verify.matchesDomain("12", IFourglStudioDomain.domainIntDigitsBeforeDecimal));
        assertTrue(verify.matchesDomain("15", IFourglStudioDomain.domainDigitsBeforeDecimal));
        assertFalse(verify.matchesDomain("1a", IFourglStudioDomain.domainDigitsAfterDecimal));
        assertFalse(verify.matchesDomain("12345", IFourglStudioDomain.domainlength));
    }
}
