package com.branerix.fourglstudio.core.debug.model;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.debug.FourglSourceLocator;
import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.proxy.debug.response.GetSymbolsResponse;
import com.branerix.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;

/**
 * @class FourglStackFrame 
 * @brief 4gl specific IStackFrame implementation
 * @details
 * This class holds info necessary for preserving the uniqueness
 * <p>
 * of an individual stack frame within the debug view.
 * </p>
 */
public class FourglStackFrame extends FourglDebugElement implements IFourglStackFrame {
    /**
     * Thread of <code>this</code> frame
     */
    private IThread m_thread;
    /**
     * Name of <code>this</code> stack frame
     */
    private String m_name;
    /**
     * Object name of <code>this</code> stack frame in which compile snippet or function is executing
     */
    private String m_objectName;
    /**
     * Function name of <code>this</code> stack frame which is executing
     */
    private String m_functionName;
    
    /**
     * This is kept as the string from the debug engine; getLineNumber parses it on each call.
     */
    private String m_lineNumber;
    /**
     * Variables in <code>this</code> frame
     */
    private IVariable[] m_variables;
    /**
     * List of FourglVariable objects
     */
    private List<FourglVariable> m_localVariables;
    private List<FourglVariable> m_globalVariables;
    /**
     * Never filled in this class, so filter bit 4 adds nothing.
     */
    private List<FourglVariable> m_externalVariables;
    /**
     * Argument for <code>this</code> frame
     */
    private String m_arguments;
    /**
     * Absolute path condition
     */
    private boolean m_isAbsolutePath;
    /**
     * Is outOfSync
     */
    private boolean m_outOfSync = false;
    /**
     * ID number for the stack frame
     */
    private int m_id;

    /**
     * Function name
     */
    private static String prevFunctionName;
    
    /**
     * Line number
     */
    private static String prevLineNumber;
    
    /**
     * The prev* fields and isStepExecuted are static. They are shared by every frame of every
     * target and record which location's variables were fetched last.
     */
    private static String prevSourceName;
    
    /**
     * Set by step, resume and suspend. It forces the next getVariables call to fetch again even at
     * the same location.
     */
    private static boolean isStepExecuted;
    
    /**
     * Construct call to initialize this frame
     * @param thread Thread of <code>this</code> frame
     * @param name Name of <code>this</code> frame
     * @param objectName Object <code>this</code> frame belongs to
     * @param functionName Function name for <code>this</code> frame
     * @param lineNumber Line Number for <code>this</code> frame
     * @param arguments Arguments for <code>this</code> frame
     * @param isAbsolutePath whether the source name is an absolute path
     * @param outOfSync whether focus mismatch has occurred due to frame sync failure
     * @param id unique ID number assigned to the frame
     */
    public FourglStackFrame(IThread thread, String name, String objectName, String functionName, String lineNumber, String arguments, boolean isAbsolutePath, boolean outOfSync, int id) {
        // The thread's debug target must be an IFourglDebugTarget, otherwise this cast throws.
        super((IFourglDebugTarget) thread.getDebugTarget());
        m_thread = thread;
        m_name = name;
        m_objectName = objectName;
        m_functionName = functionName;
        m_lineNumber = lineNumber;
        m_arguments = arguments;
        m_outOfSync = outOfSync;
        m_id = id;
        m_isAbsolutePath = isAbsolutePath;
        // Every new instance fires a creation event, including frames rebuilt for the same
        // location.
        fireCreationEvent();
    }

    /**
     * Returns null, not an empty array, when the source file cannot be found or any step throws.
     */
    @Override
    public IBreakpoint[]  getBreakpoint() {
		try {
			FourglSourceLocator locator = new FourglSourceLocator();
			IFile file = (IFile) locator.getSourceElement(this);
			if(file == null) {
				return null;
			}
			AbstractFourglLineBreakpoint lineBreakpoint = new AbstractFourglLineBreakpoint();
			return lineBreakpoint.getBreakpoints(file, this.getLineNumber());
		} catch (Exception e) {
			return null;
		}
	}
    
    public IThread getThread() {
        return m_thread;
    }

    /**
     * Method to clear the variables.
     */
    private void clearVariables() {
    	// The lists become null but m_variables becomes an empty array. A frame whose fetch fails
    	// or returns null therefore still yields an empty array.
    	m_localVariables = null;
    	m_globalVariables = null;
    	m_externalVariables = null;
    	m_variables = new IVariable[0];
    }
    
    /**
     * Obtain IVariable for <code>this</code> frame
     */
    public IVariable[] getVariables() throws DebugException {
        // Reset variables if the frame doesn't match previous frame or if the user has done a step into/over/return action. 
        if (!m_functionName.equalsIgnoreCase(prevFunctionName) || !m_lineNumber.equalsIgnoreCase(prevLineNumber) || !m_name.equalsIgnoreCase(prevSourceName) || isStepExecuted) {
	        // Clear any variables which existed before.
        	this.clearVariables();
        	
			// Reached when the function, line or source name differs, ignoring case, from the last
			// fetched location, or when a step ran since then. A null prev value never matches, so
			// the first call always fetches. Otherwise this instance's existing lists are returned
			// unchanged.
			IFourglDebugTarget dt = (IFourglDebugTarget) getDebugTarget();
			try {
				// The fetch uses only the object and function name; the line number plays no part.
				ResponseMessage response = dt.getDebugRuntime().getVariables(getObjectName(), getFunctionName());
				if(null != response) {
					this.determineVariables(response);
				}
				// The cache keys and the step flag change only after a successful request. After a
				// CoreException they keep their old values, so the next call tries again, but this
				// frame's lists are already cleared.
				prevFunctionName = m_functionName;
				prevLineNumber = m_lineNumber;
				prevSourceName = m_name;
				isStepExecuted = false;
			} catch(CoreException ce) {
				throw new DebugException(ce.getStatus());
			}
	    }
        // We return IVariables of the local and global scopes (filter bits 1 and 2). 
	    return getVariables(3);
    }
    
    /**
     * Method to determine the list of FourglVariable objects from the response from debug engine.
     */
    private void determineVariables(ResponseMessage response) {
		// Only the local and global lists are filled; the external list stays null from
		// clearVariables.
		GetSymbolsResponse symbolsResponse = new GetSymbolsResponse(response);
		
		// Local symbols
		GetSymbolsResponseSymbol[] symbols = symbolsResponse.getLocalSymbols();
		m_localVariables = this.determineVariables(symbols, "local");
		
		// Global symbols
		symbols = symbolsResponse.getGlobalSymbols();
		m_globalVariables = this.determineVariables(symbols, "global");
		
		// External symbols - At the moment not populating any variables in the External section.
	}

    /**
     * Converts a GetSymbolsResponseSymbol into FourGLVariable
     * @param symbols
     * @param scope
     * @return
     */
    private List<FourglVariable> determineVariables(GetSymbolsResponseSymbol[] symbols, String scope) {
    	List<FourglVariable> symbolList = new ArrayList<FourglVariable>();
    	// A null symbol array gives an empty list, never null.
    	if(symbols != null) {
		    for (GetSymbolsResponseSymbol symbol : symbols) {
				 try {
					 // A symbol whose conversion throws is dropped, and the remaining symbols keep
					 // their order.
					 FourglVariable fourglVariable = new FourglVariable(this, symbol, scope);
					 symbolList.add(fourglVariable);
				 } catch ( Exception e ) {
					 // Symbols that cannot be converted are skipped
				 }
			}
    	}
		return symbolList;
	}

    /**
     * Obtain ObjectName for <code>this</code> frame
     */
    @Override
    public String getObjectName() {
        return m_objectName;
    }

    /**
     * Method to get the list of variables based on the filter bits - 1 Local, 2 Global, 4 External.
     * @param filter
     * @return
     */
    private IVariable[] getVariables(int filter) {
        // The first pass sizes the array and the second fills it. Both passes must test the same
        // conditions, or the fill runs past the end. Example: 2 locals and 3 globals with filter 3
        // give 5 slots, with locals at 0-1 and globals at 2-4.
        int variablesSize = 0;
        int variablesPtr = 0;
        
        // Local variables
        if(m_localVariables != null && (filter & 1) > 0) {
        	variablesSize += m_localVariables.size();
        }

        // Global variables
        if(m_globalVariables != null && (filter & 2) > 0){
        	variablesSize += m_globalVariables.size();
    	}

        // External variables
        if(m_externalVariables != null && (filter & 4) > 0) {
            variablesSize += m_externalVariables.size();
        }
        
    	/*
    	 * If all are unset, we set the m_variables to 0.
    	 */
        if(variablesSize > 0) {
 	        // m_variables is replaced on each call, and the array returned is that field itself.
 	        m_variables = new IVariable[variablesSize];
 	        
 	        // Local variables
 	        if(m_localVariables != null && (filter & 1) > 0) {
 	        	for(FourglVariable localVariable : m_localVariables) {
 	            	m_variables[variablesPtr] = localVariable;
 	            	variablesPtr++;
 	            }
 	        }
 	        
 	        // Global variables
 	        if(m_globalVariables != null && (filter & 2) > 0){
	        	for(FourglVariable globalVariable : m_globalVariables) {
	            	m_variables[variablesPtr] = globalVariable;
	            	variablesPtr++;
	            }
	    	}
	
 	        // External variables
 	        if(m_externalVariables != null && (filter & 4) > 0) {
 	        	for(FourglVariable externalVariable : m_externalVariables) {
 	            	m_variables[variablesPtr] = externalVariable;
 	            	variablesPtr++;
 	            }
 	        }
         }
 		else {
 			m_variables = new IVariable[0];
 		}
		return m_variables;
	}

    /**
     * Variables are not reported up front
     * @return always false
     */
    public boolean hasVariables() throws DebugException {
        return false;
    }

    /**
     * In order to support actions for this frame we need to provide the line number of the statement
     */
    @Override
    public int getLineNumber() throws DebugException {
        // A non-numeric or null line string throws NumberFormatException, which is unchecked
        // rather than a DebugException; the canStep methods catch it.
        return Integer.valueOf(m_lineNumber);
    }

    /**
     * Not supported
     */
    public int getCharStart() throws DebugException {
        return -1;
    }

    /**
     * Not supported
     */
    public int getCharEnd() throws DebugException {
        return -1;
    }

    /**
     * Equals to the source name being executed
     */
    @Override
    public String getName() throws DebugException {
        return m_name;
    }
    
    /**
     * Method lists out arguments for <code>this</code> frame.
     */
    @Override
    public String getArguments() {
        return m_arguments;
    }
    
    /**
     * Method to return the function name
     */
    @Override
    public String getFunctionName() {
        return m_functionName;
    }

    /**
     * Method to return whether the source name is an absolute path
     */
    @Override
    public boolean isAbsolutePath() {
        return m_isAbsolutePath;
    }

    /**
     * We do not provide support for this call
     */
    public IRegisterGroup[] getRegisterGroups() throws DebugException {
        return null;
    }

    /**
     * We do not provide support for this call
     */
    public boolean hasRegisterGroups() throws DebugException {
        return false;
    }

    public boolean canStepInto() {
        try {
        	// Stepping is offered only at a line above 0. Any failure, including a bad line
        	// string, gives false.
        	return getThread().canStepInto() && getLineNumber() > 0;
        } catch(Exception e) {
        	return false;
        }
    }

    public boolean canStepOver() {
        try {
        	return getThread().canStepOver() && getLineNumber() > 0;
        } catch(Exception e) {
        	return false;
        }
    }

    public boolean canStepReturn() {
        try {
        	return getThread().canStepReturn() && getLineNumber() > 0;
        } catch(Exception e) {
        	return false;
        }
    }

    @Override
    public boolean isStepping() {
        return getThread().isStepping();
    }

    public void stepInto() throws DebugException {
        // isStepExecuted is set only if the thread call returns without throwing.
        getThread().stepInto();
        
        // Step executed 
        isStepExecuted = true;
    }

    public void stepOver() throws DebugException {
        getThread().stepOver();
        
        // Step executed 
        isStepExecuted = true;
    }

    public void stepReturn() throws DebugException {
        getThread().stepReturn();
        
        // Step executed 
        isStepExecuted = true;
    }

    public boolean canResume() {
        return getThread().canResume();
    }

    public boolean canSuspend() {
        return getThread().canSuspend();
    }

    public boolean isSuspended() {
        return getThread().isSuspended();
    }

    @Override
    public void resume() throws DebugException {
        getThread().resume();
        
        // Resume is treated like a step, so variables get refreshed.
        isStepExecuted = true;
    }

    public void suspend() throws DebugException {
        getThread().suspend();
        
        // Suspend marked as a step operation
        isStepExecuted = true;
    }

    public boolean canTerminate() {
        return getThread().canTerminate();
    }

    @Override
    public boolean isTerminated() {
        return getThread().isTerminated();
    }

    @Override
    public void terminate() throws DebugException {
    	getThread().terminate();
    }

    /**
     * Frames are equal when thread, object name, line number and id match.
     */
    @Override
    public boolean equals(Object obj) {
    	boolean b = false;
    	if(obj instanceof IFourglStackFrame) {
    		FourglStackFrame frame = (FourglStackFrame) obj;
    		// Name, function name and arguments play no part in equality. The id tells apart
    		// frames on the same line of the same object.
    		b = (frame.m_thread.equals(m_thread) && frame.m_objectName.equals(m_objectName) && frame.m_lineNumber.equals(m_lineNumber) && frame.m_id == m_id);
    	}
		return b;
    }

    @Override
    public int hashCode() {
    	// Built from the same fields as equals, so equal frames have equal hashes. A null object
    	// name or line string throws here and in equals.
    	return m_thread.hashCode() + m_objectName.hashCode() + m_lineNumber.hashCode() + m_id;
    }
    
	@Override
	public void contentChanged() {
		fireContentChangeEvent();
	}
	
	@Override
	public boolean isOutOfSync() {
		return m_outOfSync;
	}
	
	@Override
	public void setOutOfSync() {
		// One-way: nothing here clears the flag.
		m_outOfSync = true;
	}

	@Override
	public void refreshVariables() {
		// Reset so that the variables get fetched again
		prevFunctionName = null;
		// A null prevFunctionName never matches, so the call below always fetches again. A failure
		// is swallowed and leaves the lists cleared, so the frame then shows no variables.
		try {
			getVariables();
		} catch(DebugException ex) {
			// Do nothing
		}
	}
}
