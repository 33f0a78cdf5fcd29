/*
 * Embeds an OLE document in the applet by hosting an SWT Shell inside an AWT Canvas through
 * SWT_AWT, with each session's Display and event loop running on its own thread. init installs a
 * File menu and calls loadFile, which downloads the server document named by the FileName
 * parameter, or opens an empty document of FileType, and then dispatches events until the shell is
 * disposed. stop disposes the shell and display and removes the canvas, and openFile calls it
 * before start reopens a locally chosen file. Saving keeps a .tmp backup until the site has
 * written docFile, then uploads it. Parameters come from patameter when it is set, otherwise from
 * the applet tag, and getURL turns them into CtrlService requests.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class OfficeApplet extends Applet implements ActionListener {
	// 客户屏幕大小
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	// 表示文件长度
	protected static int MAX_FILE_LENGTH = 64 * 1024;

	/**
	 * Canvas that hosts the SWT shell; a new one is added per session and removed in stop.
	 */
	Canvas awtParent = null;

	/**
	 * Display created on the loader thread; SWT only lets widgets be used from the thread that
	 * created their display.
	 */
	Display display = null;

	/**
	 * Disposing this shell ends the event loop of the thread that owns the session.
	 */
	Shell swtParent = null;

	/**
	 * Stays null when creating the site failed; save and print skip their work in that case.
	 */
	OleClientSite site;

	/**
	 * Local copy of the document, used both as the save target and as the upload source.
	 */
	File docFile;

	OleFrame frame;
	/**
	 * Path picked in openFile; while it is empty, start returns without opening anything.
	 */
	String localFile = "";

	/**
	 * Matched by identity in actionPerformed.
	 */
	MenuItem openMeunItem = new MenuItem("打开", new MenuShortcut(KeyEvent.VK_O));
	MenuItem saveMeunItem = new MenuItem("保存", new MenuShortcut(KeyEvent.VK_S));

	// 初始化
	public void init() {
		//获取当前帧容器
		Container parent = getParent();
		// Climbs the container chain to the enclosing Frame, because only a Frame can carry a
		// MenuBar.
		while (!(parent instanceof Frame)) {
			parent = parent.getParent();
		}
		Frame theFrame = (Frame) parent;

		// 添加菜单
		saveMeunItem.addActionListener(this);
		openMeunItem.addActionListener(this);
		Menu file = new Menu("文件");
		file.add(openMeunItem);
		file.add(saveMeunItem);
		MenuBar mbar = new MenuBar();
		mbar.add(file);
		theFrame.setMenuBar(mbar);
		// BorderLayout lets the canvas added at CENTER fill the whole applet.
		setLayout(new BorderLayout());

		// 加载文件
		loadFile();
	}
 
	/**
	 * Draws nothing; the visible content comes from the canvas in the centre.
	 */
	public void paint(Graphics g) {
	}
	
	/**
	 * The lifecycle also calls this after init, but localFile is still empty then, so the session
	 * started by loadFile stays in place.
	 */
	public void start() {
		// 加载本地文件
		Thread thread = new Thread(new Runnable() {
			public void run() {		
				if ("".equals(OfficeApplet.this.localFile)) {
					return;
				}
				OfficeApplet.this.awtParent = new Canvas();
				add(OfficeApplet.this.awtParent, BorderLayout.CENTER);
				OfficeApplet.this.display = new Display();
				OfficeApplet.this.swtParent = SWT_AWT.new_Shell(OfficeApplet.this.display,
						OfficeApplet.this.awtParent);
				OfficeApplet.this.swtParent.setLayout(new FillLayout());

				OfficeApplet.this.frame = new OleFrame(OfficeApplet.this.swtParent, SWT.NONE);

				// 用文件创建OLE站点
				try {
					OfficeApplet.this.docFile = new File(OfficeApplet.this.localFile);
					OfficeApplet.this.site = new OleClientSite(OfficeApplet.this.frame, SWT.NONE, OfficeApplet.this.docFile);
				} catch (org.eclipse.swt.SWTException e) {
					System.out.println("Create OleClientSite Error" + e.toString());
					OfficeApplet.this.site = null;
				}
				// Lays out the newly added canvas before the object is shown.
				validate();
				if (OfficeApplet.this.site != null) OfficeApplet.this.site.doVerb(OLE.OLEIVERB_SHOW);

				// Runs until stop disposes the shell, and sleeps whenever no event is pending.
				while (OfficeApplet.this.swtParent != null && !OfficeApplet.this.swtParent.isDisposed()) {
					if (!OfficeApplet.this.display.readAndDispatch())
						OfficeApplet.this.display.sleep();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 关闭释放Display
	 */
	public void stop() {
		// Disposal runs through syncExec on the display's own thread. Setting swtParent to null
		// also ends that thread's loop, after which the canvas is removed here.
		if (display != null && !display.isDisposed()) {
			display.syncExec(new Runnable() {
				public void run() {
					if (swtParent != null && !swtParent.isDisposed()) {
						swtParent.dispose();
					}
					swtParent = null;
					display.dispose();
					display = null;
				}
			});
			remove(awtParent);
			awtParent = null;
		}
	}
	
	/**
	 * 菜单
	 */
	public void actionPerformed (ActionEvent e)
	{
		if (e.getSource() == openMeunItem)
			OfficeApplet.this.openFile();

		if (e.getSource() == saveMeunItem)
			OfficeApplet.this.saveFile();
	}

	// 打开文件
	public void openFile() {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				FileDialog dialog = new FileDialog(swtParent, SWT.OPEN);
				dialog.setFilterExtensions(new String[] { "*.doc", "*.*" });
				// A null result means the dialog was cancelled, and the current document stays
				// open.
				String fileName = dialog.open();
				if (fileName == null)
					return;
				localFile = fileName;
				// Tears down the current session and starts a new one for the chosen file.
				stop();
				start();
			}
		});
	}

	// 保存文件
	public void saveFile() {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// Does nothing unless the document has unsaved changes, so no upload happens
				// otherwise.
				if (site != null && site.isDirty()) {
					// The original is renamed aside, for example a.doc to a.doc.tmp. The backup is
					// deleted when save succeeds and renamed back when it fails.
					File tempFile = new File(docFile.getAbsolutePath() + ".tmp");
					docFile.renameTo(tempFile);
					if (site.save(docFile, true))
						tempFile.delete();
					else
						tempFile.renameTo(docFile);
					// Runs after either outcome, sending whatever docFile now holds.
					uploadServerFile();
				}
			}
		});
	}

	// 打印文件
	public void printFile() {
		// GTK 上打印机只能在 display 线程上查询
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				PrinterData data = Printer.getDefaultPrinterData();
				// Without a default printer, the method returns without printing.
				if (data == null) {
					System.out.println("failed");
					return;// error
				}
				// The OLE print command runs without showing a print dialog.
				if (site != null) site.exec(OLE.OLECMDID_PRINT, OLE.OLECMDEXECOPT_DONTPROMPTUSER, null, null);
			}
		});
	}

	public void loadFile() {
		// Releases any earlier session first; the canvas is added from the calling thread before
		// the loader thread starts.
		stop();
		awtParent = new Canvas();
		add(awtParent, BorderLayout.CENTER);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				display = new Display();
				swtParent = SWT_AWT.new_Shell(display, awtParent);
				swtParent.setLayout(new FillLayout());

				frame = new OleFrame(swtParent, SWT.NONE);
				System.out.println("开始处理打开文档...");
				String fileType = getParameter("FileType");
				String fileName = getParameter("FileName");
				try {
					 // With FileType set, the site is created for that ProgID; otherwise OLE works
					 // out the type from the downloaded file.
					 if (fileName != null && !"".equals(fileName)) {
						System.out.println("Start加载服务器文件...");
						docFile = loadServerFile();
						System.out.println("End加载服务器文件...");
						if (fileType != null && !"".equals(fileType)) {
							System.out.println("打开文档fileType...");
							site = new OleClientSite(frame, SWT.NONE, fileType,
									docFile);
						} else {
							site = new OleClientSite(frame, SWT.NONE, docFile);
						}
						// The downloaded copy is removed when the JVM exits.
						docFile.deleteOnExit();
					} else {
						if (fileType == null || "".equals(fileType)) {
							fileType = "Word.Document";
						}
						System.out.println("打开空文档...");
						site = new OleClientSite(frame, SWT.NONE, fileType);
						// An empty document has no file, so docFile points at a fixed path that a
						// later save can write to.
						docFile = new File("C:/temp/polfabcd6847");
					} 
				} catch (org.eclipse.swt.SWTException e) {
                  System.out.println("Create OleClientSite Error" + e.toString());
                 site = null;
                 }
				 validate();
                 if (site != null) site.doVerb(OLE.OLEIVERB_SHOW);
                 // Shrinks the applet by one pixel in width after the site is shown, which makes
                 // it resize.
                 setSize(getSize().width-1, getSize().height);
				while (swtParent != null && !swtParent.isDisposed()) {
					if (!display.readAndDispatch())
						display.sleep();
				}
			}
		});
		thread.start();
	}

	/**
	 * The local name is a fixed base path plus FileName's extension. For example, "report.docx"
	 * gives lastIndexOf 6, so the extension is "docx"; a name without a dot gives index -1, and
	 * the whole name becomes the extension.
	 */
	private File loadServerFile() {
		HttpURLConnection urlc = null;
		String fileName = getParameter("FileName");
		try {
			docFile = new File("C:/temp/polfabcd6847."+fileName.substring(fileName.lastIndexOf(".")+1));
			String urlStr = getURL("loadFile");

			URL url = new URL(urlStr);
			urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("WebLogin", "no");
			InputStream inBuff = urlc.getInputStream();
			BufferedOutputStream outBuff = null;
			try {
				outBuff = new BufferedOutputStream(new FileOutputStream(docFile));
				// Copies the response in 1024-byte chunks until read returns -1.
				byte[] b = new byte[1024];
				int len;
				while ((len = inBuff.read(b)) != -1) {
					outBuff.write(b, 0, len);
				}
				outBuff.flush();
			} finally {
				if (inBuff != null)
					inBuff.close();
				if (outBuff != null)
					outBuff.close();
			}

		} catch (IOException e) {
			// A partly written file is deleted, but the same File object is still returned.
			e.printStackTrace();
			docFile.delete();
		} finally {
			urlc.disconnect();
		}
		return docFile;
	}

	/**
	 * Sends the raw bytes of docFile as the request body, with the file name carried in the
	 * FileName header.
	 */
	private File uploadServerFile() {
		HttpURLConnection urlc = null;
		String fileName = getParameter("FileName");
		try {
			String urlStr = getURL("uploadFile");

			URL url = new URL(urlStr);
			urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("WebLogin", "no");
			urlc.setRequestProperty("FileName", fileName);

			urlc.setDoInput(true);
			urlc.setDoOutput(true);
			urlc.setUseCaches(false);
			urlc.setDefaultUseCaches(false);

			urlc.setRequestProperty("Connection", "Keep-Alive");
			urlc.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");

			BufferedOutputStream outBuff = new BufferedOutputStream(urlc.getOutputStream());

			FileInputStream inBuff = null;
			try {
				inBuff = new FileInputStream(docFile);
				byte[] b = new byte[1024];
				int len;
				while ((len = inBuff.read(b)) != -1) {
					outBuff.write(b, 0, len);
				}
				outBuff.flush();
				// Asking for the response is what makes HttpURLConnection send the request and
				// wait for the server's reply.
				urlc.getInputStream();
			} finally {
				if (inBuff != null)
					inBuff.close();
				if (outBuff != null)
					outBuff.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			urlc.disconnect();
		}
		return docFile;
	}
	
	private String getURL(String action) {
		String CodeBase = getCodeBase().toString();
		// Keeps the codebase up to "LoadFile", so ".../app/LoadFile/" becomes
		// ".../app/CtrlService?action=loadFile".
		CodeBase = CodeBase.substring(0, CodeBase.indexOf("LoadFile"));
		String url = CodeBase + "CtrlService?action=" + action;
		if(patameter != null){
			// The first character of patameter is dropped and replaced by "&", so
			// "&FileName=a.doc" is appended unchanged.
			url += "&" + patameter.substring(1);
		}
		else {
			// Otherwise, each non-blank tag parameter is appended as name=value, with no encoding.
			String fileType = getParameter("FileType");
			if (fileType != null && !"".equals(fileType.trim()))
				url += "&FileType=" + fileType;
			String filepath = getParameter("FilePath");
			if (filepath != null && !"".equals(filepath.trim()))
				url += "&FilePath=" + filepath;
			String fileName = getParameter("FileName");
			if (fileName != null && !"".equals(fileName.trim()))
				url += "&FileName=" + fileName;
			String EAIServer = getParameter("EAIServer");
			if (EAIServer != null && !"".equals(EAIServer.trim()))
				url += "&EAIServer=" + EAIServer;
			String DataBaseName = getParameter("DataBaseName");
			if (DataBaseName != null && !"".equals(DataBaseName.trim()))
				url += "&DataBaseName=" + DataBaseName;
			String DBNO = getParameter("DBNO");
			if (DBNO != null && !"".equals(DBNO.trim()))
				url += "&DBNO=" + DBNO;
			String ServiceKey = getParameter("ServiceKey");
			if (ServiceKey != null && !"".equals(ServiceKey.trim()))
				url += "&ServiceKey=" + ServiceKey;
			String fwk = getParameter("fwk");
			if (fwk != null && !"".equals(fwk.trim()))
				url += "&fwk=" + fwk;
			String iom = getParameter("iom");
			if (iom != null && !"".equals(iom.trim()))
				url += "&iom=" + iom;
			String UserName = getParameter("UserName");
			if (UserName != null && !"".equals(UserName.trim()))
				url += "&UserName=" + UserName;
			String VerificationCode = getParameter("VerificationCode");
			if (VerificationCode != null && !"".equals(VerificationCode.trim()))
				url += "&VerificationCode=" + VerificationCode;
		}
		return url;
	}
	
	/**
	 * Query-style string such as "&FileName=a.doc&FileType=x". When it is non-null, it takes over
	 * both URL building and getParameter lookups.
	 */
	public String patameter = null; 
	
	public String  getParameter(String param) { 
		if(patameter == null)
			return super.getParameter(param); 
		
		// Searches for "&" + param + "=". With param "FileName", iLen is 8, so the match at 0
		// moves iStart to 10, and the value runs to the next "&", giving "a.doc". A name not
		// preceded by "&" falls back to the tag.
		int iLen = param.length(); 
		int iStart = patameter.indexOf("&" + param + "="); 
		if(iStart == -1) 
			return super.getParameter(param); 

		iStart += iLen + 2; 
		int iEnd = patameter.indexOf("&", iStart); 
		if (iEnd == -1) 
			return patameter.substring(iStart); 
		return patameter.substring(iStart, iEnd); 
	} 
	
	/**
	 * Only stores the string; it takes effect at the next getParameter or getURL call.
	 */
	public void setParameter(String param){
		patameter = param;
	}
}
