/*
 * Static helpers that turn parsed WSDL and XSD data into inputs for code generation, keeping no
 * state of their own. convertBasicType maps XSD built-in type names to a small set of internal
 * type names, and getSoapType maps those internal names to SOAP type names. Other helpers filter
 * Parameter lists by whether they are mandatory, collect member names from each operation's input
 * structures, and merge message headers by name. The rest build occurrence descriptions and derive
 * identifier-ready names from colon-separated element paths.
 */
package com.branerix.fourglstudio.ui.wsdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WUtils {
    
    /**
     * Every name convertBasicType can return has its own branch here, with "date" and "datetime"
     * both becoming "Utc" and "xmlNode" grouped with "long". Any other value falls through to
     * "String". A null type throws NullPointerException at the first equals call.
     */
    public static String getSoapType(String type) {
        if (type.equals("long") || type.equals("xmlNode"))
            return "Long";
        else if (type.equals("double"))
            return "Double";
        else if (type.equals("stream"))
            return "Stream";
        else if (type.equals("string"))
            return "String";
        else if (type.equals("boolean"))
            return "Boolean";
        else if (type.equals("date") || type.equals("datetime"))
            return "Utc";
        else
            return "String";
    }

    /**
     * Returns true at the first parameter that both has a non-empty type and is mandatory.
     * Mandatory parameters with an empty type string are ignored, and an empty list gives false.
     */
    public static boolean hasMandatoryParameters(List<Parameter> parameters) {
        Iterator<Parameter> it = parameters.iterator();
        while (it.hasNext()) {
            Parameter param = it.next();
            if(!param.getType().equals(""))
                if(param.isMandatory())
                    return true;           
        }
        return false;
    }
    
    /**
     * Uses the same filter as hasMandatoryParameters and keeps the original Parameter objects in
     * input order. The returned list is empty when nothing qualifies.
     */
    public static List<Parameter> getMandatoryParameters(List<Parameter> parameters) {
        List<Parameter> mandatoryParameters = new ArrayList<>();
        Iterator<Parameter> it = parameters.iterator();
        while (it.hasNext()) {
            Parameter param = it.next();
            if(!param.getType().equals(""))
                if(param.isMandatory()) 
                    mandatoryParameters.add(param);          
        }
        return mandatoryParameters;
    }
    
    /**
     * A mandatory parameter counts when its type is anything other than "EmptyValue". A mandatory
     * "EmptyValue" parameter counts only if it has at least one mandatory attribute. Optional
     * parameters are skipped together with their attributes.
     */
    public static boolean hasDeclarationParameters(List<Parameter> parameters) {
        Iterator<Parameter> it = parameters.iterator();
        while(it.hasNext()) {
            Parameter param = it.next();
            if(param.isMandatory()) {
                if(!param.getType().equals("EmptyValue"))
                    return true;
                List<Parameter> attrs = param.getAttributes();
                if(attrs != null)
                    if(!attrs.isEmpty()) {
                        Iterator<Parameter> attrIt = attrs.iterator();
                        while(attrIt.hasNext()) {
                            Parameter attr = attrIt.next();
                            if(attr.isMandatory())
                                return true;
                        }
                    }
            }
        }
        return false;
    }
   
    /**
     * Flattens mandatory parameters and their mandatory attributes into one list, using the same
     * tests as hasDeclarationParameters. That method therefore returns true exactly when this list
     * is non-empty.
     */
    public static List<Parameter> getDeclarationParameters(List<Parameter> parameters) {
        List<Parameter> declarationParameters = new ArrayList<>();
        Iterator<Parameter> it = parameters.iterator();
        while(it.hasNext()) {
            Parameter param = it.next();
            if(param.isMandatory()) {
                List<Parameter> attrs = param.getAttributes();
                // The parameter itself is left out when its type is "EmptyValue", but its
                // mandatory attributes are still added below. Entries are new Parameter objects
                // built from getter values, with null as the final constructor argument.
                if(!param.getType().equals("EmptyValue"))
                    declarationParameters.add(new Parameter(param.getName(), param.getType(), param.getBasicType(), param.getMinOccurs(), param.getMaxOccurs(), param.isQualified(), param.getNamespace(), param.getNamespacePrefix(), null));
                if(attrs != null)
                    if(!attrs.isEmpty()) {
                        Iterator<Parameter> attrIt = attrs.iterator();
                        while(attrIt.hasNext()) {
                            Parameter attr = attrIt.next();
                            if(attr.isMandatory())
                                declarationParameters.add(new Parameter(attr.getName(), attr.getType(), attr.getBasicType(), attr.getMinOccurs(), attr.getMaxOccurs(), attr.isQualified(), attr.getNamespace(), attr.getNamespacePrefix(), null));
                        }
                    }
            }
            
        }
        return declarationParameters;
    }
    
    /**
     * Linear search by exact name that returns the members of the first structure named type. It
     * returns null when no structure matches, so callers must check for null.
     */
    public static List<Parameter> getParametersForXmlStructure(String type, List<OperationXmlStructure> xmlStructures) {
	Iterator<OperationXmlStructure> it = xmlStructures.iterator();
	while (it.hasNext()) {
	    OperationXmlStructure struct = it.next();
	    if (struct.getName().equals(type)) {
		return struct.getMembers();
	    }
	}
	return null;
    }
    
    /**
     * Walks every input structure of every operation and collects member names. Names are not
     * de-duplicated, so a member found in two structures appears twice.
     */
    public static List<String> determineCorrectParameters(WService service) {
	List<String> parameters = new ArrayList<>();
	List<Operation> operations = service.getOperations();
	Iterator<Operation> oit = operations.iterator();
	while (oit.hasNext()) {
	    Operation operation = oit.next();
	    List<OperationXmlStructure> classes = operation.getOperationXmlStructuresInput();
	    Iterator<OperationXmlStructure> it = classes.iterator();
	    while (it.hasNext()) {
		OperationXmlStructure sc = it.next();
		Iterator<Parameter> itpa = sc.getMembers().iterator();
		while (itpa.hasNext()) {
		    Parameter param = itpa.next();
		    // Repeatable members are collected by determineCollectionParameters instead. A
		    // non-repeatable member named like its own structure lands in neither list.
		    if (!(param.isRepeatable() || param.getName().equals(sc.getName()))) {
			parameters.add(param.getName());
		    }
		}
	    }
	}
	return parameters;
    }

    /**
     * Follows the same traversal as determineCorrectParameters but keeps only repeatable members,
     * with the same possible duplicates.
     */
    public static List<String> determineCollectionParameters(WService service) {
	List<String> parameters = new ArrayList<>();
	List<Operation> operations = service.getOperations();
	Iterator<Operation> oit = operations.iterator();
	while (oit.hasNext()) {
	    Operation operation = oit.next();
	    List<OperationXmlStructure> classes = operation.getOperationXmlStructuresInput();
	    Iterator<OperationXmlStructure> it = classes.iterator();
	    while (it.hasNext()) {
		OperationXmlStructure sc = it.next();
		Iterator<Parameter> itpa = sc.getMembers().iterator();
		while (itpa.hasNext()) {
		    Parameter param = itpa.next();
		    if (param.isRepeatable()) {
			parameters.add(param.getName());
		    }
		}
	    }
	}
	return parameters;
    }

    /**
     * Merges by name. If a header with that name exists, only its input and output flags are
     * switched on, never off, and nothing else changes. Otherwise a new MessageHeader built from
     * the argument's values is appended.
     */
    public static void addMessageHeaderToCollection(MessageHeader messageHeader, List<MessageHeader> messageHeaderCollection) {
	Iterator<MessageHeader> it = messageHeaderCollection.iterator();
	while (it.hasNext()) {
	    MessageHeader header = it.next();
	    if (messageHeader.getName().equals(header.getName())) {
		if (messageHeader.isUsedForInput())
		    header.enableUsedForInput();
		if (messageHeader.isUsedForOutput())
		    header.enableUsedForOutput();
		return;
	    }
	}
	messageHeaderCollection.add(new MessageHeader(messageHeader.getName(), messageHeader.getNamespace(),
		messageHeader.getNamespacePrefix(), messageHeader.isSingleElement(), messageHeader.isUsedForInput(), messageHeader.isUsedForOutput(), messageHeader.getParameters()));
    }
   
    /**
     * Builds a suffix for labels: (0,"1",false) gives " (optional)", (1,"unbounded",false) gives "
     * (1 or more)", (2,"5",false) gives " (2 till 5)" and (1,"1",false) gives "". maxOccurs is
     * compared as text, so it must not be null, and only "1" and "unbounded" get special wording.
     */
    public static String getMinMaxDesc(int minOccurs, String maxOccurs, boolean isAttribute) {
        // For attributes maxOccurs is not looked at. minOccurs 0 means optional, and any other
        // value gives plain " (attribute)".
        if (isAttribute) {
            if(minOccurs == 0)
                    return " (attribute; optional)";
                else
                    return " (attribute)";
        }
        if (minOccurs == 0) {
                if(maxOccurs.equals("1"))
                    return " (optional)";
                if(maxOccurs.equals("unbounded"))
                    return " (0 or more)";
                return " (0 till " + maxOccurs + ")";
            } if (minOccurs == 1) {
                if(maxOccurs.equals("1"))
                    return isAttribute ? " (attribute)" : "";
                if(maxOccurs.equals("unbounded"))
                    return " (1 or more)";
                return " (1 till " + maxOccurs + ")";
            }
            if(maxOccurs.equals("unbounded"))
                return " (" + minOccurs + " or more)";
            return " (" + minOccurs + " till " + maxOccurs + ")";
    }
    
    /**
     * Adds every proper colon prefix of each name as a parent node path: "a:b:c" adds "a" and then
     * "a:b", never the full name. A name without a colon adds nothing. Each path is kept once, in
     * first-seen order.
     */
    public static List<String> determineXmlNodes(List<Parameter> parameters) {
	List<String> xmlNodes = new ArrayList<>();
	Iterator<Parameter> it = parameters.iterator();
	while (it.hasNext()) {
	    Parameter param = it.next();
	    String[] arr = param.getName().split(":");
	    String nodeName = arr[0];
	    // The loop stops before the last segment. At i=0 nodeName already holds arr[0], so joining
	    // starts only from i=1.
	    for (int i = 0; i < arr.length - 1; i++) {
		if (i > 0)
		    nodeName = nodeName + ":" + arr[i];
		if (!xmlNodes.contains(nodeName))
		    xmlNodes.add(nodeName);
	    }
	}
	return xmlNodes;
    }

    /**
     * Maps an XSD built-in type name to one of "stream", "long", "datetime", "date", "string",
     * "boolean", "double" or "xmlNode". Durations and partial dates such as gYear become "long",
     * base64 forms become "stream" and hexBinary becomes "string". Matching is exact, except that
     * both "dateTime" and "datetime" are accepted. Any unlisted name returns null.
     */
    public static String convertBasicType(String wsdlType) {        
        if(wsdlType.equals("base64")) 
            return "stream";
        if(wsdlType.equals("duration")) 
            return "long";
        if(wsdlType.equals("dateTime") || wsdlType.equals("datetime")) 
            return "datetime";
        if(wsdlType.equals("NOTATION")) 
            return "string";
        if(wsdlType.equals("time")) 
            return "datetime";
        if(wsdlType.equals("date")) 
            return "date";
        if(wsdlType.equals("gYearMonth")) 
            return "long";
        if(wsdlType.equals("gYear")) 
            return "long";
        if(wsdlType.equals("gMonthDay")) 
            return "long";
        if(wsdlType.equals("gDay")) 
            return "long";
        if(wsdlType.equals("gMonth")) 
            return "long";
        if(wsdlType.equals("boolean")) 
            return "boolean";
        if(wsdlType.equals("base64Binary")) 
            return "stream";
        if(wsdlType.equals("hexBinary")) 
            return "string";
        if(wsdlType.equals("float")) 
            return "double";
        if(wsdlType.equals("double")) 
            return "double";
        if(wsdlType.equals("anyURI")) 
            return "string";
        if(wsdlType.equals("QName")) 
            return "string";
        if(wsdlType.equals("string")) 
            return "string";
        if(wsdlType.equals("normalizedString")) 
            return "string";
        if(wsdlType.equals("token")) 
            return "string";
        if(wsdlType.equals("language")) 
            return "string";
        if(wsdlType.equals("Name")) 
            return "string";
        if(wsdlType.equals("NMTOKEN")) 
            return "string";
        if(wsdlType.equals("NCName")) 
            return "string";
        if(wsdlType.equals("NMTOKENS")) 
            return "string";
        if(wsdlType.equals("ID")) 
            return "string";
        if(wsdlType.equals("IDREF")) 
            return "string";
        if(wsdlType.equals("ENTITY")) 
            return "string";
        if(wsdlType.equals("IDREFS")) 
            return "string";
        if(wsdlType.equals("ENTITIES")) 
            return "string";
        if(wsdlType.equals("decimal")) 
            return "double";
        if(wsdlType.equals("integer")) 
            return "long";
        if(wsdlType.equals("nonPositiveInteger")) 
            return "long";
        if(wsdlType.equals("negativeInteger")) 
            return "long";
        if(wsdlType.equals("long")) 
            return "long";
        if(wsdlType.equals("int")) 
            return "long";
        if(wsdlType.equals("short")) 
            return "long";
        if(wsdlType.equals("byte")) 
            return "long";
        if(wsdlType.equals("nonNegativeInteger")) 
            return "long";
        if(wsdlType.equals("unsignedLong")) 
            return "long";
        if(wsdlType.equals("unsignedInt")) 
            return "long";
        if(wsdlType.equals("unsignedShort")) 
            return "long";
        if(wsdlType.equals("unsignedByte")) 
            return "long";
        if(wsdlType.equals("positiveInteger")) 
            return "long";
        if(wsdlType.equals("anyType")) 
            return "xmlNode";
        if(wsdlType.equals("anySimpleType")) 
            return "xmlNode";
        return null;
    }

    /**
     * Appends one character per pass, so ('-', 3) gives "---". Zero or a negative count returns
     * "".
     */
    public static String stringRepeat(char ch, int times) {
        String repeat = "";
        for(int i = 0; i < times; i++) {
            repeat += ch;
        }
        return repeat;
    }
    
    /**
     * Replaces ':' and '-' with '_', so "ns:my-field" becomes "ns_my_field". Spaces and '&' are
     * kept; escapeChars replaces those too.
     */
    public static String getVariable(String name) {
        return name.replace(':', '_').replace('-', '_');
    }
    
    public static String getNamePart(String name) {
        // Returns the text after the last colon, so "a:b:c" gives "c". With no colon, lastIndexOf
        // gives -1, so the whole name comes back.
        return name.substring(name.lastIndexOf(':') + 1);
    }
    
    /**
     * Returns the part before the last colon, made identifier-ready as in getVariable, so
     * "a:b-x:c" gives "a_b_x". Names without a colon give "".
     */
    public static String getXmlPart(String name) {
        if(name.contains(":"))
            return name.substring(0, name.lastIndexOf(':')).replace(':', '_').replace('-', '_');
        return "";
    }
    
    public static boolean hasXmlPart(String name) {
        return name.contains(":");
    }

    /**
     * Skips parameters with an empty type and builds a new Parameter for each of the rest from its
     * getter values, with null as the final constructor argument.
     */
    public static List<Parameter> copyParameters(List<Parameter> parameters) {
        List<Parameter> copied = new ArrayList<>();
        Iterator<Parameter> it = parameters.iterator();
        while(it.hasNext()) {
            Parameter p = it.next();
            if(!p.getType().equals("")) 
                copied.add(new Parameter(p.getName(), p.getType(), p.getBasicType(), p.getMinOccurs(), p.getMaxOccurs(), p.isQualified(), p.getNamespace(), p.getNamespacePrefix(), null));
        }
        return copied;
    }
    
    /**
     * Keeps the first parameter seen for each name and drops later ones with that name, preserving
     * order. Other fields are not compared.
     */
    public static List<Parameter> parametersWithoutDuplicates(List<Parameter> parameters){
        List<Parameter> filteredParameters = new ArrayList<>();
        List<String> parameterNames = new ArrayList<>();
        Iterator<Parameter> it = parameters.iterator();
        while(it.hasNext()) {
            Parameter parameter = it.next();
            if(!parameterNames.contains(parameter.getName())) {
                filteredParameters.add(parameter);
                parameterNames.add(parameter.getName());
            }   
        }
        return filteredParameters;
    }
    
    /**
     * Works like getVariable but also replaces spaces and '&', so "a:b c&d" becomes "a_b_c_d".
     */
    public static String escapeChars(String name) {
        return name.replace(':', '_').replace('-', '_').replace(' ', '_').replace('&', '_');
    }
}
