/*
 * Reads a launch configuration's attributes once, in the constructor, into fields that the getters
 * then return unchanged. The project name must be present, and the company number comes either
 * from a user-entered value or, by default, from the connection point of the project's runtime
 * repository. Launch mode, attach port and the profile settings keep their defaults when a read
 * fails, and profile sub-settings are read only when profiling is enabled. The configured
 * environment variables are copied into a new DOM document of name/value elements.
 */
package com.branerix.fourglstudio.core.launchers;

import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses the settings of a given (local) launch configuration.
 */
public class LaunchConfigurationSettings {

  public static final String ATTR_APPEND_ENVIRONMENT_VARIABLES = DebugPlugin.getUniqueIdentifier()
      + ".appendEnvironmentVariables"; // indicates the environment variables should append system defined ones

  /**
   * Handle of the project named by the configuration, set by setProject before any other setter
   * and used by getCompanyFromConnectionPoint.
   */
  private IProject aProject;
  private ILaunchConfiguration lConfig;
  /**
   * Filled by setListLaunchSessions with at most one name per call.
   */
  private List<String> listLaunchSessions = new ArrayList<String>();

  /**
   * Stays 0 unless a value in the range 0 to 9999 is read, either from the user attribute or from
   * the connection point.
   */
  private int companyNumber = 0;
  private boolean isProfileMode = false;
  private boolean profileSort = false;
  /**
   * The three text settings stay empty unless profiling and their own enable flag are both on.
   */
  private String txtProfileFilter = "";
  private String txtProfileServerDir = "";
  private String txtProfileClientDir = "";
  private boolean profileFlushDB = false;
  private boolean profileDefaultBrowser = false;
  
  /**
   * Built fresh by setDocumentLaunchVariables, which the constructor calls last.
   */
  private Document docLaunchVariables;

  /**
   * BW is both the starting value and the fallback when the stored name is missing or unknown.
   */
  private LaunchMode launchMode = LaunchMode.BW;
  private int attachPort = 0; // 0 if not valid

  /**
   * Constructs parser for specified launch configuration.
   */
  public LaunchConfigurationSettings(ILaunchConfiguration configuration) throws CoreException {
    // Order matters: setProject must run first, because setCompanyNumber may build
    // ProjectProperties from aProject. Only setProject, when no project is named, and
    // setCompanyNumber throw CoreException; the other setters log a failed read and keep their defaults.
    lConfig = configuration;
    setProject();
    setListLaunchSessions();
    setCompanyNumber();
    setLaunchMode();
    setAttachPort();
    setProfileMode();
    setDocumentLaunchVariables();
  }

  /**
   * Picks the company source from the ATTR_COMPNR_AS_BUS flag, which defaults to true. With the
   * flag off, the user's string is parsed and kept only if it lies in 0..9999: "42" gives 42,
   * "12345" leaves 0, and "abc" leaves 0 after logging the parse error. With the flag on, the
   * connection point supplies the number. A CoreException from there or from reading the
   * configuration is logged and rethrown, so the constructor fails.
   */
  private void setCompanyNumber() throws CoreException {
    boolean compnrFromConnPoint = true;
    String compNrByUser = null;

    try {
      // from launch config: use company of connection point?
      compnrFromConnPoint = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_COMPNR_AS_BUS", true);

      if (compnrFromConnPoint == false) {
        // from launch config: get comp number by user
        compNrByUser = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_COMPNR", (String) null);

        if ((compNrByUser != null) && (!compNrByUser.equals(""))) {
          try {
            int companyNumber = Integer.valueOf(compNrByUser);           
            if ((companyNumber >= 0) && (companyNumber <= 9999)) {
              this.companyNumber = companyNumber;
            }
          } catch (Exception e) {
            FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading company number from launch configuration", e));
          }
        }
      } else {
        companyNumber = getCompanyFromConnectionPoint();
      }
    } catch (CoreException ce) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading launch configuration", ce));
      throw ce;
    }
  }

  /**
   * Finds the connection point from the project's runtime repository address and parses its
   * company string, turning each failure into a CoreException. A value outside 0..9999, such as
   * "-1", or one that is not an integer, such as "", yields a "Wrong company" status naming the
   * connection point and the raw string. Any other exception is wrapped in a status that names the
   * address and keeps the cause.
   */
  private int getCompanyFromConnectionPoint() throws CoreException {
    String sCompany = "";
    int iCompany = 0;
    ProjectProperties pp = new ProjectProperties(aProject);

    try {
      sCompany = ConnectivityProxyPlugin.getConnectionPointPreferences(pp.getRunTimeRepositoryAddress()).getCompany();
      iCompany = Integer.valueOf(sCompany);
      if ((iCompany < 0) || (iCompany > 9999)) {
        IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Wrong company has been defined for Connection Point "
            + ConnectivityProxyPlugin.getConnectionPointPreferences(pp.getRunTimeRepositoryAddress()).getName() + " [" + sCompany + "]", null);
        throw new CoreException(status);
      } else {
        return iCompany;
      }
    } catch (CoreException ce) {
      throw ce;
    } catch (NumberFormatException ne) {
      IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Wrong company has been defined for Connection Point "
          + ConnectivityProxyPlugin.getConnectionPointPreferences(pp.getRunTimeRepositoryAddress()).getName() + " [" + sCompany + "]",
          null);
      throw new CoreException(status);
    } catch (Exception ne) {
      IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0,
          "Problem detected during the retrieval of attributes of Connection Point "
              + pp.getRunTimeRepositoryAddress() + ". Check your Connectivity Preferences.",
          ne);
      throw new CoreException(status);
    }

  }

  /**
   * @return company
   */
  public int getCompanyNumber() {
    return companyNumber;
  }

  /**
   * @return launch mode
   */
  public LaunchMode getLaunchMode() {
    return launchMode;
  }

  /**
   * Retrieve launch mode from launch configuration.
   */
  private void setLaunchMode() {
    try {
      // The stored name must match a constant exactly, because valueOf is case-sensitive: "JWS"
      // works, while "jws" throws IllegalArgumentException, which the catch turns into BW after
      // logging.
      String mode = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_LAUNCH_MODE", LaunchMode.BW.name());
      launchMode = LaunchMode.valueOf(mode);

    } catch (Exception ex) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading LaunchMode string", ex));
      launchMode = LaunchMode.BW;
    }
  }

  /**
   * @return attach port (0 if not valid)
   */
  public int getAttachPort() {
    return attachPort;
  }

  /**
   * Retrieve Attach port from launch configuration.
   */
  private void setAttachPort() {
    try {
      // On a failed read the field keeps 0, the value that marks the port as not valid.
      attachPort = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_ATTACH_PORT", 0);

    } catch (CoreException ce) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading AttachPort number", ce));
    }
  }

  /**
   * The profile sub-settings are read only when ATTR_ENABLE_PROFILE is true; when it is false, or
   * when reading it fails, they keep their field defaults.
   */
  private void setProfileMode() {
    boolean profileMode = false;
    try {
      profileMode = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_ENABLE_PROFILE", false);
      isProfileMode = profileMode;
    } catch (CoreException ce) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile mode", ce));
    }
    if (profileMode == true) {
      setProfileSort();
      setProfileFilter();
      setProfileServerDir();
      setProfileClientDir();
      setProfileFlushDB();
      setProfileDefaultBrowser();
    } else {
      profileSort = false;
    }
  }

  public boolean getProfileMode() {
    return isProfileMode;
  }

  /**
   * The sort, flush and default-browser flags are single attributes with no enable flag of their
   * own, so they are read whenever profiling is on.
   */
  private void setProfileSort() {
    boolean profileSort = false;
    try {
      profileSort = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_SORT", false);
      this.profileSort = profileSort;
    } catch (CoreException ce) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce));
    }
  }

  public boolean getProfileSort() {
    return profileSort;
  }

  /**
   * Two-step read shared by the filter, server-directory and client-directory setters: the boolean
   * enable attribute is read first, and the text attribute is copied into the field only when that
   * flag is true. A failed read of either attribute is logged and leaves the field empty.
   */
  private void setProfileFilter() {
    boolean profileFilter = false;
    String txtProfileFilter = "";
    try {
      profileFilter = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_FILTER", false);
    } catch (CoreException ce) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce));
    }
    if (profileFilter == true) {
      try {
        txtProfileFilter = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_TXT_FILTER", "");
        this.txtProfileFilter = txtProfileFilter;
      } catch (CoreException ce) {
        FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce));
      }
    }
  }

  public String getProfileFilter() {
    return txtProfileFilter;
  }

  private void setProfileServerDir() {
    boolean profileServerDir = false;
    String txtProfileServerDir = "";
    try {
      profileServerDir = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_SDIR", false);
    } catch (CoreException ce) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce));
    }
    if (profileServerDir == true) {
      try {
        txtProfileServerDir = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_TXT_SDIR", "");
        this.txtProfileServerDir = txtProfileServerDir;
      } catch (CoreException ce) {
        FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce));
      }
    }
  }

  public String getProfileServerDir() {
    return txtProfileServerDir;
  }

  private void setProfileClientDir() {
    boolean profileClientDir = false;
    String txtProfileClientDir = "";
    try {
      profileClientDir = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_CDIR", false);
    } catch (CoreException ce) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce));
    }
    if (profileClientDir == true) {
      try {
        txtProfileClientDir = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_TXT_CDIR", "");
        this.txtProfileClientDir = txtProfileClientDir;
      } catch (CoreException ce) {
        FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce));
      }
    }
  }

  public String getProfileClientDir() {
    return txtProfileClientDir;
  }

  private void setProfileFlushDB() {
    boolean profileFlushDB = false;
    try {
      profileFlushDB = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_FLUSHDB", false);
      this.profileFlushDB = profileFlushDB;
    } catch (CoreException ce) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce));
    }
  }

  public boolean getProfileFlushDB() {
    return profileFlushDB;
  }

  private void setProfileDefaultBrowser() {
    boolean profileDefaultBrowser = false;
    try {
      profileDefaultBrowser = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_PROFILE_DEFAULT_BROWSER", false);
      this.profileDefaultBrowser = profileDefaultBrowser;
    } catch (CoreException ce) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading profile settings", ce));
    }
  }

  public boolean getProfileDefaultBrowser() {
    return profileDefaultBrowser;
  }

  /**
   * Set project to launchConfiguration
   - Method to use from constructor
   */
  private void setProject() throws CoreException {
    String projectName = null;
    // A failed read is logged and leaves the name null, so it ends in the same CoreException as an
    // absent name.
    try {
      projectName = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_TASK", (String) null);
    } catch (CoreException ce) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading launch configuration", ce));
    }
    // The handle may name a project that does not exist; LaunchSession.launch checks exists()
    // before using it. A configuration that names no project is refused here already.
    if (projectName == null || projectName.length() == 0) {
      throw new CoreException(new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, Messages.getString("LaunchSession.FailureProjectUnknown"), null)); //$NON-NLS-1$
    }
    aProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
  }

  /**
   * @return the IProject object of launch configuration
   */
  public IProject getProject() {
    return aProject;
  }

  /**
   * Set list of sessions to launchConfiguration
   - Method to use from constructor
   */
  public void setListLaunchSessions() {
    // A null or empty session attribute adds nothing, so after construction the list holds zero or
    // one name. Each further call of this public method appends the attribute's name again.
    String sessionName = null;
    try {
      sessionName = lConfig.getAttribute("com.branerix.fourglstudio.ui.ATTR_SESSION", (String) null);
    } catch (CoreException ce) {
      FourglstudioCorePlugin.log(FourglstudioCorePlugin.newErrorStatus("Exception reading launch configuration", ce));
    }
    if ((sessionName != null) && !sessionName.equalsIgnoreCase("")) {
      listLaunchSessions.add(sessionName);
    }
  }

  /**
   * @return list of sessions of launch configuration
   */
  public List<String> getListLaunchSessions() {
    // Returns the internal list itself, so changes made by a caller also change what this object
    // holds.
    return listLaunchSessions;
  }

  /**
   * @return a document of type: 
   *         <EnvironmentVariable>
            <Name>baanpin</Name>
            <Value>Test</Value>
          </EnvironmentVariable>
   */
  public Document getDocLaunchVariables() {
    return docLaunchVariables;
  }

  /**
   * Method generate a document of Launch variables.
   */
  public void setDocumentLaunchVariables() {
    //  create a new document first
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder docBuilder = null;
    try {
      docBuilder = factory.newDocumentBuilder();
    } catch (ParserConfigurationException e1) {
      FourglstudioCorePlugin.log(e1);
    }
    // Builds a new document whose one root element holds an EnvironmentVariable per map entry,
    // each with a Name and a Value text child. For example, {A=1, B=2} gives two
    // EnvironmentVariable elements under root, in the map's key iteration order.
    Document docLaunchVariables = docBuilder.newDocument();
    //  create root
    Element root = docLaunchVariables.createElement("root");
    docLaunchVariables.appendChild(root);

    //  create variables
    Map envVariables = null;
    try {
      // A missing attribute or a failed read leaves the map null, and the document then holds only
      // an empty root.
      envVariables = lConfig.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, (Map) null);
    } catch (CoreException e) {
      FourglstudioCorePlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", IStatus.ERROR, "Error reading configuration", e));
    }

    if ((envVariables != null) && (envVariables.isEmpty() == false)) {
      // The names are copied into an array once, so index i pairs each Name with the value looked
      // up for that same key.
      String[] varNames = (String[]) envVariables.keySet().toArray(new String[envVariables.size()]);

      for (int i = 0; i < envVariables.size(); i++) {
        //create the variable
        Element envVar = docLaunchVariables.createElement("EnvironmentVariable");
        root.appendChild(envVar);

        //  create variable name
        Element nameElement = docLaunchVariables.createElement("Name");
        envVar.appendChild(nameElement);
        Node nameNode = docLaunchVariables.createTextNode(varNames[i]);
        nameElement.appendChild(nameNode);

        //  create variable value
        Element valueElement = docLaunchVariables.createElement("Value");
        envVar.appendChild(valueElement);
        Node valueNode = docLaunchVariables.createTextNode((String) envVariables.get(varNames[i]));
        valueElement.appendChild(valueNode);
      }
    }
    // The field is set only after the document is complete, and it replaces any earlier document.
    this.docLaunchVariables = docLaunchVariables;
  }
}
