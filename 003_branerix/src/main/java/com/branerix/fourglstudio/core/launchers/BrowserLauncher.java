package com.branerix.fourglstudio.core.launchers;

import java.net.URL;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Opens addresses in the external web browser the workbench is set up to use.
 */
public class BrowserLauncher {

	private BrowserLauncher() {
	}

	/**
	 * Opens the address in the external browser (on the display thread).
	 * 
	 * @throws Exception when the address is malformed, no workbench runs or no browser opens
	 */
	public static void openURL(String url) throws Exception {
		final URL location = new URL(url);
		final Exception[] failure = new Exception[1];
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				try {
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(location);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}
}
