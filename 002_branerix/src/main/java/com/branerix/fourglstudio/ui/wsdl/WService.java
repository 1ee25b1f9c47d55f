package com.branerix.fourglstudio.ui.wsdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.ow2.easywsdl.schema.api.extensions.NamespaceMapperImpl;
import org.ow2.easywsdl.wsdl.api.Binding;
import org.ow2.easywsdl.wsdl.api.BindingOperation;
import org.ow2.easywsdl.wsdl.api.Endpoint;
import org.ow2.easywsdl.wsdl.api.Service;
import org.ow2.easywsdl.wsdl.api.abstractElmt.AbstractWSDLElementImpl;
import org.ow2.easywsdl.wsdl.api.abstractItf.AbsItfBinding.BindingConstants;
import org.ow2.easywsdl.wsdl.api.abstractItf.AbsItfParam;
import org.ow2.easywsdl.wsdl.org.xmlsoap.schemas.wsdl.TBindingOperation;
import org.ow2.easywsdl.wsdl.org.xmlsoap.schemas.wsdl.TMessage;

/**
 * One service of a WSDL as the generator writes it: its class name, the address and SOAP version of
 * its first SOAP endpoint, and the operations of that endpoint's binding with their message headers.
 * A WSDL 1.1 operation is built from its input and output messages and binding messages, a WSDL 2.0
 * operation from its input and output element names.
 */
public class WService {

    private static final String SOAP11_NS_URI = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SOAP12_NS_URI = "http://www.w3.org/2003/05/soap-envelope";

    private String className;
    private String serviceUrl;
    private String soapNsUri;
    private List<Operation> operations = new ArrayList<>();
    private List<MessageHeader> messageHeaders = new ArrayList<>();

    public String getClassName() {
        return className;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    /**
     * The SOAP envelope namespace of the endpoint, quoted, as the generated code passes it on.
     */
    public String getSoapNsUri() {
        return soapNsUri;
    }

    /**
     * The headers of all operations, each once; a header used by several operations carries the
     * input/output flags of all of them.
     */
    public List<MessageHeader> getMessageHeaders() {
        return messageHeaders;
    }

    public List<Operation> getOperations() {
        return operations;
    }

    /**
     * optElements are the top-level elements of the WSDL model (for WSDL 1.1 the messages are looked
     * up there); types are the schema types of the WSDL. A service without a SOAP endpoint throws.
     */
    public WService(Service service, List<Object> optElements, List<XsdType> types, NamespaceMapperImpl nsmi) throws Exception {
        className = WUtils.escapeChars(service.getQName().getLocalPart());
        Endpoint endpoint = getSoapEndpoint(service);
        serviceUrl = endpoint.getAddress();
        Binding binding = endpoint.getBinding();
        // WSDL 2.0 SOAP bindings default to SOAP 1.2 (no version given); WSDL 1.1 says its version.
        boolean isSoap11 = "1.1".equals(binding.getVersion());
        soapNsUri = "\"" + (isSoap11 ? SOAP11_NS_URI : SOAP12_NS_URI) + "\"";
        String namespace = service.getQName().getNamespaceURI();
        String namespacePrefix = nsmi.getPrefix(namespace);
        if (namespacePrefix == null || namespacePrefix.isEmpty())
            namespacePrefix = "tns";
        boolean isWsdl11 = BindingConstants.SOAP11_BINDING4WSDL11.equals(binding.getTypeOfBinding())
                || BindingConstants.SOAP12_BINDING4WSDL11.equals(binding.getTypeOfBinding());
        Iterator<BindingOperation> it = binding.getBindingOperations().iterator();
        while (it.hasNext()) {
            BindingOperation bindingOperation = it.next();
            org.ow2.easywsdl.wsdl.api.Operation operation = bindingOperation.getOperation();
            if (operation == null)
                throw new Exception("Operation " + bindingOperation.getQName() + " of binding " + binding.getQName() + " is not defined");
            String name = operation.getQName().getLocalPart();
            String soapAction = bindingOperation.getSoapAction() == null ? "" : bindingOperation.getSoapAction();
            Operation oper;
            if (isWsdl11) {
                TBindingOperation bindingModel = (TBindingOperation) ((AbstractWSDLElementImpl<?>) bindingOperation).getModel();
                oper = new Operation(name, getMessage(operation.getInput(), optElements), getMessage(operation.getOutput(), optElements),
                        bindingModel.getInput(), bindingModel.getOutput(), namespace, namespacePrefix, soapAction, types);
                for (MessageHeader header : oper.getMessageHeaders())
                    WUtils.addMessageHeaderToCollection(header, messageHeaders);
            } else {
                oper = new Operation(name, getElementName(operation.getInput()), getElementName(operation.getOutput()),
                        namespace, namespacePrefix, soapAction, types);
            }
            operations.add(oper);
        }
    }

    /**
     * The first endpoint with a SOAP binding (WSDL 1.1 SOAP 1.1 or 1.2, or WSDL 2.0 SOAP).
     */
    private static Endpoint getSoapEndpoint(Service service) throws Exception {
        Iterator<Endpoint> it = service.getEndpoints().iterator();
        while (it.hasNext()) {
            Endpoint endpoint = it.next();
            Binding binding = endpoint.getBinding();
            if (binding != null) {
                BindingConstants type = binding.getTypeOfBinding();
                if (BindingConstants.SOAP11_BINDING4WSDL11.equals(type) || BindingConstants.SOAP12_BINDING4WSDL11.equals(type)
                        || BindingConstants.SOAP_BINDING4WSDL20.equals(type))
                    return endpoint;
            }
        }
        throw new Exception("Service " + service.getQName().getLocalPart() + " has no SOAP endpoint");
    }

    /**
     * The WSDL 1.1 message of an operation's input or output; null when the operation has none.
     */
    private static TMessage getMessage(AbsItfParam param, List<Object> optElements) {
        if (param == null || param.getMessageName() == null)
            return null;
        String messageName = param.getMessageName().getLocalPart();
        Iterator<Object> it = optElements.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            if (element instanceof TMessage && messageName.equals(((TMessage) element).getName()))
                return (TMessage) element;
        }
        return null;
    }

    /**
     * The local name of the element of a WSDL 2.0 input or output; "" when it has none.
     */
    private static String getElementName(AbsItfParam param) {
        if (param == null || param.getElement() == null)
            return "";
        QName elementName = param.getElement().getQName();
        return elementName == null ? "" : elementName.getLocalPart();
    }
}
