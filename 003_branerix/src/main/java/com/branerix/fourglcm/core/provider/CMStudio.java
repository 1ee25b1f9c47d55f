package com.branerix.fourglcm.core.provider;

import com.branerix.fourglcm.baanscm.BaanSCMConnector;
import com.branerix.fourglcm.baanscm.CmBrowseComponents;
import com.branerix.fourglcm.core.administration.Administration;
import com.branerix.fourglcm.core.administration.IAdministration;
import com.branerix.fourglcm.core.model.ApplicationServer;
import com.branerix.fourglcm.core.model.IApplicationServer;
import com.branerix.fourglcm.core.model.IComponent;
import com.branerix.fourglcm.core.model.IComponentType;
import com.branerix.fourglcm.core.model.IContainer;
import com.branerix.fourglcm.core.model.IModule;
import com.branerix.fourglcm.core.model.IPackage;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglcm.proxy.ICMConnector;
import com.branerix.fourglcm.proxy.TDEResponse;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.tde.TDEContainer;
import com.branerix.fourglstudio.core.validation.ValidateTdeFactory;
import com.branerix.fourglstudio.proxy.component.SoftwareComponent;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.resource.SourceCodeResource;
import com.branerix.fourglstudio.proxy.resource.TDEResource;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.Source;
import com.branerix.projectserver.ProjectProperties;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.team.core.TeamException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * CM implementation that executes actions like copy, update, checkin and checkout
 * through an ICMConnector and keeps the local administration up to date.
 */

public class CMStudio implements ICMLocalRegistry, ICMComponent, ICMStore {

    // storage of administration to use in the whole class
    private IAdministration m_administration = null;
    /**
     * Project that owns every file handled here; taken from the resource given to the constructor.
     */
    private IProject m_project;

    /**
     * Cache for getPackagesAndModules(false); filled on the first call and never cleared, so later
     * CM-side changes are not seen by this instance.
     */
    private List<IContainer> packages_modules = null;
    /**
     * Cache for getPackagesAndModules(true), with the same lifetime as packages_modules.
     */
    private List<IContainer> packages_types_modules = null;

    private ICMConnector m_cmConnector;
    /**
     * Holds the failure from creating the connector. Each CM action rethrows it when m_cmConnector
     * is null, so the error shows up where the connector is used, not when this object is built.
     */
    private CoreException m_cmConnectorException;

    private static final String PHANTOM = "Phantom"; //$NON-NLS-1$
    private static final String MOD_COMPONENT = "ModifiedComponent"; //$NON-NLS-1$

    /**
     * Never throws on connector failure; the failure is kept in m_cmConnectorException instead.
     */
    CMStudio(IResource resource) {
        m_project = resource.getProject();

        if (m_administration == null) {
            m_administration = Administration.getAdministration(m_project);
        }

        try {
            m_cmConnector = CMConnectorFactory.createCMConnector(m_project);
        } catch (Exception ex) {
            m_cmConnectorException = processException(ex);
        }
    }

    /**
     * removes an existing component from local administration.
     * 
     * @param file Component file
     */

    @Override
    public void unregister(IFile file) {
        m_administration.remove(file);
    }

    /**
     * returns the changed status of a component.
     * 
     * @param resource Component file
     * 
     * @return <True> in case of changed or <False> in other cases.
     */

    @Override
    public boolean isChanged(IResource resource) {
        return m_administration.isChangedInProject(getFile(resource));
    }

    /**
     * returns the checked out status of a component.
     * 
     * @param resource Component file
     * @return <True> in case of checked out or <False> in other cases.
     * 
     */
    @Override
    public boolean isCheckedout(IResource resource) {
        return m_administration.isCheckedout(getFile(resource));
    }

    /**
     * removes all items from the internal administration.
     */
    @Override
    public void removeAllComponents() {
        m_administration.removeAllComponents();
    }

    /**
     * checks whether the checked out sheet contains resources
     * 
     * @return true if the status sheet contains resources otherwise false
     */
    @Override
    public boolean containsCheckOutComponent() {
        return m_administration.containsCheckOutComponent();
    }

    /**
     * returns the dirty status of a component.
     * 
     * @param resource Component file
     * @return <True> in case of dirty or <False> in other cases.
     * 
     */
    @Override
    public boolean isDirty(IResource resource) {
        return m_administration.isDirty(getFile(resource));
    }

    /**
     * Component is expired
     * 
     * @param resource Component file
     * @return <True> in case it is expired or <False> in other cases.
     * 
     */
    @Override
    public boolean isExpired(IResource resource) {
        return m_administration.isExpired(getFile(resource));
    }

    /**
     * is compoent managed by FourglCM.
     * 
     * @param aFile Component file
     * @return <True> in case it is pressent or <False> in other cases.
     */
    @Override
    public boolean isPresent(IFile aFile) {
        return m_administration.isInAdministration(aFile);
    }

    /**
     * VSC Checks whether it is OK to check this file in. True, if VSC is disabled for the project.
     * <p>
     * Return: Boolean - True is VSC is not enabled for the project or when VSC is enabled that it is OK to check this
     * file in. False if VSC is enabled for the project and a violation was encountered for this file.
     * 
     * @param a_resource the resource to check VSC violation for
     */
    @Override
    public boolean isVSCHappy(IResource a_resource) {
        // getFile logs and returns null for a null or non-file resource, and that null is passed
        // on to the administration.
        IFile l_file = getFile(a_resource);
        ProjectProperties l_properties = new ProjectProperties(a_resource);
        if (l_properties.isVSCEnabled()) {
            return m_administration.isVSCHappy(l_file);
        } else {
            return true; //VSC disabled for this project
        }
    }

    /**
     * asks the CM connector whether and how the component may be expired.
     * 
     * @param resource component
     * @return expire type as reported by the CM connector
     */
    @Override
    public String isExpireAllowed(IResource resource) throws CoreException {

        CMComponentProperties compProp;

        checkFile(resource);

        try {
            // When the connector could not be created, the stored creation failure is thrown here
            // and then passed through processException like any other error.
            if (m_cmConnector == null)
                throw m_cmConnectorException;

            compProp = new CMComponentProperties((IFile) resource);

            return (m_cmConnector.isExpireAllowed(compProp));

        } catch (Exception e) {
            throw processException(e);
        }
    }

    /**
     * check in a component from the local workspace to SDM. At succeeded check in, set file out of dirty if it was
     * checked out.
     * 
     * @param resource component
     * @param revisionText string to contain check in description
     */
    @Override
    public void checkin(IResource resource, String revisionText) throws CoreException {
        CMComponentProperties compProp;

        checkFile(resource);

        try {
            if (m_cmConnector == null)
                throw m_cmConnectorException;

            // Name and type are read from the component file's content, not derived from the
            // workspace path.
            SoftwareComponent sc = new SoftwareComponent((IFile) resource, true);

            compProp = new CMComponentProperties(sc.getName(), sc.getType());

            Element eComponentInput = sc.getRoot();
            Element eComponentOutput = m_cmConnector.checkIn(compProp, eComponentInput, revisionText);

            // The administration is set to not checked out and created-or-checked-in before the
            // response is written, so a failure in saveResource still leaves that state.
            m_administration.updateComponent((IFile) resource, false, false, true);

            // save the check in response to the workspace, e.g. for the new
            // version number
            saveResource(eComponentOutput);

            FourglstudioCorePlugin.getDefault().fireResourceChanged(resource);

        } catch (Exception ex) {
            throw processException(ex);
        }
    }

    /**
     * get a component from SDM and write it to a local workspace. at succeeded SDMGet, DOM is converted to a 4gl source
     * file.
     * 
     * @param componentName name of component to get
     * @param componentType type of component
     */
    @Override
    public IFile copyToWorkspace(String componentName, String componentType) throws CoreException {

        CMComponentProperties compProp;

        // Autobuild is off while component files are written, so builders do not run on partly
        // written files. The previous state is restored on every exit path below, including
        // errors.
        boolean l_autoBuildState = setAutobuild(false);

        try {

            if (m_cmConnector == null)
                throw m_cmConnectorException;

            compProp = new CMComponentProperties(componentName, componentType);

            Element newComponent = m_cmConnector.get(compProp);

            TDEFactory f = new TDEFactory();
            TDEProperties outputComponent = f.getTDEProperties(newComponent);

            TDEResource tdeResource = new TDEResource(m_project, outputComponent);
            // If a file already exists at the component's path it is returned as is; nothing is
            // overwritten and the administration is not touched.
            IPath path = tdeResource.filePath();

            // check if a resource with corresponding name already exists
            if (!m_project.exists(path)) {

                IFile file = saveResource(outputComponent);
                m_administration.add(file, false);
                
                // The checked-out and expired flags of the CM version are copied into the
                // administration, so the local state matches the store.
                boolean isCO = outputComponent.getVersion().isCheckedOut();
                boolean isExp = outputComponent.getVersion().isExpired();
                boolean createdOrCheckedIn = false;
                // parallel check out of the current active implementation
                if("yes_cur_act".equals(outputComponent.getVersion().isCheckedOutParallel)){ //$NON-NLS-1$
                    createdOrCheckedIn = true;
                }
                

                // add to administration but set it not dirty
                m_administration.updateComponent(file, isCO, false, createdOrCheckedIn);

                m_administration.setExpired(file,isExp);
                
                // The written file now matches the CM store, so older validation markers no longer
                // apply.
                ValidateTdeFactory.cleanValidationMarkers(file);


                // Autobuild is restored before the change event, so listeners see the normal build
                // setting.
                setAutobuild(l_autoBuildState);
                FourglstudioCorePlugin.getDefault().fireResourceChanged(file);
                return file;
            } else {
                setAutobuild(l_autoBuildState);
                return m_project.getFile(path);
            }

        } catch (Exception ex) {
            setAutobuild(l_autoBuildState);
            throw processException(ex);
        }
    }

    /**
     * gets a component from the CM store into memory without writing it to the workspace.
     * 
     * @param componentName
     * @param componentType
     */

    @Override
    public TDEProperties copyToMemory(String componentName, String componentType, boolean fullGet) throws CoreException {

        try {

            if (m_cmConnector == null)
                throw m_cmConnectorException;

            CMComponentProperties compProp = new CMComponentProperties(componentName, componentType);

            // fullGet is passed to the connector unchanged; the two-argument overload uses false.
            Element newComponent = m_cmConnector.get(compProp, fullGet);

            TDEFactory f = new TDEFactory();
            TDEProperties outputComponent = f.getTDEProperties(newComponent);

            return outputComponent;

        } catch (Exception ex) {
            throw processException(ex);
        }
    }

    /**
     * overloaded version.
     * 
     * @param componentName
     * @param componentType
     */
    @Override
    public TDEProperties copyToMemory(String componentName, String componentType) throws CoreException {
        return copyToMemory(componentName, componentType, false);
    }

    /**
     * update actual version of component. At succeeded update, DOM is converted to a 4gl source file.
     * 
     * @param resource Component file
     */
    @Override
    public IFile updateComponent(IResource resource) throws CoreException {
        checkFile(resource);

        boolean l_autoBuildState = setAutobuild(false);

        try {
            CMComponentProperties compProp = new CMComponentProperties((IFile) resource);

            if (m_cmConnector == null)
                throw m_cmConnectorException;

            // Always requests the full component, unlike copyToWorkspace.
            Element newComponent = m_cmConnector.get(compProp, true);

            TDEFactory f = new TDEFactory();
            TDEProperties outputComponent = f.getTDEProperties(newComponent);

            boolean isCO = outputComponent.getVersion().isCheckedOut();
            boolean isExp = outputComponent.getVersion().isExpired();
            

            IFile file = saveResource(outputComponent);
            boolean createdOrCheckedIn = false;
            // parallel check out of the current active implementation
            if("yes_cur_act".equals(outputComponent.getVersion().isCheckedOutParallel)){ //$NON-NLS-1$
              createdOrCheckedIn = true;
            }

            // The administration entry is keyed by the given resource, while markers are cleared
            // on the file returned by saveResource.
            m_administration.updateComponent((IFile) resource, isCO, false, createdOrCheckedIn);    // update administration

            m_administration.setExpired((IFile)resource,isExp);
            
            ValidateTdeFactory.cleanValidationMarkers(file);

            setAutobuild(l_autoBuildState);
            FourglstudioCorePlugin.getDefault().fireResourceChanged(resource);

            return file;
        } catch (Exception ex) {
            setAutobuild(l_autoBuildState);
            throw processException(ex);
        }
    }

    /**
     * create new component in SDM and write it to local workspace.
     * 
     * @param newComponent TDEProperties object of new component
     */
    @Override
    public IFile create(TDEProperties newComponent) throws CoreException {

        CMComponentProperties compProp;
        Element newComponentElement;

        boolean l_autoBuildState = setAutobuild(false);

        try {

            if (m_cmConnector == null)
                throw m_cmConnectorException;

            compProp = new CMComponentProperties(newComponent.getName(), newComponent.getType());

            newComponentElement = newComponent.createDOM().getDocumentElement();
            // The element returned by the connector, not the one sent, is written to the
            // workspace.
            newComponentElement = m_cmConnector.create(compProp, newComponentElement);

            TDEResponse tde = new TDEResponse(newComponentElement);
            IFile newFile = (IFile) tde.createInWorkSpace(m_project);

            m_administration.add(newFile, true);
            // Makes the workspace pick up the file just written.
            newFile.refreshLocal(IResource.DEPTH_ONE, null);

            setAutobuild(l_autoBuildState);

            FourglstudioCorePlugin.getDefault().fireResourceChanged(newFile);
            return newFile;
        } catch (Exception e) {
            setAutobuild(l_autoBuildState);
            throw processException(e);
        }

    }

    /**
     * call the CM connector for the checkout action and then update the local workspace representation.
     * 
     * @param resource component to be checked out
     */

    @Override
    public void checkout(IResource resource) throws CoreException {
        checkFile(resource);

        CMComponentProperties compProp;

        try {

            if (m_cmConnector == null)
                throw m_cmConnectorException;

            compProp = new CMComponentProperties((IFile) resource);
            Element eComponentOutput = m_cmConnector.checkOut(compProp);

            // Marked checked out and not dirty before the CM response replaces the local file.
            m_administration.updateComponent((IFile) resource, true, false, false);

            saveResource(eComponentOutput);
            
            // if the component requests a check out action, save it and put it back in the CM store
            	TDEFactory f = new TDEFactory();
            	// Re-reads the saved file; if it asks for a check out action, the saved result is
            	// put back into the CM store, which fires its own change event in addition to the
            	// one below.
            	TDEProperties outputComponent = f.getTDEProperties(getFile(resource));
            	if (outputComponent.checkOutAction())
            	{
            		outputComponent.save();
            		copyToCMStore(resource);
            	}

            FourglstudioCorePlugin.getDefault().fireResourceChanged(resource);
        } catch (Exception e) {
            throw processException(e);
        }

    }

    /**
     * copyToCMStore is a SDM put for saving dirty or checked out files into the SDM store
     * 
     * @param resource
     */

    @Override
    public void copyToCMStore(IResource resource) throws CoreException {
        checkFile(resource);

        CMComponentProperties compProp;

        try {

            if (m_cmConnector == null)
                throw m_cmConnectorException;

            TDEContainer container = new TDEContainer((IFile) resource);
            TDEProperties tdeProperties = container.getProperties();
            
            // Read before the put; it is copied to the CM save batch number only after the put
            // succeeds, so a failed put leaves the file unchanged. A null value records nothing.
            String editorSaveBatchNr = tdeProperties.getEditorSaveBatchNr();
            
            SoftwareComponent sc = new SoftwareComponent((IFile) resource, true);

            compProp = new CMComponentProperties(sc.getName(), sc.getType());

            Element eComponentInput = sc.getRoot();
            m_cmConnector.put(compProp, eComponentInput);
            
            // Clears the dirty flag only when the file is checked out.
            m_administration.setDirtyOnlyIfCheckedOut((IFile) resource, false);
            
            if (editorSaveBatchNr != null){
            	tdeProperties.setCMSaveBatchNr(editorSaveBatchNr);
            	tdeProperties.save();
            }
            
            FourglstudioCorePlugin.getDefault().fireResourceChanged(resource);

        } catch (Exception e) {
            throw processException(e);
        }

    }

    /**
     * send a remove command to SDM.
     * 
     * @param resource to be removed in SDM
     */

    @Override
    public void remove(IResource resource) throws CoreException {
        checkFile(resource);

        CMComponentProperties compProp;

        try {
            if (m_cmConnector == null)
                throw m_cmConnectorException;

            compProp = new CMComponentProperties((IFile) resource);

            m_cmConnector.remove(compProp);

        } catch (Exception e) {
            throw processException(e);
        }
    }

    /**
     * uncheckout a checked out component in the local workspace and the local administration.
     * 
     * @param resource
     */

    @Override
    public void uncheckout(IResource resource) throws CoreException {
        checkFile(resource);

        try {
            if (m_cmConnector == null)
                throw m_cmConnectorException;

            CMComponentProperties compProp = new CMComponentProperties((IFile) resource);
            // The uncheckOut response is what gets saved, but the parallel check out marker is
            // taken from a second, separate get.
            Element eComponentOutput = m_cmConnector.uncheckOut(compProp);

            Element newComponent = m_cmConnector.get(compProp);

            TDEFactory f = new TDEFactory();
            TDEProperties outputComponent = f.getTDEProperties(newComponent);
            boolean createdOrCheckedIn = false;
            // parallel check out of the current active implementation
            if("yes_cur_act".equals(outputComponent.getVersion().isCheckedOutParallel)){ //$NON-NLS-1$
              createdOrCheckedIn = true;
            }
            
            // add to administration but set it not dirty
            m_administration.updateComponent((IFile) resource, false, false, createdOrCheckedIn);

            saveResource(eComponentOutput);

            FourglstudioCorePlugin.getDefault().fireResourceChanged(resource);

        } catch (Exception e) {
            throw processException(e);
        }

    }

    /**
     * Converts a CM response element to TDE properties and writes it like any other component.
     */
    private IFile saveResource(Element eResponse) throws CoreException {

        TDEFactory f = new TDEFactory();
        TDEProperties outputComponent = f.getTDEProperties(eResponse);

        return saveResource(outputComponent);
    }

    private IFile saveResource(TDEProperties outputComponent) throws CoreException {

        // The source text, when the type supports it, lives in a separate SourceCodeResource
        // handled below; the component file is written after it.
        if (outputComponent.supportsSource()) {
            Source source = outputComponent.getSource();

            if (source != null) {

                String sourceCode = source.expression._cdata;

                if (sourceCode != null) {
                    // nullify source before creating xmldom, problems with
                    // encodings
                    source.expression._cdata = ""; //$NON-NLS-1$

                    // The source text taken out of the expression is written to its own source
                    // resource.
                    SourceCodeResource r = new SourceCodeResource(m_project, outputComponent);
                    r.createResource(sourceCode);
                } else {
                    // remove source resource if tdematching resource exists and
                    // the SDM response did not contain a source object.
                    SourceCodeResource sourceResource = new SourceCodeResource(m_project, outputComponent);
                    // A response whose Source holds no text removes any existing local source file
                    // and its administration entry.
                    if (sourceResource.exists()) {
                        IPath sourcePath = sourceResource.filePath();
                        IFile sourceFile = m_project.getFile(sourcePath);
                        this.unregister(sourceFile);

                        // force=true deletes the file even when it is out of sync with the file
                        // system.
                        sourceFile.delete(true, null);
                    }
                }
            } else {
                // remove source resource if tdematching resource exists and the
                // SDM response did not contain a source object.
                SourceCodeResource sourceResource = new SourceCodeResource(m_project, outputComponent);
                // A response without a Source object also deletes an existing local source file.
                if (sourceResource.exists()) {
                    IPath sourcePath = sourceResource.filePath();
                    IFile sourceFile = m_project.getFile(sourcePath);
                    this.unregister(sourceFile);

                    sourceFile.delete(true, null);
                }
            }
        }
        return (IFile) outputComponent.createInWorkSpace(m_project);
    }

    @Override
    public ICMStore getCMStore() {
        return this;
    }

    @Override
    public CMComponentProperties[] searchComponents(FourglStudioFileExtensions.ComponentFileType compType, String erpPackage, String searchPattern,
            int maxNoObjects) {
        // Any failure, including a missing connector, is converted but not rethrown; callers get
        // null.
        try {
            if (m_cmConnector == null)
                throw m_cmConnectorException;
            return m_cmConnector.searchComponents(compType, erpPackage, searchPattern, maxNoObjects);
        } catch (Exception e) {
            FourglstudioCorePlugin.log(processException(e).getStatus());
            return null;
        }
    }

    @Override
    public CMComponentProperties[] listComponents(FourglStudioFileExtensions.ComponentFileType compType, String nameStart, int maxNoObjects) {

        try {
            // Any failure, including a missing connector, gives null.
            if (m_cmConnector == null)
                throw m_cmConnectorException;
            return m_cmConnector.listComponents(compType, nameStart, maxNoObjects);
        } catch (Exception e) {
            processException(e);
            return null;
        }
    }

    @Override
    public CmBrowseComponents browseComponents(String sType, String erpPackage, String searchPattern, int browseAction) throws Exception {
        if (m_cmConnector == null)
            throw m_cmConnectorException;
        // Requires a BaanSCMConnector; any other connector type makes the cast throw to the
        // caller.
        return ((BaanSCMConnector) m_cmConnector).browseComponents(sType, erpPackage, searchPattern, browseAction);
    }

    @Override
    public List getComponentTypes(IPackage pack) throws Exception {

        IStatus status;

        if (m_cmConnector == null)
            throw m_cmConnectorException;

        if (pack != null) {
            // Component types are fetched from the connector only while the package has none;
            // afterwards the package's own list is returned.
            if (pack.getComponentTypes() == null || pack.getComponentTypes().size() == 0) {
                try {
                    status = ((BaanSCMConnector) m_cmConnector).setComponentTypes(pack);
                    if (status.getSeverity() != IStatus.OK)
                        throw new CoreException(status);
                } catch (TeamException e) {
                    throw e;
                }
            }
            return pack.getComponentTypes();
        }
        status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Package is null", null); //$NON-NLS-1$ //$NON-NLS-2$
        throw new CoreException(status);
    }

    @Override
    public List getComponents(IModule module) throws Exception {
        IStatus status;

        if (module != null) {
            // Reloads when the list is empty or still holds a placeholder named Phantom. Existing
            // components are removed first, so the reload does not add to them.
            if (module.getComponents() == null || module.getComponents().size() == 0 || hasPhantomComponent(module)) {
                try {
                    if (m_cmConnector == null)
                        throw m_cmConnectorException;

                    module.removeComponents();

                    status = ((BaanSCMConnector) m_cmConnector).setComponents(module);
                    if (status.getSeverity() != IStatus.OK)
                        throw new CoreException(status);
                } catch (TeamException e) {
                    throw e;
                }
            }

            return module.getComponents();
        }

        status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Module is null", null); //$NON-NLS-1$ //$NON-NLS-2$
        throw new CoreException(status);
    }

    /**
     * Reached from getComponents only with a non-null, non-empty component list.
     */
    private boolean hasPhantomComponent(IModule module) {

        boolean hasPhantom = false;
        IComponent component;
        List components;

        if (module != null && module.getComponents().size() > 0) {
            components = module.getComponents();

            int i = 0;
            while (i < components.size() && !hasPhantom) {
                component = (IComponent) components.get(i);
                // Exact, case-sensitive match on the name; the loop stops at the first hit.
                hasPhantom = component.getName().equals(PHANTOM);
                i++;
            }

        }
        return hasPhantom;
    }

    @Override
    public List getModules(IComponentType compType) throws Exception {
        IStatus status;

        if (compType != null) {
            // Dynamic modules are fetched lazily from the connector; types with static modules
            // return their own list, and types without modules are an error.
            if (compType.supportsDynamicModules()) {
                if (compType.getModules() == null || compType.getModules().size() == 0) {
                    try {

                        if (m_cmConnector == null)
                            throw m_cmConnectorException;

                        status = ((BaanSCMConnector) m_cmConnector).setModules(compType);
                        if (status.getSeverity() != IStatus.OK)
                            throw new CoreException(status);
                    } catch (TeamException e) {
                        throw e;
                    }
                }
            } else if (!compType.supportsModules()) {
                status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Component Type Does Not Support Modules", null); //$NON-NLS-1$ //$NON-NLS-2$
                throw new CoreException(status);
            }
            return compType.getModules();
        }

        status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Component Type Is Null", null); //$NON-NLS-1$ //$NON-NLS-2$
        throw new CoreException(status);
    }

    private List<IContainer> _getPackagesAndModules(boolean bTypeLevel) throws Exception {
        IStatus status;
        // A new ApplicationServer is built for every load and filled by the connector.
        IApplicationServer appserver = this.getApplicationServer();
        try {
            if (m_cmConnector == null)
                throw m_cmConnectorException;

            status = ((BaanSCMConnector) m_cmConnector).setPackagesAndModules(appserver, bTypeLevel);
            if (status.getSeverity() != IStatus.OK)
                throw new CoreException(status);
        } catch (TeamException e) {
            throw e;
        }
        return appserver.getPackages();
    }

    @Override
    public List<IContainer> getPackagesAndModules(boolean bTypeLevel) throws Exception {
        // Each level is loaded once per instance and then served from its cache.
        if (bTypeLevel == true) {
            if (packages_types_modules == null)
                packages_types_modules = _getPackagesAndModules(true);
            return packages_types_modules;
        } else {
            if (packages_modules == null)
                packages_modules = _getPackagesAndModules(false);
            return packages_modules;
        }
    }

    @Override
    public IApplicationServer getApplicationServer() {
        // Built afresh from the project properties on every call; nothing is cached.
        ProjectProperties properties = new ProjectProperties(m_project);
        String name = properties.getSoftwareApplicationName();
        String description = properties.getSoftwareApplicationDescription();
        return new ApplicationServer(m_project, name, description);
    }
    
    @Override
    public CMComponentProperties[] getModifiedComponents(String a_timestamp,String a_componentType)
    {
        try{
            if (m_cmConnector == null)
                throw m_cmConnectorException;
            
            Element eModComponents = m_cmConnector.getModifiedComponents(a_timestamp, a_componentType);
            // Every descendant element named ModifiedComponent, in document order; none gives an
            // empty array, while a failure gives null.
            NodeList nl = eModComponents.getElementsByTagName(MOD_COMPONENT);
            CMComponentProperties[] mcList = new CMComponentProperties[nl.getLength()];
            for (int i = 0; i< nl.getLength();i++)
            {
                Element eMC = (Element)nl.item(i);
                mcList[i] = new CMComponentProperties(eMC); 
            }
            return mcList;
        }
        catch (Exception e)
        {
            FourglstudioCorePlugin.log(processException(e).getStatus());
            return null;
        }
            
    }

    private IFile getFile(IResource resource) {
        // Logs and returns null instead of throwing, so the query methods hand null on to the
        // administration.
        if (resource == null || !(resource instanceof IFile)) {
            IStatus message = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, //$NON-NLS-1$
                    "Unexpected error, CM functionality called with null resource", null); //$NON-NLS-1$
            FourglstudioCorePlugin.log(message);
            return null;
        }
        return (IFile) resource;
    }

    private void checkFile(IResource resource) throws CoreException {
        IStatus status;
        String sError = null;

        // Precondition for every CM action: the resource is an existing file that is in sync with
        // the file system.
        if (resource == null || !(resource instanceof IFile)) {
            if (resource instanceof IFolder) {
                sError = "FourglStudio Configuration Management can only perform CM actions on Component Files, not on folders"; //$NON-NLS-1$

            } else {
                sError = "Error, Cannot perform CM Action, resource is null or not a component file";
            }
            status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, sError, null); //$NON-NLS-1$
            FourglstudioCorePlugin.log(status);
            throw new CoreException(status);
        }

        // DEPTH_ZERO checks only this file's own sync state.
        if (!(resource.exists() && resource.isSynchronized(IResource.DEPTH_ZERO))) {
            status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, //$NON-NLS-1$
                    "Error, Cannot perform CM Action, resource does not exist or is not synchronized with the workspace", //$NON-NLS-1$
                    null);
            FourglstudioCorePlugin.log(status);
            throw new CoreException(status);
        }
    }

    /**
     * A CoreException is returned unchanged. Anything else is wrapped without its cause, e.g. an
     * IllegalStateException("x") becomes the message "Error occured;
     * java.lang.IllegalStateException: x".
     */
    private CoreException processException(Throwable t) {
        IStatus error;

        if (t instanceof CoreException)
            return (CoreException) t;

        error = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Error occured; " + t.toString(), null); //$NON-NLS-1$ //$NON-NLS-2$
        return new CoreException(error);
    }

    /**
     * Returns the state before the call so the caller can pass it back when done. The workspace
     * description is written only when the state actually changes.
     */
    private boolean setAutobuild(boolean newState) {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceDescription description = workspace.getDescription();
        boolean l_autoBuilding = description.isAutoBuilding();
        if (l_autoBuilding != newState) {
            description.setAutoBuilding(newState);
            try {
                workspace.setDescription(description);
            } catch (CoreException e) {
            }
        }
        return l_autoBuilding;
    }
    
    @Override
    public ICMComponent getCMComponent()
    {
        return this;
    }

    @Override
    public boolean exists(FourglStudioFileExtensions.ComponentFileType type, String sComponentName, boolean bIncludeProjectLock) {
        // True only when the connector returns a non-null description; any failure gives false.
        boolean bExists = false;
        try
        {
            if (m_cmConnector == null)
                throw m_cmConnectorException;
            
            String description = null;
            description = m_cmConnector.exists(type.getItemType(), sComponentName, bIncludeProjectLock);
            if(null != description)
            {
                bExists = true;
            }
        }
        catch(Exception e)
        {
            processException(e);
        }
        return bExists;
    }
    
    @Override
    public String getComponentDescription(FourglStudioFileExtensions.ComponentFileType type, String sComponentName)
    {
        String description = null;
        try
        {
            if (m_cmConnector == null)
                throw m_cmConnectorException;
            
            // Same lookup as exists with the project lock excluded; null means not found or a
            // failure.
            description = m_cmConnector.exists(type.getItemType(), sComponentName, false);
        }
        catch(Exception e)
        {
            processException(e);
        }
        return description;
    }
}
