package com.branerix.fourglstudio.proxy.build.response;

import org.w3c.dom.Element;

/**
 * One warning of a compile answer.
 */
public class CompileResponseWarning extends CompileResponseEntry {

	public CompileResponseWarning(Element entry) {
		super(entry);
	}
}
