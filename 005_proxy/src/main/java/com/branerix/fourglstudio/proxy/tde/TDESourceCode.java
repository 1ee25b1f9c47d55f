/*
 * Holds a TDESourceCodeFile for a source file. load replaces it only when construction succeeds,
 * and otherwise silently keeps the earlier value, which is null at first.
 */
package com.branerix.fourglstudio.proxy.tde;

import org.eclipse.core.resources.IFile;

public class TDESourceCode {
	private TDESourceCodeFile m_sourceCodeFile = null;
	
	public void load(IFile file) {
		try {
			TDESourceCodeFile sourceFile = new TDESourceCodeFile(file);
			m_sourceCodeFile = sourceFile;
		}
		catch(Exception e){}
	}
	
	public TDESourceCodeFile getTDESourceCodeFile(){
		return m_sourceCodeFile;
	}

}
