/*
 * Drives OfficeApplet through AppletHost against the local server. Each test starts an applet with
 * the given parameters, waits until its site and display fields are set, then acts through
 * setParameter, saveFile, openFile, printFile, stop and start or a menu event, and checks the
 * site's text, the server's stored documents, the console output or the frame's menu. The host and
 * applet fields carry one test's objects to the @After method, which stops the host.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class OfficeAppletTest {
	AppletHost host;
	OfficeApplet applet;

	OfficeApplet start(String... pairs) throws Exception {
		// Deleted before each start so every test begins without this file.
		new File("C:/temp/polfabcd6847.doc").delete();
		host = new AppletHost(pairs);
		applet = (OfficeApplet) host.start(new OfficeApplet());
		return applet;
	}

	@After
	public void stop() {
		host.stop();
	}

	void waitForSite() throws InterruptedException {
		// Both fields are filled in asynchronously after start, so tests wait up to about 20
		// seconds before using the site.
		AppletHost.waitFor(() -> applet.site != null && applet.display != null);
	}

	@Test
	public void initPutsFileMenuOnTheFrame() throws Exception {
		start();
		waitForSite();
		AppletHost.assertFileMenu(host.frame.getMenuBar());
	}

	@Test
	public void withoutFileNameAnEmptyDocumentOpens() throws Exception {
		start();
		waitForSite();
		// Without a FileName the site starts empty and the applet logs 打开空文档.
		assertEquals("", AppletHost.text(applet.site));
		assertTrue(AppletHost.printed("打开空文档"));

		AppletHost.edit(applet.site, "new document");
		// Pairs given as "&Name=value" supply the name and path the save needs, so the upload
		// lands in office/new.doc.
		applet.setParameter("&FileName=new.doc&FilePath=office");
		applet.saveFile();
		assertEquals("new document", AppletHost.document("office/new.doc"));
	}

	@Test
	public void loadsTheServerDocument() throws Exception {
		AppletHost.document("office/a.doc", "server text");
		start("FileName", "a.doc", "FilePath", "office", "FileType", "Word.Document");
		waitForSite();
		assertEquals("server text", AppletHost.text(applet.site));
	}

	@Test
	public void saveFileUploadsAnEditedDocumentOnly() throws Exception {
		AppletHost.document("office/b.doc", "old");
		start("FileName", "b.doc", "FilePath", "office");
		waitForSite();
		// The server copy is deleted first; saving with no edits must not upload, so the file
		// stays absent.
		new File("test-documents/office/b.doc").delete();
		applet.saveFile();
		assertNull(AppletHost.document("office/b.doc"));

		AppletHost.edit(applet.site, "new text");
		// The save menu item's action event must upload the edit too, and leave no .tmp file
		// behind.
		applet.actionPerformed(new java.awt.event.ActionEvent(applet.saveMeunItem, 0, ""));
		assertEquals("new text", AppletHost.document("office/b.doc"));
		assertFalse(new File("C:/temp/polfabcd6847.doc.tmp").exists());
	}

	@Test
	public void setParameterNamesTheDocumentFetched() throws Exception {
		AppletHost.document("office/c.doc", "from setParameter");
		// The host offers a.doc but setParameter, called before start, names c.doc; the site loads
		// c.doc and getParameter reports it, so setParameter wins over the stub.
		host = new AppletHost("FileName", "a.doc", "FilePath", "office");
		applet = new OfficeApplet();
		applet.setParameter("&LocalFileName=l.txt&FileName=c.doc&FilePath=office");
		host.start(applet);
		waitForSite();
		assertEquals("from setParameter", AppletHost.text(applet.site));
		assertEquals("c.doc", applet.getParameter("FileName"));
	}

	@Test
	public void aDocumentTheServerLacksEndsInTheSiteError() throws Exception {
		// The server answers 404 for a missing document, and the applet logs the site error;
		// saveFile afterwards must not throw, and the applet stays showing.
		start("FileName", "missing.doc", "FilePath", "office");
		AppletHost.waitFor(() -> AppletHost.printed("Create OleClientSite Error"));
		applet.saveFile();
		assertTrue(applet.isShowing());
	}

	@Test
	public void openingALocalFileReplacesTheDocument() throws Exception {
		AppletHost.document("office/e.doc", "server text");
		start("FileName", "e.doc", "FilePath", "office");
		waitForSite();
		File local = new File("local-office.doc");
		Files.write(local.toPath(), "local text".getBytes("UTF-8"));
		// The old site is kept so the wait below only ends once stop and start have built a new
		// one from localFile.
		final Object old = applet.site;
		applet.localFile = local.getAbsolutePath();
		applet.stop();
		applet.start();
		AppletHost.waitFor(() -> applet.site != old && applet.display != null);
		assertEquals("local text", AppletHost.text(applet.site));

		AppletHost.edit(applet.site, "edited local");
		applet.saveFile();
		// One saveFile writes the edit both to the local file and to the server's copy.
		assertEquals("edited local", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
		assertEquals("edited local", AppletHost.document("office/e.doc"));
	}

	@Test
	public void cancellingTheOpenDialogKeepsTheLocalFile() throws Exception {
		start();
		waitForSite();
		File local = new File("local-office.doc");
		Files.write(local.toPath(), "local text".getBytes("UTF-8"));
		applet.localFile = local.getAbsolutePath();
		// The Esc presser dismisses the dialog openFile opens; after cancelling, a restart still
		// loads the local file set before.
		Thread escape = AppletHost.pressEscape(applet.display);
		applet.openFile();
		escape.interrupt();
		final Object old = applet.site;
		applet.stop();
		applet.start();
		AppletHost.waitFor(() -> applet.site != old && applet.display != null);
		assertEquals("local text", AppletHost.text(applet.site));
	}

	@Test
	public void aLocalFileThatIsMissingEndsInTheSiteError() throws Exception {
		start();
		waitForSite();
		// A local path that does not exist ends in the same site error, without taking the applet
		// down.
		applet.localFile = new File("no-such.doc").getAbsolutePath();
		applet.stop();
		applet.start();
		AppletHost.waitFor(() -> AppletHost.printed("Create OleClientSite Error"));
		assertTrue(applet.isShowing());
	}

	@Test
	public void stopLeavesNoDisplay() throws Exception {
		start();
		waitForSite();
		applet.stop();
		assertNull(applet.display);
		assertNull(applet.awtParent);
	}

	@Test
	public void printFileWithoutPrinterSaysFailed() throws Exception {
		start();
		waitForSite();
		// Relies on the test machine having no default printer, where the site's exec returns -1;
		// the applet is expected to log "failed" and keep showing.
		applet.printFile();
		assertTrue(AppletHost.printed("failed"));
		assertTrue(applet.isShowing());
	}
}
