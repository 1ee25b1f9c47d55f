package com.branerix.fourglstudio.proxy.fglstudio;

/**
 * Checks text typed into a field against the field's domain.
 */
public class VerifyText {

	/**
	 * Returns true when the text is not longer than the domain allows and every character is one
	 * of the domain's characters. For example "tcibd001" matches the table code domain, while
	 * "tcibd0011" (too long) and "TCIBD001" (upper case) do not.
	 * @param text the text to check
	 * @param domain the domain of the field
	 * @return boolean
	 */
	public boolean matchesDomain(String text, Domain domain) {
		if (text == null || domain == null) {
			return false;
		}
		if (text.length() > domain.getLength()) {
			return false;
		}
		if (domain.getCharacters() != null) {
			return text.matches(domain.getCharacters() + "*");
		}
		return true;
	}
}
