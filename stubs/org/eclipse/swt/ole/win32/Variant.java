package org.eclipse.swt.ole.win32;

/**
 * Stand-in for SWT's OLE Variant (Windows only): only named by OleClientSite.exec's signature.
 */
public final class Variant {
}
