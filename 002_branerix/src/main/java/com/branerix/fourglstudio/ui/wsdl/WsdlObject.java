/*
 * Reads a WSDL document from a URL with EasyWSDL and turns it into the model the UI uses: declared
 * schema types, facet-restricted simple types, one WService per service and a main class name. The
 * constructor does all the work. It first gathers the top-level definition elements from either a
 * WSDL 2.0 or a 1.1 model. It then extracts types from the embedded schemas and their imports,
 * builds services from those types and takes the class name from the first service. Results live
 * in static fields, so every instance's getters return what the latest construction produced.
 */
package com.branerix.fourglstudio.ui.wsdl;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBElement;

import org.ow2.easywsdl.schema.SchemaFactory;
import org.ow2.easywsdl.schema.api.SchemaReader;
import org.ow2.easywsdl.schema.api.extensions.NamespaceMapperImpl;
import org.ow2.easywsdl.schema.impl.SchemaImpl;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.Annotated;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.FormChoice;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.Import;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.OpenAttrs;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.Schema;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.TopLevelSimpleType;
import org.ow2.easywsdl.wsdl.WSDLFactory;
import org.ow2.easywsdl.wsdl.api.Description;
import org.ow2.easywsdl.wsdl.api.Service;
import org.ow2.easywsdl.wsdl.api.WSDLException;
import org.ow2.easywsdl.wsdl.api.WSDLReader;
import org.ow2.easywsdl.wsdl.api.abstractElmt.AbstractWSDLElementImpl;
import org.ow2.easywsdl.wsdl.impl.wsdl20.DescriptionImpl;
import org.ow2.easywsdl.wsdl.org.w3.ns.wsdl.DescriptionType;
import org.ow2.easywsdl.wsdl.org.w3.ns.wsdl.TypesType;
import org.ow2.easywsdl.wsdl.org.xmlsoap.schemas.wsdl.TDefinitions;
import org.ow2.easywsdl.wsdl.org.xmlsoap.schemas.wsdl.TDocumented;
import org.ow2.easywsdl.wsdl.org.xmlsoap.schemas.wsdl.TTypes;

public class WsdlObject {

    /**
     * These fields are shared by all instances, overwritten by each constructor call, and null
     * before the first construction.
     */
    private static Description wsdl = null;
    private static List<TopLevelSimpleType> facetTypes = null;
    private static List<WService> services = null;
    private static String className = null;

    public List<WService> getServices() {
        return services;
    }

    public String getClassName() {
        return className;
    }

    public List<TopLevelSimpleType> getFacetTypes() {
        return facetTypes;
    }

    /**
     * Each read failure is rethrown as a plain Exception whose message carries the URL and the
     * cause. MalformedURLException must be caught before IOException because it is a subclass of
     * IOException.
     */
    public WsdlObject(String url) throws Exception {
        try {
            WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
            wsdl = reader.read(new URL(url));
        } catch (WSDLException e) {
            throw new Exception("Cannot read WSDL (" + e + ")");
        } catch (MalformedURLException e) {
            throw new Exception("URL " + url + " cannot be opened (" + e + ")");
        } catch (IOException e) {
            throw new Exception("IO Error reading WSDL in " + url + " (" + e + ")");
        } catch (URISyntaxException e) {
            throw new Exception("Syntax exception in " + url + " (" + e + ")");
        } catch (Exception e) {
            throw new Exception("Error reading WSDL in " + url + " (" + e + ")");
        }
        List<Object> optElements = new ArrayList<>();
        NamespaceMapperImpl nsmi = wsdl.getNamespaces();
        // WSDL 2.0 descriptions list their top-level children in importOrIncludeOrTypes; any other
        // description is treated as WSDL 1.1 and its model is cast to TDefinitions. Both branches
        // fill optElements so that initGetTypes can handle either shape.
        if(wsdl instanceof DescriptionImpl) {
            DescriptionType model = ((DescriptionImpl)wsdl).getModel();
            List<Object> elements = model.getImportOrIncludeOrTypes();
            Iterator<Object> it = elements.iterator();
            while(it.hasNext()) {    
                Object ob = it.next();
                Object doc = ob;
                optElements.add(doc);
            }
        }
        else {
            TDefinitions model = (TDefinitions)(((AbstractWSDLElementImpl)wsdl).getModel());
            optElements = new ArrayList<>();
            List<TDocumented> elements =  model.getAnyTopLevelOptionalElement();
            Iterator<TDocumented> it = elements.iterator();
            while (it.hasNext()) {
                Object ob = it.next(); 
                optElements.add(ob);
            }
        }       
        List<XsdType> types = initGetTypes(optElements, url.substring(0, url.lastIndexOf('/') + 1));
        facetTypes = initGetFacetTypes(types);
        services = initGetServices(optElements, types, nsmi);
        className = initClassName();
    }

    /**
     * Takes the first service's class name. A WSDL with no services makes this throw, so the
     * constructor fails.
     */
    private String initClassName() throws Exception {
        Iterator<WService> it = services.iterator();
        if(it.hasNext()) {
            return it.next().getClassName();
        }
        throw new Exception("Main Class name could not be determined");
    }
    
    /**
     * Creates one WService per service, each given the full top-level element list, all extracted
     * types and the namespace mapping.
     */
    private List<WService> initGetServices(List<Object> optElements, List<XsdType> types, NamespaceMapperImpl nsmi) throws Exception {
        List<WService> servs = new ArrayList<>();
        List<Service> servl = wsdl.getServices();
        Iterator<Service> it = servl.iterator();
        while (it.hasNext()) {
            Service service = it.next();
            servs.add(new WService(service, optElements, types, nsmi));
        }
        return servs;
    }

    /**
     * processedSchemas is shared across every schema found here, so an import location named by
     * several schemas is read once. Elements other than TTypes (1.1) or JAXBElement holding
     * TypesType (2.0) are ignored, as are non-Schema children.
     */
    private List<XsdType> initGetTypes(List<Object> optElements, String filePath) {
        List<XsdType> allTypes = new ArrayList<>();
        Iterator<Object> it = optElements.iterator();
        List<String> processedSchemas = new ArrayList<>();
        while (it.hasNext()) {
            Object element = it.next();
            if (element instanceof TTypes) {
                TTypes types = (TTypes) element;
                List<Object> schemaObjects = types.getAny();
                Iterator<Object> schemaIt = schemaObjects.iterator();
                while (schemaIt.hasNext()) {
                    Object type = schemaIt.next();
                    if (type instanceof Schema) {
                        List<XsdType> schemaTypes = getXsdTypesForSchema((Schema) type, filePath, processedSchemas);
                        allTypes.addAll(schemaTypes);
                    }
                }
            } else if (element instanceof JAXBElement) {
                Object value = ((JAXBElement) element).getValue();
                if (value instanceof TypesType) {
                    List<Object> schemaObjects = ((TypesType) value).getAny();
                    Iterator<Object> schemaIt = schemaObjects.iterator();
                    while (schemaIt.hasNext()) {
                        Object type = schemaIt.next();
                        if (type instanceof Schema) {
                            List<XsdType> schemaTypes = getXsdTypesForSchema((Schema) type, filePath, processedSchemas);
                            allTypes.addAll(schemaTypes);
                        }
                    }
                }
            }
        }
        return allTypes;
    }

    /**
     * Keeps simple types whose restriction has at least one facet, such as an enumeration. Types
     * without a restriction, and complex types, are skipped.
     */
    private List<TopLevelSimpleType> initGetFacetTypes(List<XsdType> types) {
        List<TopLevelSimpleType> allFacetTypes = new ArrayList<>();
        Iterator<XsdType> it = types.iterator();
        while (it.hasNext()) {
            Object elementObject = it.next().getType();
            if (elementObject instanceof TopLevelSimpleType) {
                TopLevelSimpleType element = (TopLevelSimpleType) elementObject;
                if (element.getRestriction() != null)
                    if (!element.getRestriction().getFacets().isEmpty())
                        allFacetTypes.add(element);
            }
        }
        return allFacetTypes;
    }

    /**
     * Imports are handled first and recursively, so imported types come before this schema's own
     * types. Nested imports are resolved against the same filePath, not against the importing
     * schema's location.
     */
    private List<XsdType> getXsdTypesForSchema(Schema schema, String filePath, List<String> processedSchemas) {
        List<XsdType> allTypes = new ArrayList<>();
        List<OpenAttrs> imports = schema.getIncludeOrImportOrRedefine();
        Iterator<OpenAttrs> importIt = imports.iterator();
        while(importIt.hasNext()) {
            OpenAttrs attrs = importIt.next();
            if(attrs instanceof Import) {
                String fileName = ((Import)attrs).getSchemaLocation();
                if(fileName != null) {
                    String url;
                    // A location that starts with a URI scheme such as "http:" or "file:" is used
                    // as given; anything else is appended to filePath.
                    if(fileName.matches("[A-Za-z][A-Za-z0-9+.-]*:.*"))
                        url = fileName;
                    else
                        url = filePath + fileName;
                    // Each imported schema is read only once; unreadable ones are skipped
                    if(!processedSchemas.contains(url)) {
                        // The location is recorded before reading, so a failed read is not retried
                        // and circular imports stop rather than recursing.
                        processedSchemas.add(url);                       
                        try {
                            SchemaReader reader = SchemaFactory.newInstance().newSchemaReader();                        
                            org.ow2.easywsdl.schema.api.Schema xsdSchema = reader.read(new URL(url));
                            Schema innerSchema = ((SchemaImpl)xsdSchema).getModel();
                            List<XsdType> importTypes = getXsdTypesForSchema(innerSchema, filePath, processedSchemas);
                            allTypes.addAll(importTypes);
                        } catch(Exception e) {}
                    }
                }
            }
        }
        // Qualification defaults and the target namespace are taken from this schema and stored
        // with each of its types. Any form value other than QUALIFIED gives false.
        boolean isElementQualified = (schema.getElementFormDefault() == FormChoice.QUALIFIED);
        boolean isAttributeQualified = (schema.getAttributeFormDefault() == FormChoice.QUALIFIED);
        String namespace = schema.getTargetNamespace();
        // Every top-level entry is wrapped, whatever its kind; initGetFacetTypes later filters
        // them by class.
        List<Annotated> typeList = schema.getSimpleTypeOrComplexTypeOrGroup();
        Iterator<Annotated> typeIt = typeList.iterator();
        while (typeIt.hasNext()) {
            Object annotatedType = typeIt.next(); 
            allTypes.add(new XsdType(annotatedType, isElementQualified, isAttributeQualified, namespace));    
        }
        return allTypes;
    }
}
