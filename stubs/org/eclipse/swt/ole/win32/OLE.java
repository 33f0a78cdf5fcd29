package org.eclipse.swt.ole.win32;

/**
 * Stand-in for SWT's OLE constants (Windows only): the ones the applets use.
 */
public class OLE {
	public static final int OLEIVERB_SHOW = -1;
	public static final int OLECMDID_PRINT = 6;
	public static final int OLECMDEXECOPT_DONTPROMPTUSER = 2;
}
