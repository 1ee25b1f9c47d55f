/*
 * Builds, from WSDL messages or from named schema elements, the parameters, nested XML structures
 * and SOAP headers that a service operation's input and output carry. Each constructor runs the
 * inner InitCollections once for input and once for output, then copies its results into the
 * operation's fields. InitCollections looks names up in the supplied XsdType list and walks
 * sequences, choices, complex and simple content and attributes, turning each into Parameter
 * objects. While walking, it records each named type it descends into as an OperationXmlStructure,
 * and it keeps processed and skipped name lists so that no name is walked twice. Headers of the
 * output binding are merged into the input header list.
 */
package com.branerix.fourglstudio.ui.wsdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.Annotated;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.Any;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.Attribute;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.ComplexContent;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.ExplicitGroup;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.LocalComplexType;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.LocalElement;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.NoFixedFacet;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.NumFacet;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.Restriction;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.SimpleContent;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.TopLevelComplexType;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.TopLevelElement;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.TopLevelSimpleType;
import org.ow2.easywsdl.schema.org.w3._2001.xmlschema.TotalDigits;
import org.ow2.easywsdl.wsdl.org.xmlsoap.schemas.wsdl.TBindingOperationMessage;
import org.ow2.easywsdl.wsdl.org.xmlsoap.schemas.wsdl.TMessage;
import org.ow2.easywsdl.wsdl.org.xmlsoap.schemas.wsdl.TPart;
import org.ow2.easywsdl.wsdl.org.xmlsoap.schemas.wsdl.soap.THeader;

/**
 * Has no setters: all state is set by one of the two constructors, and the getters return the
 * internal lists themselves.
 */
public class Operation
{
	private String name;
	private String namespace;
	private String namespacePrefix;
	private String soapAction;
	private List<Parameter> inputParameters;
	private List<Parameter> outputParameters;
	/**
	 * Null when built by the element-name constructor; otherwise holds the input headers, with
	 * output headers added through WUtils.addMessageHeaderToCollection.
	 */
	private List<MessageHeader> messageHeaders;
	/**
	 * Named structures found while walking input types, each holding the parameters of one complex
	 * type or inline element.
	 */
	private List<OperationXmlStructure> operationXmlStructuresInput;
	private List<OperationXmlStructure> operationXmlStructuresOutput;
	
	public String getName()
	{
		return name;
	}
	
	public String getNamespace()
	{
		return namespace;
	}
	
	public String getNamespacePrefix()
	{
		return namespacePrefix;
	}
	
	public String getSoapAction()
	{
		return soapAction;
	}
	
	public List<Parameter> getInputParameters()
	{
		return inputParameters;
	}
	
	public List<Parameter> getOutputParameters()
	{
		return outputParameters;
	}
	
	public List<OperationXmlStructure> getOperationXmlStructuresInput()
	{
		return operationXmlStructuresInput;
	}
	
	public List<OperationXmlStructure> getOperationXmlStructuresOutput()
	{
		return operationXmlStructuresOutput;
	}
	
	public List<MessageHeader> getMessageHeaders()
	{
		return messageHeaders;
	}
	
	/**
	 * Used when the WSDL gives messages and binding details. Input runs first, so its header list
	 * becomes the operation's list and output headers are added to it afterwards. Each
	 * InitCollections has its own processed and skipped lists, so a type met in the input is
	 * walked again for the output.
	 */
	public Operation(String name, TMessage inputMessage, TMessage outputMessage, TBindingOperationMessage bindingOperationMessageInput, TBindingOperationMessage bindingOperationMessageOutput, String namespace, String namespacePrefix, String soapAction, List<XsdType> wsdlTypes) throws Exception
	{
		// Colons become underscores, e.g. 'tns:GetOrder' is stored as 'tns_GetOrder'.
		this.name = name.replace(':', '_');
		this.namespace = namespace;
		this.namespacePrefix = namespacePrefix;
		this.soapAction = soapAction;
		InitCollections collections = new InitCollections(inputMessage, bindingOperationMessageInput, true, wsdlTypes); //sets this.inputParameters, this.operationXmlStructuresInput and this.messageHeaders
		this.inputParameters = collections.getOperationParameters();
		this.operationXmlStructuresInput = collections.getOperationXmlStructures();
		this.messageHeaders = collections.getMessageHeaders();
		collections = new InitCollections(outputMessage, bindingOperationMessageOutput, false, wsdlTypes); //sets this.outputParameters and this.operationXmlStructuresOutput
		this.outputParameters = collections.getOperationParameters();
		this.operationXmlStructuresOutput = collections.getOperationXmlStructures();
		// Output headers are not kept separately; each one goes through
		// WUtils.addMessageHeaderToCollection into the single header list that already holds the
		// input headers.
		List<MessageHeader> outputHeaders = collections.getMessageHeaders();
		for (MessageHeader messageHeader : outputHeaders)
		{
			WUtils.addMessageHeaderToCollection(messageHeader, this.messageHeaders);
		}
	}
	
	/**
	 * Variant for operations given only by input and output element names. With no binding there
	 * are no headers, so getMessageHeaders returns null here and callers must allow for that.
	 */
	public Operation(String name, String inputElement, String outputElement, String namespace, String namespacePrefix, String soapAction, List<XsdType> wsdlTypes) throws Exception
	{
		this.name = name.replace(':', '_');
		this.namespace = namespace;
		this.namespacePrefix = namespacePrefix;
		this.soapAction = soapAction;
		InitCollections collections = new InitCollections(inputElement, wsdlTypes); //sets this.inputParameters and this.operationXmlStructuresInput
		this.inputParameters = collections.getOperationParameters();
		this.operationXmlStructuresInput = collections.getOperationXmlStructures();
		collections = new InitCollections(outputElement, wsdlTypes); //sets this.outputParameters and this.operationXmlStructuresOutput
		this.outputParameters = collections.getOperationParameters();
		this.operationXmlStructuresOutput = collections.getOperationXmlStructures();
		this.messageHeaders = null;
	}
	
	/**
	 * Does the schema walk for one message or element. It is an inner class, so it reads the
	 * enclosing operation's namespace and namespacePrefix to decide which parameters keep the
	 * operation's own namespace. Its results are fixed once its constructor returns.
	 */
	class InitCollections
	{
		private List<Parameter> operationParameters;
		private List<OperationXmlStructure> operationXmlStructures;
		/**
		 * Every name already walked, whether or not it produced a structure; checking it before
		 * recursing stops a type that refers to itself from being walked forever.
		 */
		private List<String> operationXmlStructuresProcessed = new ArrayList<String>();
		/**
		 * Names whose walk gave no parameters; callers treat such types as basic or string values
		 * instead of xmlNode.
		 */
		private List<String> operationXmlStructuresSkipped = new ArrayList<String>();
		private List<MessageHeader> messageHeaders;
		
		public List<Parameter> getOperationParameters()
		{
			return operationParameters;
		}
		
		public List<OperationXmlStructure> getOperationXmlStructures()
		{
			return operationXmlStructures;
		}
		
		public List<MessageHeader> getMessageHeaders()
		{
			return messageHeaders;
		}
		
		/**
		 * The structure list must exist before parameters are gathered, because the walk appends
		 * structures to it as a side effect.
		 */
		public InitCollections(TMessage message, TBindingOperationMessage bindingOperationMessage, boolean isUsedForInput, List<XsdType> wsdlTypes) throws Exception
		{
			this.operationXmlStructures = new ArrayList<OperationXmlStructure>();
			this.operationParameters = getOperationParametersForMessage(message, wsdlTypes);
			this.messageHeaders = determineMessageHeaders(bindingOperationMessage, isUsedForInput, wsdlTypes);
		}
		
		/**
		 * Headers stay null because an element name alone carries no binding message.
		 */
		public InitCollections(String elementName, List<XsdType> wsdlTypes) throws Exception
		{
			this.operationXmlStructures = new ArrayList<OperationXmlStructure>();
			this.operationParameters = getOperationParametersForElement(elementName, wsdlTypes, true); //prefer element
			this.messageHeaders = null;
		}
		
		/**
		 * Parts add parameters in part order; a null message gives an empty list. For each part,
		 * the local name of its element (preferred) or its type is resolved through the schema
		 * list. If that gives nothing and the part has a name and a type, a single scalar
		 * parameter is made from them. For example, part 'count' of type xsd:int gives parameter
		 * 'count' of type 'int', with the basic type that determineBaanBasicType returns for
		 * 'int'.
		 */
		private List<Parameter> getOperationParametersForMessage(TMessage message, List<XsdType> wsdlTypes) throws Exception
		{
			List<Parameter> parameters = new ArrayList<Parameter>();
			if (message != null)
			{
				List<TPart> parts = message.getPart();
				for (TPart part : parts)
				{
					String elementName = null;
					// If a part has both an element and a type, the element wins.
					if (part.getElement() != null)
					{
						elementName = part.getElement().getLocalPart();
					}
					else if (part.getType() != null)
					{
						elementName = part.getType().getLocalPart();
					}
					if (elementName != null)
					{
						List<Parameter> partParameters = getOperationParametersForElement(elementName, wsdlTypes, true); //prefer element
						if (!partParameters.isEmpty())
						{
							parameters.addAll(partParameters);
						}
						else if (part.getName() != null)
						{
							elementName = part.getName();
							if (part.getType() != null)
							{
								String elementType = part.getType().getLocalPart(); 
								parameters.add(new Parameter(elementName, elementType, determineBaanBasicType(elementType, wsdlTypes), 1, "1", determineQualified(elementName, wsdlTypes), namespace, namespacePrefix, null));
							}
						}
					}
				}
			}
			return parameters;
		}
		
		@SuppressWarnings("unchecked")
		private List<Parameter> getOperationParametersForElement(String elementName, List<XsdType> wsdlTypes, boolean prefersElement) throws Exception
		{
			List<Parameter> parameters = new ArrayList<Parameter>();
			List<Object> particle = null;
			ComplexContent complexContent = null;
			SimpleContent simpleContent = null;
			List<Annotated> extensionAttributes = null;
			XsdType elementObjectXsd = getElementObject(elementName, wsdlTypes, prefersElement); 
			if (elementObjectXsd != null)
			{
				Object elementObject = elementObjectXsd.getType();
				boolean isElementQualified = elementObjectXsd.isElementQualified();
				boolean isAttributeQualified = elementObjectXsd.isAttributeQualified();
				String paramNamespace;
				String paramNamespacePrefix;
				// Entries from another namespace get that namespace and the fixed prefix 'ns';
				// entries in the operation's namespace keep the operation's prefix.
				if (elementObjectXsd.getNamespace().equals(namespace))
				{
					paramNamespace = namespace;
					paramNamespacePrefix = namespacePrefix;
				}
				else
				{
					paramNamespace = elementObjectXsd.getNamespace();
					paramNamespacePrefix = "ns";
				}
				// These defaults apply unless a top-level element supplies its own occurrence
				// bounds.
				int minOccurs = 1;
				String maxOccurs = "1";
				if (elementObject instanceof TopLevelElement)
				{
					TopLevelElement element = (TopLevelElement)elementObject;
					minOccurs = element.getMinOccurs().intValue();
					maxOccurs = element.getMaxOccurs();
					if (element.getComplexType() != null)
					{
						ExplicitGroup sequence = element.getComplexType().getSequence();
						if (sequence != null)
						{
							particle = sequence.getParticle();
						}
						else
						{
							// Complex content is read only when the inline complex type has no
							// sequence.
							complexContent = element.getComplexType().getComplexContent();
						}
					}
				}
				else if (elementObject instanceof TopLevelComplexType)
				{
					TopLevelComplexType element = (TopLevelComplexType)elementObject;
					ExplicitGroup sequence = element.getSequence();
					// The complex type's own attributes are kept so that they can be added after
					// the child parameters.
					extensionAttributes = element.getAttributeOrAttributeGroup();
					if (sequence != null)
					{
						particle = sequence.getParticle();
					}
					else
					{
						complexContent = element.getComplexContent();
						// Without a sequence, a choice is used only when there is no complex
						// content; after that, an all group and then simple content are tried in
						// that order.
						if (complexContent == null && element.getChoice() != null)
						{
							particle = element.getChoice().getParticle();
						}
						else if (element.getAll() != null && element.getAll().getParticle() != null)
						{
							particle = element.getAll().getParticle();
						}
						else if (element.getSimpleContent() != null)
						{
							simpleContent = element.getSimpleContent();
						}
					}
				}
				// Precedence: a child list wins over complex content, which wins over simple
				// content; the two branches after those handle types with none of them.
				if (particle != null)
				{
					parameters = getParametersForParticle(particle, isElementQualified, isAttributeQualified, paramNamespace, paramNamespacePrefix, wsdlTypes);
					// The attributes become one extra parameter named after the element, with an
					// empty type name, appended after the children.
					if (extensionAttributes != null && !extensionAttributes.isEmpty())
					{
						Parameter param = determineParameterForExtensionAttributes(elementName, "", extensionAttributes, minOccurs, maxOccurs, false, paramNamespace, paramNamespacePrefix, wsdlTypes);
						parameters.add(param);
					}
				}
				else if (complexContent != null)
				{
					String typeName = null; 
					// Extension is checked before restriction; in either case the base type's
					// local name becomes the type name.
					if (complexContent.getExtension() != null)
					{
						extensionAttributes = complexContent.getExtension().getAttributeOrAttributeGroup();
						typeName = complexContent.getExtension().getBase().getLocalPart();
					}
					else if (complexContent.getRestriction() != null)
					{
						extensionAttributes = complexContent.getRestriction().getAttributeOrAttributeGroup();
						typeName = complexContent.getRestriction().getBase().getLocalPart();
					}
					else
					{
						// Complex content with neither extension nor restriction cannot be mapped
						// and stops the whole operation build.
						throw new Exception("Complex content for " + elementName + " without extension or restriction");
					}
					// When the derivation declares attributes, the whole element becomes one
					// parameter carrying them; otherwise the children come from the extension's
					// own sequence, or from the base type when there is none.
					if (!extensionAttributes.isEmpty())
					{
						Parameter param = determineParameterForExtensionAttributes(elementName, typeName, extensionAttributes, minOccurs, maxOccurs, determineQualified(typeName, wsdlTypes), paramNamespace, paramNamespacePrefix, wsdlTypes);
						parameters.add(param);
					}
					else
					{
						// A restriction is never searched for a sequence, so a restriction without
						// attributes always falls back to its base type.
						ExplicitGroup sequence = complexContent.getExtension() != null ? complexContent.getExtension().getSequence() : null;
						if (sequence != null)
						{
							particle = sequence.getParticle();
							if (particle != null)
							{
								parameters = getParametersForParticle(particle, isElementQualified, isAttributeQualified, paramNamespace, paramNamespacePrefix, wsdlTypes);
							}
						}
						else if (typeName != null)
						{
							// For example, an extension of base 'AddressType' with no sequence and
							// no attributes yields the parameters of AddressType.
							parameters = getOperationParametersForType(typeName, paramNamespace, paramNamespacePrefix, wsdlTypes);
						}
					}
				}
				else if (simpleContent != null)
				{
					// Same pattern as complex content, except there is no fallback to the base
					// type: simple content without attributes or a sequence adds nothing.
					String typeName = null; 
					if (simpleContent.getExtension() != null)
					{
						extensionAttributes = simpleContent.getExtension().getAttributeOrAttributeGroup();
						typeName = simpleContent.getExtension().getBase().getLocalPart();
					}
					else if (simpleContent.getRestriction() != null)
					{
						extensionAttributes = simpleContent.getRestriction().getAttributeOrAttributeGroup();
						typeName = simpleContent.getRestriction().getBase().getLocalPart();
					}
					else
					{
						throw new Exception("Simple content for " + elementName + " without extension or restriction");
					}
					if (!extensionAttributes.isEmpty())
					{
						Parameter param = determineParameterForExtensionAttributes(elementName, typeName, extensionAttributes, minOccurs, maxOccurs, determineQualified(typeName, wsdlTypes), paramNamespace, paramNamespacePrefix, wsdlTypes);
						parameters.add(param);
					}
					else
					{
						ExplicitGroup sequence = simpleContent.getExtension() != null ? simpleContent.getExtension().getSequence() : null;
						if (sequence != null)
						{
							particle = sequence.getParticle();
							if (particle != null)
							{
								parameters = getParametersForParticle(particle, isElementQualified, isAttributeQualified, paramNamespace, paramNamespacePrefix, wsdlTypes);
							}
						}
					}
				}
				else if (elementObject instanceof TopLevelComplexType)
				{
					// Reached for a complex type with no sequence, choice, all group, complex
					// content or simple content. It yields one parameter named after the type with
					// type 'EmptyValue', carrying the type's attributes if it has any, or else as
					// a plain string.
					TopLevelComplexType element = (TopLevelComplexType)elementObject;
					extensionAttributes = element.getAttributeOrAttributeGroup();
					if (extensionAttributes != null && !extensionAttributes.isEmpty())
					{
						Parameter param = determineParameterForExtensionAttributes(elementName, "EmptyValue", extensionAttributes, 1, "1", isAttributeQualified, paramNamespace, paramNamespacePrefix, wsdlTypes);
						parameters.add(param);
					}
					else
					{
						parameters.add(new Parameter(elementName, "EmptyValue", "string", 1, "1", isAttributeQualified, paramNamespace, paramNamespacePrefix, null));
					}
				}
				else if (elementObject instanceof TopLevelElement)
				{
					// Reached for a top-level element whose inline complex type had no sequence
					// and no complex content, or for an element that names its type by reference.
					TopLevelElement element = (TopLevelElement)elementObject;
					LocalComplexType complexType = element.getComplexType(); 
					if (complexType != null)
					{
						// A choice is checked before a sequence; its bounds are read into
						// minOccurs and maxOccurs, but only the particle list is passed on.
						if (complexType.getChoice() != null)
						{
							ExplicitGroup choice = complexType.getChoice();
							minOccurs = choice.getMinOccurs().intValue();
							maxOccurs = choice.getMaxOccurs();
							particle = choice.getParticle();
						}
						else if (complexType.getSequence() != null)
						{
							particle = complexType.getSequence().getParticle();
						}
						if (particle != null)
						{
							parameters = getParametersForParticle(particle, isElementQualified, isAttributeQualified, paramNamespace, paramNamespacePrefix, wsdlTypes);
						}
					}
					else
					{
						// The element names its type by reference, so the type itself is resolved.
						QName qname = element.getType();
						if (qname != null)
						{
							String typeName = qname.getLocalPart();
							// Example: an element 'Status' of type 'tns:Status' is looked up again
							// with types preferred, which finds complexType 'Status'. If only the
							// element exists, the second round reaches this branch with
							// prefersElement false and throws. A same-named basic type yields no
							// parameters.
							if (!typeName.equals(elementName))
							{
								// The reference's namespace and prefix are passed only when they
								// differ from the operation's; otherwise both are null.
								if (qname.getNamespaceURI().equals(namespace))
								{
									parameters = getOperationParametersForType(typeName, null, null, wsdlTypes);
								}
								else
								{
									parameters = getOperationParametersForType(typeName, qname.getNamespaceURI(), qname.getPrefix(), wsdlTypes);
								}
							}
							else //if typeName equals the Element name (like eds:ERROR, eds:AUTHSTATUS) then we can
							{    //break because our basic types (string, integer, dateTime, ...) are probably not used as
								//a global element (we have not come across one)
								if (WUtils.convertBasicType(typeName) == null)
								{
									//this is a XsdType of our own, like <xsd:complexType name="emptyType2"/>
									if (prefersElement || !typeName.equals(elementName))
									{
										return getOperationParametersForElement(typeName, wsdlTypes, false); //switched from Element to type; prefer type next round (in order to prevent loops) 
									}
									else
									{
										throw new Exception("Loop detected in generating parameters for " + typeName); //loop because prefersElement == false and typeName.equals(elementName)
									}
								}
							}
						}
						else
						{
							// An element with neither an inline complex type nor a type reference
							// cannot be mapped.
							throw new Exception("Nothing in Element object for " + elementName);
						}
					}
				}
			}
			// Each branch's result goes through WUtils.parametersWithoutDuplicates before it is
			// returned.
			return WUtils.parametersWithoutDuplicates(parameters);
		}
		
		@SuppressWarnings("unchecked")
		private List<Parameter> getOperationParametersForType(String typeName, String paramNamespace, String paramNamespacePrefix, List<XsdType> wsdlTypes) throws Exception
		{
			List<Parameter> parameters = new ArrayList<Parameter>();
			parameters = getOperationParametersForElement(typeName, wsdlTypes, false); //switched from Element to type
			boolean isQualified = determineQualified(typeName, wsdlTypes);
			if (parameters.isEmpty())
			{
				String basicType = WUtils.convertBasicType(typeName);
				if (basicType == null)
				{
					parameters.add(new Parameter(typeName, "Undefined(XML)", "xmlNode", 1, "1", isQualified, paramNamespace, paramNamespacePrefix, null));
				}
				else
				{
					parameters.add(new Parameter(typeName, typeName, basicType, 1, "1", isQualified, paramNamespace, paramNamespacePrefix, null));
				}
			}
			return parameters;
		}
		
		/**
		 * Builds one parameter for an element that carries attributes, with the attribute
		 * parameters nested inside it. When no attribute produces a parameter and the first entry
		 * is an attribute, that attribute's type becomes the parameter's own type. The basic type
		 * is xmlNode only when the type is not basic and walking it produced parameters.
		 */
		private Parameter determineParameterForExtensionAttributes(String elementName, String typeName, List<Annotated> extensionAttributes, int minOccurs, String maxOccurs, boolean isQualified, String paramNamespace, String paramNamespacePrefix, List<XsdType> wsdlTypes) throws Exception
		{
			List<Parameter> attributes = determineAttributesForExtensionAttributes(extensionAttributes, isQualified, paramNamespace, paramNamespacePrefix, wsdlTypes);
	        if (attributes.isEmpty() && extensionAttributes.get(0) instanceof Attribute)
		    {
		    	// Callers only pass a non-empty list, so index 0 exists. An attribute group
		    	// reference there is not absorbed.
		    	Attribute attr = (Attribute)extensionAttributes.get(0);
				if (attr.getType() != null)
				{
					typeName = attr.getType().getLocalPart();
				}
				else
				{
					// Without a type, the first extra XML attribute supplies it. For arrayType,
					// the text before '[' in the name returned by WUtils.getNamePart becomes the
					// type, and the parameter becomes unbounded; for example, 'Item[]' gives type
					// 'Item'.
					Set<Map.Entry<QName,String>> otherAttributes = attr.getOtherAttributes().entrySet();
					Iterator<Map.Entry<QName,String>> eit = otherAttributes.iterator();
					if (eit.hasNext())
					{
						Map.Entry<QName,String> entry = eit.next();
						typeName = WUtils.getNamePart(entry.getValue());
						if (entry.getKey().getLocalPart().equals("arrayType"))
						{
							typeName = typeName.substring(0,typeName.indexOf('['));
							maxOccurs = "unbounded";
						}
					}
				}
				attributes = null; //the Attributes are absorbed into the Parameter itself (in the else part), not in attributes
			}
			// A non-basic type is walked into a structure first; the skipped list then shows
			// whether that walk found any parameters.
			if (WUtils.convertBasicType(typeName) == null)
			{
				createOperationXmlStructure(typeName, false, wsdlTypes);
				if (!operationXmlStructuresSkipped.contains(typeName))
				{
					return new Parameter(elementName, typeName, "xmlNode", minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, attributes);
				}
				else
				{
					//we will receive this XML from the WebService wrapped in a single XML Node, but we will treat this as a String in the generated bse/bsl
					return new Parameter(elementName, typeName, determineBaanBasicType(typeName, wsdlTypes), minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, attributes);
				}
			}
			else
			{
				return new Parameter(elementName, typeName, determineBaanBasicType(typeName, wsdlTypes), minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, attributes);
			}
		}
		
		/**
		 * Turns each plain attribute into a parameter; attribute group references and other
		 * entries are skipped. Typed attributes take their local type name. Untyped ones take the
		 * raw value of their first extra XML attribute, prefix included, are always optional, and
		 * are dropped when they have no name or no extra attribute.
		 */
		private List<Parameter> determineAttributesForExtensionAttributes(List<Annotated> extensionAttributes, boolean isQualified, String attrNamespace, String attrNamespacePrefix, List<XsdType> wsdlTypes)
		{
			List<Parameter> attributes = new ArrayList<Parameter>();
			Iterator<Annotated> it = extensionAttributes.iterator();
			while(it.hasNext())
			{
				Annotated annotated = it.next();
				if (!(annotated instanceof Attribute))
				{
					continue;
				}
				Attribute attr = (Attribute)annotated;
				if (attr.getType() != null)
				{
					String type = attr.getType().getLocalPart();
					// Only use 'required' gives minOccurs 1; any other use value gives 0.
					int minOccurs = (attr.getUse().equals("required") ? 1 : 0);
					attributes.add(new Parameter(attr.getName(), type, determineBaanBasicType(type, wsdlTypes), minOccurs, "1", isQualified, attrNamespace, attrNamespacePrefix, null));
				}
				else
				{
					Set<Map.Entry<QName,String>> otherAttributes = attr.getOtherAttributes().entrySet();
					Iterator<Map.Entry<QName,String>> eit = otherAttributes.iterator();
					if (eit.hasNext())
					{
						Map.Entry<QName,String> entry = eit.next();
						String type = entry.getValue();
						String name = attr.getName();
						if (name != null)
						{
							String entryNamespace = attrNamespace;
							String entryNamespacePrefix = attrNamespacePrefix;
							if (entry.getKey() != null)
							{
								// The extra attribute's namespace and prefix replace the defaults
								// only when they differ from the operation's namespace.
								if (!entry.getKey().getNamespaceURI().equals(namespace))
								{
									entryNamespace = entry.getKey().getNamespaceURI();
									entryNamespacePrefix = entry.getKey().getPrefix();
								}
							} //I don't know what to do if entry.getKey() == null
							attributes.add(new Parameter(name, type, determineBaanBasicType(type, wsdlTypes), 0, "1", isQualified, entryNamespace, entryNamespacePrefix, null)); 
						} //if name == null we're missing a name and won't be able to add the attribute
					} //if eit is empty we don't seem to have a type or a valid entry and we won't be able to add the attribute 
				}
			}
			return attributes;
		}
		
		/**
		 * Walks a child list in order, producing parameters for local elements and wildcards. A
		 * nested group returns that group's parameters in place of the whole result.
		 */
		private List<Parameter> getParametersForParticle(List<Object> particle, boolean isElementQualified, boolean isAttributeQualified, String paramNamespace, String paramNamespacePrefix, List<XsdType> wsdlTypes) throws Exception
		{
			List<Parameter> parameters = new ArrayList<Parameter>();
			if (particle != null)
			{
				for (Iterator<Object> it2 = particle.iterator(); it2.hasNext(); )
				{
					// Wildcards and other entries use the attribute form; local elements switch to
					// the element form below.
					boolean isQualified = isAttributeQualified;
					Object ob2 = it2.next();
					if (ob2 instanceof JAXBElement<?>)
					{
						@SuppressWarnings("unchecked")
						JAXBElement<?> ob = (JAXBElement)ob2;
						if (ob.getValue() instanceof LocalElement)
						{
							isQualified = isElementQualified;
							LocalElement value = (LocalElement)ob.getValue();
							String name = value.getName();
							int minOccurs = value.getMinOccurs().intValue();
							String maxOccurs = value.getMaxOccurs();
							if (value.getType() != null) // name w/ type
							{
								String type = value.getType().getLocalPart();
								// A named type found in the schema is walked into a structure; a
								// type not found, such as xsd:string, maps straight to a basic
								// type.
								XsdType typeElementObjectXsd = getElementObject(type, wsdlTypes, true);
								if (typeElementObjectXsd != null)
								{
									Object typeElement = typeElementObjectXsd.getType();
									createOperationXmlStructure(type, false, wsdlTypes);
									// The type produced parameters, so the element is an xmlNode
									// parameter carrying the complex type's attributes as nested
									// parameters.
									if (!operationXmlStructuresSkipped.contains(type))
									{
										List<Parameter> attributes = null;
										if (typeElement instanceof TopLevelComplexType)
										{
											List<Annotated> extensionAttributes = ((TopLevelComplexType)typeElement).getAttributeOrAttributeGroup();
											attributes = determineAttributesForExtensionAttributes(extensionAttributes, isElementQualified, paramNamespace, paramNamespacePrefix, wsdlTypes);
										}
										parameters.add(new Parameter(name, type, "xmlNode", minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, attributes));
									}
									else
									{
										if (typeElement instanceof TopLevelComplexType)
										{
											parameters.add(new Parameter(name, type, "string", minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, null)); //not allowed to pass an empty xmlNode because then the value of the parameter gets cleared, so pass an empty String (char) instead
										}
										else
										{
											parameters.add(new Parameter(name, type, determineBaanBasicType(type, wsdlTypes), minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, null));
										}
									}
								}
								else
								{
									parameters.add(new Parameter(name, type, determineBaanBasicType(type, wsdlTypes), minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, null));
								}
							}
							else if (value.getComplexType() != null) //name w/ complexType
							{
								// The children are walked recursively, and generic xmlNode or Any
								// wildcard entries are dropped. The remaining children form a
								// structure named after the element, while the element itself is
								// added as a single xmlNode parameter.
								if (value.getComplexType().getSequence() != null)
								{
									List<Object> innerParticle = value.getComplexType().getSequence().getParticle();
									List<Parameter> typeParameters = getParametersForParticle(innerParticle, isElementQualified, isAttributeQualified, paramNamespace, paramNamespacePrefix, wsdlTypes);
									List<Parameter> operationElements = new ArrayList<Parameter>();
									for (Parameter typeParameter : typeParameters)
									{
										if ((typeParameter.getName().equals("xmlNode") ||
										     typeParameter.getName().equals("Any"))
										    && typeParameter.getType().equals("xmlNode"))
										{
											//we do not need to generate the Attribute or Element here
										}
										else
										{
											operationElements.add(typeParameter);
										}
									}
									//will be added with an @ in front further down when creating the xml structures
									parameters.add(new Parameter(name, "xmlNode", "xmlNode", minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, null));
									// When every child was a wildcard, no structure is recorded
									// for the element.
									if (!operationElements.isEmpty())
									{
										createOperationXmlStructureWithParameters(name, operationElements);
									}
								}
								else if (value.getComplexType().getChoice() != null)
								{
									// Each element in the choice becomes an xmlNode parameter with
									// the outer element's bounds and gets its own structure,
									// flagged as an element; wildcards use their own bounds.
									List<Object> innerParticle = value.getComplexType().getChoice().getParticle();
									for (Iterator<Object> it1 = innerParticle.iterator(); it1.hasNext(); )
									{
										Object ob0 = it1.next();
										if (ob0 instanceof JAXBElement<?>)
										{
											JAXBElement<?> ob1 = (JAXBElement)ob0;
											Object value0 = ob1.getValue();
											if (value0 instanceof LocalElement)
											{
												isQualified = isElementQualified;
												LocalElement value1 = (LocalElement)value0;
												createOperationXmlStructure(value1.getName(), true, wsdlTypes);
												parameters.add(new Parameter(value1.getName(), value1.getName(), "xmlNode", minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, null));
											}
											else if (value0 instanceof ExplicitGroup)
											{
												ExplicitGroup value1 = (ExplicitGroup)value0;
												// Returning here ends this call, so the result is
												// only the nested group's parameters.
												return getParametersForParticle(value1.getParticle(), isElementQualified, isAttributeQualified, paramNamespace, paramNamespacePrefix, wsdlTypes); //will skip mapping the maxOccurs and minOccurs unfortunately, cf. ClientGenerator
											}
										}
										else if (ob0 instanceof Any)
										{
											Any any = (Any)ob0;
											minOccurs = any.getMinOccurs().intValue();
											maxOccurs = any.getMaxOccurs();
											parameters.add(new Parameter("Any", "xmlNode", "xmlNode", minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, null));
										}	
									}	
								}
							}
							else if (value.getSimpleType() != null)
							{
								// Only restrictions with facets add a parameter. Facets are
								// appended to the type text in order; for example, maxLength 10
								// and then minLength 1 give 'string maxLength=10 minLength=1'. An
								// enumeration resets the text to 'Enumeration', and facets after
								// it are still appended.
								Restriction restriction = value.getSimpleType().getRestriction();
								if (restriction != null && (restriction.getFacets() != null & !restriction.getFacets().isEmpty()))
								{
									String type = "string";
									for (Iterator<Object> it = restriction.getFacets().iterator(); it.hasNext(); )
									{
										Object facetObj = it.next();
										if (facetObj instanceof JAXBElement<?>)
										{
											@SuppressWarnings("unchecked")
											JAXBElement<?> facet = (JAXBElement)facetObj;
											QName q = facet.getName();
											if (q != null)
											{ 
												String name1 = q.getLocalPart();
												if (name1.equals("enumeration"))
												{
													type = "Enumeration";
												}
												else
												{
													if (facet.getValue() instanceof NumFacet)
													{
														type += " " + name1 + "=" + ((NumFacet)facet.getValue()).getValue();
													}
													else if (facet.getValue() instanceof NoFixedFacet)
													{
														type += " " + name1 + "=" + ((NoFixedFacet)facet.getValue()).getValue();
													}
												}
											}
										}
										else if (facetObj instanceof TotalDigits)
										{
											TotalDigits facet = (TotalDigits)facetObj;
											type += " totalDigits=" + facet.getValue();
										}
									}
									// A nillable element is made optional whatever its minOccurs
									// says.
									if (value.isNillable())
									{
										minOccurs = 0;
									}
									parameters.add(new Parameter(name, type, "string", minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, null));
								}
							}
							else if (value.getRef() != null)
							{
								// A reference to a global element or type is resolved like a type,
								// and its parameters are added in place.
								if (value.getRef().getLocalPart() != null)
								{
									String localPart = value.getRef().getLocalPart();
									List<Parameter> refParameters = getOperationParametersForType(localPart, paramNamespace, paramNamespacePrefix, wsdlTypes);
									parameters.addAll(refParameters);
								}
							}
						}
						else if (ob.getValue() instanceof ExplicitGroup)
						{
							ExplicitGroup value = (ExplicitGroup)ob.getValue();
							return getParametersForParticle(value.getParticle(), isElementQualified, isAttributeQualified, paramNamespace, paramNamespacePrefix, wsdlTypes); //will skip mapping the maxOccurs and minOccurs unfortunately, cf. ClientGenerator
						}
					}
					else if (ob2 instanceof Any)
					{
						// A wildcard becomes a generic xmlNode parameter named 'Any' with the
						// wildcard's own bounds.
						Any any = (Any)ob2;
						int minOccurs = any.getMinOccurs().intValue();
						String maxOccurs = any.getMaxOccurs();
						parameters.add(new Parameter("Any", "xmlNode", "xmlNode", minOccurs, maxOccurs, isQualified, paramNamespace, paramNamespacePrefix, null));
					}
				}
			}
			return parameters;
		}

		/**
		 * The name is recorded before the walk, so recursive references to the same type stop at
		 * this check instead of looping. The walk prefers types. A non-empty result is appended as
		 * a structure, and an empty one puts the name on the skipped list that callers consult
		 * right after.
		 */
		private void createOperationXmlStructure(String operationXmlStructureName, boolean isElement, List<XsdType> wsdlTypes) throws Exception
		{
			if (!operationXmlStructuresProcessed.contains(operationXmlStructureName))
			{
				//we only recurse into a single element, but the parameters will be correct
				operationXmlStructuresProcessed.add(operationXmlStructureName);
				List<Parameter> parameters = getOperationParametersForElement(operationXmlStructureName, wsdlTypes, false); //switched to type
				if (!parameters.isEmpty())
				{
					OperationXmlStructure ops = new OperationXmlStructure(operationXmlStructureName, parameters, isElement);
					operationXmlStructures.add(ops);
				}
				else
				{
					operationXmlStructuresSkipped.add(operationXmlStructureName);
				}
			}
		}
		
		/**
		 * Used for inline elements whose parameters are already known; it is always flagged as a
		 * non-element, and it never adds to the skipped list.
		 */
		private void createOperationXmlStructureWithParameters(String operationXmlStructureName, List<Parameter> parameters)
		{
			if (!operationXmlStructuresProcessed.contains(operationXmlStructureName))
			{
				operationXmlStructuresProcessed.add(operationXmlStructureName);
				OperationXmlStructure ops = new OperationXmlStructure(operationXmlStructureName, parameters, false);
				operationXmlStructures.add(ops);
			}
		}
		
		/**
		 * Linear search with a preference. With prefersElement, the first matching top-level
		 * element returns at once, and a matching complex or simple type is only remembered, the
		 * last one winning. Without it, the first matching complex or simple type returns at once
		 * and an element is remembered. Returns null when nothing matches. For example, with
		 * element 'Order' and complexType 'Order', true gives the element and false gives the
		 * type.
		 */
		private XsdType getElementObject(String elementName, List<XsdType> wsdlTypes, boolean prefersElement)
		{
			Iterator<XsdType> it = wsdlTypes.iterator();
			XsdType foundElement = null;
			while (it.hasNext())
			{  
				XsdType xsdType = it.next();	
				Object element = xsdType.getType();
				if (element instanceof TopLevelElement)
				{
					if (((TopLevelElement)element).getName().equals(elementName))
					{
						if (prefersElement)
						{
							return xsdType;
						}
						else
						{
							foundElement = xsdType;
						}
					}
				}
				else if (element instanceof TopLevelComplexType)
				{
					if (((TopLevelComplexType)element).getName().equals(elementName))
					{
						if (prefersElement)
						{
							foundElement = xsdType;	
						}
						else
						{
							return xsdType;
						}
					}
				}
				else if (element instanceof TopLevelSimpleType)
				{
					if (((TopLevelSimpleType)element).getName().equals(elementName))
					{
						if (prefersElement)
						{
							foundElement = xsdType;	
						}
						else
						{
							return xsdType;
						}
					}
				}
			}
			return foundElement;		
		}
		
		/**
		 * Tries WUtils.convertBasicType first. Otherwise a simple type found in the schema
		 * decides: a restriction with facets gives 'string', one without facets gives its base's
		 * local name, and a list gives its item type's local name. Anything else gives 'string'.
		 * For example, simpleType 'Code' restricting xsd:int with no facets gives 'int', which is
		 * not converted again.
		 */
		private String determineBaanBasicType(String type, List<XsdType> wsdlTypes)
		{
			String basicType = WUtils.convertBasicType(type);
			if (basicType != null)
			{
				return basicType;
			}
			else
			{
				XsdType elementObject = getElementObject(type, wsdlTypes, false); //prefersElement == false, then we could return early
				if (elementObject != null)
				{
					Object elementObj = elementObject.getType();
					if (elementObj instanceof TopLevelSimpleType)
					{
						TopLevelSimpleType element = (TopLevelSimpleType)elementObj;
						if (element.getRestriction() != null)
						{
							if (!element.getRestriction().getFacets().isEmpty())
							{
								return "string";		
							}
							else
							{
								final QName qname = element.getRestriction().getBase(); 
								if (qname != null)
								{
									return qname.getLocalPart(); //this should already be a BasicType
								}
							}
						}
						else if (element.getList() != null) //for <xsd:list itemType="string" />, f.ex.
						{
							if (element.getList().getItemType() != null && element.getList().getItemType().getLocalPart() != null)
							{
								return element.getList().getItemType().getLocalPart(); //hopefully already a convertible BasicType (like string)
							}
						}
					}
				}
				return "string";
			}
		}
		
		/**
		 * Uses the element form for a top-level element and the attribute form for any other found
		 * entry; false when the name is not found. Types are preferred in the lookup.
		 */
		private boolean determineQualified(String type, List<XsdType> wsdlTypes)
		{
			XsdType elementObject = getElementObject(type, wsdlTypes, false);
			if (elementObject != null)
			{
				Object elementObj = elementObject.getType();
				if (elementObj instanceof TopLevelElement)
				{
					return elementObject.isElementQualified();
				}
				else
				{
					return elementObject.isAttributeQualified();
				}
			}
			return false;
		}
		
		/**
		 * Scans the binding's extension entries for SOAP headers; other entries are ignored. Each
		 * header's part name is resolved like an element. isSingleElement is true only when a
		 * lookup that prefers types still finds a top-level element, meaning no type of the same
		 * name exists. The header is flagged for input or for output, never both.
		 */
		private List<MessageHeader> determineMessageHeaders(TBindingOperationMessage bindingOperationMessage, boolean isUsedForInput, List<XsdType> wsdlTypes) throws Exception
		{
			List<MessageHeader> headers = new ArrayList<MessageHeader>();
			if (bindingOperationMessage != null)
			{
				for (Iterator<Object> it = bindingOperationMessage.getAny().iterator(); it.hasNext(); )
				{
					Object any = it.next();
					if (any instanceof JAXBElement<?> && ((JAXBElement<?>)any).getValue() instanceof THeader)
					{
						@SuppressWarnings("unchecked")
						JAXBElement<THeader> objectToHeader = (JAXBElement<THeader>)any;
						THeader t = objectToHeader.getValue();
						String headerName = t.getPart();
						// The namespace and prefix come from the header's message reference, not
						// from the part.
						String headerNamespace = t.getMessage().getNamespaceURI();
						String headerNamespacePrefix = t.getMessage().getPrefix();
						List<Parameter> headerParameters = getOperationParametersForElement(headerName, wsdlTypes, true);
						XsdType element = getElementObject(headerName, wsdlTypes, false); //not prefersElement (no preference)
						boolean isSingleElement = (element != null && element.getType() instanceof TopLevelElement);
						headers.add(new MessageHeader(headerName, headerNamespace, headerNamespacePrefix, isSingleElement, isUsedForInput, !isUsedForInput, headerParameters));
					}
				}
			}
			return headers;
		}

	}

}
