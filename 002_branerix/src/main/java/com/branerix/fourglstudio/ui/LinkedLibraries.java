/*
 * Declares no fields or methods, so it holds no state or behaviour.
 */
package com.branerix.fourglstudio.ui;

public class LinkedLibraries {
}
