package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.ParserASTModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Function lists of a script's model.
 */
public class ScriptEditorFunctions {

	/**
	 * @param model the model of a script; null gives an empty list
	 * @return the names of the extern functions of the script, sorted without regard to case
	 */
	public static String[] getAllExtFunctionsSorted(ParserASTModel model) {
		List<String> names = new ArrayList<String>();
		if (model != null) {
			for (FourglFunction function : model.getFunctions()) {
				if (function.isExternalFunction() && !names.contains(function.getName())) {
					names.add(function.getName());
				}
			}
		}
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names.toArray(new String[names.size()]);
	}
}
