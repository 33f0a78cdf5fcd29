package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser page's window object (JDK 17's jdk.jsobject has no getWindow):
 * there is no page here, so a call runs no script and returns null.
 */
public class JSObject {
	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	public Object call(String methodName, Object[] args) {
		return null;
	}
}
