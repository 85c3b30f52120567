/*
 * Checks a remote version list and, when it reports a newer build, offers to download the new
 * package and open it in the installer. CheckVer starts CCheckVerThread, which reads a JSON array
 * over HTTP and compares the first entry's vercode with the cached version code. That thread fills
 * the shared CUpdateInfo, then posts the result to the caller's handler and to the internal
 * handler. The internal handler shows the update dialog, and DownloadApk then starts
 * CDownloadThread, which streams the file into m_SdPath and reports progress back through the same
 * handler. The update info, the progress dialog and the interrupt flag are shared between the UI
 * side and the worker threads.
 */
package com.vv.jiaweishi.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.activity.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class VAutoUpdate
{//更新程序
	/**
	 * Replaced on every CheckVer call, so dialogs and toasts use the most recent caller's context.
	 */
	private Context m_Context;
	private String m_UpdateUrl;
	private SaveParammeter m_DataCache; 
	/**
	 * Written by the check thread before it posts NEED_UPDATE to the internal handler, and read
	 * later by the dialog and the download thread.
	 */
	private CUpdateInfo m_UpdateInfo;
	private String m_SdPath;
	/**
	 * Set by the progress dialog's cancel listener and read by the download loop after each chunk;
	 * DownloadApk clears it before each new download.
	 */
	private boolean interceptFlag=false;
	private static VAutoUpdate instance = null;
	/**
	 * Optional caller handler; null is allowed and every send checks for it.
	 */
	private Handler m_hCheckVer;

	/**
	 * The internal handler dispatches on these codes and on the MainActivity codes in one switch.
	 */
	static final int DOWNLOAD_PROGRESS=3;      //进度条
	static final int DOWNLOAD_OVER=4;          //结束下载
	static final int DOWNLOAD_FAILED=5;        //下载失败
	static final int DOWNLOAD_INTERCEPT=6;     //中断下载
	static final int DOWNLOAD_MAXLENGTH=7;     //最大长度
	static final int DOWNLOAD_MKDIR_FAILED=8;  //创建文件夹失败
	ProgressDialog m_DownloadDlg = null;
	//----------------------------------------------------------------	
	private boolean b_SDOk = false;
	//-----------------------------------------------------------------
	private VAutoUpdate(Context context){
		m_Context = context;
		m_DataCache = SaveParammeter.getInstance(m_Context); 
		m_UpdateInfo=new CUpdateInfo();
		// Storage state is sampled only once, here, and the download thread later relies on this
		// stored result.
		b_SDOk = IsSDOK();//
		if (b_SDOk){
			m_SdPath =m_Context.getExternalFilesDir(null)+"/p2ponvif/"; //the app's own folder: no other app replaces the download
		}else{
			// Without mounted external storage the package goes into a private internal directory,
			// which is why the download later runs chmod 644 on the file.
			File fileDir = m_Context.getDir("p2ponvif", Context.MODE_PRIVATE);
			m_SdPath =  fileDir.getPath() + "/";
		}
		m_UpdateUrl = m_Context.getString(R.string.str_update_url);  
	}
	//******************************************************************
	public boolean IsSDOK(){
		boolean bOk=false;	
		String strSD=Environment.getExternalStorageState();
		// Only the exact MEDIA_MOUNTED state counts, so a read-only mount gives false.
		bOk=strSD.equals(Environment.MEDIA_MOUNTED);
		return bOk;
	}
	//*****************************************************************
	public static synchronized VAutoUpdate getInstance(Context context) {//单例
		// The context from the first call is kept; later calls return the same instance until
		// CheckVer replaces its context.
		if(instance == null){
			instance = new VAutoUpdate(context);
		}
		return instance;
	}
	//******************************************************************	 
	public void CheckVer(Context context,Handler h){//确认版本
		m_Context = context;
		m_hCheckVer = h;
		// Returns at once; the result arrives later on h as NEED_UPDATE, NEEDNT_UPDATE or
		// GET_INFO_FAILED.
		new Thread(new CCheckVerThread()).start();
	}
	//******************************************************************
	Handler handler = new Handler() { 
		public void handleMessage(Message msg) {
			switch (msg.what){
			case DOWNLOAD_PROGRESS://下载进度
			{
				// arg1 is a byte count, measured against the max set by DOWNLOAD_MAXLENGTH, so the
				// bar tracks bytes rather than percent.
				m_DownloadDlg.setProgress(msg.arg1);
				break;
			}
            case DOWNLOAD_OVER://下载成功
            {
            	m_DownloadDlg.setProgress(0);
            	m_DownloadDlg.dismiss();
            	break;
            }
            case DOWNLOAD_FAILED://下载失败
            {
            	m_DownloadDlg.setProgress(0);
            	m_DownloadDlg.dismiss();
            	Toast toast = Toast.makeText(m_Context, R.string.str_download_failed, Toast.LENGTH_LONG);//显示toast
            	toast.setGravity(Gravity.CENTER, 0, 0);
            	toast.show();
            	break;
            }
            case DOWNLOAD_INTERCEPT: //中断下载
            {
            	m_DownloadDlg.setProgress(0);
            	m_DownloadDlg.dismiss();
                break;
            }
            case DOWNLOAD_MAXLENGTH:
            	// Replaces the default max of 100 with the content length in bytes.
            	m_DownloadDlg.setMax(msg.arg1);
            	break;
            case DOWNLOAD_MKDIR_FAILED:
            {
            	Toast toast = Toast.makeText(m_Context, R.string.vautoupdate_SDCard_failed_to_create_directory, Toast.LENGTH_LONG);
            	toast.setGravity(Gravity.CENTER, 0, 0);
            	toast.show();
            	m_DownloadDlg.dismiss();
            	break;
            }
            // Reached only after the check thread has filled m_UpdateInfo, so the name and
            // description shown here come from the first entry of the server list.
            case MainActivity.NEED_UPDATE://选择下载
            {
            	AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				builder.setTitle(m_Context.getString(R.string.str_update));
				String strMsg=m_Context.getString(R.string.str_new_version)+m_UpdateInfo.strVerName
						+ "\n\n" + m_UpdateInfo.strDescription;
				builder.setMessage(strMsg);
				builder.setPositiveButton(m_Context.getString(R.string.str_to_update), new DialogInterface.OnClickListener() {         
					@Override
					public void onClick(DialogInterface v, int which) {
						DownloadApk();         
					}
				});
				// Cancel only closes the dialog, and nothing is downloaded.
				builder.setNegativeButton(m_Context.getString(android.R.string.cancel), null);
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
            }
            default:
            {
            	break;
            }
			}
			super.handleMessage(msg);
		}
	};
	//******************************************************************************
	private void DownloadApk()
	{
		m_DownloadDlg = new ProgressDialog(m_Context);
		m_DownloadDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//横向显示
		m_DownloadDlg.setIcon(R.drawable.item_img_update);
		m_DownloadDlg.setMessage(m_Context.getString(R.string.str_updating));
		m_DownloadDlg.setMax(100);
		m_DownloadDlg.setProgress(0);
		m_DownloadDlg.setIndeterminate(false);
		m_DownloadDlg.setCancelable(false);
		m_DownloadDlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog){
				interceptFlag = true;//中断
			}
		});
		m_DownloadDlg.setProgress(0);
		m_DownloadDlg.show();
		// Cleared after the dialog is shown so that an interrupt left over from an earlier
		// download does not stop this one at once.
		interceptFlag = false;
		new Thread(new CDownloadThread()).start();
	}
	//*******************************************************************
	class CCheckVerThread implements Runnable
	{
		public void run()
		{
			try
			{
				URL url = new URL(m_UpdateUrl);
				Log.i("Update","CCheckVerThread     url="+url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Only connecting is bounded, at 3 seconds; no read timeout is set.
				conn.setConnectTimeout(3000);
				conn.connect();
				int length;
				char[] b=new char[10240];
				InputStream is=conn.getInputStream();
				BufferedReader reader= new BufferedReader(new InputStreamReader(is,"UTF-8"));
				StringBuilder sb=new StringBuilder();
				// read returns -1 at end of stream, which ends the loop however long the reply is.
				while((length=reader.read(b))>0){//读到结束，不论长度
					sb.append(b,0,length);
				}
				String verjson=sb.toString();
				JSONArray array = new JSONArray(verjson);
				Log.i("Update","CCheckVerThread     verjson="+verjson);
				// An empty array sends nothing to either handler, so a caller waiting on h gets no
				// reply.
				if(array.length()>0){
					JSONObject obj = array.getJSONObject(0);     //解析获得最新版本信息
					try{
					// vercode is read as a string and then parsed; a missing key or a non-numeric
					// value throws and is reported as GET_INFO_FAILED by the inner catch.
					int newVerCode=Integer.parseInt(obj.getString("vercode"));
					String newVerName=obj.getString("vername");
					String dlurl=obj.getString("url");
					String description=obj.getString("description");				
					// Example: with a cached code of 12, a server vercode of 13 leads to
					// NEED_UPDATE, while 12 or lower leads to NEEDNT_UPDATE.
					if(newVerCode>m_DataCache.m_nVersionCode)//有新版本
					{
						if(m_hCheckVer!=null){
							m_hCheckVer.sendEmptyMessage(MainActivity.NEED_UPDATE);
						}
						m_UpdateInfo.nVerCode=newVerCode;
						m_UpdateInfo.strVerName=newVerName;
						m_UpdateInfo.strDownloadUrl=dlurl;
						m_UpdateInfo.strDescription=description;
             						
						// All four info fields are set before this send, so the dialog built by
						// the handler reads complete values.
						handler.sendEmptyMessage(MainActivity.NEED_UPDATE);
					}
					else{
						if(m_hCheckVer!=null){
							m_hCheckVer.sendEmptyMessage(MainActivity.NEEDNT_UPDATE);
						}
						handler.sendEmptyMessage(MainActivity.NEEDNT_UPDATE);
					}
					
					}
					catch(Exception e){
						e.printStackTrace();
						if(m_hCheckVer!=null){
							m_hCheckVer.sendEmptyMessage(MainActivity.GET_INFO_FAILED);
						}
						handler.sendEmptyMessage(MainActivity.GET_INFO_FAILED);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if(m_hCheckVer!=null){
					m_hCheckVer.sendEmptyMessage(MainActivity.GET_INFO_FAILED);
				}
				handler.sendEmptyMessage(MainActivity.GET_INFO_FAILED);    
			}
		}
	}
	//***************************************************************************
	class CDownloadThread implements Runnable  
	{
		public void run()  
		{
			try  
			{
				//如果SD卡存在，则创建文件夹
				if(b_SDOk){
					File file = new File(m_SdPath); 
					if(!file.exists()){
						// mkdir creates only the last path level; the exists check after it
						// reports the failure before any file is opened.
						file.mkdir();
					}
					if (!file.exists()){
						handler.sendEmptyMessage(DOWNLOAD_MKDIR_FAILED);
						return;
					}
				}
				URL url = new URL(m_UpdateInfo.strDownloadUrl); 
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.connect();
				int fileLength = conn.getContentLength();
				// A server that sends no Content-Length gives -1 here, which is treated as a
				// failed download.
				if(fileLength>0)   //apk文件长度
				{
					Message msg=new Message();
					msg.what=DOWNLOAD_MAXLENGTH;
					msg.arg1=fileLength;
					handler.sendMessage(msg);

					InputStream is = conn.getInputStream();
					// The file name is fixed, so each download overwrites the previous file.
					String ApkFileName = m_SdPath+"p2pview_android.apk"; 
					File ApkFile = new File(ApkFileName);          
					FileOutputStream fos = new FileOutputStream(ApkFile);                             
					int count = 0;
					byte buf[] = new byte[1024];
					int tick=0;                  
					do  
					{   
						int numread = is.read(buf);                       
						count+=numread;    
						tick++;
						// Every 50 reads of up to 1 KB a progress message is posted and the thread
						// pauses 100 ms; for example, after 100 full reads count is 102400.
						if((tick%50)==0){
					       Message msg2=new Message();                         
					       msg2.what=DOWNLOAD_PROGRESS;
					       msg2.arg1=count;
					       handler.sendMessage(msg2); 
					       Thread.sleep(100);
						}
						// End of stream posts DOWNLOAD_OVER and leaves the loop before writing;
						// the loop also ends once interceptFlag is set.
						if(numread <= 0)   {    
							//下载完成     
							handler.sendEmptyMessage(DOWNLOAD_OVER);
							Thread.sleep(100);
							break;    
						}    
						fos.write(buf,0,numread);
					} while(!interceptFlag);
					fos.close();   
					is.close();  
					//保存在手机：安装程序可读，只有本应用可写----start
					if (!b_SDOk){//如果SD卡不存在       
						// chmod runs as a separate process, and the code does not wait for it to
						// finish.
						ProcessBuilder builder = new ProcessBuilder("chmod","644",ApkFileName);  
						try{  
							builder.start();                           
						}catch(IOException e){           
							e.printStackTrace();             
						}       
					}
					//保存在手机：安装程序可读，只有本应用可写----end
					if(!interceptFlag){
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW); 
						intent.setDataAndType(Uri.fromFile(ApkFile) ,"application/vnd.android.package-archive");     
						m_Context.startActivity(intent);
					}else{
						handler.sendEmptyMessage(DOWNLOAD_INTERCEPT);
					}
				}else{
					handler.sendEmptyMessage(DOWNLOAD_FAILED);
				}
			} 
			catch (Exception e)  
			{
				e.printStackTrace();
				// Any network or file error, including a bad URL in the server list, reaches the
				// user as the download-failed toast.
				handler.sendEmptyMessage(DOWNLOAD_FAILED);  
			}
		}
	}  
	//**************************************************************************
	class CUpdateInfo
	{
		int nVerCode;
		String strVerName;
		String strDownloadUrl;      //下载链接
		String strDescription;       //描述
	}
	/**
	 * Returns free bytes on primary external storage, or 0 when it is not mounted; for example,
	 * 1000 available blocks of 4096 bytes give 4096000.
	 */
	long GetSDCardFreeSpace() {
		long lsize=0;
		//取得sdcard文件路径
		String state=Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
			File sdcardDir=Environment.getExternalStorageDirectory();
			StatFs sf= new StatFs(sdcardDir.getPath());
			long blockSize= sf.getBlockSize();
			long availCount= sf.getAvailableBlocks();
			lsize=availCount*blockSize;
		}
		return lsize;
	}
	/**
	 * Free bytes on the system partition, found by the same block arithmetic.
	 */
	long GetSystemFreeSpace(){
		File fileDir=Environment.getRootDirectory();
		StatFs sf= new StatFs(fileDir.getPath());
		long blockSize= sf.getBlockSize();
		long availCount= sf.getAvailableBlocks();
		return availCount*blockSize;
	}
}
