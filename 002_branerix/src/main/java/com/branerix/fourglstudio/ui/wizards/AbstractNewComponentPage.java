/*
 * Wizard page base that checks user input for a new software component: a combined code whose
 * first two characters name a package and whose following characters name a module, a component
 * name and description, and whether a source component is valid. Each check writes its problem to
 * the page error message and returns false, so subclasses can chain them. Package and module
 * checks go through getProject, which asks the hosting wizard for its project, then load packages
 * and modules from the CM store and keep that list for reuse. A package counts only if the project
 * properties list it as active. Source validation runs once through the workbench progress service
 * and caches its outcome.
 */
package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglcm.core.model.IContainer;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglstudio.core.validation.IValidateTDE;
import com.branerix.fourglstudio.core.validation.ValidateTdeFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ERPPackage;
import com.branerix.projectserver.ProjectProperties;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public abstract class AbstractNewComponentPage extends WizardPage implements
	Listener {
    /**
     * Packages with their module containers as loaded from the CM store; filled lazily by
     * getPackageContainer and reused while the reload condition is false.
     */
    private List<IContainer> m_packageModules;
    protected IProject m_project;
    /**
     * Set once sourceIsValid has run; later calls return m_sourceIsValid without validating again.
     */
    private boolean m_sourceValidated = false;
    private boolean m_sourceIsValid = false;
    private String context;
    
    protected AbstractNewComponentPage(String pageName, String title,
	    String description, IProject project) {
	super(pageName);
	setTitle(title);
	setDescription(description);
	m_project = project;
    }

    protected IProject getProject() {
    	// Only the two known wizard types give a project; a page hosted by any other wizard, or
    	// not yet added to one, gets null and the package checks then fail.
    	IWizard w = getWizard();
		if (w instanceof NewSwComponentWizard) {
		    NewSwComponentWizard nswcw = (NewSwComponentWizard)getWizard();
		    return nswcw.getProject();
		} else if(w instanceof DuplicateSwComponentWizard){
			DuplicateSwComponentWizard nswcw = (DuplicateSwComponentWizard)getWizard();
		    return nswcw.getSelectedProject();
		}
		return null;
    }

    private IContainer getPackageContainer(String sPackage) {
	IProject project = getProject();
	if (project == null)
	    return null;
	// Always reload the packages when we have a different project, else reuse the list, to reduce server requests
	if ((m_project == null) || (m_project != project) || (m_packageModules == null)) {
		ICMStore store = CMFactory.createCMStore(project);
		try {
		    m_packageModules = store.getPackagesAndModules(false);
		} catch (Exception e) {
		    createMessage("Cannot load packages and modules.", e);
		    return null;
		}
	}
	// Names match ignoring case and the first package that is also active wins; a name matching
	// only inactive packages yields null, as does a load failure, which is logged rather than
	// shown on the page.
	Iterator li = m_packageModules.listIterator();
	while (li.hasNext()) {
	    IContainer pack = (IContainer) li.next();
	    String packageName = pack.getName();
	    if (sPackage.equalsIgnoreCase(packageName)) {
	    	if (packageIsActive(packageName))
	    		return pack;
	    }
	}
	return null;
    }
    
    /**
     * Reads the package list from the project properties on each call; a name matches after
     * trimming and ignoring case, and counts as active only when its flag is "yes" in any case, so
     * an inactive duplicate does not end the scan.
     */
    private boolean packageIsActive(String packageName){
    	IProject project = getProject();
    	if (project != null){
    		ProjectProperties projProps = new ProjectProperties(project);
			List<ERPPackage> erpPackages = projProps.getPackages();
			Iterator<ERPPackage> li = erpPackages.listIterator();
			while (li.hasNext()) {
				ERPPackage erpPackage = li.next();
				if(erpPackage.getPackageName().trim().equalsIgnoreCase(packageName)){
					if(erpPackage.getIsActive().equalsIgnoreCase("yes"))
					return true;
				}
			}
    	}
    	return false;
    }

    protected boolean hasDevelopmentLicense(){
    	boolean hasDevLicense = false;
    	IProject project = getProject();
		if (project != null) {
			ProjectProperties projProps = new ProjectProperties(project);
			hasDevLicense = projProps.hasDevelopmentLicense();
			if(!hasDevLicense)
			    setErrorMessage("No development license for this component.");
		}
		return hasDevLicense;
    }
    
    protected boolean isValidPackage(String sTotal) {
	boolean validPackage = false;
	// The package is the first two characters, so for "ABCDE12" the lookup is for "AB"; the error
	// for an unknown package quotes the whole input, not just those two characters.
	String erpPackage = getPackage(sTotal);
	IContainer pack = getPackageContainer(erpPackage);
	if (pack != null) {
	    validPackage = true;
	} else {
	    if(erpPackage.trim().equalsIgnoreCase(""))
	        setErrorMessage("Please enter a valid Package.");
	    else
	    	setErrorMessage("Package '" + sTotal
	    			+ "' does not exist or is not active for this Application.");
	}
	return validPackage;
    }

    /**
     * Takes the characters after the package as module, e.g. "ABCDE12" gives package "AB" and
     * module "CDE", and accepts it if any module of that package has that name, ignoring case.
     */
    protected boolean isValidModule(String sTotal) {
	boolean validModule = false;
	String erpPackage = getPackage(sTotal);
	String erpModule = getModule(sTotal);
	IContainer pack = getPackageContainer(erpPackage);
	List<IContainer> modules = pack.getContainers();
	Iterator li = (Iterator) modules.listIterator();
	while (li.hasNext()) {
	    IContainer module = (IContainer) li.next();
	    if (erpModule.equalsIgnoreCase(module.getName())) {
		validModule = true;
	    }
	}
	if (!validModule) {
	    if(erpModule.trim().equalsIgnoreCase(""))
	    	setErrorMessage("Please enter a valid Module.");
	    else
	        setErrorMessage("Module '" + erpModule
		    + "' does not exist in package " + erpPackage);
	}
	return validModule;
    }

    protected boolean isValidComponentName(String sComponentName) {
	// The pattern also admits underscores and, because of '*', the empty string.
	Pattern p = Pattern.compile("^[0-9a-z._]*$");
	Matcher m = p.matcher(sComponentName);
	boolean b = m.matches();
	if (!b) {
	    setErrorMessage("Component name can only exist of 0-9 a-z and '.'.");
	}
	return b;
    }
    // allow/disallow % to be entered in description
    protected boolean isValidComponentDescription(String sComponentDescription, boolean isPercentCharAllowed) {
		
	// A description of only whitespace counts as empty; the percent check runs only when the
	// caller forbids that character.
	if (sComponentDescription.trim().equalsIgnoreCase("")){
	    setErrorMessage("Component description is mandatory.");
	    return false;
	}
	else if(!isPercentCharAllowed) {
		//  is there a % sign inside the description
		  if (sComponentDescription.indexOf("%") >= 0){
	    	 setErrorMessage("Character % not allowed in description.");
		     return false;
		  }
	}
	return true;
    }

	/**
	 * Only logs the error with its cause through the plugin; it sets no page message.
	 */
	public void createMessage(String messageText, Exception e) {
		IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui.wizards.NewSwComponentWizard", IStatus.ERROR,
				messageText, e);
		FourglstudioUiPlugin.log(status);
			}

    /**
     * Examples: "ABCDE12" (length 7) gives "CDE", "ABCD" gives "CD", and "AB" or shorter gives "",
     * which the module check reports as missing.
     */
    public String getModule(String moduleCode){
    	// when length > 5, module contains 3 characters
    	if(moduleCode.length() > 5)
    		return moduleCode.substring(2,5);
    	// otherwise the module is whatever follows the 2 package characters
    	if (moduleCode.length() > 2)
    		return moduleCode.substring(2,moduleCode.length());
    	
    	return "";
    }
    
    /**
     * Inputs of one character or none come back unchanged, so "A" is its own package.
     */
    public String getPackage(String packageCode){
    	if(packageCode.length() > 1)
    		return packageCode.substring(0,2);
    	
    	return packageCode;
    }
    
	/**
	 * Only a backslash counts as separator. Example: "C:\dir\file.txt" with field value "ABCDEFG"
	 * gives "ABCDEfile.txt"; with "ABCD", only four characters, the bare "file.txt" is returned.
	 */
	public String updateFileName(String fullFileName, String strFieldValue) {
		String l_fileName = "";

		//determine the file name 
		int pos = fullFileName.lastIndexOf("\\");
		if (pos >= 0) {
			l_fileName = fullFileName.substring(pos + 1);
		} else {
			l_fileName = fullFileName;
		}

		//prefix the file name with the first 5 characters of the field value, if present
		if (strFieldValue.length() > 4) {
			return strFieldValue.substring(0, 5) + l_fileName;
		} else {
			return l_fileName;
		}
	}	
	
	/**
	 * Runs in the UI thread and cannot be cancelled, as both flags are false. If creating the
	 * validation throws CoreException, the failure is logged and m_sourceIsValid keeps its
	 * previous value, false on the first call, yet the result is still cached as validated, just
	 * as when the progress service itself throws.
	 */
	public boolean sourceIsValid(final TDEProperties properties) {
		if (m_sourceValidated)
			return m_sourceIsValid;
		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		try {
			progressService.run(false, false,
					new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor){
					monitor.beginTask("Validating source component....",5);
					monitor.worked(3);
					
					IValidateTDE tdeValidationFactory = null;
					try {
						tdeValidationFactory = ValidateTdeFactory.createTdeValidation(properties);
					} catch (CoreException e) {
						FourglstudioUiPlugin.LogConnectionFailure(e, true);
						return;
					}
					monitor.worked(4);
					
					monitor.worked(5);
					// a component without a validation (message, question) has nothing to find
					if (tdeValidationFactory != null && tdeValidationFactory.hasErrors()) {
						m_sourceIsValid = false;
					} else {
						m_sourceIsValid = true;
					}	
					monitor.done();
				}
			});
		} catch (Exception e) {
		}
		m_sourceValidated = true;
		return m_sourceIsValid;
	}
	
	public String getContext() {
		return context;
	}

	public void setContext(String a_context) {
		context = a_context;
	}
	
	/**
	 * Has the CM component for the resource update it; a resource with no CM component is left
	 * alone, and a failed update is only logged.
	 */
	public void loadFullComponentData(IResource origResource){
		ICMComponent l_component = CMFactory.createCMComponent(origResource);
		if(l_component != null){
			try {
				l_component.updateComponent(origResource);
			} catch (CoreException e) {
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0, "Cannot refresh (full get) resource:"+origResource.getName(), e));
			}	
		}
	}
	
}
