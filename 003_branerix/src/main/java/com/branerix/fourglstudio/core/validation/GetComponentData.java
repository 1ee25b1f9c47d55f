package com.branerix.fourglstudio.core.validation;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMComponent;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Get the TDE data from 4gl studio
 */

public class GetComponentData {

	/** component type */
	private String m_componentType = null;

	/** component ID */
	private String m_componentName = null;

	/** component ERP package */
	private String m_erpPackage = null;

	/** A resource in the project */
	private IResource m_resource = null;

	/** Logging switch */
	private boolean mLogError = true;

	/**
	 * @param componentType Componenet type
	 * @param componentID Componenet ID
	 * @param localResource Local resource
	 */

	public GetComponentData(String componentType, String componentID, IResource localResource) {
		setComponentType(componentType);
		setComponentName(componentID);
		// The ERP package starts out equal to componentID; it only differs if setErpPackage is
		// called afterwards.
		setErpPackage(componentID);
		setResource(localResource);
	}

	/**
	 * Creates a component and finds its TDE properties
	 * @return ComponentTDE
	 */
	public TDEProperties getComponentTDE() {
		TDEProperties lTDEProperties = null;
		// A null resource throws here, outside the try, instead of being logged.
		IProject lProject = getResource().getProject();

		ICMComponent lICMComponent = CMFactory.createCMComponent(lProject);

		try {
			// Any failure is caught, logged unless logging was disabled, and turned into a null
			// return. Callers must handle null.
			lTDEProperties = lICMComponent.copyToMemory(m_componentName, m_componentType, true);
		} catch (Exception e) {
			if (mLogError) {
				IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.internal.ui", IStatus.ERROR,
						"Unable to retrieve TDE properties for " + m_componentType + ":" + m_componentName, e);
				FourglstudioCorePlugin.log(status);
			}
		}

		return lTDEProperties;
	}

	/**
	 * Sets the name of the component.
	 * 
	 * @param tableCode Componenet TableCode
	 */
	public void setComponentName(String tableCode) {
		m_componentName = tableCode;
	}

	/**
	 * Gets the resource.
	 * 
	 * @return IResource Resource
	 */
	public IResource getResource() {
		return m_resource;
	}

	/**
	 * Sets the resource.
	 * 
	 * @param m_resources Resource
	 */
	public void setResource(IResource m_resources) {
		this.m_resource = m_resources;
	}

	/**
	 * Sets the component type.
	 * 
	 * @param componentType Componenet Type
	 */
	public void setComponentType(String componentType) {
		m_componentType = componentType;
	}

	public void disableLogError() {
		// This is one-way; nothing turns error logging back on for this instance.
		mLogError = false;
	}

	/**
	 * Gets the erp package.
	 * 
	 * @return Erp Package
	 */
	public String getErpPackage() {
		return m_erpPackage;
	}

	/**
	 * Sets the erp package.
	 * 
	 * @param erpPackage the erpPackage to set
	 */
	public void setErpPackage(String erpPackage) {
		m_erpPackage = erpPackage;
	}

}
