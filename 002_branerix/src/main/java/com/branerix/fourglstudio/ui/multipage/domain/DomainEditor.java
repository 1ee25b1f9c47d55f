package com.branerix.fourglstudio.ui.multipage.domain;

import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Label;
import com.branerix.fourglstudio.proxy.tde.concrete.Enumeration;
import com.branerix.fourglstudio.proxy.tde.concrete.Problem;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.branerix.fourglstudio.ui.multipage.DocumentPage;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Editor for DOMAINS.  Adds an ENUM page for enumerated and set datatypes.
 */
public class DomainEditor extends AbstractFourglEditor {
	
	// Constants
	private static final String CLASS_NAME = "DomainEditor";
	private static final String PAGE_ID_GENERAL = "General";   //$NON-NLS-1$
	private static final String PAGE_ID_ENUM = "Enum";         //$NON-NLS-1$
	private static final String PAGE_ID_DOC = "Documentation"; //$NON-NLS-1$
	private static final String PAGE_DESC_OVERVIEW = "O&verview";
	private static final String PAGE_DESC_ENUM = "Enu&m - Set Data";
	private static final String PAGE_DESC_DOC = "Doc&umentation";
	
	// Private variables
	private DocumentPage pageDOC;
	private EnumPage pageEnum;
	private DomainPage pageDom;
	
	/**
	 * Constructor
	 */
	public DomainEditor() {
		super("com.branerix.fourglstudio.help.DomainEditor");
	}
	
	/**
	 * @see FormEditor#addPages
	 */
	@Override
	protected void addPages() {
		try {
			DR_Domain domain = (DR_Domain) getTDE();
			FourglstudioEnums.DataType dt = domain.getDatatype().getNativeTypeEnum();
			
			pageDom = new DomainPage(this, PAGE_ID_GENERAL, PAGE_DESC_OVERVIEW);
			pageEnum = new EnumPage(this, PAGE_ID_ENUM, PAGE_DESC_ENUM);
			pageDOC = new DocumentPage(this, PAGE_ID_DOC, PAGE_DESC_DOC);
			addPage(pageDom);
			
			// If it's an enumerated or set datatype, add the enum page
			if (FourglstudioEnums.DataType.Enumerated == dt || FourglstudioEnums.DataType.Set == dt) {
				// The enum page sits between Overview and Documentation, and only for enumerated
				// or set datatypes.
				addPage(pageEnum);
			}
			
			addPage(pageDOC);
			super.addTDEPage();
			setMaxTivForDomain(domain);
			// Runs after every page is added, since it may activate the General page by its id.
			setDefaultPage();
			
		} catch (CoreException e) {
			// A failure while adding pages is logged, not rethrown, so the editor may open with
			// only some pages.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.OK, CLASS_NAME + ": " + e.getMessage(), e));
		}
	}
	
	/**
	 * Saves the multi-page editor's document.
	 * 
	 * @param monitor
	 */	
	@Override
	public void doSave(IProgressMonitor monitor) {
		
		DR_Domain tdeDomain = (DR_Domain) getTDE();
		
		// add label if necessary
		if ((tdeDomain.getDatatype().getNativeType().equals(FourglstudioEnums.DataType.Enumerated.getItemIndex()) || 
		        tdeDomain.getDatatype().getNativeType().equals(FourglstudioEnums.DataType.Set.getItemIndex())) &&
		        tdeDomain.getEnumeration() != null) {
		    
		    // Generate a label for each enum that doesn't have a label reference
		    Iterator<Enumeration> iter = tdeDomain.getEnumeration().iterator();
		    while (iter.hasNext()) {
		        Enumeration enumeration = iter.next();
		        // Only enumerations with a null or empty reference get a generated label; existing
		        // references are kept.
		        if (enumeration.getDescriptionReference() == null ||
		                enumeration.getDescriptionReference().equals("")) { //$NON-NLS-1$
		            DR_Label enumLabel = createLabelReference(tdeDomain.getTDEPropertiesFile().getFile().getProject(),
		                    FourglstudioEnums.LabelContextType.enumerate.getIndex(), enumeration.getDescription(),
		                    tdeDomain.getName(), enumeration.getPosition(), 3);
		            // When no label comes back, the reference stays empty and the next save tries
		            // again.
		            if (enumLabel != null) {
		                enumeration.setDescriptionReference(enumLabel.getName());
		            }
		        }
		    }
		}
		// pageEnum is built in addPages whether or not its page is added, so this runs for every
		// datatype, not only enumerated or set domains.
		pageEnum.fileChanged();
		
		// Label references are filled in before the base save, so the save includes the new
		// references.
		super.doSave(monitor);
	}
	
	/**
	 * This method explicitly sets the default page to open the editor.
	 * If validation of the TDE reports a display format problem first,
	 * the "General" page is activated.
	 */
	protected void setDefaultPage() {
		
		// show the general page if the first problem in the TDE document is a display format problem
		super.validateTDE();
		List<Problem> problems = super.getProblems();
		// Only the first problem decides the page; with no problems, the editor's normal start
		// page stays.
		if (problems.size() > 0) {
			Problem problem = problems.get(0);
			
			switch(problem.getProblemOrigin()) {
				case DispFormat:
					setActivePage(PAGE_ID_GENERAL);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Retrieves the maximum TIV for the domain from the BSE runtime and stores it on the domain.
	 * @param domain
	 */
	private void setMaxTivForDomain (DR_Domain domain) {
		if (domain != null) {
			IFile file = domain.getTDEPropertiesFile().getFile();
			
			try {
				IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
				Integer maxTIV = bseRuntime.getMaxTIV(domain.getName());
				domain.setMaxTIV(maxTIV);
			} catch (CoreException e) {
				// A failed runtime connection is logged and leaves the max TIV unset; the editor
				// still opens.
				FourglstudioUiPlugin.LogConnectionFailure(e, true);
			}
		}
	}
	
}
