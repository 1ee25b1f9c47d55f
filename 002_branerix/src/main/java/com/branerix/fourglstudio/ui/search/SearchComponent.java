package com.branerix.fourglstudio.ui.search;

import com.branerix.fourglcm.core.model.Container;
import com.branerix.fourglcm.core.model.IContainer;

/**
 * A node in the tree of application search hits:
 * activity / package / type / module / component / line
 */
public class SearchComponent extends Container {
	
	private String type= "";
	private String module= "";
	private String packageCode= "";
	private String activity= "";
	private String component= "";
	
	// only for lines
	private int lineNumber= 0;

	// different tree types
	/** The search component is a line */
	public final static int TYPE_LINE= 0;
	/** The search component is a component */
	public final static int TYPE_COMP= 1;
	/** The search component is a module */
	public final static int TYPE_MODULE= 2;
	/** The search component is a type */
	public final static int TYPE_TYPE= 3;
	/** The search component is a package */
	public final static int TYPE_PACKAGE= 4;
	/** The search component is an activity */
	public final static int TYPE_ACTIVITY= 5;

	
	int tree_type = 0;
	

	/**
	 * Inserts the new hit into the tree under root at once. root must have the same activity, or
	 * findOrCreateParentFor returns null and addContainer throws NullPointerException.
	 */
	public SearchComponent(String activity, String packageCode, String componentType, String module, String componentCode, int lineNr, String line, SearchComponent root) {
		super(componentCode, line);
		setActivity(activity);
		setPackageCode(packageCode);
		setType(componentType);
		setModule(module);
		setComponent(componentCode);
		setLineNumber(lineNr);
		setTreeType(determineTreeType());
		root.findOrCreateParentFor(this).addContainer(this);
	}
	
	
	/**
	 * Root of the hit tree. Its name and description are the activity.
	 */
	public SearchComponent(String activity) {
		super(activity, activity);
		setActivity(activity);
		setTreeType(TYPE_ACTIVITY);
	}

	/**
	 * Retrieve a particular search component out of another. This returns null when not found.
	 * @param sc
	 * @param searchContainer
	 * @return A SearchComponent or null
	 */
	protected SearchComponent getSearchComp(SearchComponent sc, String searchContainer) {
		// Assumes every child is a SearchComponent. Returns the first child with that name.
		for (IContainer container: sc.getContainers()){
			if (((SearchComponent) container).getName().equals(searchContainer))
				return (SearchComponent) container;
		}
		return null;
	}
	
	/**
	 * Determine the tree type of this component. Type of the search hit, so it determines the ordering in the tree
	 * @return Type. If nothing is matching, it is an activity 
	 */
	protected int determineTreeType() {
		// A line number of 0 or less makes the hit a component-level node, not a line.
		if (lineNumber > 0)
			return TYPE_LINE;
		else if (! component.isEmpty())
			return TYPE_COMP;
		else if (! module.isEmpty())
			return TYPE_MODULE;
		else if (! type.isEmpty())
			return TYPE_TYPE;
		else if (! packageCode.isEmpty())
			return TYPE_PACKAGE;
		else
			return TYPE_ACTIVITY;
	}
	
	/**
	 * Finds the direct parent for this child. If the parent does not exist, it is created
	 * @param child
	 * @return the parent container in which this child is put
	 */
	protected SearchComponent findOrCreateParentFor(SearchComponent child) {
		// first find whether this tree type can have the same value
		if (! canHaveType(child))
			return null;
		// do this recursively until type component
		if (tree_type != TYPE_COMP) {
			for (IContainer x: this.getContainers()) {
				SearchComponent y= ((SearchComponent) x).findOrCreateParentFor(child);
				if (y != null)
					return y;
			}
			// if not found, create a new container with all information
			// and get the direct parent
			SearchComponent nsc = new SearchComponent(activity);
			// The new node starts at this node's level; setSearchComponent then moves it one level
			// down and copies that level's keys from the child. The recursive call then matches
			// it.
			nsc.setTreeType(tree_type);
			nsc.setSearchComponent(child);
			addContainer(nsc);
			return nsc.findOrCreateParentFor(child);
		}
		else
			return this;
	}
	
	/**
	 * Only the four levels above component change here; any other tree type leaves the node
	 * unchanged.
	 */
	private void setSearchComponent(SearchComponent child) {
		// set the values and set the tree type to one lower
		switch (tree_type) {
		case TYPE_MODULE:
			setTreeType(TYPE_COMP);
			setName(child.component);
			setDescription(child.component);
			setPackageCode(child.packageCode);
			setType(child.type);
			setModule(child.module);
			setComponent(child.component);
			break;
		case TYPE_TYPE:
			setTreeType(TYPE_MODULE);
			setName(child.module);
			setDescription(child.module);
			setPackageCode(child.packageCode);
			setType(child.type);
			setModule(child.module);
			break;
		case TYPE_PACKAGE:
			setTreeType(TYPE_TYPE);
			setName(child.type);
			setDescription(child.type);
			setPackageCode(child.packageCode);
			setType(child.type);
			break;
		case TYPE_ACTIVITY:
			setTreeType(TYPE_PACKAGE);
			setName(child.packageCode);
			setDescription(child.packageCode);
			setPackageCode(child.packageCode);
			break;
		}
	}


	/**
	 * Find whether the hit belongs below this search component, by comparing the value of this tree type
	 * @param child
	 * @return true when the value for this tree type is the same
	 */
	private boolean canHaveType(SearchComponent child) {
		// Line nodes match nothing, so they never become parents.
		switch (tree_type) {
		case TYPE_ACTIVITY:
			if (activity.equals(child.activity))
				return true;
			break;
		case TYPE_PACKAGE:
			if (packageCode.equals(child.packageCode))
				return true;
			break;
		case TYPE_TYPE:
			if (type.equals(child.type))
				return true;
			break;
		case TYPE_MODULE:
			if (module.equals(child.module))
				return true;
			break;
		case TYPE_COMP:
			if (component.equals(child.component))
				return true;
			break;
		}
		return false;
	}
	
	/**
	 * @return the component
	 */
	public String getComponent() {
		return component;
	}
	/**
	 * @param a_component the component to set
	 */
	public void setComponent(String a_component) {
		component = a_component;
	}
	/**
	 * @param module the module to set
	 */
	public void setModule(String module) {
		this.module = module;
	}
	/**
	 * @return the module
	 */
	public String getModule() {
		return module;
	}
	/**
	 * @return the packageCode
	 */
	public String getPackageCode() {
		return packageCode;
	}
	/**
	 * @param packageCode the packageCode to set
	 */
	public void setPackageCode(String packageCode) {
		this.packageCode = packageCode;
	}
	/**
	 * @return the activity
	 */
	public String getActivity() {
		return activity;
	}
	/**
	 * @param activity the activity to set
	 */
	public void setActivity(String activity) {
		this.activity = activity;
	}
	/**
	 * @return the lineNumber
	 */
	public int getLineNumber() {
		return lineNumber;
	}
	/**
	 * @param lineNumber the lineNumber to set
	 */
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
	/**
	 * @return the tree_type
	 */
	public int getTreeType() {
		return tree_type;
	}
	/**
	 * @param a_type the tree_type to set
	 */
	public void setTreeType(int a_type) {
		tree_type = a_type;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
}
