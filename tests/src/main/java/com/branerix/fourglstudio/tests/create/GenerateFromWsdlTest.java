/*
 * Writes a small document-style WSDL 1.1 file to disk, runs the WSDL-to-4GL generator on it and
 * checks the text of the library source the generator writes. Each test creates its own temporary
 * input and output files and deletes them in a finally block, so a failed assertion still cleans
 * up. The first test feeds the WSDL unchanged from a folder whose name holds a space and square
 * brackets. The second edits the same WSDL so that one request field gets a named complex type
 * that pulls in an attribute group and declares a local attribute.
 */
package com.branerix.fourglstudio.tests.create;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.branerix.fourglstudio.core.bseruntime.proxies.FourglStudioVersion;
import com.branerix.fourglstudio.ui.wsdl.WSDL2BaanGenerator;

/** Generating a 4GL library from a small WSDL 1.1 file with two operations. */
class GenerateFromWsdlTest {

    /**
     * Two operations, GetItem and CountItems, each with a wrapper request element and a wrapper
     * response element, bound as SOAP document/literal with their own soapAction and one service
     * port address; the text block strips the common leading indentation, so the XML declaration
     * starts the string.
     */
    static final String WSDL = """
        <?xml version="1.0" encoding="UTF-8"?>
        <definitions name="ItemService" targetNamespace="urn:items" xmlns="http://schemas.xmlsoap.org/wsdl/"
            xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/" xmlns:tns="urn:items" xmlns:xsd="http://www.w3.org/2001/XMLSchema">
          <types>
            <xsd:schema targetNamespace="urn:items" elementFormDefault="qualified">
              <xsd:element name="GetItem"><xsd:complexType><xsd:sequence><xsd:element name="item" type="xsd:string"/></xsd:sequence></xsd:complexType></xsd:element>
              <xsd:element name="GetItemResponse"><xsd:complexType><xsd:sequence><xsd:element name="description" type="xsd:string"/></xsd:sequence></xsd:complexType></xsd:element>
              <xsd:element name="CountItems"><xsd:complexType><xsd:sequence><xsd:element name="group" type="xsd:string"/></xsd:sequence></xsd:complexType></xsd:element>
              <xsd:element name="CountItemsResponse"><xsd:complexType><xsd:sequence><xsd:element name="count" type="xsd:int"/></xsd:sequence></xsd:complexType></xsd:element>
            </xsd:schema>
          </types>
          <message name="GetItemRequest"><part name="parameters" element="tns:GetItem"/></message>
          <message name="GetItemResponse"><part name="parameters" element="tns:GetItemResponse"/></message>
          <message name="CountItemsRequest"><part name="parameters" element="tns:CountItems"/></message>
          <message name="CountItemsResponse"><part name="parameters" element="tns:CountItemsResponse"/></message>
          <portType name="ItemPort">
            <operation name="GetItem"><input message="tns:GetItemRequest"/><output message="tns:GetItemResponse"/></operation>
            <operation name="CountItems"><input message="tns:CountItemsRequest"/><output message="tns:CountItemsResponse"/></operation>
          </portType>
          <binding name="ItemBinding" type="tns:ItemPort">
            <soap:binding style="document" transport="http://schemas.xmlsoap.org/soap/http"/>
            <operation name="GetItem"><soap:operation soapAction="urn:items/GetItem"/><input><soap:body use="literal"/></input><output><soap:body use="literal"/></output></operation>
            <operation name="CountItems"><soap:operation soapAction="urn:items/CountItems"/><input><soap:body use="literal"/></input><output><soap:body use="literal"/></output></operation>
          </binding>
          <service name="ItemService"><port name="ItemPort" binding="tns:ItemBinding"><soap:address location="http://localhost:8080/items"/></port></service>
        </definitions>
        """;

    @Test
    void aWsdlWithTwoOperationsGivesALibraryWithAFunctionPerOperation() throws Exception {
        // The WSDL is placed in a child folder named with a space and square brackets inside a
        // fresh temp directory, so the generator has to cope with such characters in its input
        // path.
        File folder = Files.createDirectories(Files.createTempDirectory("wsdl").resolve("ITEM_CODE [ORDERS]")).toFile();
        File wsdl = new File(folder, "items.wsdl");
        // createTempFile appends random digits to the prefix and creates an empty file, so the
        // test reads back whatever the generator wrote over it.
        File library = File.createTempFile("tcwsdll0001", ".libsrc");
        Files.writeString(wsdl.toPath(), WSDL);
        try {
            // All the generation happens in the constructor and the object is thrown away; the
            // arguments are the WSDL path, the output library path, an empty string and 0L.
            new WSDL2BaanGenerator(wsdl.getAbsolutePath(), library.getAbsolutePath(), "", 0L);
            String source = Files.readString(library.toPath());
            // The expected header uses the product version as reported at run time, so the test
            // does not depend on which version is built.
            assertTrue(source.contains("|* Created by Application Studio version: " + FourglStudioVersion.getFourglStudioProductVersion()), source);
            // Each portType operation must give one extern function returning long, prefixed by
            // the service name.
            assertTrue(source.contains("function extern long ItemService.GetItem("), source);
            assertTrue(source.contains("function extern long ItemService.CountItems("), source);
            // The exact layout is checked, including the newline and tab between the arguments,
            // with the soapAction taken from the CountItems binding operation.
            assertTrue(source.contains("SoapService.SetSoapAction(i.ItemService,\n\t  \"urn:items/CountItems\")"), source);
            // The url comes from the soap:address location of the service port.
            assertTrue(source.contains("i.url = \"http://localhost:8080/items\""), source);
        } finally {
            // The WSDL file is deleted before its folder because File.delete does not remove a
            // directory that still has entries.
            wsdl.delete();
            folder.delete();
            library.delete();
        }
    }

    @Test
    void aTypeWithAnAttributeGroupGivesItsOwnAttributes() throws Exception {
        // Unlike the first test, this WSDL sits directly in the system temp directory.
        File wsdl = File.createTempFile("items", ".wsdl");
        File library = File.createTempFile("tcwsdll0002", ".libsrc");
        // The first replace matches only the GetItem request field, the one element named item,
        // and points it at tns:Item; the second inserts, before the schema's closing tag, the Item
        // type (a code element, a reference to the Audit group and a local lang attribute) and the
        // Audit group holding a user attribute.
        Files.writeString(wsdl.toPath(), WSDL.replace("name=\"item\" type=\"xsd:string\"", "name=\"item\" type=\"tns:Item\"")
            .replace("</xsd:schema>", "<xsd:complexType name=\"Item\"><xsd:sequence><xsd:element name=\"code\" type=\"xsd:string\"/></xsd:sequence>"
                + "<xsd:attributeGroup ref=\"tns:Audit\"/><xsd:attribute name=\"lang\" type=\"xsd:string\"/></xsd:complexType>"
                + "<xsd:attributeGroup name=\"Audit\"><xsd:attribute name=\"user\" type=\"xsd:string\"/></xsd:attributeGroup></xsd:schema>"));
        try {
            new WSDL2BaanGenerator(wsdl.getAbsolutePath(), library.getAbsolutePath(), "", 0L);
            String source = Files.readString(library.toPath());
            assertTrue(source.contains("function extern long ItemService.GetItem("), source);
            // Only the type's local attribute is looked for; the user attribute from the group is
            // not asserted.
            assertTrue(source.contains("lang"), source);
        } finally {
            wsdl.delete();
            library.delete();
        }
    }
}
