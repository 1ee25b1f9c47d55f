package com.branerix.fourglstudio.internal.ui;

import com.branerix.fourglstudio.connectivity.proxy.DynamicConnection;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ui.internal.ApplicationLanguage;
import com.branerix.projectserver.ui.internal.ApplicationLocalization;
import com.branerix.projectserver.ui.internal.ApplicationPackage;

import java.util.Iterator;
import java.util.List;

/**
 * This class can be used to maintain DMD applications.
 */
public class MaintainApplication extends DynamicConnection {

  /**
   * Keys handed to the replace methods below, one per application field.
   */
  private static final String APP_ACTIONTYPE = "%applicationActionType"; //$NON-NLS-1$
  private static final String APP_NAME = "%name"; //$NON-NLS-1$
  private static final String APP_DESCRIPTION = "%description"; //$NON-NLS-1$
  private static final String APP_RELEASE = "%release"; //$NON-NLS-1$
  private static final String APP_ISSCM = "%isSCM"; //$NON-NLS-1$
  private static final String APP_PACKAGES = "%ApplicationPackage"; //$NON-NLS-1$
  private static final String APP_LANGUAGES = "%SoftwareLanguage"; //$NON-NLS-1$
  private static final String APP_LOCALIZATIONS = "%SoftwareLocalization"; //$NON-NLS-1$
  private static final String APP_TIME_STAMP = "%timeStamp"; //$NON-NLS-1$
  private static final String APP_BASE = "%base"; //$NON-NLS-1$
  private static final String APP_DOCUMENTATION = "%documentation"; //$NON-NLS-1$
  
  /**
   * Business object name sent with every request from this class.
   */
  private static final String BUSINESSOBJECT = "Application"; //$NON-NLS-1$

  /**
   * Generate a new Application Maintenance class.
   * 
   * @param owTemplate
   */
  public MaintainApplication(String owTemplate) {
    // Binds the connection to the UI plugin and the given template.
    super(FourglstudioUiPlugin.getDefault(), owTemplate);
  }

  /**
   * Set Application Action Type.
   * 
   * @param appActionType The action type of the Application
   */
  public void setApplicationActionType(String appActionType) {
    super.replaceCode(APP_ACTIONTYPE, appActionType);
  }

  /**
   * Set the Application name.
   * 
   * @param appName The name of the Application
   */
  public void setApplicationName(String appName) {
    // Name, packages, languages and localizations go through replaceCodeWithoutPattern. The other
    // fields use replaceCode.
    super.replaceCodeWithoutPattern(APP_NAME, appName);
  }

  /**
   * Set the Application description.
   * 
   * @param appDescription The description of the Application
   */
  public void setApplicationDescription(String appDescription) {
    super.replaceCode(APP_DESCRIPTION, appDescription);
  }

  /**
   * Set the Application release.
   * 
   * @param appRelease The release of the Application
   */
  public void setApplicationRelease(String appRelease) {
    super.replaceCode(APP_RELEASE, appRelease);
  }

  /**
   * Set the Application time stamp.
   * 
   * @param appTimeStamp The time stamp of the Application
   */
  public void setApplicationTimeStamp(String appTimeStamp) {
    super.replaceCode(APP_TIME_STAMP, appTimeStamp);
  }

  /**
   * Set the Application base.
   * 
   * @param appBase The base of an Application
   */
  public void setApplicationBase(String appBase) {
    super.replaceCode(APP_BASE, appBase);
  }


  /**
   * Makes this Application belongs or not to SCM
   * 
   * @param isSCM Whether the Application belongs to SCM
   */
  public void setIsSCM(String isSCM) {
    super.replaceCode(APP_ISSCM, isSCM);
  }

  /**
   * Get a list of packages from the application and fill the message body.
   * 
   * @param appPackages The packages of the Application
   */
  public void setApplicationPackages(List<ApplicationPackage> appPackages) {

    final String appPackageTag = "<ApplicationPackage>"; //$NON-NLS-1$
    final String appPackageEndTag = "</ApplicationPackage>"; //$NON-NLS-1$

    final String appPackageNameTag = "<applicationPackageName>"; //$NON-NLS-1$
    final String appPackageNameEndTag = "</applicationPackageName>"; //$NON-NLS-1$

    final String appIsActiveTag = "<isActive>"; //$NON-NLS-1$
    final String appIsActiveEndTag = "</isActive>"; //$NON-NLS-1$

    // A null or empty list leaves this empty, so the key is replaced with nothing.
    String applicationPackages = ""; //$NON-NLS-1$

    if (null != appPackages) {
      Iterator it = appPackages.listIterator();

      while (it.hasNext()) {
        // One element per package, in list order. For example, an active package "abc" becomes
        // <ApplicationPackage><applicationPackageName>abc</applicationPackageName><isActive>yes</isActive></ApplicationPackage>.
        applicationPackages += appPackageTag;

        applicationPackages += appPackageNameTag;
        ApplicationPackage appPackage = (ApplicationPackage) it.next();
        applicationPackages += appPackage.getApplicationPackageName();
        applicationPackages += appPackageNameEndTag;

        applicationPackages += appIsActiveTag;
        // The flag is written as "yes" or "no", not true or false.
        applicationPackages += (appPackage.isActive() ? "yes" : "no"); //$NON-NLS-1$ //$NON-NLS-2$
        applicationPackages += appIsActiveEndTag;

        applicationPackages += appPackageEndTag;
      }
    }

    super.replaceCodeWithoutPattern(APP_PACKAGES, applicationPackages);
  }

  /**
   * Get a list of languages from the application and fill the message body.
   * 
   * @param appLanguages The languages of the Application
   */
  public void setApplicationLanguages(List<ApplicationLanguage> appLanguages) {

    final String appSoftwareLanguageTag = "<SoftwareLanguage>"; //$NON-NLS-1$
    final String appSoftwareLanguageEndTag = "</SoftwareLanguage>"; //$NON-NLS-1$

    final String appLanguageTag = "<language>"; //$NON-NLS-1$
    final String appLanguageEndTag = "</language>"; //$NON-NLS-1$

    final String appIsPrimaryTag = "<isPrimaryLanguage>"; //$NON-NLS-1$
    final String appIsPrimaryEndTag = "</isPrimaryLanguage>"; //$NON-NLS-1$

    // A null or empty list leaves this empty, so the key is replaced with nothing.
    String applicationLanguages = ""; //$NON-NLS-1$

    if (null != appLanguages) {

      Iterator it = appLanguages.listIterator();

      while (it.hasNext()) {
        // One element per language, in list order. For example, a primary language "en" becomes
        // <SoftwareLanguage><language>en</language><isPrimaryLanguage>yes</isPrimaryLanguage></SoftwareLanguage>.
        applicationLanguages += appSoftwareLanguageTag;

        applicationLanguages += appLanguageTag;
        ApplicationLanguage appLanguage = (ApplicationLanguage) it.next();
        applicationLanguages += appLanguage.getApplicationLanguage();
        applicationLanguages += appLanguageEndTag;

        applicationLanguages += appIsPrimaryTag;
        applicationLanguages += (appLanguage.isPrimary() ? "yes" : "no"); //$NON-NLS-1$ //$NON-NLS-2$
        applicationLanguages += appIsPrimaryEndTag;

        applicationLanguages += appSoftwareLanguageEndTag;
      }
    }

    super.replaceCodeWithoutPattern(APP_LANGUAGES, applicationLanguages);
  }

  /**
   * Get a list of localizations from the application and fill the message body.
   * 
   * @param appLocalizations The localizations of the Application
   */
  public void setApplicationLocalizations(List<ApplicationLocalization> appLocalizations) {

    final String appSoftwareLocalizationTag = "<SoftwareLocalization>"; //$NON-NLS-1$
    final String appSoftwareLocalizationEndTag = "</SoftwareLocalization>"; //$NON-NLS-1$

    final String appLocalizationTag = "<localization>"; //$NON-NLS-1$
    final String appLocalizationEndTag = "</localization>"; //$NON-NLS-1$

    // A null or empty list leaves this empty, so the key is replaced with nothing.
    String applicationLocalizations = ""; //$NON-NLS-1$

    if (appLocalizations != null) {

      for (Iterator i = appLocalizations.iterator(); i.hasNext();) {
        // One element per localization, holding only its value and no flag. For example, "x"
        // becomes <SoftwareLocalization><localization>x</localization></SoftwareLocalization>.
        applicationLocalizations += appSoftwareLocalizationTag;

        applicationLocalizations += appLocalizationTag;
        ApplicationLocalization appLocalization = (ApplicationLocalization) i.next();
        applicationLocalizations += appLocalization.getLocalization();
        applicationLocalizations += appLocalizationEndTag;

        applicationLocalizations += appSoftwareLocalizationEndTag;
      }
    }

    super.replaceCodeWithoutPattern(APP_LOCALIZATIONS, applicationLocalizations);
  }


  /**
   * Set the Application documentation.
   * 
   * @param appDocumentation The documentation of the Application
   */
  public void setApplicationDocumentation(String appDocumentation) {
    super.replaceCode(APP_DOCUMENTATION, appDocumentation);
  }


  /**
   * Execute the request message.
   */
  public ResponseMessage execute(String method) {
    // Sends the filled template for the Application business object with the given method and
    // returns the response.
    return super.executeBde(BUSINESSOBJECT, method);
  }
}
