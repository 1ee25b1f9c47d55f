package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;

/**
 * Request message that runs the report layout editor of the runtime on a report, for the layouts
 * given. Answer: &lt;FglStudio&gt;&lt;startTime/&gt;&lt;/FglStudio&gt;, the time the editor started
 * (components changed since then are recovered).
 */
public class EditLayoutReportEditor extends FourglStudioRequestMessage {
	private static final String BUSINESSOBJECT = "FglStudio";
	private static final String METHOD = "EditLayoutReportEditor";
	private static final String OWTEMPLATE = "@<FglStudio><compCode>%compCode</compCode><isCheckedOut>%isCheckedOut</isCheckedOut>%layouts</FglStudio>";
	private static final String LAYOUTS = "%layouts";

	public EditLayoutReportEditor() {
		super(FourglstudioCorePlugin.getDefault(), OWTEMPLATE);
	}

	public void setName(String name) {
		super.replaceCode("%compCode", name);
	}

	/**
	 * @param checkedOut "yes" or "no"
	 */
	public void setCheckedOut(String checkedOut) {
		super.replaceCode("%isCheckedOut", checkedOut);
	}

	/**
	 * Adds a layout to edit; the layouts are sent in the order added.
	 */
	public void setLayout(String layoutType, String inputField, String sequence) {
		super.replaceCodeWithoutPattern(LAYOUTS, "<Layout><layoutType>%layoutType</layoutType><inputField>%inputField</inputField><sequence>%sequence</sequence></Layout>" + LAYOUTS);
		super.replaceCode("%layoutType", layoutType);
		super.replaceCode("%inputField", inputField);
		super.replaceCode("%sequence", sequence);
	}

	public ResponseMessage execute() {
		super.replaceCodeWithoutPattern(LAYOUTS, "");
		return super.executeBde(BUSINESSOBJECT, METHOD);
	}
}
