package org.eclipse.swt.ole.win32;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for Word, the OLE document server that SWT's OleClientSite (Windows only) embeds:
 * the document is its file's text, shown for editing in an SWT Text.
 */
public class OleClientSite extends Composite {
	String progId;
	Text text;
	boolean dirty;

	/** 用文件创建：文件不能读时抛出 SWTException */
	public OleClientSite(Composite parent, int style, File file) {
		// A file always opens as Word.Document in this stub, whereas SWT works out the server from
		// the file itself.
		this(parent, style, "Word.Document", file);
	}

	/** 用 ProgID 创建空文档 */
	public OleClientSite(Composite parent, int style, String progId) {
		super(parent, style);
		this.progId = progId;
		setLayout(new FillLayout());
		text = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		text.addModifyListener(e -> dirty = true);
	}

	public OleClientSite(Composite parent, int style, String progId, File file) {
		this(parent, style, progId);
		try {
			text.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			dispose();
			SWT.error(SWT.ERROR_IO, e);
		}
		dirty = false;
	}

	/** OLEIVERB_SHOW：布局并显示文档 */
	public int doVerb(int verb) {
		// The verb is ignored and 0 is always returned, unlike SWT, which passes the verb to the
		// embedded server.
		setVisible(true);
		getShell().layout(true, true);
		text.setFocus();
		return 0;
	}

	public boolean isDirty() {
		return dirty;
	}

	/** 把文档的文字写入 file，返回是否写成 */
	public boolean save(File file, boolean includeOleInfo) {
		try {
			Files.write(file.toPath(), text.getText().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			return false;
		}
		dirty = false;
		return true;
	}

	/** OLECMDID_PRINT：在默认打印机上逐行打印文档的文字 */
	public int exec(int cmdID, int options, Variant in, Variant out) {
		PrinterData data = Printer.getDefaultPrinterData();
		if (cmdID != OLE.OLECMDID_PRINT || data == null)
			return -1;
		Printer printer = new Printer(data);
		if (printer.startJob(progId)) {
			GC gc = new GC(printer);
			Rectangle area = printer.getClientArea();
			int lineHeight = gc.getFontMetrics().getHeight();
			int y = 0;
			printer.startPage();
			for (String line : text.getText().split("\\R", -1)) {
				if (y + lineHeight > area.height) {
					printer.endPage();
					printer.startPage();
					y = 0;
				}
				gc.drawString(line, 0, y);
				y += lineHeight;
			}
			printer.endPage();
			gc.dispose();
			printer.endJob();
		}
		printer.dispose();
		return 0;
	}

	protected void checkSubclass() {
	}
}
