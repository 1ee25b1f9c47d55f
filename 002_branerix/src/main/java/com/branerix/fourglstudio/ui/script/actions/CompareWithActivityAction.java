/*
 * Compares the local script with the version held by the activity. setActionEnablement disables
 * the action inside a ReportDebugEditor or for scripts that are not checked out. Otherwise it
 * enables the action and records mCurrentFile, and run needs that field. run asks a BSE runtime
 * built for that file for the activity source and gives the returned DOM document to
 * compareDocument. The labels "Local: " and "Activity: " tag the two sides. Any exception is shown
 * in an error dialog.
 */
package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.script.ReportDebugEditor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.w3c.dom.Document;

public class CompareWithActivityAction extends AbstractCompareAction implements IEditorActionDelegate {

	private static final String RIGHT_LABEL = "Activity: ";
	private static final String LEFT_LABEL = "Local: ";
	
   public CompareWithActivityAction() {
      super();
   }

   public void run(IAction action) {	      
	   try{						   
		   if(supportsCompareScript()){
			   if(mCurrentFile!=null){
				   // The runtime is created for the same file it then queries, both taken from the
				   // field set during enablement.
				   IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(mCurrentFile);								
				   Document document = bseRuntime.executeGetActivitySource(mCurrentFile);				 
				   compareDocument(document);   
			   }
		   }		   
	   }catch(Exception e){			   			   
		   IStatus ErrorStatus = new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.ERROR, e.getMessage(), e);							
		   FourglstudioUiPlugin.viewErrorMessageDialog("Error", "Unable to compare Script with activity", ErrorStatus);
	   }         
	   
   }

   protected String getRightLabel() {
      return RIGHT_LABEL;
   }

   protected String getLeftLabel() {
      return LEFT_LABEL;
   }

   protected void setActionEnablement(IAction action) {
	   if(mTextEditor!=null){
		   if(mTextEditor instanceof ReportDebugEditor)
		   {
			   action.setEnabled(false);   
		   }else{
			   if(!mTextEditor.isCheckedOut()){
				   action.setEnabled(false);
			   }else{	   				
				   action.setEnabled(true);
				   mCurrentFile=getProvider().getFile();      
			   }
		   }
	   }	   	      
   }   
}
