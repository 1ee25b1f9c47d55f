package com.branerix.fourglcm.baanscm;

import com.branerix.erpln.jca.bdeclient.BdeFilter;
import com.branerix.erpln.jca.bdeclient.BdeFilter.Expression;
import com.branerix.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Browses the components of a type in a package ("*" = all packages). The browse action says
 * which components: 0 find (all; the result filter selects them), 1 first (the names from the
 * search pattern on), 5 get light (the component named by the search pattern). The result
 * filter is evaluated on the component (attributes as "DR_Controller.windowType" or
 * "Version.isExpired"). The data area holds one element per component, named after its model
 * class, with the selected attributes only. The business method may be replaced (e.g.
 * "ListTextFields": the text fields of the tables found).
 */
public class CmBrowseComponents extends ConfigurationMgtRequestMessage {

	private static final String DEFAULT_METHOD = "CmBrowseComponents"; //$NON-NLS-1$
	private static final String OWTEMPLATE = "@<FglStudio><type>%type</type><erpPackage>%erpPackage</erpPackage>" //$NON-NLS-1$
			+ "<searchPattern>%searchPattern</searchPattern><browseAction>%browseAction</browseAction>" //$NON-NLS-1$
			+ "<includeProjectLock>%includeProjectLock</includeProjectLock><maxObjects>%maxObjects</maxObjects></FglStudio>"; //$NON-NLS-1$

	private String m_businessMethod = DEFAULT_METHOD;
	private Expression m_resultFilterExpression = null;
	private String m_includeProjectLock = "yes"; //$NON-NLS-1$
	private int m_maxNumberOfObjects = 0;

	/**
	 * @param componentType item type of the components (e.g. "session").
	 * @param erpPackage package, "*" for all.
	 * @param searchPattern name (get light) or start of names (first).
	 * @param browseAction 0 find, 1 first, 5 get light.
	 */
	public CmBrowseComponents(String componentType, String erpPackage, String searchPattern, int browseAction) {
		super(FourglstudioProxyPlugin.getDefault(), OWTEMPLATE);
		replaceCode("%type", componentType); //$NON-NLS-1$
		replaceCode("%erpPackage", erpPackage); //$NON-NLS-1$
		replaceCode("%searchPattern", searchPattern); //$NON-NLS-1$
		replaceCode("%browseAction", Integer.toString(browseAction)); //$NON-NLS-1$
	}

	/**
	 * Selects name and description, and filters out expired components.
	 */
	public void setDefaultSelectionAndFilter() {
		addSelection("name"); //$NON-NLS-1$
		addSelection("description"); //$NON-NLS-1$
		m_resultFilterExpression = getFilter().createComparisonNotEqual("Version.isExpired", "yes"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the filter that creates the expressions of the result filter.
	 */
	public BdeFilter getFilter() {
		return getBdeFilter();
	}

	public Expression getResultFilterExpression() {
		return m_resultFilterExpression;
	}

	public void setResultFilterExpression(Expression expression) {
		m_resultFilterExpression = expression;
	}

	/**
	 * @param maxNumberOfObjects maximum number of components in the answer, 0 for all.
	 */
	public void setMaxNumberOfObjects(int maxNumberOfObjects) {
		m_maxNumberOfObjects = maxNumberOfObjects;
	}

	/**
	 * @param includeProjectLock "yes" includes components that other activities created and did
	 *            not check in yet, "no" leaves them out.
	 */
	public void setIncludeProjectLock(String includeProjectLock) {
		m_includeProjectLock = includeProjectLock;
	}

	/**
	 * Adds an input controlling attribute of the business method.
	 */
	public void addInputControllingAttribute(String attribute, String value) {
		addInputControllingAttribute(m_businessMethod, attribute, value);
	}

	public void setBusinessMethod(String businessMethod) {
		m_businessMethod = businessMethod;
	}

	public ResponseMessage execute() {
		replaceCode("%includeProjectLock", m_includeProjectLock); //$NON-NLS-1$
		replaceCode("%maxObjects", Integer.toString(m_maxNumberOfObjects)); //$NON-NLS-1$
		if (m_resultFilterExpression != null) {
			addFilter(m_resultFilterExpression);
		}
		return executeList(BUSINESSOBJECT, m_businessMethod);
	}
}
