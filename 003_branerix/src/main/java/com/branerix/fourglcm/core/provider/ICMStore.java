/*
 * Declares the query side of a component store. The packages, component types, modules and
 * components methods walk a tree one level at a time, each taking the parent object returned by
 * the level above. Existence checks, description lookups, browse, search, list and
 * modified-component queries are keyed by component file type and path or pattern. The tree-walk
 * and browse methods may throw checked exceptions, while the lookup and search methods declare
 * none.
 */
package com.branerix.fourglcm.core.provider;

import com.branerix.fourglcm.baanscm.CmBrowseComponents;
import com.branerix.fourglcm.core.model.IApplicationServer;
import com.branerix.fourglcm.core.model.IComponentType;
import com.branerix.fourglcm.core.model.IContainer;
import com.branerix.fourglcm.core.model.IModule;
import com.branerix.fourglcm.core.model.IPackage;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import java.util.List;

public interface ICMStore {

	public List<IContainer> getPackagesAndModules(boolean expand) throws Exception;
	
	/**
	 * Returns a raw List, so the element type is not fixed here and callers must cast what they
	 * take out.
	 */
	public List getComponentTypes(IPackage pkg) throws Exception;

	public List getModules(IComponentType t) throws Exception;

	public List getComponents(IModule module) throws Exception; 
	
	public ICMComponent getCMComponent();
	
	public IApplicationServer getApplicationServer();

	/**
	 * The asFile flag is passed through unchanged, so implementations may treat the same path
	 * differently depending on it.
	 */
	public boolean exists(FourglStudioFileExtensions.ComponentFileType componentType, String pathEx, boolean asFile);
	
	public String getComponentDescription(FourglStudioFileExtensions.ComponentFileType componentType, String pathEx);
	
	public CmBrowseComponents browseComponents(String startPath, String browseFilter, String browseFlags, int browseType) throws Exception;

	public CMComponentProperties[] searchComponents(FourglStudioFileExtensions.ComponentFileType type, String pattern, String flags, int searchType);

	public CMComponentProperties[] listComponents(FourglStudioFileExtensions.ComponentFileType type, String flags, int typeFlag);
	
	public CMComponentProperties[] getModifiedComponents(String version, String filter);
}
