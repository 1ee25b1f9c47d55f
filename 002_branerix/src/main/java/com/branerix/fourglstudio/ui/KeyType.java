package com.branerix.fourglstudio.ui;

/**
 * Key types supported by ShortKey.
 * */
public class KeyType {
	
	/**
	 * These values match the cases in ShortKey's switch; any other value registers no handler.
	 */
	public final static int typeCopy        = 0;
	public final static int typePaste       = 1; 
	public final static int typePasteChildren = 2;

	public KeyType() {
	}
}
