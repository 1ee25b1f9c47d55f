/*
 * Base for TDE models whose public fields are the model data. createDOM writes every public,
 * non-static, non-null field as XML under a root element named after the concrete class, and the
 * load overloads pass a parsed file or element to loadXML for the reverse. Saving writes that DOM
 * through TDEResource, then binds and rereads the resulting file as m_tdeFile. Once setLongLiving
 * registers it, it watches POST_CHANGE events for that file. It reloads and notifies the model
 * listeners and then the editor listener when the file changes, and tells the editor listener when
 * the file is removed. setSaving(true) mutes this while the model writes its own file.
 */
package com.branerix.fourglstudio.proxy.tde;

import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.fourglstudio.proxy.resource.TDEResource;
import com.branerix.fourglstudio.proxy.tde.concrete.Localization;
import com.branerix.fourglstudio.proxy.tde.concrete.Source;
import com.branerix.fourglstudio.proxy.tde.concrete.Version;
import com.branerix.projectserver.IModelChangedListener;
import com.branerix.projectserver.ProjectProperties;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public abstract class TDEProperties extends TDEParentNode implements
        IResourceChangeListener {
    /**
     * Public non-static fields here and in subclasses become child elements named exactly after
     * the field, so renaming a field changes the XML; null fields are left out. Version becomes a
     * nested element if its class descends from TDEParentNode, otherwise it is logged and skipped.
     */
    public Version Version = null;

    public String name = null;

    public String type = null;

    public String versionID = null;

    public String description = null;

    public String retrieveMainDataOnly = null;

    public String editorSaveBatchNr = null;

    public String cmSaveBatchNr = null;

    public String isCheckedOutStr = null;

    public TDEProperties() {
        // Field initializers, including the null at the declaration of listeners, run before this
        // body, so the list created here is the one kept.
        listeners = new ArrayList<IModelChangedListener>();
    }

    public Version getVersion() {
        return Version;
    }

    /**
     * TDEs which require the delivery of source files must override this method
     * 
     * @return String
     */
    public String getSourceExtension() {
        // A null here tells callers that no source file comes with this TDE.
        return null;
    }

    /**
     * Private fields such as this one are not returned by getFields, so createDOM never writes
     * them.
     */
    private List<IModelChangedListener> listeners = null;

    /**
     * Held apart from listeners: resourceChanged calls it after all of them on a reload, and alone
     * when the file is deleted.
     */
    private IModelChangedListener m_editorListener = null;

    public void setEditorListener(IModelChangedListener listener) {
        m_editorListener = listener;
    }

    private TDEPropertiesFile m_tdeFile = null;

    /**
     * Set by callers through setSaving around their own writes; while true, resourceChanged
     * ignores every change.
     */
    private boolean m_saving = false;

    public void setLongLiving() {
        // Registers for POST_CHANGE events only; the workspace keeps this model as a listener
        // until dispose removes it.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
                IResourceChangeEvent.POST_CHANGE);
    }

    public void dispose() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
    }

    public TDEPropertiesFile getTDEPropertiesFile() {
        return m_tdeFile;
    }

    public void load(IFile file) throws CoreException {
        // The constructor parses the file at once, so an unreadable or malformed file throws
        // CoreException before any field is loaded.
        TDEPropertiesFile tdeFile = new TDEPropertiesFile(file);
        if (tdeFile != null) {
            load(tdeFile);
        }
    }

    /**
     * Builds a fresh DOM from the current field values, takes the first element with the given tag
     * name in document order and serializes it with a default Transformer. Passing the concrete
     * class's simple name returns the whole model. A transform failure is logged and yields an
     * empty string.
     */
    public String getTDEAsString(String tagName) {
        String strTde = "";

        Document tdeAsDom = null;

        try {
            tdeAsDom = this.createDOM();
        } catch (CoreException e1) {
            e1.printStackTrace();
        }

        Node nodeTde = tdeAsDom.getElementsByTagName(tagName).item(0);

        try {

            Transformer transformer = TransformerFactory.newInstance()
                    .newTransformer();

            StringWriter stringWriter = new StringWriter(1000);

            transformer.transform(new DOMSource(nodeTde), new StreamResult(
                    stringWriter));

            StringBuffer buffer = stringWriter.getBuffer();

            strTde = buffer.toString();

        } catch (TransformerException e) {
            IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0,
                    "Cannot retrieve TDE as String for tagname " + tagName, e);
            FourglstudioProxyPlugin.log(status);
        }

        return strTde;
    }

    /**
     * Encodes the string as UTF-8 and parses it with comments dropped and external general and
     * parameter entities disabled. Any failure, including a null argument, is logged together with
     * the whole input and yields null.
     */
    public Document getXmlDocumentFromString(String strDoc) {

        Document l_xmlDoc = null;

        try {

            byte[] bytes = strDoc.getBytes("UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DocumentBuilderFactory domFactory = DocumentBuilderFactory
                    .newInstance();
            domFactory.setIgnoringComments(true);
            // do not resolve external entities
            domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
            l_xmlDoc = domBuilder.parse(bais);

        } catch (Exception e) {
            IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0,
                    "Cannot retrieve XML Document from String " + strDoc, e);
            FourglstudioProxyPlugin.log(status);
        }

        return l_xmlDoc;
    }

    public void load(TDEPropertiesFile file) throws CoreException {
        // The file is bound before the null check, so passing null unbinds the model without
        // reloading its fields.
        setTDEPropertiesFile(file);
        if (file != null) {
            load(file.getDocument());
        }
    }

    public void load(Document dom) throws CoreException {
        loadXML(dom.getDocumentElement());
    }

    public void load(Element tdeElement) throws CoreException {
        loadXML(tdeElement);
    }

    /**
     * Writes the DOM of the current fields through TDEResource, then rebinds to the file it
     * returns and rereads it, so getTDEPropertiesFile reflects what was just written. The force
     * flag is passed through unchanged: createInWorkSpace passes true, save and refresh pass
     * false.
     */
    private IResource save(IProject project, boolean force)
            throws CoreException {
        TDEResource tdeResource = new TDEResource(project, this);
        IResource resource = tdeResource.saveResource(createDOM(), force);
        TDEPropertiesFile tdeFile = new TDEPropertiesFile((IFile) resource);
        setTDEPropertiesFile(tdeFile);
        getTDEPropertiesFile().reload();
        return resource;
    }

    public IResource createInWorkSpace(IProject project) throws CoreException {
        return save(project, true);
    }

    public void save() throws CoreException {
        // An unbound model is not saved; refresh differs only by returning the resource, or null
        // when unbound.
        if (m_tdeFile != null) {
            save(m_tdeFile.getFile().getProject(), false);
        }
    }

    public IResource refresh() throws CoreException {
        if (m_tdeFile != null) {
            return save(m_tdeFile.getFile().getProject(), false);
        } else {
            return null;
        }
    }

    /**
     * The root element takes the concrete class's simple name, so a subclass named Label yields a
     * document rooted at Label, with its fields added below it recursively. Any failure here is
     * wrapped in a CoreException; field-level problems inside convertFieldsToNodes are only logged
     * and do not reach this catch.
     */
    public Document createDOM() throws CoreException {
        Document doc = null;
        try {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory
                    .newInstance();
            domFactory.setIgnoringComments(true);
            DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
            doc = domBuilder.newDocument();
            String rootName = getClass().getSimpleName();
            Element rootNode = doc.createElement(rootName);
            doc.appendChild(rootNode);
            convertFieldsToNodes(rootNode, this);
        } catch (Exception e) {
            IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0,
                    "Unable to create DOM", e);
            throw new CoreException(status);
        }
        return doc;
    }

    /**
     * Appends nodes for each public, non-static, non-null field of node. A String becomes an
     * element holding a text node, except a field named _cdata, whose value becomes a CDATA
     * section directly inside parentNode. A List becomes one sibling element per entry, and a
     * TDEParentNode value becomes one element, each filled recursively. Anything else, and any
     * field that throws, is logged and skipped so the remaining fields are still written.
     */
    private void convertFieldsToNodes(org.w3c.dom.Element parentNode,
            TDEParentNode node) {
        Document doc = parentNode.getOwnerDocument();
        Field[] fields = node.getClass().getFields();
        // Walks the getFields array from its last entry back to the first, so child elements
        // appear in the reverse of that array's order.
        for (int iFields = fields.length - 1; iFields != -1; iFields--) {
            Field field = fields[iFields];
            try {
                Object fieldValue = field.get(node);
                // Constants (such as IResourceChangeListener.PROPERTY_EVENT_MASK) are no model data.
                if (fieldValue != null && !Modifier.isStatic(field.getModifiers())) {
                    if (field.getType().equals(String.class)) {
                        // The _cdata field yields no element of its own; its text sits straight
                        // inside the parent element.
                        if (field.getName().equals("_cdata")) {
                            CDATASection e = doc
                                    .createCDATASection((String) fieldValue);
                            parentNode.appendChild(e);
                        } else {
                            Element e = doc.createElement(field.getName());
                            Text txt = doc.createTextNode((String) fieldValue);
                            e.appendChild(txt);
                            parentNode.appendChild(e);
                        }
                    } else if (field.getType().equals(List.class)) {

                        // Only fields declared exactly as List reach here; a field declared as
                        // ArrayList falls to the TDEParentNode check and is logged. A List field
                        // named Localization with two entries gives two sibling Localization
                        // elements with no wrapper, and entries that do not descend from
                        // TDEParentNode are logged by index and dropped.
                        List l = (List) fieldValue;

                        int i = 0;
                        while (i < l.size()) {
                            if (this.isTDEParentNode(l.get(i).getClass())) {
                                Element e = doc.createElement(field.getName());

                                convertFieldsToNodes(e, (TDEParentNode) l
                                        .get(i));
                                parentNode.appendChild(e);
                            } else {
                                IStatus status = new Status(IStatus.ERROR,
                                        "com.branerix.fourglstudio.proxy", 0,
                                        "Unable to handle element " + i
                                                + " of field "
                                                + field.getName() + " of class "
                                                + getClass().getName(), null);
                                FourglstudioProxyPlugin.log(status);
                            }
                            i++;

                        }
                    } else if (this
                            .isTDEParentNode(fieldValue.getClass())) {
                        Element e = doc.createElement(field.getName());
                        convertFieldsToNodes(e, (TDEParentNode) fieldValue);
                        parentNode.appendChild(e);
                    } else {
                        IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0,
                                "Unable to handle field " + field.getName()
                                        + " of class " + getClass().getName()
                                        + " (class of field does not extend TDEParentNode)", null);
                        FourglstudioProxyPlugin.log(status);
                    }
                }
            } catch (Exception e) {
                IStatus status = new Status(IStatus.ERROR,
                        "com.branerix.fourglstudio.proxy", 0, "Cannot access field "
                                + field.getName() + " of class "
                                + getClass().getName(), e);
                FourglstudioProxyPlugin.log(status);
            }
        }
    }

    /**
     * Follows the superclass chain until it runs past Object to null, so only classes that are or
     * extend TDEParentNode match; interfaces are not examined.
     */
    private boolean isTDEParentNode(Class c) {
        if (c != null) {
            if (c.equals(TDEParentNode.class))
                return true;
            else
                return isTDEParentNode(c.getSuperclass());
        } else {
            return false;
        }
    }

    /**
     * getField searches public fields, inherited ones included, starting at the concrete class. A
     * missing field and an inaccessible one both become a CoreException, each with its own
     * message.
     */
    private Object getFieldValue(String fieldName) throws CoreException {
        Object fieldValue = null;

        Field field = null;
        try {
            field = this.getClass().getField(fieldName);
        } catch (Exception e) {
            IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0,
                    "Field " + fieldName + " of class "
                            + this.getClass().getName() + " not found", e);
            throw new CoreException(status);
        }
        try {
            fieldValue = field.get(this);
        } catch (Exception e) {
            IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0,
                    "Cannot access field " + fieldName + " of class "
                            + this.getClass().getName(), e);
            throw new CoreException(status);
        }
        return fieldValue;
    }

    public abstract boolean supportsModule();

    public String getDescription() throws CoreException {
        // Read reflectively rather than through the field, so a same-named public field declared
        // in a subclass is the one returned.
        return (String) getFieldValue("description");
    }

    public String getVersionID() throws CoreException {
        return (String) getFieldValue("versionID");
    }

    public abstract Source getSource() throws CoreException;

    public abstract boolean supportsSource();

    public String getType() {
        return type;
    }

    public String getName() {
        // A null name is reported as an empty string, while getType returns null unchanged.
        return name == null ? "" : name;
    }

    public void setTDEPropertiesFile(TDEPropertiesFile tdeFile) {
        m_tdeFile = tdeFile;
    }

    /**
     * True only when a file is bound and the workspace's validateEdit, called with no UI context,
     * returns an OK status.
     */
    public boolean validateEdit() {
        if (m_tdeFile != null) {
            IFile file = m_tdeFile.getFile();
            if (file != null) {
                IWorkspace workspace = file.getWorkspace();
                IStatus status = workspace.validateEdit(new IFile[] {file},
                        null);
                if (status.isOK())
                    return true;
            }
        }
        return false;

    }

    /**
     * Duplicates are ignored, so each listener is notified at most once per change.
     */
    public void addModelChangedListener(IModelChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeModelChangedListener(IModelChangedListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void resourceChanged(IResourceChangeEvent event) {
        // An event whose root delta flags include marker changes is dropped before any other
        // check.
        if ((event.getDelta().getFlags() & IResourceDelta.MARKERS) != 0)
            return;
        // Only a bound model reacts, and never while m_saving is set, so its own writes do not
        // trigger a reload.
        if (m_tdeFile != null && !m_saving
                && event.getType() == IResourceChangeEvent.POST_CHANGE) {
            IResourceDelta delta = checkDelta(event.getDelta());
            if (delta != null) {
                if (delta.getKind() == IResourceDelta.CHANGED) {
                    IFile changedFile = (IFile) delta.getResource();
                    if (changedFile != null) {
                        try {
                            // Reparses the changed file and rebinds m_tdeFile to a new
                            // TDEPropertiesFile for it before any listener runs, so listeners see
                            // the reloaded fields.
                            load(changedFile);

                            // A listener that throws a RuntimeException is reported on standard
                            // output and the remaining listeners are still called.
                            for (IModelChangedListener listener : listeners) {
                                try {
                                    listener.modelChanged();
                                } catch (RuntimeException e) {
                                    System.out
                                            .println("Refresh page failed after TDE changed on disk");
                                    e.printStackTrace();
                                }
                            }
                            m_editorListener.modelChanged();
                        } catch (Exception ex) {
                            // a change that cannot be loaded is ignored
                        }
                    }
                }
                // A removed file is reported only to the editor listener, and only when one is
                // set; the model's fields keep their values.
                if (delta.getKind() == IResourceDelta.REMOVED
                        && m_editorListener != null) {
                    m_editorListener.fileDeleted();
                }
            }
        }
    }

    /**
     * Searches the delta tree depth first for a change to the bound file: a CHANGED delta without
     * marker flags, or a REMOVED delta, on a file whose full path equals the bound one ignoring
     * case, so /P/a.tde matches /p/A.TDE. Returns the first match or null. It needs m_tdeFile
     * bound, which resourceChanged checks before calling.
     */
    private IResourceDelta checkDelta(IResourceDelta delta) {
        if (delta != null) {
            if (((delta.getKind() == IResourceDelta.CHANGED && ((delta
                    .getFlags() & IResourceDelta.MARKERS) == 0)) || delta
                    .getKind() == IResourceDelta.REMOVED)
                    && (delta.getResource() instanceof IFile)) {
                String s1 = delta.getResource().getFullPath().toString();
                String s2 = m_tdeFile.getFile().getFullPath().toString();

                if (s1.equalsIgnoreCase(s2)) {
                    return delta;
                }
            }

            IResourceDelta[] children = delta.getAffectedChildren();
            if (children != null && children.length > 0) {
                for (IResourceDelta child : children) {
                    if (checkDelta(child) != null) {
                        return checkDelta(child);
                    }
                }
            }
        }
        return null;
    }

    public void setSaving(boolean saving) {
        m_saving = saving;
    }

    public boolean allowDuplicate() {
        return true;
    }

    /**
     * Called after a check-out has written the component; true asks for the component to be saved
     * and put back into the CM store. No component of this model needs that.
     */
    public boolean checkOutAction() {
        return false;
    }

    /**
     * Sets the public field Localization (labels, messages and questions have one; other TDEs
     * keep nothing) to the default localization of the project, and returns that list: one entry,
     * or none for a null or empty localization.
     */
    public List<Localization> setDefaultLocalizations(String defaultLocalization) {
        List<Localization> localizations = new ArrayList<Localization>();
        if (defaultLocalization != null && defaultLocalization.length() > 0) {
            Localization localization = new Localization();
            localization.localization = defaultLocalization;
            localizations.add(localization);
        }
        try {
            // getField also finds an inherited public field. When none named Localization exists,
            // or it cannot take a List, the list is still returned but stored nowhere.
            getClass().getField("Localization").set(this, localizations);
        } catch (Exception e) {
            // no localizations for this type of TDE
        }
        return localizations;
    }

    public String getIsCheckedOutStr() {
        return this.isCheckedOutStr;
    }

    public void setIsCheckedOutStr(String isCheckedOutStr) {
        this.isCheckedOutStr = isCheckedOutStr;
    }

    public String getRetrieveMainDataOnly() {
        return this.retrieveMainDataOnly == null ? ""
                : this.retrieveMainDataOnly;
    }

    public void setRetrieveMainDataOnly(String retrieveMainDataOnly) {
        this.retrieveMainDataOnly = retrieveMainDataOnly;
    }

    public abstract void setCMSaveBatchNr(String batchNr);

    public String getEditorSaveBatchNr() {
        return this.editorSaveBatchNr;
    }

    public void incrementEditorSaveBatchNr() {
        // A null counter counts as 0, so the first call stores 1 and a value of 4 becomes 5; a
        // non-numeric value throws NumberFormatException.
        int batchNr = editorSaveBatchNr == null ? 0 : Integer
                .valueOf(editorSaveBatchNr);
        batchNr++;
        editorSaveBatchNr = String.valueOf(batchNr);
    }

    public void initEditorSaveBatchNr() {
        // Null, or any value that parses to zero such as 00, becomes 0. Nonzero values are kept,
        // and a non-numeric value throws NumberFormatException.
        if (editorSaveBatchNr == null
                || Integer.valueOf(editorSaveBatchNr) == 0) {
            editorSaveBatchNr = "0";
        }
    }

    private String devRepositoryAddress;

    public String getDevelopmentTimeRepositoryAddress() {
        // Looked up from the project properties of the bound file on the first call and cached. A
        // null result is not cached, so it is looked up again on the next call. A file must be
        // bound.
        if (devRepositoryAddress == null) {
            devRepositoryAddress = new ProjectProperties(
                    getTDEPropertiesFile().getFile())
                    .getDevelopmentTimeRepositoryAddress();
        }
        return devRepositoryAddress;
    }

    /**
     * Stays -1 until setMaxTIV stores a value; being private, it is never serialized.
     */
    private int maxTIV = -1;

    public int getMaxTIV() {
        return maxTIV;
    }

    public void setMaxTIV(int maxTIV) {
        this.maxTIV = maxTIV;
    }

}
