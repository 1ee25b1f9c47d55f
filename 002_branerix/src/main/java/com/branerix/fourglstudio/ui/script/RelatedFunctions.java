/*
 * Background worker that waits half a second, asks the backend for function proposals for the
 * edited file, and installs them in the editor keyed by function name. start runs it on a daemon
 * thread; stop interrupts that thread and clears the editor and provider references, which run
 * checks before and after the fetch. After a pass that finds a file, run stops itself.
 */
package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.help.FunctionInfo;
import com.branerix.fourglstudio.help.HelpInfo;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class RelatedFunctions implements Runnable {
	/**
	 * Volatile so that a stop called from another thread sees the thread set by start.
	 */
	private volatile Thread RelatedFunctions;
	private ScriptEditor mEditor;
	private ScriptEditorDocumentProvider mProvider = null;

	public RelatedFunctions(ScriptEditor editor) {
		mEditor = editor;
		mProvider = (ScriptEditorDocumentProvider) mEditor.getDocumentProvider();
	}

	public void dispose() {
		stop();
	}

	public synchronized void stop() {
		Thread kill = RelatedFunctions;
		if (kill != null) {
			kill.interrupt();
		}
		mEditor = null;
		mProvider = null;
		RelatedFunctions = null;
	}

	public void start() {
		RelatedFunctions = new Thread(this);
		RelatedFunctions.setName("Get functions");
		RelatedFunctions.setDaemon(true);
		RelatedFunctions.start();
	}

	public void run() {
		try {
			// A worker already stopped or disposed has no provider and ends at once.
			if (mProvider == null)
				return;
			Thread.sleep(500);

			IFile file = mProvider.getFile();
			// Without a file, run ends without calling stop, so the references stay set.
			if (file != null) {
				IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
				Document w3cDoc = bseRuntime.executeFunctionProposals(file);
				// 3. Loop on all the functions
				NodeList list = w3cDoc.getElementsByTagName("Function");
				HashMap<String, FunctionInfo> infos = HelpInfo.buildFunctionInfoList(list);
				// Entries are re-keyed by each info's m_name; if two infos share an m_name, only
				// the last one iterated is kept.
				HashMap<String, FunctionInfo> vResult = new HashMap<String, FunctionInfo>(1200);
				Set<String> functions = infos.keySet();		
				Iterator<String> fit = functions.iterator();	
				while (fit.hasNext()){
					String sKey = fit.next();
					FunctionInfo info = infos.get(sKey);	
					vResult.put(info.m_name, info);	
				}
				// Holds the same lock as stop, so stop cannot null mEditor between the null check
				// and setRelatedFunctions.
				synchronized (this) {
					if (mEditor != null) {
						if (mEditor.getRelatedFunctions()!=null) mEditor.getRelatedFunctions().clear();
						mEditor.setRelatedFunctions(vResult);
					}
				}
				infos = null;
				vResult = null;
				stop();
			}
		} catch (InterruptedException e) {
			// stop() interrupted the worker; it ends without a pass.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.ui.script", IStatus.ERROR,
					e.getMessage(), e);
			FourglstudioUiPlugin.log(status);
		}
	}
}
