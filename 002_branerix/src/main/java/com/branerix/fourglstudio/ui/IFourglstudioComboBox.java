/*
 * Declares one accessor that hands back a combo object typed only as Object.
 */
package com.branerix.fourglstudio.ui;

public interface IFourglstudioComboBox {
		public Object getFourglStudioCombo();
}
