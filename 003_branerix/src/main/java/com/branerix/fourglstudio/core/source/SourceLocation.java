package com.branerix.fourglstudio.core.source;

import org.eclipse.core.resources.IResource;

/**
 * Source location where the problems appears
 * 
 */
public class SourceLocation {

	/** Source name */
	private String sourceName = null;

	/** IResource */
	private IResource resource = null;

	/**
	 * @param sourceName
	 * @param resource
	 */
	public SourceLocation(String sourceName, IResource resource) {
		// The setters are private, so both values are fixed after construction. Either may be
		// null.
		setSourceName(sourceName);
		setResource(resource);
	}

	/**
	 * @return IResource
	 */
	public IResource getResource() {
		return resource;
	}

	/**
	 * @param aResource resource
	 */
	private void setResource(IResource aResource) {
		this.resource = aResource;
	}

	/**
	 * @return source name
	 */
	public String getSourceName() {
		return sourceName;
	}

	/**
	 * @param aSourceName source name
	 */
	private void setSourceName(String aSourceName) {
		this.sourceName = aSourceName;
	}
}
