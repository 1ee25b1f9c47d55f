/*
 * Builds content-assist proposals for the 4GL script editor. Each request clears propMap and first
 * reads the word before the caret into mQualifier and mRegion, which every collector then reads.
 * Collectors store proposals by key, so a later put replaces an earlier one. A keyword on the
 * current line selects domain, table or index-operator proposals; otherwise keyword lists, domain
 * values, table fields, functions, defines, identifiers and templates are all gathered.
 * FunctionSignature turns one signature into a proposal per argument prefix with aligned wrapping,
 * and the tab helpers keep multi-line inserts at the caret line's indent.
 */
package com.branerix.fourglstudio.ui.script.codeassist;

import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.FourglSection;
import com.branerix.fourglstudio.core.ast.model.Identifier;
import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.help.FunctionInfo;
import com.branerix.fourglstudio.help.HelpInfo;
import com.branerix.fourglstudio.ui.script.ReportScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.SessionScriptEditor;
import com.branerix.fourglstudio.ui.script.constants.IScriptEditorChoiceSections;
import com.branerix.fourglstudio.ui.script.constants.IScriptEditorKeywords;
import com.branerix.fourglstudio.ui.script.constants.IScriptEditorOther;
import com.branerix.fourglstudio.ui.script.constants.IScriptEditorPredefinedVariables;
import com.branerix.fourglstudio.ui.script.constants.IScriptEditorProgramSections;
import com.branerix.fourglstudio.ui.script.constants.IScriptEditorReportSections;
import com.branerix.fourglstudio.ui.script.constants.IScriptEditorSQLKeywords;
import com.branerix.fourglstudio.ui.script.constants.IScriptEditorStandardDefines;
import com.branerix.fourglstudio.ui.script.constants.IScriptEditorSubSections;
import com.branerix.fourglstudio.ui.script.preferences.CodeAssist;
import com.branerix.fourglstudio.ui.script.preferences.template.DocumentTempContext;
import com.branerix.fourglstudio.ui.script.preferences.template.FourglTemplateProposal;
import com.branerix.fourglstudio.ui.script.preferences.template.TemplateDefaults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.bindings.keys.KeyLookupFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Overrides the JFace template processor's proposal computation, context creation and template
 * lookup while reusing its inherited relevance scoring; an instance serves one editor, whose
 * parsed model, project cache and related tables feed the proposals.
 */
public class CodeCompletion extends TemplateCompletionProcessor
{
	/**
	 * SWT key codes for TAB and SPACE; findTabsFromBeginLine compares document characters against
	 * them, so these lookups must yield the character values of tab and space.
	 */
	private static final int TAB_CODE = KeyLookupFactory.getSWTKeyLookup( ).formalKeyLookup( "TAB" );
	private static final int SPACE_CODE = KeyLookupFactory.getSWTKeyLookup( ).formalKeyLookup( "SPACE" );
	/**
	 * Number of characters read back from the caret when looking for the start of the current line
	 * in findTabsFromBeginLine and isPrecededByKeyword; any part of a longer line before that
	 * window is ignored.
	 */
	private static final int LINE_SIZE_WHITESPACE_SEARCH = 128;
	/**
	 * Image file names resolved through getMessageImage, which caches each one in the shared
	 * registry; an empty name gives a proposal without an icon.
	 */
	private static final String CHOICE_IMAGE = "choice_section.gif";
    private static final String PRIVATE_FUNCTION_IMAGE = "private_function.gif";
	private static final String ENVVAR_IMAGE = "envvar.gif";
	private static final String PROGRAM_SECTION_IMAGE = "program_section.gif";
	private static final String REPORT_SECTION_IMAGE = "report.gif";
	private static final String TEMPLATE_IMAGE = "template.gif";
	private static final String BSHELL_FUNCTIONS_IMAGE = "private_function.gif";
    private static final String DOMAIN_IMAGE = "domain.gif";
	private static final String TABLE_IMAGE = "table.gif";
    

    /**
     * Prefix written in front of table names by getAllTables and removed from the qualifier for a
     * second lookup when the full qualifier matches no table.
     */
    private static final String TABLE_CHAR = "t";

	
	/**
	 * Section name matched case-insensitively in getAllDefinesStartsWith; getDefineName skips its
	 * seven characters to reach the defined name.
	 */
	private static final String DEFINE = "#define";
	
	
	/**
	 * Proposals of the current request keyed by name or inserted text; cleared at the start of
	 * each request, and a duplicate key keeps only the last proposal stored, so collectors called
	 * later win.
	 */
	private HashMap<String, ICompletionProposal> propMap = new HashMap<String, ICompletionProposal>();
	
	/**
	 * Word before the caret and the range it covers, both set by getContext on each request; the
	 * collectors, FunctionSignature and the filters read them, so getContext must run before any
	 * of them.
	 */
	private Region mRegion;
	private String mQualifier;
	
	private ScriptEditor mEditor;
	/**
	 * Preference reader consulted for auto activation; the alphabetical-sort option is read
	 * through a fresh CodeAssist on each request.
	 */
	private CodeAssist mCodeAssistPreferencePage;
	
	public CodeCompletion(ScriptEditor aEditor)
	{
		mEditor = aEditor;
		mCodeAssistPreferencePage = new CodeAssist();
	}

	/**
	 * Ignores the requested context id and returns every stored template; findTemplateProposals
	 * checks the context type of each one itself.
	 */
	@Override
	protected Template[] getTemplates(String contextTypeId) 
	{
		
		return TemplateDefaults.getDefault().getTemplateStore().getTemplates();
	}
	
	 @Override
	 public char[] getCompletionProposalAutoActivationCharacters()
	 {
		if (mCodeAssistPreferencePage.AutoActivationEnabled())
			return new char[] {mCodeAssistPreferencePage.getTriggerValue()};
		else return null;
	 }
	 
	/**
	 * Returns the same 4GL code context type for any viewer and region; if the registry lacks it,
	 * createContext returns null.
	 */
	@Override
	protected TemplateContextType getContextType(ITextViewer viewer, IRegion region) 
	{
		return TemplateDefaults.getDefault().getContextTypeRegistry()
		                            .getContextType("com.branerix.fourglstudio.ui.template.fourglcode");
	}
	
	@Override
	protected Image getImage(Template template) 
	{
		return getMessageImage(TEMPLATE_IMAGE);
	}
	
	/**
	 * Looks up the image by name and, on a cache miss, loads its descriptor from the plug-in and
	 * registers it so later calls reuse it; an empty name, a null name or any failure yields null,
	 * which leaves the proposal without an icon.
	 */
	public Image getMessageImage(String name) 
	{
		try
		{
			if (name.equals(""))
			{
				return null;
			}
			
			ImageRegistry registry = TemplateDefaults.getDefault().getImageRegistry();
			Image image = registry.get(name);
	
			if (image == null) 
			{
				ImageDescriptor desc = TemplateDefaults.imageDescriptorFromPlugin(name);
				registry.put(name, desc);
				image = registry.get(name);
			}
			
			return image;
		}
		catch (Exception exc)
		{
			return null;
		}
	
	}
	
	/**
	 * Rebuilds propMap from scratch for the caret offset and returns its proposals ordered by key
	 * when alphabetical sorting is on, otherwise in the map's unspecified iteration order.
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset)
	{
	  // Clearing first keeps proposals of the previous request out of this one.
	  propMap.clear();
	  // Sets mQualifier and mRegion as a side effect; a null context means the text before the
	  // caret could not be read, so no proposals are offered.
	  TemplateContext context = getContext(viewer, offset);
	  if (context == null) {return new ICompletionProposal[0];}
	
	  // Only the current line up to the caret is searched, and the first of domain, table and
	  // ._index found there selects a single collector and skips all other sources. Example: on
	  // the line "x = domain st" only domain names starting with "st" appear.
	  if (isPrecededByKeyword(viewer, "domain",offset)) {getAllDomains(offset);}
	  else if (isPrecededByKeyword(viewer, "table",offset)) {getAllTables(offset);}
	  else if (isPrecededByKeyword(viewer, "._index",offset)) {getIndexForTable(viewer, offset);}
	  else
	    {
	  	// No keyword on the line, so every source is gathered; order matters because a later put
	  	// with the same key replaces an earlier one, and the identifier collector skips names
	  	// already shown by any earlier proposal.
	  	getDomainEnumValues(offset);
	  	getTableFieldNames(offset);
	  	getRelatedTables(offset);
	  	getLocalFunctions(context, viewer, offset);
	  	getRelatedFunctions(context,viewer, offset);
	  	getProgramFunctions(context,viewer, offset);
	  	getLocalDefines(context, viewer, offset);
	  	getLocalFunctionIdentifiers(context, viewer, offset);
	  	
	  	// Static word lists; getFilteredElements matches only the first column of each row,
	  	// case-insensitively, and an empty qualifier matches all rows.
	  	findProposals(IScriptEditorKeywords.KeyWords,"","com.branerix.fourglstudio.ui.code.completion.default",offset);
	  	findProposals(IScriptEditorPredefinedVariables.predefinedVariables,ENVVAR_IMAGE,"com.branerix.fourglstudio.ui.code.completion.default",offset);
	    findProposals(IScriptEditorSQLKeywords.sqlKeyWords,"","com.branerix.fourglstudio.ui.code.completion.default",offset);
	    findProposals(IScriptEditorStandardDefines.standardDefines,"","com.branerix.fourglstudio.ui.code.completion.default",offset);
	    // Session editors add other keywords, choice, sub- and program sections; report editors
	    // add program and report sections; an editor of neither type gets only the common lists.
	    if (mEditor instanceof SessionScriptEditor)
	    {
	    	findProposals(IScriptEditorOther.otherKeyWords,"","com.branerix.fourglstudio.ui.code.completion.default",offset);
	    	findProposals(IScriptEditorChoiceSections.choiceSections,CHOICE_IMAGE,"com.branerix.fourglstudio.ui.code.completion.default",offset);
	    	findProposals(IScriptEditorSubSections.subSections,"","com.branerix.fourglstudio.ui.code.completion.default",offset);
	    	findProposals(IScriptEditorProgramSections.programSections, PROGRAM_SECTION_IMAGE,"com.branerix.fourglstudio.ui.code.completion.default",offset);
	    }
	    if (mEditor instanceof ReportScriptEditor)
	    {
	      findProposals(IScriptEditorProgramSections.programSections, PROGRAM_SECTION_IMAGE,"com.branerix.fourglstudio.ui.code.completion.default",offset);
	      findProposals(IScriptEditorReportSections.reportSections, REPORT_SECTION_IMAGE,"com.branerix.fourglstudio.ui.code.completion.default",offset);
	    }
	    // Templates come last, so a template whose name equals an earlier key replaces that
	    // proposal.
	    findTemplateProposals(viewer, context, offset);
	  }
	
	  // The keys, not the proposals, are sorted, so order follows natural String ordering of the
	  // keys, with uppercase letters before lowercase.
	  Vector<String> vector = new Vector<String>(propMap.keySet());
	  CodeAssist codeAssist = new CodeAssist();
	  if (codeAssist.AlphabeticalEnabled())
	  {
	    Collections.sort(vector);
	  }
	  vector.trimToSize();
	
	  ICompletionProposal[] propList = new ICompletionProposal[vector.size()];
	  
	  // Copies proposals into the array in the chosen key order.
	  int i = 0;
	  Iterator<String> iterator = vector.iterator();
		while(iterator.hasNext()){
				String key = iterator.next();
			propList[i] = propMap.get(key);
		i++;
	  }
	    
	  return propList;
	}

	    
	/**
	 * Indents each template by the caret line's tab count, drops templates whose pattern fails
	 * validation, and keys the rest by template name.
	 */
	private void findTemplateProposals(ITextViewer viewer, TemplateContext context, int offset)
	{
	  int iTabs = findTabsFromBeginLine(viewer, offset);
		  
		  
	  Template[] templates = getTemplates(context.getContextType().getId());
		  
	  for (Template template: templates) {
			       
	    // Template.matches compares only the context type id, so the empty prefix does not filter;
	    // the second test keeps templates whose pattern text, not name, begins with the qualifier
	    // ignoring case. Example: qualifier "Fo" keeps a pattern starting "for".
	    if (template.matches("", "com.branerix.fourglstudio.ui.template.fourglcode") &&
	    	template.getPattern().toLowerCase().startsWith(mQualifier.toLowerCase()))
	    {
	      Template temp;
	      // Copy with the pattern shifted right by iTabs on every line after the first; the stored
	      // template stays unchanged.
	      temp = new Template(template.getName(), template.getDescription(), template.getContextTypeId(), addTabsToLines(template.getPattern(), iTabs), template.isAutoInsertable());
	      try {
	                // An invalid pattern could not be applied on insertion, so it is skipped here.
	                context.getContextType().validate(temp.getPattern());
	              } catch (TemplateException e) {
	                continue;
	              }
	        if (temp.matches(mQualifier, context.getContextType().getId()))
	          {
	          // The region is the qualifier's, so accepting replaces the typed word; relevance
	          // comes from the inherited getRelevance against the qualifier.
	          propMap.put(temp.getName(), createProposal(temp, context, mRegion, getRelevance(temp, mQualifier)));
	          }
	     }
	   }
	}
	    
	/**
	 * Turns every matching list entry into a proposal whose display and insert text are the entry
	 * itself; keyed by the entry, so a word in two lists ends up as a single proposal carrying the
	 * later list's image.
	 */
	private void findProposals(String[][] allElements, String imageName, String contextType, int offset)
	{
	  String[] elements = getFilteredElements(mQualifier,allElements);
	  ProposalObject propObject;
	  for (String element:elements)
	  {
	    propObject = new ProposalObject(mQualifier,element,element,offset);
	    propObject.setImage(getMessageImage(imageName));
	    propObject.setType(contextType);
	    propMap.put(element, createProposal(propObject));
	  }
	}
    
	/**
	 * Pair produced by FunctionSignature: the display name keeps full argument text, while the
	 * pattern holds argument names without parenthesised parts and may wrap onto several lines.
	 */
	private class CompletionProposals
	{
	    String proposalPattern;
	    String proposalName;
	    private CompletionProposals(String name, String pattern)
	    {
	      proposalPattern = pattern;
	      proposalName = name;
	    }
	}
	  
	/**
	 * Parses one function signature such as "f(a, b[, c])" into fixed and optional arguments and
	 * expands it into call proposals; it reads the document before the qualifier to align wrapped
	 * arguments.
	 */
	private class FunctionSignature
	{
	    /**
	     * Filled by the constructor in signature order; arguments after the first '[' go to
	     * optionalArgs.
	     */
	    List<String> fixedArgs = new LinkedList<String>();
	    List<String> optionalArgs = new ArrayList<String>();
	    private IDocument document;
	    private String proposal;
	    private int offset;
	    /**
	     * Indentation cached for wrapped arguments; preFix holds whole tabs, preFix0 a tab put
	     * after the opening parenthesis when the aligned width is not a tab multiple.
	     */
	    private String preFix ="";
	    private String preFix0 = "";
	        
	    /**
	     * Walks the text after the first '(' counting parenthesis depth, so commas inside nested
	     * parentheses stay within one argument; at depth one a comma, '[', ')' or ']' ends the
	     * argument started at nextPos. Trace for "f(a, b[, c])": ',' ends "a", '[' ends "b" and
	     * marks later ones optional, ']' ends "c", giving fixed [a, b] and optional [c]. Empty
	     * arguments and those containing "..." are dropped.
	     */
	    private FunctionSignature(String proposal, ITextViewer viewer, int offset)
	    {
	      boolean optionalArgPassed=false;
	      String argument="";
	      int nextPos = proposal.indexOf('(');
	      int brCount = 1;
	      int startArg = nextPos+1;
	      int nameEndPos = nextPos + 1;
	      setProposal(proposal);
	      setDocument(viewer);
	      setOffset(offset);
	      char[] textArray = proposal.substring(nameEndPos).toCharArray();
	      nextPos = 0;
	      for(int i=0; i<textArray.length; i++)
	      {
	        // brCount starts at 1 for the opening parenthesis already consumed and never drops
	        // below 1, so the final ')' is seen at depth one.
	        if (textArray[i] == '(') {brCount++;}
	        if (textArray[i] == ')' && brCount > 1) {brCount--;}
	            
	        if (brCount == 1 && (textArray[i] == ',' || textArray[i] == '['))
	        {
	          if (nextPos < i)
	          {
	            argument = (proposal.substring(startArg+nextPos,startArg+i)).trim();
	            // A "..." argument is not stored; getCompletionProposals handles it from the whole
	            // signature text instead.
	            if (argument.length() != 0 && argument.contains("...")==false)
	            {if (optionalArgPassed)  {optionalArgs.add(argument);}
	                    else  {fixedArgs.add(argument);}
	            }
	          }
	          // When a comma comes right after the delimiter, the next argument starts past that
	          // comma too.
	          if (i < textArray.length && textArray[i+1] == ',') {nextPos = i+2;}
	          else {nextPos = i+1;}
	        }
	        if(brCount == 1 && (textArray[i] == ')' || textArray[i] == ']'))
	        {
	          if (nextPos < i)
	          {
	            argument = (proposal.substring(startArg+nextPos,startArg+i)).trim();
	            if (argument.length() != 0 && argument.contains("...")==false)
	            {if (optionalArgPassed) {optionalArgs.add(argument);}
	                    else {fixedArgs.add(argument);}
	            }
	          }
	          nextPos = i+1;
	        }
	            
	        // Any '[' switches later arguments to optional and restarts the argument after the
	        // bracket, overriding the position set above.
	        if (textArray[i] ==  '[')
	              {optionalArgPassed = true;
	              nextPos = i+1;
	              }
	       }
	           
	    }
	        
	    private void setProposal(String proposal)
	    {
	      this.proposal = proposal;
	    }
	        
	    private String getProposal()
	    {
	      return proposal;
	    }
	        
	    private void setDocument(ITextViewer viewer) 
	    {
	      document = viewer.getDocument();
	    }
	    private IDocument getDocument() 
	    {
	      return document;
	    }
	        
	    private void setOffset(int offset) 
	    {
	      this.offset = offset;
	    }
	        
	    private int getOffset() 
	    {
	      return offset;
	    }
	        
	    /**
	     * Cuts an argument at its first '(' so templates hold bare names: "x(10)" becomes "x",
	     * "(y)" becomes "", and "z" stays "z".
	     */
	    private String argumentWithoutBracket(String arg)
	    {
	      int bracketPos = arg.indexOf("(");
	            
	      if (bracketPos < 0)
	            {
	        return arg;
	            }
	      if (bracketPos == 0)
	            {
	              return "";
	            }
	      return arg.substring(0, bracketPos);
	    }
	        
	    /**
	     * Computes wrap indentation only when the call has two or more arguments. It reads the
	     * line from its start up to the qualifier, adds the function name, and measures visual
	     * width plus one for '('. Example with tab width 4: text "\tx = " and name "fn" measure
	     * 4+6=10, plus 1 gives 11; 11/4 is 2 with remainder 3, so preFix becomes three tabs and
	     * preFix0 one tab.
	     */
	    private void calculatePreFix()
	    {
	        if(fixedArgs.size()+optionalArgs.size() > 1)
	        {
	          char c;
	          StringBuffer buf = new StringBuffer();
	          // Starts at the beginning of the typed word, so the characters already typed are
	          // measured as the function name instead.
	          int lOffset = getOffset() - mQualifier.length();
	          
	          while(lOffset > 0)
	          {
	            try
	            {
	              c = getDocument().getChar(--lOffset);
		      if (c == '\n' || c == '\r')
		      {
	                break;
		      }
	              buf.append(c);
	            }
	            catch(Exception e)
	            {
	              continue;
	            }
	          }
	          // Characters were collected backwards, so the buffer is reversed to restore line
	          // order.
	          preFix = buf.reverse().toString();
	            
	          
	          // Only the part of the signature before '(' is added to the measured text.
	          preFix = preFix + proposal.substring(0,getProposal().indexOf('('));
	          int realLength = CodeCompletion.this.getlength(preFix)+1;
	          int numberOfTabs= realLength/getTabWidth();
	          if(realLength%getTabWidth()>0)
	          { numberOfTabs ++;
	            preFix0="\t";
				} else
	          {preFix0="";}
	          preFix = "";
	          for(int tabIndex=0; tabIndex<numberOfTabs; tabIndex ++) {preFix = preFix + "\t";}
	        }
	    }	        
	        
	    /**
	     * Called at the start of each getCompletionProposals so indentation is recomputed lazily
	     * by getPreFix.
	     */
	    private void initPreFix()
	    {
	      preFix = "";
	    }
	        
	    private String getPreFix()
	    {
	      // An empty value triggers calculatePreFix; it stays empty when the signature has fewer
	      // than two arguments.
	      if(preFix.length() ==0) {calculatePreFix();}
	      return preFix;
	    }
	        
	    /**
	     * With two or more comma-separated parts, each comma is followed by a newline and preFix,
	     * putting each argument on its own aligned line; a single argument is returned unchanged.
	     * Example: "a,b" becomes "a,\n" plus preFix plus "b", with preFix0 in front when set.
	     */
	    private String convArguments(String arguments)
	    {
	      String oArg = arguments;
	      if(oArg.split(",").length >1)
	      {
	        oArg =oArg.replace(",", ",\n"  + getPreFix());
	        if (preFix0.length()>0) {oArg = preFix0+oArg;}
		}
		
	      return oArg;
	    }
	        
	    /**
	     * Builds one proposal per argument prefix: all fixed arguments first, then one more for
	     * each optional argument added. Example: fixed [a, b] and optional [c] give "f(a,b)" and
	     * "f(a,b,c)". Without optional arguments, a signature containing "..." yields "f(a)" and
	     * "f(a, ...)"; otherwise a single proposal with the fixed arguments. A text without '('
	     * yields an empty list.
	     */
	    public List<CompletionProposals> getCompletionProposals()
	    {
	      List<CompletionProposals> proposals = new ArrayList<CompletionProposals>();
	            
	      initPreFix();
	            
	            
	      String normalArgs="";
	      String templateArgs ="";
	      CompletionProposals cp;
	      String comma = "";
	      
	      if (getProposal()!=null && getProposal().indexOf('(') != -1)
	      {
	        String functionName = getProposal().substring(0,getProposal().indexOf('('));
	                
	        for (String args : fixedArgs)
	        {
	          normalArgs = normalArgs + comma + args;
	          templateArgs = templateArgs + comma + argumentWithoutBracket(args);
	          comma = ",";
	        }
	                
	        if (optionalArgs.size() > 0)
	        {
	          cp = new CompletionProposals(functionName+"("+normalArgs +")",functionName+"("+convArguments(templateArgs)+")");
	          proposals.add(cp);
	          
	                    
	          for (String args : optionalArgs)
	          {
	            normalArgs = normalArgs + comma + args;
	            templateArgs = templateArgs + comma + argumentWithoutBracket(args);
	            cp = new CompletionProposals(functionName+"("+normalArgs +")",functionName+"("+convArguments(templateArgs)+")");
	            proposals.add(cp);
	      	    comma = ",";
	          }
	                  
	        }
	        else
	        {
	          if (getProposal().contains("..."))
	          {
	            cp = new CompletionProposals(functionName+"("+normalArgs +")",functionName+"("+convArguments(templateArgs)+")");
	            proposals.add(cp);
	                    
	            normalArgs = normalArgs + ", ...";
	            templateArgs = templateArgs+ ",...";
	          }
	          cp = new CompletionProposals(functionName+"("+normalArgs +")",functionName+"("+convArguments(templateArgs)+")");
	          proposals.add(cp);
	        }
	            
	      }
	      return proposals;
	    }
	  }
	  
	  /**
	   * Proposes parsed-model functions whose names start with the qualifier ignoring case; each
	   * signature expands into argument-prefix variants keyed by display name, so "f(a)" and
	   * "f(a,b)" stay separate entries. Patterns failing validation are skipped, and a null array
	   * from a missing model or failure adds nothing.
	   */
	  private void getLocalFunctions(TemplateContext context, ITextViewer viewer, int offset)
	  {
	    FunctionInfo[] localFunctions = getAllUserFunctionsStartsWith(mQualifier);
	    Template temp = null;
	    FunctionSignature fs;
	    
	    if (localFunctions!=null)
	    {
	      for (FunctionInfo locFunction:localFunctions)
	      {
	        fs = new FunctionSignature(locFunction.getReplaceTextLocalFunctions(), viewer, offset);
	            
	        for (CompletionProposals cp:fs.getCompletionProposals())
	        {
	          temp = new Template(cp.proposalName, "Local function", "com.branerix.fourglstudio.ui.template.fourglcode", cp.proposalPattern, true);
	          try {context.getContextType().validate(temp.getPattern());} catch (TemplateException e) {continue;}
	          propMap.put(temp.getName(), createProposal(temp, context, mRegion, getMessageImage(PRIVATE_FUNCTION_IMAGE), getRelevance(temp, mQualifier)));
	        }
	      }
	    }
	  }
	  
	  /**
	   * Proposes define names from the model that start with the qualifier, inserting the name as
	   * displayed; names with a parameter list keep it, so "MAX(a,b)" is inserted whole.
	   */
	  private void getLocalDefines(TemplateContext context, ITextViewer viewer, int offset)
	  {
	    String[] localDefines = getAllDefinesStartsWith(viewer, mQualifier);
	    ProposalObject propObject;
	    
	    if (localDefines!=null)
	    {
	      for (String element:localDefines) 
	      {		
	        propObject = new ProposalObject( mQualifier,element, element, offset, "" );
	        propObject.setImage(getMessageImage(PRIVATE_FUNCTION_IMAGE));
	        propObject.setType( "com.branerix.fourglstudio.ui.code.completion.default" );
	        propMap.put(element,  createProposal(propObject));
	      }
	    }
	  }
	  
	  /**
	   * Restricts identifier proposals to the function around the caret plus the text before the
	   * first function. Example: functions spanning 100..300 and 400..600, caret at 450:
	   * identifiers inside 400..600 and 0..100 are searched. Outside any function both range ends
	   * stay 0, so only the leading range is searched; with no functions neither range yields
	   * anything.
	   */
	  private void getLocalFunctionIdentifiers(TemplateContext context, ITextViewer viewer, int offset)
	  {
	    ParserASTModel model = mEditor.getModel();
	    if(model == null)
	    return;
	    
	    int firstFunctionOffset = 0;
	    int beginOffset = 0;
	    int endOffset = 0;
	    
	    ArrayList<FourglFunction> fglFunctions = model.getFunctions( );
	    
	    if(!fglFunctions.isEmpty())
	    {
	      for (FourglFunction fglFunction : fglFunctions)
	      {
	            
	        // Zero doubles as "not yet set", so the smallest function offset seen is kept.
	        if (firstFunctionOffset == 0 || firstFunctionOffset > fglFunction.getOffset()) {firstFunctionOffset = fglFunction.getOffset();}
	        // A function contains the caret when its header offset is before it and its body end,
	        // body offset plus length, is after it; if several qualify the last one in the list
	        // wins.
	        if (fglFunction.getOffset() < offset && (fglFunction.getBodyOffset()+fglFunction.getLenght()) > offset)
	          {
	            beginOffset = fglFunction.getOffset();
	            endOffset = fglFunction.getBodyOffset()+fglFunction.getLenght();
	          }
	      }	  
	    }
	    addIdentifiersToProposals(offset, getAllIdentifiersStartsWith(mQualifier,beginOffset,endOffset));
	    addIdentifiersToProposals(offset, getAllIdentifiersStartsWith(mQualifier,0,firstFunctionOffset));
	  }
	  
	  /**
	   * Adds identifiers not already offered: a name is skipped when it equals, ignoring case, an
	   * existing display string or the part before '(' of one, so a variable named like a proposed
	   * function or keyword does not appear twice.
	   */
	  private void addIdentifiersToProposals(int offset, String[] localIdentifiers)
	  {
	    boolean alreadyDefined;
	    ProposalObject propObject;
	    if (localIdentifiers!=null)
	    {
	      for (String element:localIdentifiers) 
	      {		
	        //check if identifier is already defined
	        alreadyDefined = false;
	        
	        for (ICompletionProposal tempValue : propMap.values())
	        {
	          if (tempValue.getDisplayString().toLowerCase().equals(element.toLowerCase())) {alreadyDefined = true;}
	          if (tempValue.getDisplayString().indexOf('(') != -1  && tempValue.getDisplayString().toLowerCase().substring(0,tempValue.getDisplayString().indexOf('(')).equals(element.toLowerCase())) {alreadyDefined = true;}
	        }
	                
	        if (alreadyDefined ==false) 
	        { 
	          propObject = new ProposalObject( mQualifier,element, element, offset, "" );
	          propObject.setImage(getMessageImage(ENVVAR_IMAGE));
	          propObject.setType( "com.branerix.fourglstudio.ui.code.completion.default" );
	          propMap.put(element,  createProposal(propObject));
	        }
	      }
	    }
	  }
	  
	  /**
	   * Same expansion as getLocalFunctions for the help functions the editor marks as related,
	   * labelled "Related function".
	   */
	  private void getRelatedFunctions(TemplateContext context, ITextViewer viewer, int offset)
	  {
	    FunctionInfo[] relatedfunctions = HelpInfo.getAllFunctionsWith(mEditor.getRelatedFunctions(),mQualifier);
	    Template temp = null;
	    FunctionSignature fs;
	    
	    if (relatedfunctions!=null) 
	    {
	      for (FunctionInfo function:relatedfunctions)
	      {
	        fs = new FunctionSignature(function.getProposalReplaceText(), viewer, offset);
	            
	        for (CompletionProposals cp:fs.getCompletionProposals())
	        {
	          temp = new Template(cp.proposalName, "Related function", "com.branerix.fourglstudio.ui.template.fourglcode", cp.proposalPattern, true);
	          try {context.getContextType().validate(temp.getPattern());} catch (TemplateException e) {continue;}
	          propMap.put(temp.getName(), createProposal(temp, context, mRegion, getMessageImage(PRIVATE_FUNCTION_IMAGE), getRelevance(temp, mQualifier)));
	        }
	      }
	    }
	  }
	  
	  /**
	   * Help functions starting with the qualifier. Their patterns double every '$' because a
	   * single '$' starts a template variable and "$$" inserts one literal dollar; unlike local
	   * and related functions these templates are not marked auto-insertable.
	   */
	  private void getProgramFunctions(TemplateContext context, ITextViewer viewer, int offset)
	  {
	    FunctionInfo[] programFunctions = HelpInfo.getAllFunctionsWith(mQualifier);
	    Template temp = null;
	    FunctionSignature fs;
	    if (programFunctions!=null)	
	    {
	    	for (FunctionInfo progFunction:programFunctions)
	    	{
	    		fs = new FunctionSignature(progFunction.getProposalReplaceText(),viewer,offset);
	            
	    		for (CompletionProposals cp:fs.getCompletionProposals())
	    		{
	    			temp = new Template(cp.proposalName, "Program function","com.branerix.fourglstudio.ui.template.fourglcode",cp.proposalPattern.replace("$", "$$"),false);
	    			try 
	    			{
	    				context.getContextType().validate(temp.getPattern());
	    			} catch (TemplateException e) 
	    			{
	    				continue;
	    			}
	    			propMap.put(temp.getName(), createProposal(temp, context,mRegion,getMessageImage(PRIVATE_FUNCTION_IMAGE),getRelevance(temp, mQualifier)));
	    		}
	    	}
	    }
	  }
	
	  /**
	   * Lists every cached domain of the current project whose name starts with the qualifier
	   * ignoring case; the display adds the description but only the name is inserted. A null
	   * domain map gives an empty result and no proposals.
	   */
	  private void getAllDomains(int offset)
	  {
	    HashMap<String, FourglDomain> domains = getFilteredDomainElements(mQualifier,FourglScriptCache.getDefault(mEditor.getCurrentProject()).getDomains());
	    ProposalObject propObject;
	    String domain = null;
	    String domainDesc = null;
	    Iterator<String> elements = domains.keySet().iterator();

	    while ( elements.hasNext() ) 
	    {		
	        domain = elements.next();
	        domainDesc = domains.get(domain).getDescription();
	        propObject = new ProposalObject(mQualifier, domain + "  - " + domainDesc, domain, offset, "" );
	        propObject.setImage(getMessageImage(DOMAIN_IMAGE));
	        propObject.setType( "com.branerix.fourglstudio.ui.code.completion.description" );
	        propMap.put( domain, createProposal( propObject ));
	    }
	  }
	
	  /**
	   * Proposes "domain.value" enumeration entries. Besides domains whose names start with the
	   * whole qualifier, it adds the domain named by the text before the qualifier's second dot,
	   * or before its only dot. Example: qualifier "status.op" adds domain "status", whose value
	   * "open" matches as "status.op"; "a.b.c" looks up domain "a.b". The final prefix test is
	   * case-sensitive.
	   */
	  private void getDomainEnumValues(int offset)
	  {
	    // Without cached domains there is nothing to look up, and the lookups below call the
	    // cached map directly.
	    if(FourglScriptCache.getDefault(mEditor.getCurrentProject()).getDomains()==null) {return;}
	    HashMap<String, FourglDomain> domains = getFilteredDomainElements(mQualifier,FourglScriptCache.getDefault(mEditor.getCurrentProject()).getDomains());
	    int posFirstDot = mQualifier.indexOf(".");
	    int posSecondDot = mQualifier.indexOf(".",posFirstDot+1);
	
	    
	    if (posFirstDot>-1)
	    {
		    if (posSecondDot > posFirstDot)
		    {
		      // The domain is added to the filtered map, which is a fresh map, so the project
		      // cache is not modified.
		      if (FourglScriptCache.getDefault(mEditor.getCurrentProject()).getDomains().containsKey(mQualifier.substring(0,posSecondDot))) {domains.put(mQualifier.substring(0,posSecondDot), FourglScriptCache.getDefault(mEditor.getCurrentProject()).getDomains().get(mQualifier.substring(0,posSecondDot)));}
		    }
		    else
		    {
		      if (posSecondDot==-1  && FourglScriptCache.getDefault(mEditor.getCurrentProject()).getDomains().containsKey(mQualifier.substring(0,posFirstDot))) {domains.put(mQualifier.substring(0,posFirstDot), FourglScriptCache.getDefault(mEditor.getCurrentProject()).getDomains().get(mQualifier.substring(0,posFirstDot)));}
		    }
	    }
	      
	    Iterator<String> elements = domains.keySet().iterator();
	    String domain = null;
	    String enumValue = null;
	    String enumDesc = null;
	    ProposalObject propObject;
	      
	    while ( elements.hasNext() ) 
	    {		
	      domain = elements.next();
	      if (domains.get(domain).getEnumerations() != null)
	      {
	        Iterator<String> enumValues = domains.get(domain).getEnumerations().keySet().iterator();
	        while ( enumValues.hasNext() )
	          {
	            enumValue = enumValues.next();
		    if ((domain + "." + enumValue).startsWith(mQualifier))
		    {	
		    	enumDesc = domains.get(domain).getEnumDescription(enumValue);
		    	propObject = new ProposalObject(mQualifier, domain + "." + enumValue + "  - " + enumDesc, domain + "." + enumValue, offset, enumDesc );
		    	propObject.setImage(getMessageImage(DOMAIN_IMAGE));
		    	propObject.setType( "com.branerix.fourglstudio.ui.code.completion.description" );
		    	propMap.put( domain + "." + enumValue, createProposal( propObject ));	              
		    }
	        }
	      }	
	    }
	  }
	
	  /**
	   * Proposes project tables whose names start with the qualifier ignoring case. If none match
	   * and the qualifier begins with TABLE_CHAR, the lookup is retried without it, so "tcust"
	   * still finds "cust". The inserted text is TABLE_CHAR, the name, a tab, "|* " and the
	   * description.
	   */
	  private void getAllTables(int offset)
	  {
	    HashMap<String, FourglTable> tables = getFilteredTableElements(mQualifier,FourglScriptCache.getDefault(mEditor.getCurrentProject()).getTables());
	    if (mQualifier.equals("") == false && tables.isEmpty() && mQualifier.substring(0,1).equals(TABLE_CHAR))
	    {
	      tables = getFilteredTableElements(mQualifier.substring(1),FourglScriptCache.getDefault(mEditor.getCurrentProject()).getTables());
	    }
	    ProposalObject propObject;
	    String table = null;
	    String tableDesc = null;
	    Iterator<String> elements = tables.keySet().iterator();
	
	    while ( elements.hasNext() ) 
	    {		
	        table = elements.next();
	        tableDesc = tables.get(table).getDescription();
	        propObject = new ProposalObject(mQualifier, table + "  - " +  tableDesc, TABLE_CHAR + table + "\t"+"|* "+ tableDesc, offset, "" );
	        propObject.setImage(getMessageImage(TABLE_IMAGE));
	        propObject.setType("com.branerix.fourglstudio.ui.code.completion.description");
	        propMap.put( table, createProposal( propObject ));
	    }
	  }
	  
	  /**
	   * Same listing for the editor's related tables but inserting the bare name; a null
	   * related-table map gives no proposals.
	   */
	  private void getRelatedTables(int offset)
	  {
	  HashMap<String, FourglTable> tables = getFilteredTableElements(mQualifier,mEditor.getRelatedTables());
	    ProposalObject propObject;
	    String table = null;
	    String tableDesc = null;
	    Iterator<String> elements = tables.keySet().iterator();
	
	    while ( elements.hasNext() ) 
	    {		
	        table = elements.next();
	        tableDesc = tables.get(table).getDescription();
	        propObject = new ProposalObject(mQualifier, table + "  - " + tableDesc, table, offset, "" );
	        propObject.setImage(getMessageImage(TABLE_IMAGE));
	        propObject.setType( "com.branerix.fourglstudio.ui.code.completion.description" );
	        propMap.put( table, createProposal( propObject ));
	    }
	  }
	  
	  /**
	   * Builds the key list of an index field: finds the field whose "table.field" equals
	   * indexField and, for each child field in the child map's order, inlines that child's own
	   * expansion or else writes ":" and its name followed by ", ". At the top level (addAccolade)
	   * the result is wrapped in braces without the last ", ". Example: children "code" and "seq"
	   * with no children of their own give "{:code, :seq}". A field without children yields "".
	   */
	  private String expandIndexField(HashMap<String, FourglTable> tables, String indexField, boolean addAccolade)
	  {
	    String childFieldsInString = "";
	    Iterator<String> elements = tables.keySet().iterator();
	    String table = null;
	    String tableField = null;
	
	    
	    while ( elements.hasNext() ) 
	    {		
	      table = elements.next();
	      if (tables.get(table).getTableFields() != null)
	      {
	        Iterator<String> tableFields = tables.get(table).getTableFields().keySet().iterator();
	        while ( tableFields.hasNext() ) 
	              {
	          tableField = tableFields.next();
	          if ((table + "." + tableField).equals(indexField))
	          {
	            FourglTableField fglTableField = tables.get(table).getTableFields().get(tableField);
				            
	            if (fglTableField.getChildFields() != null)
	            {
	              if (addAccolade) {childFieldsInString = "{";}
	              Iterator<String> childElements = fglTableField.getChildFields().keySet().iterator();
	              String childField = null;
	              String childFieldName = null;
	              String childFieldName1;
	                              
	              while ( childElements.hasNext() ) 
	              {
	                childField = childElements.next();
	                childFieldName = fglTableField.getChildFields().get(childField);
	                childFieldName1 = expandIndexField(tables, table + "." + childFieldName,false);
	                if (childFieldName1.length() > 0) {childFieldsInString = childFieldsInString + childFieldName1;}
		        else {childFieldsInString = childFieldsInString + ":" + childFieldName + ", ";}
	              }
	              if (addAccolade)
	              {
	                if (childFieldsInString.substring(childFieldsInString.length()-2, childFieldsInString.length()).equals(", ")) {childFieldsInString = childFieldsInString.substring(0,childFieldsInString.length()-2);}
	                childFieldsInString = childFieldsInString + "}";
	              }				            
	              
	            }
	          }
	        }	
	      }
	    }
	    return childFieldsInString;
	  }
	
	  /**
	   * Reads backwards from the caret to split the text into an index expression and what follows
	   * it. Example: "  cust._index1 <" with the caret at the end: the first digit met ends
	   * partAfterindex " <", reading continues past "._index" and stops at the space before
	   * "cust", so indexField is "cust._index1". The table before the dot must be a related table
	   * for its key fields to be expanded.
	   */
	  private void getIndexForTable(ITextViewer viewer, int offset)
	  {
	    IDocument doc = viewer.getDocument();
	    HashMap<String, FourglTable> tables = new HashMap<String, FourglTable>();
	    char c;
	    boolean digitFound = false;
	    boolean indexRead = false;
	    String indexField = "";
	    String partAfterindex = "";
	    String childFieldsInString = "";
	    
	    // A failure to read the document drops all index proposals for this request.
	    try
	    {
	      boolean indexPassed = false;
              int lOffset = offset;
	      StringBuffer buf = new StringBuffer();
	      while(lOffset > 0 && indexRead==false)
	      {
	        c = doc.getChar(--lOffset);
	            
	        // Only the first digit met splits the text; characters read before it, reversed, form
	        // the operator part, and the buffer restarts with the digit.
	        if (digitFound==false && Character.isDigit(c))
	        		            {
	          partAfterindex = buf.reverse().toString();
	          buf.delete(0, buf.length());
	          digitFound = true;
	        }
	        if (indexPassed==false)
	        {
	          buf.append(c);
	                
	          // The buffer holds characters in reverse order, so the marker is tested in its
	          // reversed spelling.
	          if(buf.toString().contains("xedni_.")) {indexPassed = true;}
	        }
	        else
	        {
	          // Past the marker, the expression runs back to the preceding whitespace.
	          if (Character.isWhitespace(c)) {indexRead = true;break;}
	          buf.append(c);
	        }
	      }
	      indexField = buf.reverse().toString();
	    } 
	    catch(Exception e) {return;}
	        
	    // Without a digit, partAfterindex stays empty and no key fields are expanded, though
	    // operators are still offered.
	    if (digitFound)
	    {
	      int dotPosition = indexField.indexOf(".");
	      if (dotPosition > -1 && mEditor.getRelatedTables().containsKey(indexField.substring(0,dotPosition))) {tables.put(indexField.substring(0,dotPosition), mEditor.getRelatedTables().get(indexField.substring(0,dotPosition)));}
	      childFieldsInString = this.expandIndexField(tables, indexField, true);
	    }
	    
	    // Field names of a related table named before a dot in the qualifier are offered alongside
	    // the operators.
	    getTableFieldNames(offset);
	    addOperators(offset, doc,viewer, indexField, partAfterindex, childFieldsInString);
	  }
	      
	  /**
	   * Tab width from the shared text-editor preferences; 4 when the store is missing or the
	   * value is 0, which getInt also returns for an unset key.
	   */
	  protected int getTabWidth()
	  {
	     final String TAB_WIDTH = "tabWidth";
	     IPreferenceStore fPreferenceStore = EditorsUI.getPreferenceStore();
	     if (fPreferenceStore == null) {return 4;}
	     int tab = fPreferenceStore.getInt(TAB_WIDTH);
	     if (tab == 0 ) {return 4;}
	     return tab;
	   }
	   
	  /**
	   * Measures visual width, each tab advancing to the next multiple of the tab width. Example
	   * with width 4: "ab\tc" counts 2, then the tab moves to 4, then 5.
	   */
	  protected int getlength(String txt)
	  {
		  int length=0;
		  int pos=0;
		  char c;
		  
		  for (pos=0; pos< txt.length(); pos++)
		  {
			  c = txt.charAt(pos);
			  if (c != '\t') {length++;}
			  else {length = length+ (getTabWidth() - (length)%(getTabWidth()));}
		  }
		  return length;
	  }
	  
	  /**
	   * Offers comparison operators for an index. Each replacement is indexField, then the leading
	   * spaces already typed or one space if nothing was typed, the operator, a space and the key
	   * list. Nothing typed offers all eight; typed text ending in whitespace needs an exact
	   * match; otherwise operators starting with it. Example: "<" offers "<", "<=" and "<>", while
	   * "< " offers only "<".
	   */
	  private void addOperators(int offset, IDocument doc, ITextViewer viewer, String indexField, String partAfterIndex, String childFields)
	  {
	    String[] operator = {"inrange","between","=","<",">","<=",">=","<>"};
	    String replaceString;
	    String matchingOperator = partAfterIndex.trim();
	    int spacesBeforeOperator = 0;
	    boolean exactMatch = false;
	    Region operatorRegion;
	    TemplateContext operatorContext = null;
	    Template temp;
	
	    
	    if (matchingOperator.length() !=0)
	    {
	      exactMatch = Character.isWhitespace(partAfterIndex.charAt(partAfterIndex.length()-1));
	    }
	    for (int spaceIndex=0; spaceIndex<partAfterIndex.length() && Character.isWhitespace(partAfterIndex.charAt(spaceIndex)); spaceIndex++)
	    {
	      spacesBeforeOperator = spaceIndex + 1;
	    }	 
	    
	    for(int operatorIndex=0; operatorIndex<operator.length; operatorIndex++)
	    {
	      replaceString = indexField;
	      if (partAfterIndex.length()==0) {replaceString = replaceString + " " + operator[operatorIndex] + " ";}
	      else {replaceString = (replaceString + partAfterIndex.substring(0, spacesBeforeOperator) + operator[operatorIndex] + " ");}
	      if (operator[operatorIndex].equals("inrange") || operator[operatorIndex].equals("between"))
	      {
	        char c;
	        String text="";
	        StringBuffer buf = new StringBuffer();
	        // Starts where the index expression begins and reads back to the line start, so the
	        // continuation line can be aligned.
	        int lOffset = offset - (indexField+partAfterIndex).length();
	
	        while(lOffset > 0)
	        {
		  try
		  {
	            c = doc.getChar(--lOffset);
	            if (c == '\n' || c == '\r')
	            {
	              break;
	            }
	            buf.append(c);
		  }
	          catch(Exception e) {return;}
		  }
	        text = buf.reverse().toString();
	        
	        // Measures the line prefix plus the replacement minus its last four characters, plus
	        // one; the quotient gives tabs and the remainder less one gives spaces. Example with
	        // tab width 4, nothing before "c._index1" and "between": 18-4=14, plus 1 is 15, giving
	        // 3 tabs and 2 spaces. A remainder of 0 adds no spaces.
	        text = text + replaceString.substring(0, replaceString.length() -4);
	        int realLength = getlength(text)+1;
	        int numberOfTabs= realLength/getTabWidth();
	        int numberOfSpaces= realLength%getTabWidth() -1;
	        text = "";
	        for(int i=0; i<numberOfTabs; i++) {text = text + "\t";}
	        for(int i=0; i<numberOfSpaces; i++) {text = text + " ";}
	            
	        // Range operators get a second line starting with "and" followed by the key list
	        // again.
	        replaceString = replaceString + childFields + "\n" + text + "and " + childFields;
	      }
	      else {replaceString = replaceString + childFields;}
	            
	      
	      if (matchingOperator.length()==0 || (exactMatch && operator[operatorIndex].equals(matchingOperator)) || (exactMatch == false && operator[operatorIndex].startsWith(matchingOperator)))
	      {
	        temp = new Template("operator '" + operator[operatorIndex] + "'", "for index " + indexField, "com.branerix.fourglstudio.ui.template.fourglcode", replaceString, true);
	        // The region spans the index expression and the typed operator up to the caret, so
	        // accepting replaces all of it rather than only mQualifier.
	        operatorRegion = new Region(offset - (indexField+partAfterIndex).length(), (indexField+partAfterIndex).length());
	        try 
	        {
	          // A separate context is built because mRegion covers only the qualifier, not this
	          // wider region.
	          operatorContext = createContext( viewer, operatorRegion );
	          operatorContext.setVariable( "selection", indexField+partAfterIndex);
	          operatorContext.getContextType().validate(temp.getPattern());
	        } catch (TemplateException e) {continue;}
	            
	        // Keyed as "operator '<op>'", so these do not collide with field-name keys.
	        propMap.put(temp.getName(), createProposal(temp, operatorContext, operatorRegion, getMessageImage(TABLE_IMAGE), getRelevance(temp, indexField+partAfterIndex)));
	      }
	    }
	  }
	
	  /**
	   * When the qualifier has a dot and the text before the first dot names a related table,
	   * proposes that table's fields whose "table.field" starts with the qualifier,
	   * case-sensitively, with the field's hover text attached. Example: "cust.na" offers
	   * "cust.name".
	   */
	  private void getTableFieldNames(int offset)
	  {
	    HashMap<String, FourglTable> tables = new HashMap<String, FourglTable>();
	    int dotPosition = mQualifier.indexOf(".");
	    if (dotPosition > -1 && mEditor.getRelatedTables()!=null && mEditor.getRelatedTables().containsKey(mQualifier.substring(0,dotPosition))) {tables.put(mQualifier.substring(0,dotPosition),mEditor.getRelatedTables().get(mQualifier.substring(0,dotPosition)));}
	    Iterator<String> elements = tables.keySet().iterator();
	    String table = null;
	    String tableField = null;
	
	    while ( elements.hasNext() ) 
	    {		
	      table = elements.next();
	      if (tables.get(table).getTableFields()!=null)
	      {
	        Iterator<String> tableFields = tables.get(table).getTableFields().keySet().iterator();
	        while ( tableFields.hasNext() ) 
		{
	          tableField = tableFields.next();
                  if ((table + "." + tableField).startsWith(mQualifier))
		  {
	            FourglTableField fglTableField = tables.get(table).getTableFields().get(tableField);
	            ProposalObject propObject = new ProposalObject(mQualifier, table + "." + tableField + "  - " + tables.get(table).getTableFieldDescription(tableField), table + "." + tableField, offset,fglTableField.getHoverText(tables.get(table), false));
                    propObject.setImage(getMessageImage(TABLE_IMAGE));
                    propObject.setType( "com.branerix.fourglstudio.ui.code.completion.description" );
                    propMap.put(table + "." + tableField, createProposal( propObject ));	              
                  }
		}
	      }	
	    }
	  }
	
	
	/**
	 * Reads backwards from the caret until whitespace, a line break, one of the listed punctuation
	 * characters or the document start; the word read becomes mQualifier and mRegion covers it.
	 * '.', '_', '#', '$' and digits are not delimiters, so "cust.na" and "#def" stay whole.
	 * Example: "x = cust.na" with the caret at the end gives qualifier "cust.na" and a region of
	 * length 7 ending at the caret. Any failure returns null.
	 */
	private TemplateContext getContext(ITextViewer viewer, int offset)
	{
		try{
			IDocument doc = viewer.getDocument();
			// The caret position is kept here because the loop below moves offset itself.
			int lOffset = offset;
			char c;
			String text="";
			StringBuffer buf = new StringBuffer();
			while(offset > 0)
			{
				c = doc.getChar(--offset);
				if (c == '~' || c == '!' || c == '@' || c == '%' || c == '^' || c == '&' || c == '*'|| c == '(' || c == ')'||
					c == '-' || c == '+' || c == '=' || c == '|' || c == '\\'|| c == '/' || c == '{' || c == '}'|| c == '['||
					c == ']' || c == ';' || c == '\"'|| c == '\''|| c == '<' || c == '>' || c == ',' || c == '?'|| c == '`'||
					c == '\n'|| c == '\r'|| c == ':' || Character.isWhitespace(c))
				{
					break;
				}
				buf.append(c);
			}
			text = buf.reverse().toString();
			mQualifier = text;
			mRegion = new Region(lOffset-mQualifier.length(), mQualifier.length());
			TemplateContext context = createContext( viewer, mRegion );
			// Exposes the typed word as the template "selection" variable.
			context.setVariable( "selection", mQualifier);
			return context;
		}catch (Exception e){return null;}
	}
  /**
   * Wraps the region in a DocumentTempContext that also gets the editor and the tab count of the
   * region's line; null when the 4GL context type is not registered.
   */
  protected TemplateContext createContext(ITextViewer viewer, IRegion region)
  {
    TemplateContextType contextType = getContextType(viewer, region);
 
    if (contextType != null)
    {
      IDocument document = viewer.getDocument();
      int tabs = findTabsFromBeginLine(viewer, region.getOffset());
      return new DocumentTempContext(contextType, document, region.getOffset(), region.getLength(), mEditor, tabs);
    }
    return null;
  }
  
  /* *
   * Locate the start of this line.
   * From the current position, read this current line and count the number of TABS.
   */
  private int findTabsFromBeginLine(ITextViewer viewer, int documentOffset)
  {
    // Uses the widget's tab width, not the preference read by getTabWidth.
    int TabSize = viewer.getTextWidget().getTabs();
    int startSearch = documentOffset - LINE_SIZE_WHITESPACE_SEARCH;
    if (startSearch < 0)
      startSearch = 0;
    // StyledText.getText takes an inclusive end, so this reads up to the character just before the
    // caret; at offset 0 there is nothing to read.
    String s = documentOffset > 0 ? viewer.getTextWidget().getText(startSearch, documentOffset-1) : "";
    
    // Now get the previous New line
    int lastNewLine = s.lastIndexOf("\n");
    // A '\r' is looked for only when no '\n' exists in the window.
    if(lastNewLine==-1)
      lastNewLine = s.lastIndexOf("\r");
    
    // Now find white spaces at start of string (tabs or ' ')
    int iTotalSpaces = 0;
    // Example with tab size 4: a line starting "\t  if" counts 4 + 1 + 1 = 6 columns, giving one
    // tab.
    for (int i=lastNewLine+1;i<s.length() && i<=LINE_SIZE_WHITESPACE_SEARCH ;i++)
    {
      int iChar = s.charAt(i);
      if (iChar == TAB_CODE)
        iTotalSpaces += TabSize;
      else if (iChar == SPACE_CODE)
        iTotalSpaces += 1;
      else
        break;
    }

    // We now have number of spaces so we can compute number of tabs (integer arithmetic truncates to lower value)
    return iTotalSpaces / TabSize;
  }
  
  /**
   * Adds the additional Tabs to all lines of a given code example.
   */
  private String addTabsToLines(String sTemplate, int additionalTabs)
  {
    // Only text after each newline is shifted; the first line is inserted at the caret and left as
    // is. The replacement contains only tabs, so replaceAll treats it literally.
    if(additionalTabs == 0)
      return sTemplate;
    String sTabs = "";
    for (int i=0; i<additionalTabs; i++)
    {
     sTabs += "\t"; 
    }
    sTemplate = sTemplate.replaceAll("\n", "\n"+sTabs);
    return sTemplate;
  }
  
  /**
   * Reads back from the caret to the start of the line, at most 128 characters, and tests for the
   * keyword anywhere in that text, case-sensitively and without word boundaries, so "mydomains"
   * also counts as "domain".
   */
  private boolean isPrecededByKeyword(ITextViewer viewer, String keyword, int offset)
  {
    int startSearch = offset - LINE_SIZE_WHITESPACE_SEARCH;
    if (startSearch < 0)
      startSearch = 0;
    
    String s = viewer.getTextWidget().getText(startSearch, offset-1);
    
    // Now get the previous New line
    int lastNewLine = s.lastIndexOf("\n");
    if(lastNewLine==-1)
      lastNewLine = s.lastIndexOf("\r");
     s = s.substring(lastNewLine+1);
    if (s.indexOf(keyword) > -1)
    {
      return true;
    }
    return false;
  }
    
	/**
	 * Keeps the first column of each row that starts with the search text ignoring case, in table
	 * order.
	 */
	private String[] getFilteredElements(String search, String[][] allElements)
	{
	  Vector<String> vResult = new Vector<String>();
	
	  for (int i=0; i<allElements.length; i++)
	    {
	      if(allElements[i][0].toLowerCase().startsWith(search.toLowerCase()))
		vResult.add(allElements[i][0]);
	  }
	
	  String[] aResult = new String[vResult.size()];
	  vResult.copyInto(aResult);
	  return aResult;
	}
    
  /**
   * Returns a new map of entries whose keys start with the search text ignoring case; a null input
   * gives an empty map, so callers can iterate and add to the result freely.
   */
  private HashMap<String, FourglDomain> getFilteredDomainElements(String search, HashMap<String, FourglDomain> allElements)
    {
      HashMap<String, FourglDomain> vResult = new HashMap<String, FourglDomain>();
      
      if (allElements != null)
      {
        String value = null;
        FourglDomain fourglDomain = null;
        Iterator<String> elements = allElements.keySet().iterator();
  	
  	while ( elements.hasNext() ) 
  	{		
  	  value = elements.next();
  	  fourglDomain = allElements.get(value);
	  if(value.toLowerCase().startsWith(search.toLowerCase()))
	  {
            vResult.put(value,fourglDomain);
	  }
        }
      }
      return vResult;
    }
    
	  /**
	   * Same filtering as getFilteredDomainElements, applied to tables.
	   */
	  private HashMap<String, FourglTable> getFilteredTableElements(String search, HashMap<String, FourglTable> allElements)
	  {
	    HashMap<String, FourglTable> vResult = new HashMap<String, FourglTable>();
	    if (allElements != null)
	    {
	      String value = null;
	      FourglTable fourglTable = null;
	      Iterator<String> elements = allElements.keySet().iterator();
	
	      while ( elements.hasNext() ) 
	      {		
	        value = elements.next();
	        fourglTable = allElements.get(value);
		if(value.toLowerCase().startsWith(search.toLowerCase()))
		{
		  vResult.put(value,fourglTable);
		}
	      }
	    }
	    return vResult;
	  }
    
    /**
     * Uses the default template image from getImage.
     */
    protected ICompletionProposal createProposal(Template template, TemplateContext context, IRegion region, int relevance)
    {
      return new FourglTemplateProposal(template, context, region, getImage(template), relevance);
    }
    
    protected ICompletionProposal createProposal(Template template, TemplateContext context, IRegion region, Image image, int relevance)
    {
      return new FourglTemplateProposal(template, context, region, image, relevance);
    }
            
    /**
     * Maps the ProposalObject's fields one to one onto a FourglCompletionProposal.
     */
    protected ICompletionProposal createProposal(ProposalObject propObject) 
    {
		return new FourglCompletionProposal(
	  	        								propObject.getReplacementString(),
	  								            propObject.getReplacementOffset(), 
	  								            propObject.getReplacementLenght(), 
	  								            propObject.getCursorPosition(), 
	  								            propObject.getImage(), 
	  								            propObject.getDisplayString(), 
	  								            propObject.getContextInformation(), 
	  								            propObject.getAdditionalProposalInfo());
	}
     
	  private FunctionInfo[] getFunctionArrayFromList(Vector<FunctionInfo> list) 
	  {
		FunctionInfo[] aResultArray = new FunctionInfo[list.size()];
		list.copyInto(aResultArray);
		return aResultArray;
	  }
	  
	  /**
	   * Looks up the model's named functions whose names start with the search text ignoring case,
	   * copying name, return type, body offset and length, syntax and arguments into FunctionInfo
	   * entries. Returns null when the editor has no model or anything fails, and an empty array
	   * when nothing matches.
	   */
	  public FunctionInfo[] getAllUserFunctionsStartsWith(String search)
	  {
		try
	    {
			ParserASTModel model = mEditor.getModel();
			if(model == null)
				return null;
			ArrayList<FourglFunction> fglFunctions = model.getFunctions( );
			
			Vector<FunctionInfo> functionInfos = new Vector<FunctionInfo>();
			
			for (FourglFunction fglFunction : fglFunctions)
			{
		        String name = fglFunction.getName();
		        if (name!=null)
		        {
		          if(name.toLowerCase().startsWith(search.toLowerCase()))
		    	  {
		            FunctionInfo info = new FunctionInfo();
		            info.m_name = name;
		            info.setReturnValue(fglFunction.getReturnType());
		            info.m_OffsetBody = fglFunction.getBodyOffset();
		            info.m_BodyLength = fglFunction.getLenght();
		            info.setSyntax(fglFunction.getSyntax());
		            info.setArguments(fglFunction.getArguments());
		            functionInfos.add(info);
		    	  }
		        }
			}	
			return getFunctionArrayFromList(functionInfos);
	    } 
	    catch (Exception e)
	    {
	      return null;
	    }
	  }

    /**
     * Collects define names starting with the search text, case-sensitively. Each "#define"
     * section, in any letter case, is located by its offset and the whole document line holding it
     * is parsed by getDefineName. Null when no model exists or any read fails, which drops every
     * define.
     */
    private String[] getAllDefinesStartsWith(ITextViewer viewer,String search)
    {
      try
      {
        ParserASTModel model = mEditor.getModel();
        if (model == null)
        {
          return null;
        }
        ArrayList<FourglSection> fglSections = model.getDefines();
		
        Vector<String> defineInfos = new Vector<String>();
		
        for (FourglSection section : fglSections)
        {
          String name = section.getName();
	  if (name!=null)
	  {
	    if (name.equalsIgnoreCase(DEFINE))
	    {
	      Integer offset = section.GetOffset();
	      IRegion defineRegion = viewer.getDocument().getLineInformationOfOffset(offset);
	      String defineBody = viewer.getDocument().get(defineRegion.getOffset(),defineRegion.getLength());
	      String defineName = getDefineName(defineBody);
	      if (defineName.startsWith(search)) {defineInfos.add(defineName);}
	    }  
	  }
        }
        String[] aResult = new String[defineInfos.size()];
        defineInfos.copyInto(aResult);
        return aResult;
      } 
      catch (Exception e) {return null;}
    }
	  
    /**
     * Returns identifiers whose offsets lie strictly between the bounds, start with the search
     * text ignoring case but differ from it, and pass isVariable; excluding an exact match keeps
     * the typed word itself from being offered. Null for a missing model or an empty range,
     * including endOffset 0.
     */
    private String[] getAllIdentifiersStartsWith(String search,int beginOffset,int endOffset)
    {
      try
      {
	ParserASTModel model = mEditor.getModel();
	if (model == null || endOffset == 0 || endOffset <= beginOffset)
	  {return null;}
		
	ArrayList<Identifier> fglIdentifiers = model.getIdentifiers();
	Vector<String> identifierInfos = new Vector<String>();
		
	for (Identifier identifier : fglIdentifiers)
        {
          String name = identifier.getName();
          int offset = identifier.getOffset();
          if (name!=null && offset>beginOffset && offset < endOffset)
          {
            if(name.toLowerCase().startsWith(search.toLowerCase()) && !name.toLowerCase().equals(search.toLowerCase()) && isVariable(name))
            {identifierInfos.add(name);}
          }
        }
        String[] aResult = new String[identifierInfos.size()];
        identifierInfos.copyInto(aResult);
        return aResult;
      } 
      catch (Exception e) {return null;}
    }
    
    /**
     * Rejects three name shapes and accepts everything else: nine characters of 't', five
     * lowercase letters and three digits; eight characters of five lowercase letters and three
     * digits; and ten to seventeen characters of that eight-character form, a dot and more
     * lowercase letters, digits, underscores or dots. Examples: "tabcde123", "abcde123" and
     * "abcde123.x" are rejected; "ABCDE123" and "abcd123" are kept.
     */
    private boolean isVariable(String name)
    {
      if (name.length()==9)
      {
        if(name.matches("^[t][a-z]{5}[0-9]{3}")) {return false;}
      }
      else
      {
	if (name.length()==8)
	{
	  if ((name.matches("[a-z]{5}[0-9]{3}"))) {return false;}
	}
      }
      
      if (name.length() < 18 && name.length() > 9)
      {
	if ((name.matches("[a-z]{5}[0-9]{3}\\.[a-z0-9_.]+?")) && name.substring(8,9).equals("."))	  
	  {return false;}
      }
      return true;
    }
    
    /**
     * Extracts the name after the first "#define": spaces and tabs are skipped, the name runs to a
     * space, tab, '(' or newline, and a '(' pulls in the parameter list through ')' or the end of
     * the line. Example: "#define  MAX(a,b) ((a)>(b))" gives "MAX(a,b)", and "#define N 10" gives
     * "N". Any failure gives "".
     */
    private String getDefineName(String source)
    {
      try 
      {
        char c ;
        int lOffset = source.indexOf(DEFINE)+7;
        StringBuffer buf = new StringBuffer();
        while(lOffset < source.length())
        {
	  c = source.charAt(lOffset++);
          if (c == ' ' || c=='\t')
	  {
	  }
	  else {break;}
        }
        // The skip loop moved one past the first name character, so this steps back onto it.
        lOffset--;
	while(lOffset < source.length())
	{
	  c = source.charAt(lOffset++);
	  if (c == ' ' || c=='\t' || c=='(' || c=='\n') {break;}
	  buf.append(c);
	}
	if (source.charAt(lOffset-1) == '(')
	{
	  // Steps back onto the '(' so it is appended together with the parameters.
	  lOffset--;
	  while(lOffset < source.length())
	      {
	    c = source.charAt(lOffset++);
	    if (c ==')') {buf.append(c);break;}
	    if (c=='\n') {break;}
	    buf.append(c);
	  }
	}      
	return buf.toString();
      } 
      catch (Exception e) {return "";}
    }
}
