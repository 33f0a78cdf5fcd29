/*
 * Tests wordApplet through AppletHost and the local server, as the OfficeApplet tests do, plus
 * what only this applet offers: the static String2HashMap parser, setParameter overriding the
 * host's values, the page-callable loadFileFStr, saveFileFStr and saveFileLocal, and a local copy
 * written from LocalFilePath and LocalFileName. Here start already waits for the first site, so a
 * test that expects the site to fail builds its host by hand. The @After method stops the host
 * only when a test set one.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class wordAppletTest {
	AppletHost host;
	wordApplet applet;

	wordApplet start(String... pairs) throws Exception {
		host = new AppletHost(pairs);
		applet = (wordApplet) host.start(new wordApplet());
		waitForSite(null);
		return applet;
	}

	@After
	public void stop() {
		// The setParameter test only borrows a stub and sets host to null, so there is nothing to
		// stop.
		if (host != null)
			host.stop();
	}

	void waitForSite(final Object old) throws InterruptedException {
		// Passing the previous site makes the wait end only on a replacement; null accepts any
		// site.
		AppletHost.waitFor(() -> applet.site != null && applet.site != old && applet.display != null);
	}

	@Test
	public void string2HashMapParsesPairs() {
		Map map = new HashMap();
		// Pairs are split on ';': the test expects B to map to "xy", with the second '=' dropped,
		// and only two entries, so the empty piece and C, which has no '=', add nothing.
		wordApplet.String2HashMap("A=1;;B=x=y;C", map);
		assertEquals("1", map.get("A"));
		assertEquals("xy", map.get("B"));
		assertEquals(2, map.size());
	}

	@Test
	public void setParameterOverridesTheHostsParameters() {
		host = null;
		wordApplet a = new wordApplet();
		// Only the stub is used: the applet is never put in a frame or started.
		a.setStub(new AppletHost("FileName", "host.doc", "FilePath", "hostPath").stub());
		assertEquals("host.doc", a.getParameter("FileName"));
		// Only the names given are overridden; FilePath still comes from the host.
		a.setParameter("&LocalFileName=l.doc&FileName=a.doc&FileType=Word.Document");
		assertEquals("a.doc", a.getParameter("FileName"));
		assertEquals("Word.Document", a.getParameter("FileType"));
		assertEquals("hostPath", a.getParameter("FilePath"));
	}

	@Test
	public void initPutsFileMenuOnTheFrame() throws Exception {
		start();
		AppletHost.assertFileMenu(host.frame.getMenuBar());
	}

	@Test
	public void withoutFileNameAnEmptyDocumentOpens() throws Exception {
		start();
		assertEquals("", AppletHost.text(applet.site));
		assertTrue(AppletHost.printed("打开空文档"));
	}

	@Test
	public void loadsTheServerDocumentAndWritesTheLocalCopy() throws Exception {
		AppletHost.document("word/a.doc", "server text");
		File local = new File("local-copy/a.doc");
		// Deleted first so the check below proves the applet wrote the copy from LocalFilePath and
		// LocalFileName.
		local.delete();
		start("FileName", "a.doc", "FilePath", "word", "LocalFilePath", "local-copy", "LocalFileName", "a.doc");
		assertEquals("server text", AppletHost.text(applet.site));
		assertEquals("server text", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
	}

	@Test
	public void aDocumentTheServerLacksEndsInTheSiteError() throws Exception {
		host = new AppletHost("FileName", "missing.doc", "FilePath", "word");
		applet = (wordApplet) host.start(new wordApplet());
		AppletHost.waitFor(() -> AppletHost.printed("Create OleClientSite Error"));
		// After the error the site stays null, and saveFile must not throw with no site.
		assertNull(applet.site);
		applet.saveFile();
	}

	@Test
	public void aNewDocumentIsSavedUnderTheNameThePageGives() throws Exception {
		start();
		AppletHost.edit(applet.site, "new document");
		// For a new document the name and path come from the ';'-separated pairs passed to
		// saveFileFStr.
		applet.saveFileFStr("FileName=new.doc;FilePath=word");
		assertEquals("new document", AppletHost.document("word/new.doc"));
	}

	@Test
	public void pageCallsPutTheirPairsInTheServerURL() throws Exception {
		AppletHost.document("word/b.doc", "first");
		AppletHost.document("other/b.doc", "other text");
		start("FileName", "b.doc", "FilePath", "word");
		Object old = applet.site;
		// Only FilePath changes; FileName stays b.doc from start, so other/b.doc is loaded.
		applet.loadFileFStr("FilePath=other");
		waitForSite(old);
		assertEquals("other text", AppletHost.text(applet.site));

		AppletHost.edit(applet.site, "saved elsewhere");
		// The pairs may come in any order; the upload goes to third/b.doc.
		applet.saveFileFStr("FilePath=third;FileName=b.doc");
		assertEquals("saved elsewhere", AppletHost.document("third/b.doc"));
	}

	@Test
	public void saveUploadsAnEditedDocumentOnly() throws Exception {
		AppletHost.document("word/c.doc", "old");
		start("FileName", "c.doc", "FilePath", "word");
		// Deleting the server copy shows that saving an unedited document uploads nothing.
		new File("test-documents/word/c.doc").delete();
		applet.saveFile();
		assertNull(AppletHost.document("word/c.doc"));

		AppletHost.edit(applet.site, "new text");
		applet.actionPerformed(new ActionEvent(applet.saveMeunItem, 0, ""));
		assertEquals("new text", AppletHost.document("word/c.doc"));
	}

	@Test
	public void saveFileLocalCopiesTheDocument() throws Exception {
		AppletHost.document("word/d.doc", "copy me");
		start("FileName", "d.doc", "FilePath", "word");
		File copy = new File("saved-local.doc");
		copy.delete();
		// saveFileLocal writes the current document to the path given, which was deleted just
		// before.
		applet.saveFileLocal(copy.getPath());
		assertEquals("copy me", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
	}

	@Test
	public void openingALocalFileReplacesTheDocument() throws Exception {
		AppletHost.document("word/e.doc", "server text");
		start("FileName", "e.doc", "FilePath", "word");
		File local = new File("local-word.doc");
		Files.write(local.toPath(), "local text".getBytes("UTF-8"));
		Object old = applet.site;
		// Stop and start rebuild the site from localFile; saveFile then writes both the local file
		// and the server copy.
		applet.localFile = local.getAbsolutePath();
		applet.stop();
		applet.start();
		waitForSite(old);
		assertEquals("local text", AppletHost.text(applet.site));

		AppletHost.edit(applet.site, "edited local");
		applet.saveFile();
		assertEquals("edited local", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
		assertEquals("edited local", AppletHost.document("word/e.doc"));
	}

	@Test
	public void cancellingTheOpenDialogKeepsTheDocumentToReload() throws Exception {
		start();
		// Only checks that a new site still appears after the dialog was cancelled and the applet
		// restarted.
		Thread escape = AppletHost.pressEscape(applet.display);
		applet.openFile();
		escape.interrupt();
		Object old = applet.site;
		applet.stop();
		applet.start();
		waitForSite(old);
	}

	@Test
	public void aLocalFileThatIsMissingEndsInTheSiteError() throws Exception {
		start();
		applet.localFile = new File("no-such.doc").getAbsolutePath();
		applet.stop();
		applet.start();
		AppletHost.waitFor(() -> AppletHost.printed("Create OleClientSite Error"));
		assertTrue(applet.isShowing());
	}

	@Test
	public void stopLeavesNoDisplay() throws Exception {
		start();
		applet.stop();
		assertNull(applet.display);
		assertNull(applet.awtParent);
	}

	@Test
	public void printFileWithoutPrinterSaysFailed() throws Exception {
		start();
		// Relies on the test machine having no default printer, so the site's exec returns -1 and
		// the applet logs "failed".
		applet.printFile();
		assertTrue(AppletHost.printed("failed"));
		assertTrue(applet.isShowing());
	}
}
