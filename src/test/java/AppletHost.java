/*
 * Hosts an applet for the tests much as a page would. start puts the applet in a visible AWT
 * Frame, gives it a stub whose code and document base point at a CtrlService started once on a
 * free local port, then runs init and start; stop undoes this. Everything printed to System.out is
 * also copied into a shared buffer, cleared by each new host, which printed searches. The static
 * helpers write and read files under test-documents, which the server answers from, read or change
 * the embedded site's text on the SWT display thread, send Esc keys, and poll a condition with a
 * timeout.
 */
import static org.junit.Assert.assertEquals;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.MenuBar;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

import com.sun.net.httpserver.HttpServer;

/** 测试用的宿主：Frame 里放 applet，AppletStub 给出 codebase 和参数，服务器替身在本机 */
public class AppletHost {
	/**
	 * Shared by every host in the run: the server is started once in the static block, and the
	 * buffer collects all console output.
	 */
	static HttpServer server;
	static File documents = new File("test-documents");
	static ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Filled from the constructor's pairs and read by the stub on each getParameter call, so later
	 * puts are still seen.
	 */
	final Map parameters = new HashMap();
	Frame frame;
	Applet applet;

	static {
		new File("C:/temp").mkdirs();
		new File("D:").mkdirs();
		// The second argument turns on autoflush, so each println reaches the buffer at once and
		// printed can see it.
		System.setOut(new PrintStream(new TeeStream(System.out, out), true));
		try {
			// Port 0 lets the system choose a free port; getCodeBase reads the actual port back
			// from the server.
			server = CtrlService.start(0, new File("LoadFile"), documents);
		} catch (Exception e) {
			// A static block cannot throw checked exceptions, so the failure is wrapped and the
			// class fails to load.
			throw new RuntimeException(e);
		}
	}

	AppletHost(String... pairs) {
		// Clears output left by an earlier test, so printed only sees what this test caused.
		out.reset();
		// Pairs alternate name and value: ("FileName", "a.doc", "FilePath", "office") gives two
		// entries; an odd count throws on the last name.
		for (int i = 0; i < pairs.length; i += 2)
			parameters.put(pairs[i], pairs[i + 1]);
	}

	Applet start(Applet a) {
		applet = a;
		// The stub is set before init so parameters and the code base are available there; init
		// and start run only once the applet sits in a visible frame.
		applet.setStub(stub());
		frame = new Frame();
		frame.add(applet);
		frame.setSize(600, 400);
		frame.setVisible(true);
		applet.init();
		applet.start();
		return applet;
	}

	AppletStub stub() {
		return new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return getCodeBase();
			}

			public URL getCodeBase() {
				try {
					return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/LoadFile/");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			public String getParameter(String name) {
				// A name the host was not given yields null.
				return (String) parameters.get(name);
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		};
	}

	void stop() {
		applet.stop();
		frame.dispose();
	}

	static void document(String path, String text) throws Exception {
		File file = new File(documents, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	static String document(String path) throws Exception {
		File file = new File(documents, path);
		// Returns null for a missing file, so a test can tell "never uploaded" apart from an empty
		// upload.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null;
	}

	/** 文档站点中的文字，在 display 线程上读 */
	static String text(final OleClientSite site) {
		final String[] result = new String[1];
		// syncExec blocks until the lambda has run on the display thread, and the one-element
		// array carries the text back out; the site's first child must be a Text.
		site.getDisplay().syncExec(() -> result[0] = ((Text) site.getChildren()[0]).getText());
		return result[0];
	}

	static void edit(final OleClientSite site, final String text) {
		site.getDisplay().syncExec(() -> ((Text) site.getChildren()[0]).setText(text));
	}

	/** 每 0.3 秒按一次 Esc（关掉文件对话框），直到线程被中断 */
	static Thread pressEscape(final Display display) {
		Thread thread = new Thread(() -> {
			// One event is reused: keyCode stays Esc and only the type alternates between key down
			// and key up.
			Event event = new Event();
			event.keyCode = SWT.ESC;
			try {
				while (true) {
					Thread.sleep(300);
					event.type = SWT.KeyDown;
					display.post(event);
					event.type = SWT.KeyUp;
					display.post(event);
				}
			} catch (InterruptedException e) {
			}
		});
		thread.start();
		return thread;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 200 times 100 ms, about 20 seconds, then tests once more so the final
		// state decides.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	static void assertFileMenu(MenuBar bar) {
		assertEquals("文件", bar.getMenu(0).getLabel());
		assertEquals("打开", bar.getMenu(0).getItem(0).getLabel());
		assertEquals("保存", bar.getMenu(0).getItem(1).getLabel());
	}

	static boolean printed(String s) {
		// Searches all output captured since the last host was constructed.
		return out.toString().contains(s);
	}

	/**
	 * Copies every byte to both streams, the first one first.
	 */
	static class TeeStream extends OutputStream {
		final OutputStream a, b;

		TeeStream(OutputStream a, OutputStream b) {
			this.a = a;
			this.b = b;
		}

		public void write(int c) throws IOException {
			a.write(c);
			b.write(c);
		}

		public void write(byte[] bytes, int off, int len) throws IOException {
			a.write(bytes, off, len);
			b.write(bytes, off, len);
		}
	}
}
