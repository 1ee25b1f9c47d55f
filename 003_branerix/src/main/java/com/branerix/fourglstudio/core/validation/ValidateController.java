/*
 * Checks a session controller definition and collects Problem entries for what it finds wrong: its
 * name, tools interface version, module relationships, form commands, text fields, satellite and
 * reference sessions, main table and synchronized dialog. The constructor runs the whole set once
 * through validate and then validateComplete, and the public validate methods can also be called
 * alone to recheck one part. Many checks first call removeProblems for their own ProblemOrigin,
 * sometimes for one row only, and then append to the shared m_problems list, so the order in which
 * checks run decides which findings remain. The satellite, reference session and form command
 * label checks browse the component store built from m_Project, read the first description element
 * of the XML response, and treat an empty result or any exception as a missing component. Several
 * methods also return the description they found.
 */
package com.branerix.fourglstudio.core.validation;

import com.branerix.erpln.jca.bdeclient.BdeFilter;
import com.branerix.fourglcm.baanscm.CmBrowseComponents;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.CommonFunctions;
import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.concrete.Column;
import com.branerix.fourglstudio.proxy.tde.concrete.ControllerSatelliteRelationship;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Table;
import com.branerix.fourglstudio.proxy.tde.concrete.FormCommand;
import com.branerix.fourglstudio.proxy.tde.concrete.ModuleRelationship;
import com.branerix.fourglstudio.proxy.tde.concrete.Problem;
import com.branerix.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.branerix.fourglstudio.proxy.tde.concrete.TextField;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Concrete implementation of the {@link IValidateTDE} Interface
 */

public class ValidateController extends ValidateTDE implements IValidateTDE {
  /**
   * The controller under validation; it is the same object handed to the superclass and is read by
   * every check in this class.
   */
  private DR_Controller m_controller;
  /**
   * Passed as the browse level argument of every browseComponents call in this class.
   */
  private static final int BROWSE_GET_LIGHT = 5;
  /**
   * True only while validateFormCommands loops over its list. validateFormCommandShortLabel reads
   * it to skip its own problem removal, so the problems found for earlier rows of the same pass
   * are kept. The finally block resets it even when a row throws.
   */
  private boolean m_validatingFormCommands = false;

  /**
   * Object constructor
   * @param tdeController the TDE object for which this object gives the validation
   * @throws CoreException
   */
  ValidateController(DR_Controller tdeController) throws CoreException {
    super(tdeController);
    m_controller = tdeController;
    // Validation runs during construction, so a new instance already holds its problems.
    // validateComplete is called only after every check in validate has added its entries.
    validate();
    validateComplete();
  }
  
  /**
   * Runs all validations of the controller.
   */
  private void validate() throws CoreException {
    validateName(m_controller.name); 
    validateTIV();
    validateModuleRelationships();
    validateSourceExist(m_controller);
    validateFormCommands(m_controller.getFormCommands());
    validateTextFields(m_controller.getTextFields());
    // Order matters here: validateSatelliteSessions clears all SatSession problems, and then
    // validateDuplicate appends duplicate and self-link problems of that same origin. Swapping
    // these two calls would wipe out the duplicate findings.
    validateSatelliteSessions(m_controller.getSatelliteRelations());
    validateDuplicate(m_controller.ControllerSatelliteRelationship);
    validateReferenceSession();
    mainTableExists(m_controller.getMainTableName());

    // The synchronized dialog is checked only when the child relationship exists and its name has
    // non-blank text. An absent or blank relationship adds no problem.
    if (null != m_controller.ControllerSynchronizedChildRelationship && null != m_controller.ControllerSynchronizedChildRelationship.name && !m_controller.ControllerSynchronizedChildRelationship.name.trim().equals("")) {      
      validateSyncDialog(m_controller.ControllerSynchronizedChildRelationship.name);
    }
    
  }
  
  public void validateName(String name) {
    removeProblems(ProblemOrigin.SessionName);

    // Only an exactly empty string fails this check, so a name made of spaces passes.
    if (name.equalsIgnoreCase("")) {
      Problem problem = new Problem(ProblemOrigin.SessionName);
      problem.setProblemText(Messages.getString("ValidateController.nameMandatory"));
      problem.setSolutionHint(Messages.getString("ValidateController.nameHint"));
      m_problems.add(problem);
    }

  }
  /**
   * Validates the tools interface version of the module when no standard script is used.
   * @throws CoreException
   */
  public void validateTIV() throws CoreException {
    // The version check applies only when a module is attached and the standard script setting is
    // explicitly No. A null setting, or a controller without a module, skips it.
    if (null != m_controller.DR_Module && null != m_controller.getStandardScriptEnum() && m_controller.getStandardScriptEnum() == FourglstudioEnums.StandardScript.No) {
      validateTIV(m_controller.DR_Module.getToolsInterfaceVersion(), m_controller.DR_Module.getName());
    }
  }
 /**
  * {@inheritDoc}
  */
  @Override
  public String validateSourceID() {
    // Without a module no check runs and the empty string is returned.
    String idName = "";
    
    if (null != m_controller.DR_Module) {
      return validateSourceID(m_controller.DR_Module.getSourceID());     
    }

    return idName;
  }
  
 
 /**
  * {@inheritDoc}
  */
 @Override
 public String validateObjectID() {
   // Same rule as validateSourceID: the empty string is returned when no module is attached.
   String idName = "";
   
   if (null != m_controller.DR_Module) {
     return validateObjectID(m_controller.DR_Module.getObjectID());     
   }
   
   return idName;
 }   
 
  /**
   * Validates the Relationships with other Modules
   */
  public void validateModuleRelationships() {
    // ModuleRel problems are cleared even when no module exists, so a controller without a module
    // ends up with none of that origin.
    removeProblems(ProblemOrigin.ModuleRel);
    if (null != m_controller.DR_Module) {
      validateModuleRelationships(m_controller.DR_Module);
    }

  }

  /**
   * Validates that the question exists and belongs to the package of this session.
   * @param p_Question name of the question
   */
  public void validateQuestion(String p_Question) {
    // An empty question is accepted without any check.
    if (p_Question.length() == 0) {
      return;
    }

    validateComponentExists(p_Question, FourglStudioFileExtensions.ComponentFileType.Question, ProblemOrigin.QuestionName, null);

    // The first two characters of the question must match the first two characters of the
    // controller name, ignoring case. Questions of two characters or fewer always fail. Example:
    // "ab0001" against session "ABxyz" passes, while "cd0001" fails. This problem is added
    // alongside any problem raised by the existence check above.
    if (p_Question.length() <= 2 || !p_Question.substring(0, 2).equalsIgnoreCase(m_controller.name.substring(0, 2))) {
      Problem problem = new Problem(ProblemOrigin.QuestionName);
      problem.setProblemText("Invalid package code for Question " +p_Question );
      problem.setSolutionHint("Check the package of this component with the package of the Question");
      m_problems.add(problem);
    }
  }
  
  /**
   * Check if the Main Table of a session exists. If the table does not exist 
   * an error is created.
   * 
   * The check is only done when the Main Table has no descriptionReference.
   */
  public String mainTableExists(String mainTableName) {
    // Returns the description found by validateComponentExists. It returns "" when the check is
    // skipped, either because the name is null or empty or because a description reference is set.
    if (null != m_controller.getMainTableName() && !m_controller.getMainTableName().equalsIgnoreCase("")) {
      if (m_controller.getMainTableDescriptionReference().trim().equalsIgnoreCase("")) {
        return validateComponentExists(mainTableName, FourglStudioFileExtensions.ComponentFileType.Table, ProblemOrigin.TableName, "Check the Sessions' Main Table name.");
      }
      
    }
    return "";
  }
    
 /**
  * Check if the value of name in each textField exists in the Table that must exist in LN.
  * If the the textField does not exist in the table an error is created
  */

  public void validateTextFields(List<TextField> textFields) {
    // Each text field is then checked with its trimmed name and description, and its list index
    // becomes the problem index of any finding.
    removeProblems(ProblemOrigin.TextField);

    if (null != textFields) {
      for (int i = 0; i < textFields.size(); i++) {
        TextField textField = textFields.get(i);
        validateTextField(textField.getName().trim(), textField.getDescription().trim(), i);
      }
    }
  }
    
  
  /**
   * Validates each satellite session of the list.
   * @param satRels the satellite relationships
   */
  public void validateSatelliteSessions(List<ControllerSatelliteRelationship> satRels) {
    // Each satellite is then checked with its trimmed name, and its list index becomes the problem
    // index of any finding.
    removeProblems(ProblemOrigin.SatSession);

    if (null != satRels) {
      for (int i = 0; i < satRels.size(); i++) {
        ControllerSatelliteRelationship satteliteRel = satRels.get(i);
        validateSatelliteSession(satteliteRel.getName().trim(), i);
      }
    }
  }

  /**
   * Validates the textField by checking it against the textField in the given table name.
   * If the validation fails a problem is created. The valid description is returned if
   * validation succeeds.
   * 
   * @param textFieldName name of the textField (TableName.FieldId) 
   * @param textFieldDescriptionCurrent current description of the textField
   * @param row index of the textField
   */
  public String validateTextField(String textFieldName, String textFieldDescriptionCurrent, int row) {
    // Only this row's TextField problems are removed, so the problems of other rows stay in the
    // list.
    removeProblems(ProblemOrigin.TextField, row);
    
    Column column = null;
    String tableName = "";
    String tableFieldName = "";
    String textFieldDescription = "";
 
    boolean validTextField = false;
    int length = textFieldName.length();

    // Names of eight or more characters are split: the first eight characters form the table name
    // and the last four the field. Example: "abcde123.fghi" (13 characters) gives table "abcde123"
    // and field "fghi". Shorter names leave both parts empty.
    if (length > 7) {
      tableName = textFieldName.substring(0, 8);
      tableFieldName = textFieldName.substring(length - 4, length);
    }
    
    // an already known description is returned unchanged
    if (!textFieldDescriptionCurrent.equals("")) {
      // This row's problems were already removed above, so a text field that has a description
      // ends the call without any problem.
      return textFieldDescriptionCurrent;
    }
    
    // Loaded through GetComponentData; a null result is treated the same as a missing column.
    DR_Table tableTDE = getTable(tableName);

    if (null != tableTDE) {
      column = tableTDE.getColumn(tableFieldName);

      if (null != column) {
        // The field counts as valid only when the table exists, has this column, and the column's
        // native data type equals the Text item index. A column of any other type is reported like
        // a missing field.
        if (column.getDataType().getNativeType().equalsIgnoreCase(FourglstudioEnums.DataType.Text.getItemIndex())) {
          validTextField = true;
        }
      }
    }
    
    // The description is read only for a valid field. Otherwise the empty string is returned
    // together with the problem below.
    if (validTextField) {
      if (null != column && null != column.getName()) {
        textFieldDescription = column.getDescription().trim();
      }
    }

    if (!validTextField) {
      createTextFieldProblem(row, textFieldName);
    }

    return textFieldDescription;

  }
   
  /*
   * validates the satSession
   */
  public String validateSatelliteSession(String satSessionName, int row) {
    // Only this row's SatSession problems are removed first.
    removeProblems(ProblemOrigin.SatSession, row);

    String satelliteDescription = "";

    // A null or blank name causes no lookup and no problem, and "" is returned.
    if (null != satSessionName && !satSessionName.trim().equalsIgnoreCase("")) {
      ICMStore cmStore = CMFactory.createCMStore(m_Project);

      try {
        // The first two characters of the name are passed as the package argument of the browse.
        CmBrowseComponents browseComponents = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Session.getItemType(), satSessionName.substring(0, 2), satSessionName, BROWSE_GET_LIGHT);
        browseComponents.setDefaultSelectionAndFilter();

        // Add the base filter for windowType = 6

        BdeFilter filter = browseComponents.getFilter();

        // Parse the window types and create a filter.
        BdeFilter.Expression alloweWindowTypeListFilterExpression = null;

        // Each entry is compared with DR_Controller.windowType. The first entry gives the
        // expression and later entries are OR-ed onto it, so with this single entry the result is
        // one equality test.
        String[] allowedWindowTypeList = { "6" };

        for (int i = 0; i < allowedWindowTypeList.length; i++) {
          if (i == 0) {
            alloweWindowTypeListFilterExpression = filter.createComparisonEqual("DR_Controller.windowType", allowedWindowTypeList[i].toString());
          } else {
            alloweWindowTypeListFilterExpression = filter.createLogicalOr(filter.createComparisonEqual("DR_Controller.windowType", allowedWindowTypeList[i].toString()),
                alloweWindowTypeListFilterExpression);
          }
        }
        // The window type expression is AND-ed with the default result filter set above, so a
        // session of another window type returns no description.
        browseComponents.setResultFilterExpression(browseComponents.getFilter().createLogicalAnd(browseComponents.getResultFilterExpression(), alloweWindowTypeListFilterExpression));
        
        Document browseResponse = browseComponents.execute().getResponseMessageDataAreaAsDocument();

        if (null != browseResponse) {

          // Only the text of the first description element is used. An element without a child
          // leaves the description as "".
          Node nDescription = browseResponse.getElementsByTagName("description").item(0);
          if (null != nDescription && null != nDescription.getFirstChild()) {
            satelliteDescription = nDescription.getFirstChild().getNodeValue();
          }
        }

      } catch (Exception e) {
        // Consume Exceptions here
        createSatelliteProblem(row, "Unable to find Satellite Session: " + satSessionName);
      }
      // After an exception the description is still "", so the row gets two problems: the lookup
      // failure and this one.
      if (satelliteDescription.trim().equalsIgnoreCase("")) {
        createSatelliteProblem(row, "Session " + satSessionName + " does not exist or is not of type List Window.");
      }
    }
    return satelliteDescription;
  }
  
  /**
   * The component data is cast to DR_Table. Callers treat a null result as a missing table.
   */
  private DR_Table getTable(String tableName) {

    DR_Table tableTDE = (DR_Table) new GetComponentData(FourglStudioFileExtensions.ComponentFileType.Table.getItemType(), tableName, m_Project).getComponentTDE();

    return tableTDE;
  }
  
  /**
   * - Check form commands, this is already done by validateFormCommand
   * - validate the default commands
   *   - only one of each category is allowed as default
   */
  public void validateFormCommands(List<FormCommand> formCommands) {
    // Both origins are cleared before the loop, because the short label check of a default command
    // adds DefaultCommand entries that must survive across rows.
    removeProblems(ProblemOrigin.FormCommand);
    removeProblems(ProblemOrigin.DefaultCommand);
    
    if (null != formCommands) {
      m_validatingFormCommands = true;
      try {
        for (int i = 0; i < formCommands.size(); i++) {
          FormCommand formCommand = formCommands.get(i);
          // Each command has its question checked, and default commands also have their short
          // label checked.
          validateFormCommand(formCommand, i);
        }
      } finally {
        m_validatingFormCommands = false;
      }
      // validate special categories
      validateSpecialCategories(formCommands);
    }
  }

  /**
   * Returns a new DR_Controller holding the reference session name, description, description
   * reference and UI script. Fields not found stay "", and the session name may be null.
   */
  public DR_Controller validateReferenceSession() {

    removeProblems(ProblemOrigin.RefSession);

    DR_Controller tdeRefSession = new DR_Controller();
    String refDescription = "";
    String refDescriptionRef = "";
    String uiScript = "";

    String sessRef = m_controller.getSessionReference();

    // When the reference names this session itself (trimmed, ignoring case), the values are taken
    // from the controller and no lookup is done.
    if (null != sessRef && sessRef.trim().equalsIgnoreCase(m_controller.name.trim())) {
      // This session is a reference session
      refDescription = m_controller.description;
      refDescriptionRef = m_controller.descriptionReference;
      uiScript = m_controller.getUIScript();
    } else {
      // For any other non-blank reference the store is browsed. The first two characters of the
      // reference serve as the package.
      if (null != sessRef && !sessRef.trim().equalsIgnoreCase("") && !sessRef.trim().equalsIgnoreCase(m_controller.name.trim())) {
        ICMStore cmStore = CMFactory.createCMStore(m_Project);

        try {
          CmBrowseComponents browseComponents = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Session.getItemType(), sessRef.substring(0, 2), sessRef, BROWSE_GET_LIGHT);
          browseComponents.setDefaultSelectionAndFilter();
          // Restricts the browse with onlyOwners set to "yes". It also requests
          // descriptionReference and UIScript so that both appear in the response read below.
          browseComponents.addInputControllingAttribute("onlyOwners", "yes");
          browseComponents.addSelection("descriptionReference");
          browseComponents.addSelection("UIScript");
          
          Document browseResponse = browseComponents.execute().getResponseMessageDataAreaAsDocument();

          if (null != browseResponse) {

            Node nDescription = browseResponse.getElementsByTagName("description").item(0);
            Node nDescriptionRef = browseResponse.getElementsByTagName("descriptionReference").item(0);
            Node nUIScript = browseResponse.getElementsByTagName("UIScript").item(0);

            if (null != nDescription && null != nDescription.getFirstChild()) {
              refDescription = nDescription.getFirstChild().getNodeValue();
            }
            if (null != nDescriptionRef && null != nDescriptionRef.getFirstChild()) {
              refDescriptionRef = nDescriptionRef.getFirstChild().getNodeValue();
            }
            if (null != nUIScript && null != nUIScript.getFirstChild()) {
              uiScript = nUIScript.getFirstChild().getNodeValue();
            }
          }

        } catch (Exception e) {
          // Consume Exceptions here
          createSessionRefProblem(sessRef, "Unable to find Reference Session: " + sessRef);
        }

        // An empty description adds a problem. This also happens after an exception, which gives
        // the reference two problems.
        if (refDescription.trim().equalsIgnoreCase("")) {
          createSessionRefProblem(sessRef, "Session " + sessRef + " does not exist or is not owner.");
        }
      } else if (sessRef == null || sessRef.trim().equalsIgnoreCase("")) {
        // A missing or blank reference adds an ownership problem keyed by the controller's own
        // name.
        createSessionRefProblem(m_controller.name.trim(),"Ownership of the UI-script has not been set. Run ttadv2930m000 to assign ownership and recover this session.");
      }
    }


    // The result is filled and returned whether or not any problem was added.
    tdeRefSession.setSessionName(sessRef);
    tdeRefSession.setSessionDescription(refDescription);
    tdeRefSession.setSessionReference(refDescriptionRef);
    tdeRefSession.setUIScript(uiScript);

    return tdeRefSession;
  }

  private void createSessionRefProblem(String sessRef, String problemText) {
    // All reference problems share the RefSession origin and the same hint, so the removal at the
    // start of validateReferenceSession clears them together.
    Problem problem = new Problem(ProblemOrigin.RefSession);
    problem.setProblemText(problemText);
    problem.setSolutionHint("Check the SessionReference");

    m_problems.add(problem);
  }

  public String validateLabelOfObject(String descReference) {
    // LabelOfObject problems are cleared and then the label's existence is checked. The found
    // description, or whatever validateComponentExists returns, is passed back.
    removeProblems(ProblemOrigin.LabelOfObject);
    String labelDescription = validateComponentExists(descReference, FourglStudioFileExtensions.ComponentFileType.Label, ProblemOrigin.LabelOfObject, null);
    return labelDescription;
  }

  /** validate a form command
   * @param descReference descriptionReference to find the label for the command
   * @return description of the label
   */
  public String validateFormCommandLabel(String descReference) {
    removeProblems(ProblemOrigin.LabelName);
    
    String labelDescription = null;
    
    try {
      ICMStore cmStore = CMFactory.createCMStore(m_Project);
      // The package comes from CommonFunctions.getErpPackage rather than from the first two
      // characters of the reference.
      CmBrowseComponents browseCustom = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), CommonFunctions.getErpPackage(descReference), descReference, BROWSE_GET_LIGHT); // 5-get light
      browseCustom.setDefaultSelectionAndFilter();
      
      // Only label variants whose context equals the form command context index are matched.
      BdeFilter.Expression allowedDataTypeListFilterExpression = browseCustom.getFilter().createComparisonEqual("DR_Label.LabelVariant.context", FourglstudioEnums.LabelContextType.form_cmd.getIndex());
      
      browseCustom.setResultFilterExpression(browseCustom.getFilter().createLogicalAnd(browseCustom.getResultFilterExpression(), allowedDataTypeListFilterExpression));

      ResponseMessage responseMessage = browseCustom.execute();
      
      // A fault leaves the result null. A response without a description element throws at
      // getLastChild, the catch absorbs it, and the result also stays null. When found, the value
      // is the text of the element's last child.
      if (!responseMessage.hasFault()) {
          Node node = responseMessage.getResponseMessageDataAreaAsDocument().getElementsByTagName("description").item(0).getLastChild();
          labelDescription = node.getNodeValue();
      }
    } catch (Exception e) {
      // catch exceptions. createLabelProblem will be called if labelDescription = null
    }

    // A null result adds a LabelName problem and is returned as null, unlike the short label
    // check, which returns "".
    if (labelDescription == null) {
      createLabelProblem(descReference);
    }
    
    return labelDescription;
  }  
  
  /** validate the short label of a form command
   * @param formCommand form command whose descriptionReference is used to find the label
   * @return description of the label
   */
  public String validateFormCommandShortLabel(FormCommand formCommand) {
    String descReference = formCommand.getDescriptionReference();

    // Without a description reference the method returns "" with no lookup, no removal and no
    // problem.
    if (descReference == null || descReference.equals("")) {
      return "";
    }
    else {
      // set problem type
      ProblemOrigin problemOrig = null;
      
      // The origin depends on the default flag, and all problems of that origin are removed before
      // the check runs, unless all form commands are being validated together.
      if (formCommand.getDefaultCommand().equalsIgnoreCase("true")) {
        problemOrig = ProblemOrigin.DefaultCommand;
      }
      else {
        problemOrig = ProblemOrigin.LabelName;
      }
      
      // Outside a full form command pass, the earlier problems of the chosen origin are removed
      // here. During the pass, validateFormCommands has already cleared them.
      if (!m_validatingFormCommands) {
        removeProblems(problemOrig);
      }
      
      String labelDescription = null;
      
      try {
        ICMStore cmStore = CMFactory.createCMStore(m_Project);
        CmBrowseComponents browseCustom = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), CommonFunctions.getErpPackage(descReference), descReference, BROWSE_GET_LIGHT);
        browseCustom.setDefaultSelectionAndFilter();

        BdeFilter.Expression allowedDataTypeListFilterExpression = browseCustom.getFilter().createComparisonEqual("DR_Label.LabelVariant.context", FourglstudioEnums.LabelContextType.form_cmd.getIndex());
        // In addition to the form command context, the label variant length must be at most 17. A
        // label whose only variants are longer counts as not found.
        BdeFilter.Expression allowedLength = browseCustom.getFilter().createComparisonLessOrEqual("DR_Label.LabelVariant.length", "17");
        BdeFilter.Expression resultExpression = browseCustom.getFilter().createLogicalAnd(allowedDataTypeListFilterExpression, allowedLength);
        
        browseCustom.setResultFilterExpression(browseCustom.getFilter().createLogicalAnd(browseCustom.getResultFilterExpression(), resultExpression));
        ResponseMessage responseMessage = browseCustom.execute();

        if (!responseMessage.hasFault()) {
            Node node = responseMessage.getResponseMessageDataAreaAsDocument().getElementsByTagName("description").item(0).getLastChild();
            labelDescription = node.getNodeValue();
        }
      } catch (Exception e) {
        // catch exceptions. createShortLabelWarning will be called if labelDescription = null
      }

      if (labelDescription == null) {
        // A missing short label yields a warning that names the command's description rather than
        // its reference, and the method then returns "".
        createShortLabelWarning(formCommand.getDescription(), problemOrig);
        labelDescription = "";
      }
      
      return labelDescription;
    }
  }  
  
  private void createLabelProblem(String descRef) {
    Problem problem = new Problem(ProblemOrigin.LabelName);
    problem.setProblemText("Unable to find Form Command Label: " + descRef);
    problem.setSolutionHint("Check the Label Code");
    m_problems.add(problem);
  }

  private void createShortLabelWarning(String descRef, ProblemOrigin problemOrig) {
    // Marked as a warning. The text differs only by whether the origin is DefaultCommand.
    Problem problem = new Problem(problemOrig);
    
    if (problemOrig == ProblemOrigin.DefaultCommand) {
      problem.setProblemText("No short description found for Default Form Command: " + descRef);
    }
    else {
      problem.setProblemText("No short description found for Form Command: " + descRef);
    }
    
    problem.setProblemType(FourglstudioEnums.MessageType.warning);
    problem.setSolutionHint("Check the Label Code");
    m_problems.add(problem);
  }

  private void createTextFieldProblem(int index, String descRef) {
    // The row index is stored so the problem can be tied to one text field row.
    Problem problem = new Problem(ProblemOrigin.TextField);
    problem.setProblemIndex(index);
    problem.setProblemText("Unable to find TextField: " + descRef);
    problem.setSolutionHint("Check the Field Name");
    m_problems.add(problem);
  }

  private void createSatelliteProblem(int index, String problemText) {
    // The row index is stored so the problem can be tied to one satellite row.
    Problem problem = new Problem(ProblemOrigin.SatSession);
    problem.setProblemIndex(index);
    problem.setProblemText(problemText);
    problem.setSolutionHint("Check the Session Type");
    m_problems.add(problem);
  }

  /** Validates the question and the default command of a form command.
   * 
   * @param formCommand
   * @param row
   */
  public void validateFormCommand(FormCommand formCommand, int row) {
    // The question name is checked first; the short label check below runs only for default
    // commands.
    validateQuestion(formCommand.getQuestion().name);
    validateDefaultCommand(formCommand);
  }
  

  /**
   * Validates the ModuleRelationship and returns its description
   * @param modRel Contains the name of the ModuleRelationship to be validated
   * @return the description of the ModuleRelationship
   */
  @Override
  public String validateModuleRelationship(ModuleRelationship modRel, int row) {
    // Returns null when the controller has no module, and otherwise whatever the superclass check
    // returns for this row.
    String desc = null; 

    if (null != m_controller.getDR_Module()) {
      desc = super.validateModuleRelationship(modRel, row);
    }
    
    return desc;
  }
  
  /**
   * Checks for duplicate ModuleRelationships
   */
  public void validateDuplicateModuleRelationships() {
    // Duplicate module relationships reuse the ModuleRel origin, so this removal also clears the
    // findings of validateModuleRelationships.
    removeProblems(ProblemOrigin.ModuleRel);
    if (null != m_controller.DR_Module) {
      validateDuplicate(m_controller.DR_Module);
    }
  }

  /**
   * Checks for duplicate satellite sessions
   */
  public void validateDuplicateSatelliteSessions() {
    // SatSession problems are cleared here, including single-row lookup problems, before the
    // duplicate and self-link problems are appended.
    removeProblems(ProblemOrigin.SatSession);
    if (null != m_controller.ControllerSatelliteRelationship){
      validateDuplicate(m_controller.ControllerSatelliteRelationship);
    }
  }
  
  /**
   * Check for duplicate satellite sessions.
   * Check if reference to own session exists.
   * 
   * @param satRelations list of the session relations
   */
  protected void validateDuplicate(List<ControllerSatelliteRelationship> satRelations) {
    // The index tracks list position, matching the problem index used by validateSatelliteSessions
    // for the same rows.
    if (null != satRelations) {
      Iterator it = satRelations.listIterator();
      int index = 0;
      while(it.hasNext()) {
        ControllerSatelliteRelationship satRel = (ControllerSatelliteRelationship)it.next();
        // Names are passed untrimmed here, whereas validateSatelliteSessions trims them.
        validateDuplicateSatelliteSession(satRelations, index, satRel.getName());
        validateIsEqualToOwn(m_controller.name, index, satRel.getName());
        index++;
      }
    }
  }
  
  /**
   * Counts the entries whose name equals sessionName, ignoring case. The entry itself is included,
   * so a count above one means a duplicate. Example: for names [A, B, A], the check for index 0
   * stops counting at index 2 with a count of 2, so index 0 gets a problem and index 2 gets one in
   * its own call.
   */
  protected void validateDuplicateSatelliteSession(List<ControllerSatelliteRelationship> satRel, int index, String sessionName) {
    int counter = 0;
    Iterator it = satRel.listIterator();
    while(it.hasNext()) {
      // Counting stops once two matches are found, because that already proves a duplicate.
      if (counter < 2) { 
        ControllerSatelliteRelationship modRel = (ControllerSatelliteRelationship)it.next();
        if (modRel.getName().equalsIgnoreCase(sessionName)) {
          counter++;
        }
      } else {
        break;
      }
    }
    
    if (counter > 1) {
      Problem problem = new Problem(ProblemOrigin.SatSession);
      problem.setProblemIndex(index);
      problem.setProblemText("Duplicate satellite session " + sessionName);
      problem.setSolutionHint("Check satellite sessions of this session.");
      
      m_problems.add(problem);
    }
  }
  
  protected void validateIsEqualToOwn(String sessionName, int index, String satSessionName) {

    // Only the own name is trimmed. The comparison ignores case, so own name "ABC123" against
    // satellite "abc123" adds a problem.
    if (sessionName.trim().equalsIgnoreCase(satSessionName)) {
      Problem problem = new Problem(ProblemOrigin.SatSession);
      problem.setProblemIndex(index);
      problem.setProblemText("Satellite session " + satSessionName + " cannot be linked to istelf");
      problem.setSolutionHint("Check satellite sessions of this module.");

      m_problems.add(problem);
    }
  }

  /**
   * Removes the TextField problems; no duplicate check is done yet.
   */
  public void validateDuplicateTextFields() {
    removeProblems(ProblemOrigin.TextField);
    
    if (null != m_controller.getTextFields()) {
    }
  }  

  /**
   * Validate session
   * - Session existence
   */

  public String validateSession(String sessionName) {
    // Existence check of a session. Its problem uses the SessionName origin, which validateName
    // also uses.
    return validateComponentExists(sessionName, FourglStudioFileExtensions.ComponentFileType.Session, ProblemOrigin.SessionName, null);
  }

  /**
   * Validate menu
   * - Menu existence
   */
  public String validateMenu(String menuName) {
    // Existence check of a menu, reported under MenuName.
    return validateComponentExists(menuName, FourglStudioFileExtensions.ComponentFileType.Menu, ProblemOrigin.MenuName, null);
  }

  /**
   * Validate Synchronized Dialog (Dialog Function)
   * - Lookup Session
   * 
   * @param sessionName name of the sync session
   * @return the description of the sync session.
   */
  public String validateSyncDialog(String sessionName) {
    // Existence check of a session, reported under SyncSession.
    return validateComponentExists(sessionName, FourglStudioFileExtensions.ComponentFileType.Session, ProblemOrigin.SyncSession, null);
  }  

  /**
   * Create problem of type TableName.
   */
  public void createTableNotExistProblem() {
    // Uses the same origin and hint that mainTableExists passes to validateComponentExists.
    Problem problem = new Problem(ProblemOrigin.TableName);
    problem.setProblemText("Unable to find Main Table");
    problem.setSolutionHint("Check the Sessions' Main Table name.");
    m_problems.add(problem); 
  }
  
  private void validateDefaultCommand(FormCommand formCommand) {
    // Only commands flagged "true" (ignoring case) as default get the short label check.
    if (formCommand.getDefaultCommand().equalsIgnoreCase("true")) {
      validateFormCommandShortLabel(formCommand);
    }
  }
  
  private void validateSpecialCategories(List<FormCommand> formCommands) {
    int nrOfSpecial1 = 0;
    int nrOfSpecial2 = 0;
    
    int nrOfDefaultsSpecial1 = 0;
    int nrOfDefaultsSpecial2 = 0;
    
    // Categories are compared with the Special1 and Special2 item indexes, ignoring case. Commands
    // of any other category are not counted.
    for (FormCommand formCommand : formCommands) {
      if (formCommand.getCategory().equalsIgnoreCase(FourglstudioEnums.FormCommandCategory.Special1.getItemIndex())) {
        nrOfSpecial1++;
        
        if (formCommand.getDefaultCommand().equalsIgnoreCase("true")) {
          nrOfDefaultsSpecial1++;
        }
      }
      else if (formCommand.getCategory().equalsIgnoreCase(FourglstudioEnums.FormCommandCategory.Special2.getItemIndex())) {
        nrOfSpecial2++;
        
        if (formCommand.getDefaultCommand().equalsIgnoreCase("true")) {
          nrOfDefaultsSpecial2++;
        }
      }
    }
    
    // A category that is used must have exactly one default command. Example: two Special1
    // commands that are both default give "Category Special1 has 2 default command(s)", and none
    // give "has no default command(s)".
    if (nrOfSpecial1 > 0 && nrOfDefaultsSpecial1 != 1) {
      Problem problem = new Problem(ProblemOrigin.FormCommand);
      problem.setProblemText("Category Special1 has " + (nrOfDefaultsSpecial1 == 0 ? "no" : nrOfDefaultsSpecial1) + " default command(s)");
      problem.setSolutionHint("Check all default commands for category Special1.");
      m_problems.add(problem);
    }
    
    else {   
      // Special2 is checked only when Special1 raised nothing, so one call adds at most one
      // category problem.
      if (nrOfSpecial2 > 0 && nrOfDefaultsSpecial2 != 1) {
        Problem problem = new Problem(ProblemOrigin.FormCommand);
        problem.setProblemText("Category Special2 has " + (nrOfDefaultsSpecial2 == 0 ? "no" : nrOfDefaultsSpecial2) + " default command(s)");
        problem.setSolutionHint("Check all default commands for category Special2.");
        m_problems.add(problem);
      }
    }
  }
}
