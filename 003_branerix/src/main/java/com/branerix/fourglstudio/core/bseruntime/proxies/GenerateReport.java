/*
 * Builds the request that generates a report for a table. The template carries fourteen
 * placeholders, one per setter. The caller fills them on one instance and then calls execute,
 * which sends through executeBde. Every setter except setOverwrite passes its string through
 * unchanged, so the form of values such as the size, the index or the field lists is left to the
 * caller.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that generates a report for a table. Answer: &lt;FglStudio&gt;&lt;startTime/&gt;
 * &lt;/FglStudio&gt;, the time the generation started (the labels and reports created since then are
 * recovered).
 */
public class GenerateReport extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "GenerateReport";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><versionID>%versionID</versionID><description>%description</description><additionalConstraints>%additionalConstraints</additionalConstraints><descriptionReference>%reference</descriptionReference><compType>%compType</compType><table>%table</table><overwrite>%overwrite</overwrite><size>%size</size><reportType>%reportType</reportType><usedIndex>%usedIndex</usedIndex><viewFieldsPageOn>%viewFieldsPageOn</viewFieldsPageOn><viewFieldsPageOff>%viewFieldsPageOff</viewFieldsPageOff><inputFields>%inputFields</inputFields></FglStudio>";

	public GenerateReport() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public void setName(String value) {
		super.replaceCode("%compCode", value);
	}

	public void setVersionID(String value) {
		super.replaceCode("%versionID", value);
	}

	public void setDescription(String value) {
		super.replaceCode("%description", value);
	}

	public void setAdditionalConstraints(String value) {
		super.replaceCode("%additionalConstraints", value);
	}

	/**
	 * The placeholder is %reference while the element is descriptionReference, so this setter
	 * fills <descriptionReference>, not a reference element.
	 */
	public void setDescriptionReference(String value) {
		super.replaceCode("%reference", value);
	}

	public void setType(String value) {
		super.replaceCode("%compType", value);
	}

	public void setTable(String value) {
		super.replaceCode("%table", value);
	}

	/**
	 * setOverwrite(true) sends <overwrite>yes</overwrite>; false sends no.
	 */
	public void setOverwrite(boolean value) {
		super.replaceCode("%overwrite", value ? "yes" : "no");
	}

	public void setSize(String value) {
		super.replaceCode("%size", value);
	}

	public void setReportType(String value) {
		super.replaceCode("%reportType", value);
	}

	public void setUsedIndex(String value) {
		super.replaceCode("%usedIndex", value);
	}

	public void setViewFieldsPageOn(String value) {
		super.replaceCode("%viewFieldsPageOn", value);
	}

	public void setViewFieldsPageOff(String value) {
		super.replaceCode("%viewFieldsPageOff", value);
	}

	/**
	 * The value lands inside <inputFields> as given, so any inner structure of the field list must
	 * already be in the string.
	 */
	public void setInputfields(String value) {
		super.replaceCode("%inputFields", value);
	}

	public ResponseMessage execute() {
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
