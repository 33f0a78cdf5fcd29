/*
 * Embeds an OLE document editor in an applet by putting an SWT shell inside an AWT canvas and
 * running that shell's SWT event loop on its own thread. The document is a local file picked from
 * the Open menu item, a file downloaded from the server, or a new blank document. Saving writes
 * through the OLE site and then posts the file back to the server. Both requests build their
 * address from the applet codebase plus either a string stored by setParameter or caller map
 * values with applet parameters as fallback. The fields display, swtParent, site and docFile link
 * loader threads to stop, save and print, and each reload calls stop first so the old shell and
 * Display are disposed before new ones are made.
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
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

import netscape.javascript.JSObject;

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

/**
 * Acts as its own menu listener; instance fields are shared between the AWT thread, the loader
 * threads that own the SWT Display, and the Runnables passed to syncExec.
 */
public class wordApplet extends Applet implements  ActionListener{
	
	private static final long serialVersionUID = 1L;

	Dimension screenSize;

	protected static int MAX_FILE_LENGTH= 65536;;
	
	/**
	 * Created fresh by each loader thread and cleared by stop; the Display belongs to the thread
	 * that constructed it, so other threads reach it through syncExec.
	 */
	Canvas 		awtParent 	= null;
	Display 	display 	= null;
	Shell 		swtParent 	= null;
	OleClientSite site;
	/**
	 * File the OLE site edits and that save, copy and upload read: the chosen local file, the
	 * downloaded temp file, or a temp path for a blank document.
	 */
	File docFile;

	OleFrame	frame;

	/**
	 * Empty means start loads from the server; openFile sets it to the chosen path so the next
	 * start opens that file directly.
	 */
	String localFile = "";     //初始化默认最空文件
	/**
	 * Random base name set in init so each applet instance uses its own temp file name.
	 */
	String tempFile = "";
	
	MenuItem    openMeunItem = 	new MenuItem("打开", 	 new MenuShortcut(KeyEvent.VK_O));
	MenuItem    saveMeunItem = 	new MenuItem("保存",	 new MenuShortcut(KeyEvent.VK_S));

	public wordApplet() {
		super();
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	}
//============================================================================================
	public void	init(){
		// Iterate over parents until we find a Frame
		Container parent = getParent();
		// Walks up to the enclosing Frame to hang the menu bar on it; if no ancestor is a Frame,
		// parent becomes null and the loop throws NullPointerException.
		while (!(parent instanceof Frame))
			parent = parent.getParent();
		Frame theFrame = (Frame)parent;


		saveMeunItem.addActionListener(this);
		openMeunItem.addActionListener(this);

		Menu file = new Menu("文件");
		file.add(openMeunItem);
		file.add(saveMeunItem);

		MenuBar mbar = new MenuBar();
		mbar.add(file);

	    theFrame.setMenuBar(mbar);
		setLayout(new BorderLayout());

		//build a temp file.
		tempFile = UUID.randomUUID().toString();
	}


//============================================================================================
	public void	paint(Graphics g){
    }

//============================================================================================
	public void start () {
		// Runs off the AWT thread because the SWT loop below blocks until the shell is disposed;
		// the Display created here binds SWT to this thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				//没有选择本地文件时，从服务器加载
				if("".equals(localFile)){
					// loadFile starts its own loader thread, so this thread ends right after.
					loadFile();
				}else{
					awtParent = new Canvas ();
					add (awtParent, BorderLayout.CENTER);
					display = new Display ();
					swtParent = SWT_AWT.new_Shell (display, awtParent);
					swtParent.setLayout (new FillLayout());
					frame = new OleFrame(swtParent, SWT.NONE);
					try {
						docFile = new File (localFile);
						// If the OLE object cannot be created, site stays null and the empty shell
						// still runs its event loop.
						site = new OleClientSite(frame, SWT.NONE, docFile);
					}catch(SWTException e){
						System.out.println("Create OleClientSite Error"+e.toString());
						site = null;
					}
					validate ();  //清楚控件的布局状态缓存，重新布局。
					if (site != null) site.doVerb (OLE.OLEIVERB_SHOW);  //to moves the object into view and makes it visible for editing.
					// Pumps SWT events until stop disposes the shell through syncExec, which also
					// ends this thread.
					while (swtParent != null && !swtParent.isDisposed ()) {
						if (!display.readAndDispatch()) {
							display.sleep ();
						}
					}
				}
			}
		});
		thread.start();
	}
//============================================================================================
	public void stop () {
     	//display can be null if the applet has not yet been started
    	if (display == null || display.isDisposed()) return;
    	// Disposal must run on the display's own thread; syncExec waits for it, so the canvas is
    	// only removed once the SWT side is gone.
    	display.syncExec (new Runnable () {
    		public void run () {    			
    			if (swtParent != null && !swtParent.isDisposed()) swtParent.dispose ();
    			
    			swtParent= null;
    			display.dispose ();
    			display= null;
    		}
    	});
    	remove (awtParent);
		awtParent = null;
    }
//============================================================================================
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == openMeunItem)
			openFile();
		if (e.getSource() == saveMeunItem)
			saveFile();
	}
//============================================================================================
	//打开文档
	public void openFile() {
		System.out.println("正在打开文档...");
		// Cancelling the dialog returns null and keeps the current document; otherwise stop then
		// start replaces the shell with one showing the chosen file.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				FileDialog dialog = new FileDialog(swtParent, SWT.OPEN);
				dialog.setFilterExtensions(new String[] { "*.doc","*.*"});// 过滤器
				String fileName = dialog.open();
				if (fileName == null) return;
				localFile = fileName;

				stop();
				start();
		    }
		});
	}

	//保存文档并上传到服务器
	public void saveFile() {
		// An empty map makes getURL fall back to the stored parameter string or applet parameters.
		saveFileFMap(new HashMap());
	}
	//保存文档，参数为 Map 对象
	public void saveFileFObj(Object obj) {
		//将Object 转化为Map
		saveFileFMap((Map)obj);
	}
	//保存文档，参数为 key=value;key=value 形式的字符串
	public void saveFileFStr(String str) {
		// Example: "FileName=a.doc;UserName=x" gives a two-key map whose values are used by getURL
		// unless a parameter string was set.
		Map map = new HashMap();
		String2HashMap(str , map);
		saveFileFMap(map);
	}
	//保存文档并上传到服务器，参数用于拼接服务器地址
	public void saveFileFMap(final Map paramMap) {
		System.out.println("正在保存文档...");
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				//做本地的存储
				if (site != null && site.isDirty()==true) {
					//先将原文件改名为 .tmp，保存失败时恢复
					File newFile = new File(docFile.getAbsolutePath() + ".tmp");
					docFile.renameTo(newFile);	//保険

					// save(file, true) includes OLE info; on failure the .tmp copy is renamed
					// back. Nothing is saved or uploaded when site is null or unchanged, but once
					// dirty the upload runs whether or not the save worked.
					if (!site.save(docFile, true)) {
						newFile.renameTo(docFile);
					} else newFile.delete();
					//到服务器++++++++++++++++++++++++++++++++++++
					uploadServerFile(paramMap);
				}
			}
		});
	}
	//保存文档到指定位置 fileLocalPath
	public void saveFileLocal(String fileLocalPath) {
		System.out.println("正在保存文档到本地...");
		BufferedInputStream inBuff=null;
		BufferedOutputStream outBuff=null;
		try {
			// This local variable hides the localFile field, which is left unchanged.
			File localFile=new File(fileLocalPath);
			//如果文件不存在，则创建。
			if(!localFile.exists()){
				try {
					localFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			//Start 拷贝当前文档到本地
			inBuff=new BufferedInputStream(new FileInputStream(docFile));
			// FileOutputStream truncates the target, so an existing file is overwritten; errors
			// are only printed and the method returns normally.
			outBuff=new BufferedOutputStream(new FileOutputStream(localFile));
			byte[] buffer=new byte[1024];
			int len;
			while((len = inBuff.read(buffer))!=-1){
				outBuff.write(buffer,0,len);
			}
			outBuff.flush();
			//End
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(inBuff!=null)inBuff.close();
				if(outBuff!=null)outBuff.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	//打印文档
	public void printFile() {
		//GTK 上打印机只能在 display 线程上查询
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// Null default printer data means no printer is configured and printing is
				// skipped; otherwise the OLE object prints without showing a dialog.
				PrinterData data = Printer.getDefaultPrinterData();
				if(data == null){
					System.out.println("failed");
					return;
				}
				if (site != null) site.exec(OLE.OLECMDID_PRINT, OLE.OLECMDEXECOPT_DONTPROMPTUSER, null, null);
			}
		});
	}

	//加载文档
	public void loadFile() {
		// Calls the page's JavaScript function init with no arguments before the server load
		// starts.
		JSObject window = JSObject.getWindow(this);
		window.call("init", new Object[0]);		
		loadFileFMap(new HashMap());
	}
	//加载文档，参数为 Map 对象
	public void loadFileFObj(Object obj) {
		//将Object 转化为Map
		loadFileFMap((Map)obj);
	}
	//加载文档，参数为 key=value;key=value 形式的字符串
	public void loadFileFStr(String str) {
		Map map = new HashMap();
		String2HashMap(str , map);
		loadFileFMap(map);
	}
	//加载文档，文件从服务器获取，参数用于拼接服务器地址
	public void loadFileFMap(final Map paramMap) {
		System.out.println("正在加载文档...");
		// Disposes the shell and Display from any previous load before this new thread creates its
		// own.
		stop ();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				awtParent = new Canvas ();
				add (awtParent, BorderLayout.CENTER);
				display = new Display ();
				swtParent = SWT_AWT.new_Shell (display, awtParent);
				swtParent.setLayout (new FillLayout());
				frame = new OleFrame(swtParent, SWT.NONE);

				System.out.println("开始处理打开文档...");

				// Read through the overridden getParameter, so a string from setParameter takes
				// precedence over applet parameters.
				String fileType = getParameter("FileType");
				String fileName = getParameter("FileName");			//服务器文件名
				String loadFileType = "";
				try{
					//文件名不为空：加载服务器文档
					if(fileName!=null && !"".equals(fileName) ){
						System.out.println("Start加载服务器文件...");
						docFile = loadServerFile(paramMap);
						System.out.println("End加载服务器文件...");
						if(fileType!=null && !"".equals(fileType)){
							System.out.println("打开文档fileType...");		//DOC等类型
							// With a FileType, that value is the OLE program id used over the
							// downloaded file; without one OLE picks the type from the file.
							site = new OleClientSite(frame, SWT.NONE, fileType, docFile);
						}else{
							site = new OleClientSite(frame, SWT.NONE, docFile);
						}
						// The downloaded temp copy is removed when the JVM exits.
						docFile.deleteOnExit();
					}else{//创建空文档
						// Blank documents default to the Word.Document program id; docFile gets no
						// extension and is only written on the first save.
						if(fileType==null || "".equals(fileType)) loadFileType = "Word.Document";
						else loadFileType = fileType;
						System.out.println("打开空文档...");
						site = new OleClientSite(frame, SWT.NONE, loadFileType);
						new File("D:/temp").mkdir();
						docFile = new File("D:/temp/" + tempFile);
					}
				}catch(SWTException e){
					System.out.println("Create OleClientSite Error"+e.toString());
					site = null;
				}
				validate ();
				if (site != null) site.doVerb (OLE.OLEIVERB_SHOW);
				// Shrinking the width by one pixel forces a resize and relayout after the shell
				// has been added.
				setSize(getSize().width-1, getSize().height);
				while (swtParent != null && !swtParent.isDisposed ()) {
					if (!display.readAndDispatch()) {
						display.sleep ();
					}
				}
			}
		});
		thread.start();
	}
	//下载服务器文件，存储到本地临时目录
	private File loadServerFile(Map paramMap){
		HttpURLConnection urlc = null;
		String fileName =  getParameter("FileName");
		
        //本地另存的文件名
        String LocalFileName = getParameter("LocalFileName");
        //本地存储目录
        String LocalFilePath = getParameter("LocalFilePath");
    	
        // A mirror copy is written only when both LocalFileName and LocalFilePath are non-empty.
        boolean isCreateLocalFile = 
        	(LocalFileName!=null && !"".equals(LocalFileName) && LocalFilePath!=null&& !"".equals(LocalFilePath));
        File localCreateFile = null;
        
		try{
			File dir= new File("D:/temp");
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdir();
			}
			// Reuses the server file's extension, e.g. FileName "plan.doc" gives "<uuid>.doc"; a
			// name without a dot makes lastIndexOf return -1, so the whole name becomes the
			// extension.
			docFile = new File("D:/temp/"+ tempFile + "." + 
					fileName.substring(fileName.lastIndexOf(".") + 1) );
			if(!docFile.exists()){
				try {
					docFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(isCreateLocalFile){				
				// Both values arrive URL-encoded and are decoded as UTF-8 before building the
				// path.
				LocalFileName = URLDecoder.decode(LocalFileName, "UTF-8");
				LocalFilePath = URLDecoder.decode(LocalFilePath, "UTF-8");
				//本地创建文件
				File dir2= new File(LocalFilePath);
				if (!dir2.exists() || !dir2.isDirectory()) {
					dir2.mkdir();
				}
				localCreateFile = new File(LocalFilePath + "/" + LocalFileName);
				if(!localCreateFile.exists()){
					try {
						localCreateFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			String urlStr = getURL("loadFile", paramMap);
			
			URL url = new URL(urlStr);
			urlc = (HttpURLConnection) url.openConnection();

            //设置HTTP头：
			urlc.setRequestProperty("WebLogin", "no");

            //开始读取HTTP的响应数据
            InputStream inBuff=urlc.getInputStream();
            //Start 拷贝文件，从服务器获取文件,创建在临时目录下
            BufferedOutputStream outBuff=null;
            BufferedOutputStream LocalOutBuff = null;
            try{
            	outBuff=new BufferedOutputStream(new FileOutputStream(docFile));
            	//本地，直接操作的文件地址
            	if(isCreateLocalFile)
            		LocalOutBuff = new BufferedOutputStream(new FileOutputStream(localCreateFile));
				//输出缓冲
				byte[] buffer=new byte[1024];
				int len;
				// Each chunk goes to the temp file and, when enabled, the same bytes to the mirror
				// copy.
				while((len = inBuff.read(buffer))!=-1){
					outBuff.write(buffer,0,len);
					//同时，写到本地
					if(isCreateLocalFile)	LocalOutBuff.write(buffer,0,len);
				}
				outBuff.flush();
            }finally{
            	//文件关闭 inBuff
            	if(inBuff!=null)inBuff.close();
				if(outBuff!=null)outBuff.close();
				if(LocalOutBuff!=null)LocalOutBuff.close();
			}			//End
 		}catch (IOException e) {
 			e.printStackTrace();
 			// On an I/O failure the temp file is deleted, but the same File object is still
 			// returned to the caller.
 			docFile.delete();
		}finally{
			if(urlc!=null) urlc.disconnect();
		}
 		return docFile;
	}

	//上传当前文档的文件到服务器
	private File uploadServerFile(Map paramMap){
		HttpURLConnection urlc = null;
		String fileName =  getParameter("FileName");
		try{
			String urlStr = getURL("uploadFile", paramMap);
			URL url = new URL(urlStr);
			urlc = (HttpURLConnection) url.openConnection();

            //设置HTTP头：
			urlc.setRequestProperty("WebLogin", "no");
			// The server file name is sent as a header as well as a URL parameter.
			urlc.setRequestProperty("FileName", fileName);

			//客户端上传文件
			urlc.setDoInput(true);    //存在返回？
			urlc.setDoOutput(true);   //存在Post？
			//不能做缓存，否则会冲掉接受的？
			urlc.setUseCaches(false);
			urlc.setDefaultUseCaches(false);

			//设置Http请求语句实体内容的头部信息。
			urlc.setRequestProperty("Connection", "Keep-Alive");
			// The body written below is the raw file bytes, with no multipart parts written around
			// them.
			urlc.setRequestProperty("Content-Type", "multipart/form-data;" +
			        "boundary=*****");

			//开始发送HTTP请求消息实体内容
			BufferedOutputStream outBuff = new BufferedOutputStream(urlc.getOutputStream());
			FileInputStream inBuff = null;
			try{
				File dir= new File("D:/temp");
				if (!dir.exists() && !dir.isDirectory()) {
					dir.mkdir();
				}
				// An empty file is created if none exists, in which case zero bytes are uploaded.
				if(!docFile.exists()){
					try {
						docFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				inBuff = new FileInputStream(docFile);
				//读缓存
				byte[] buffer=new byte[1024];
				int len;
				while((len = inBuff.read(buffer))!=-1){
					outBuff.write(buffer,0,len);
				}
				// After flushing, the request is completed by asking for the response stream,
				// whose content is not read.
				outBuff.flush();

				//开始读取HTTP的响应数据				
				urlc.getInputStream();
			}finally{
            	//文件关闭 inBuff
            	if(inBuff!=null)inBuff.close();
				if(outBuff!=null)outBuff.close();
			}
			//End
 		}catch (IOException e) {
 			e.printStackTrace();
		}finally{
			if(urlc!=null) urlc.disconnect();
		}

 		return docFile;
	}
	
	//服务器路径：CodeBase 中 LoadFile 之前的部分 + CtrlService?action=...，再附加参数
	private String getURL(String action, Map paramMap){
		String CodeBase = getCodeBase().toString();
		// Cuts the codebase at the first "LoadFile", e.g. ".../app/LoadFile/" gives
		// ".../app/CtrlService?action=loadFile"; a codebase without "LoadFile" makes indexOf
		// return -1 and substring throw.
		CodeBase = CodeBase.substring(0,CodeBase.indexOf("LoadFile"));
		              
		String url = CodeBase + "CtrlService?action=" + action;
		
		// A stored parameter string replaces all map and applet values; substring(1) drops its
		// leading character because "&" is added here.
		if(this.patameter!=null){
			url += "&" + this.patameter.substring(1);
		}else{
			//空文档的时候，需要设置Fileype
			String tempStr = (String)paramMap.get("FileType");
			if(tempStr==null)	tempStr = getParameter("FileType");
			if(tempStr!=null && !"".equals(tempStr.trim()))	url += "&FileType=" + tempStr;
			
			tempStr = (String)paramMap.get("FilePath");
  			if(tempStr==null)	tempStr = getParameter("FilePath");
			if(tempStr!=null && !"".equals(tempStr.trim()))	url += "&FilePath=" + tempStr;
			
			tempStr = (String)paramMap.get("FileName");
			if(tempStr==null)   tempStr = getParameter("FileName");
			if(tempStr!=null && !"".equals(tempStr.trim()))	url += "&FileName=" + tempStr;
			
			tempStr = (String)paramMap.get("EAIServer");
			if(tempStr==null)	tempStr = getParameter("EAIServer");
			if(tempStr!=null && !"".equals(tempStr.trim()))	url += "&EAIServer=" + tempStr;
			
			tempStr = (String)paramMap.get("DataBaseName");
			if(tempStr==null)	tempStr = getParameter("DataBaseName");
			if(tempStr!=null && !"".equals(tempStr.trim()))	url += "&DataBaseName=" + tempStr;
			
			tempStr = (String)paramMap.get("DBNO");
			if(tempStr==null)	tempStr = getParameter("DBNO");
			if(tempStr!=null && !"".equals(tempStr.trim()))	url += "&DBNO=" + tempStr;
			
			tempStr = (String)paramMap.get("ServiceKey");
			if(tempStr==null)	tempStr = getParameter("ServiceKey");
			if(tempStr!=null && !"".equals(tempStr.trim()))	url += "&ServiceKey=" + tempStr;
			
			tempStr = (String)paramMap.get("fwk");
			if(tempStr==null)   tempStr = getParameter("fwk");
			if(tempStr!=null && !"".equals(tempStr.trim()))	url += "&fwk=" + tempStr;
			
			tempStr = (String)paramMap.get("iom");
			if(tempStr==null)   tempStr = getParameter("iom");         
			if(tempStr!=null && !"".equals(tempStr.trim()))	url += "&iom=" + tempStr; 
				
			tempStr = (String)paramMap.get("UserName");
			if(tempStr==null)	tempStr = getParameter("UserName");
			if(tempStr!=null && !"".equals(tempStr.trim()))	url += "&UserName=" + tempStr;

			tempStr = (String)paramMap.get("VerificationCode");
			if(tempStr==null)	tempStr = getParameter("VerificationCode");
			if(tempStr!=null && !"".equals(tempStr.trim()))	url += "&VerificationCode=" + tempStr;
					
		}
		
		return url;
	}

//////////////////////////////////////////////////////////////////////////

	//获得IE客户端传输的参数
	//获得单个参数
	public String getParameter(String aName){
		//先获得传输的输出变量
		if(patameter==null) return super.getParameter(aName);

		// Expects "&key=value&key=value". Example: "&FileName=a.doc&X=1" with aName "FileName"
		// matches at 0, iStart becomes 0+8+2=10 just past '=', and the next '&' at 15 gives
		// "a.doc". Absent keys fall back to the applet parameter.
		int iLen = aName.length();
		int iStart	=	patameter.indexOf("&" + aName + "=");
		if(iStart==-1) return super.getParameter(aName);

		//比较，取出数值
	    iStart = iStart + iLen +2;
		int iEnd =	patameter.indexOf("&",iStart);
		if(iEnd==-1) return patameter.substring(iStart);
		else 		return patameter.substring(iStart,iEnd);
	}

	//以字符串形式 保存传输的命令行
	public void setParameter(String str){
		patameter = str;
	}
	/**
	 * Null until setParameter is called; while null, getParameter and getURL use applet parameters
	 * and caller maps.
	 */
	public String patameter = null;

//////////////////////////////////////////////////////////////////////////
	//解析 key=value;key=value 形式的字符串，存入 MAP
  public static void String2HashMap(String in_string, Map hashmap) {
    String[]       List_str      = null;
    String[]       List_tmp      = null;
    String         key_str       = "";
    String         value_str     = "";

    // Empty pieces are skipped, so "a=1;;b=x=y" yields a->"1" and b->"xy"; pieces like "c" or "=v"
    // give one token and are dropped. A null input throws NullPointerException.
    List_str = convertFromStringToStringArrayBySymbolNO(in_string, ";");

    for (int i = 0; i < List_str.length; i++) {
      if (!"".equals(List_str[i])) {

    	List_tmp = convertFromStringToStringArrayBySymbolNO(List_str[i], "=");
        if (List_tmp.length >= 2) {
		  //键 key_str=value_str ,比如  XXX="ABC",
          key_str = List_tmp[0];

	      //例如XXX=A=B=C,值中的'='被丢弃，存储成value_str="ABC"
          value_str = "";
          for(int k=1; k<List_tmp.length; k++){
              value_str = value_str + List_tmp[k];
          }
          hashmap.put(key_str, value_str);
        }
      }
    }
  }
  public static String[] convertFromStringToStringArrayBySymbolNO(String string, String symbol) {
    Vector  stringVector = convertFromStringToStringVectorBySymbolNO(string, symbol);
    String  stringArray[] = new String[stringVector.size()];
    for (int i = 0; i < stringVector.size(); i++) {
      stringArray[i] = (String) stringVector.elementAt(i);
    }
    return stringArray;
  }
  public static Vector convertFromStringToStringVectorBySymbolNO(String string, String symbol) {
    // Splits on any single character in symbol, not on the whole string, and never returns empty
    // tokens.
    StringTokenizer st = new StringTokenizer(string, symbol, false);
    Vector  stringVector = new Vector();
    while (st.hasMoreElements()) {
      stringVector.addElement(st.nextElement());
    }
    return stringVector;
  }


}
