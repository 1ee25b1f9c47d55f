package com.branerix.fourglstudio.proxy.fglstudio;

/**
 * The input rules of an editor field: its maximum length and, where the field is restricted, the
 * characters it may hold (a regular expression character class such as "[0-9]").
 */
public class Domain {
	private final int m_length;
	private final String m_characters;

	/**
	 * @param length the maximum number of characters
	 * @param characters the character class every character must match, or null for any character
	 */
	public Domain(int length, String characters) {
		m_length = length;
		m_characters = characters;
	}

	public int getLength() {
		return m_length;
	}

	/**
	 * Returns the character class of the allowed characters, or null when any character is allowed.
	 */
	public String getCharacters() {
		return m_characters;
	}
}
