/*
 * Manages app files on external storage: a picture folder and an info folder under the storage
 * root, both created once when the singleton is built. The path getters return null when storage
 * was not mounted at that time. The JSON cache methods pick a per-user file name from a type code,
 * then write or read the whole text. The picture helpers name pictures by timestamp, delete one by
 * id, or empty the picture folder. Mount state is sampled only in FileInit, so every later call
 * follows that first result.
 */
package com.vv.jiaweishi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.vv.jiaweishi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class tool_file {
	private static final String IMAGE_PATH = "/jiaweishi2/image/";       // 指定文件存储路径
	private static final String INFO_PATH = "/jiaweishi2/info/";
	private static final String TIME_STYLE = "yyyyMMddHHmmss";        //时间显示格式
	private File mJpgFilePath;
	private File mInfoPath;
	private boolean bSDCardOk = false;
	private Context myContext;
	private static tool_file instance = null;
	SaveParammeter sp;
	private tool_file(Context c)
	{
		myContext = c;
		sp=SaveParammeter.getInstance(myContext);
		FileInit();
	}
	
	/**
	 * The context from the first call is kept for all later callers.
	 */
	public static synchronized tool_file getInstance(Context c) {
		if(instance == null){
			instance = new tool_file(c);

		}
		return instance;
	}
	public boolean IsSDCardOK()
	{
		String sdStatus = Environment.getExternalStorageState();        
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) 
			 return false;
		else
			return true;
	}
	public boolean isFileExist(String filename)
	{
		// A null or empty name returns false without touching the file system.
		if (TextUtils.isEmpty(filename))
			return false;
		File f = new File(filename);
		return f.exists();
	}
	/**
	 * 获得下载下来的图片的名称和位置信息
	 * @param filename
	 */
	public String getJpgFileName(String filename)
	{
		// bSDCardOk is not checked here; when storage was not mounted, mJpgFilePath is null and
		// the result starts with "null/".
		return mJpgFilePath + "/" + filename;
	}	
	/** 
     * 删除图片文件夹 
     */  
	public void  delJpgFolder() 
    {  
        // Without storage this path is null; the exception that delAllFile then raises is caught
        // below and printed.
        String folderPath = GetJpgPath();  
        try 
        {  
            //删除完里面所有内容  
            delAllFile(folderPath);  
        } 
        catch (Exception e) 
        {  
            System.out.println("");  
            e.printStackTrace();  
        }  
    }
	/** 
     * 删除文件夹里面的所有文件 
     * @param path String 文件夹路径 如 c:/fqf 
     */  
    public void delAllFile(String path) {  
        File file = new File(path);  
        if (!file.exists()) 
        {  
            return;  
        }  
        if (!file.isDirectory()) 
        {  
            return;  
        }  
        // Only plain files at the top level are deleted; subfolders, their contents and the folder
        // itself are kept.
        String[] tempList = file.list();  
        File temp = null;  
        for (int i = 0; i < tempList.length; i++) 
        {  
            // Avoids a doubled separator: both "a/b/" and "a/b" joined with "x.jpg" give
            // "a/b/x.jpg".
            if (path.endsWith(File.separator)) 
            {                                                                                                
                temp = new File(path + tempList[i]);  
            } 
            else 
            {  
                temp = new File(path + File.separator + tempList[i]);  
            }  
            if (temp.isFile()) 
            {                         
                temp.delete();  
            }  
        }  
    }  
 
	public boolean FileInit()
	{
		boolean bReult = false;
		bSDCardOk = IsSDCardOK();
		if (bSDCardOk)
		{
			mJpgFilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_PATH);
			if (!mJpgFilePath.exists()){
				// The result of mkdirs is not checked, so bReult is true whenever storage is
				// mounted.
				mJpgFilePath.mkdirs();
			}
			mInfoPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + INFO_PATH);
			if (!mInfoPath.exists())
				mInfoPath.mkdirs();
			bReult = true;
		}
		return bReult;
	}
	/**
	 * 生成下载图片的文件名称，按照按时间命名
	 */
	@SuppressLint("SimpleDateFormat")
	public String GetJpgFileName() 
	{  
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_STYLE);
        // The name has one-second resolution, so two calls in the same second return the same file
        // name.
        String fileName =  sdf.format(new Date()) + ".jpg" ;
        return mJpgFilePath + "/" + fileName;
    }
	public String GetJpgPath() 
	{  
		if (!bSDCardOk)
			return null;
		return mJpgFilePath +"/";
    }
	public String GetInfoPath()
	{
		if (!bSDCardOk)
			return null;
		return mInfoPath +"/";
	}
	public void DeletePic(String pic_id)
	{
		if (!bSDCardOk)
			return ;
		// GetJpgPath already ends in "/", so this path contains a doubled slash, which file paths
		// accept.
		String filename = this.GetJpgPath() + "/"+pic_id +".jpg";
		File file = new File(filename);
		if (file.exists())
			file.delete();
	}
	public void SaveJsonString(String jsonstr,int type)
    {
    	if (!bSDCardOk)
    		return ;
    	String SaveFileName = null;
    	// Types 0 and 2 select "_hot" files and types 1 and 3 select "_pic" files; 2 and 3 add the
    	// no_account_filepath string after the user name, and any other type writes nothing.
    	if(type == 0)
    	{
    		SaveFileName = GetInfoPath() + "/"+sp.getStrUserName() + "_hot" + ".txt";
    	}
    	else if(type == 1)
    	{
    		SaveFileName = GetInfoPath() + "/"+ sp.getStrUserName() +  "_pic" + ".txt";
    	}
    	else if(type == 2)
    	{
    		SaveFileName = GetInfoPath() + "/"+sp.getStrUserName()+"_" + myContext.getResources().getString(R.string.no_account_filepath) + "_hot" + ".txt";
    	}
    	else if(type == 3)
    	{
    		SaveFileName = GetInfoPath() + "/"+sp.getStrUserName()+"_" + myContext.getResources().getString(R.string.no_account_filepath) + "_pic" + ".txt";
    	}
    	else
    		return ;
    	try {
			File saveFile = new File(SaveFileName); 
			if(!saveFile.exists()){
				File dir = new File(saveFile.getParent()); 
			    dir.mkdirs();  
			    saveFile.createNewFile();  
			}
			// The stream replaces any earlier content, and getBytes encodes with the platform
			// default charset.
			FileOutputStream outStream = new FileOutputStream(saveFile);
			try {
				outStream.write(jsonstr.getBytes());
			} finally { // closed when the write fails too
				outStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	public String getJsonString(int type,int mode)
	{
		if (!bSDCardOk)
    		return null;
		// Uses the same type-to-name mapping as SaveJsonString; the two must stay in step, or
		// reads will miss the saved file.
		String SaveFileName = null;
		if(type == 0)
    	{
    		SaveFileName = GetInfoPath() + "/"+sp.getStrUserName() + "_hot" + ".txt";
    	}
    	else if(type == 1)
    	{
    		SaveFileName = GetInfoPath() + "/"+ sp.getStrUserName() +  "_pic" + ".txt";
    	}
    	else if(type == 2)
    	{
    		SaveFileName = GetInfoPath() + "/"+sp.getStrUserName()+"_" + myContext.getResources().getString(R.string.no_account_filepath) + "_hot" + ".txt";
    	}
    	else if(type == 3)
    	{
    		SaveFileName = GetInfoPath() + "/"+sp.getStrUserName()+"_" + myContext.getResources().getString(R.string.no_account_filepath) + "_pic" + ".txt";
    	}
    	else
    		return null;
		try {
			String jsonstr = null;
			File readFile = new File(SaveFileName);
			if (readFile.exists())
			{
				FileInputStream inStream = new FileInputStream(readFile); // 打开文件
				ByteArrayOutputStream stream = new ByteArrayOutputStream(); // 建立一个字节数组输出流
				byte[] buffer = new byte[1024]; // 新建一个缓存区
				int length = -1;
				try {
					while ((length = inStream.read(buffer)) != -1) // 一直读到文件结尾
					{
						stream.write(buffer, 0, length); // 把读取出来的内容写到字节数组
					}
				} finally { // closed when a read fails too
					inStream.close();
				}
				// toString decodes with the default charset, matching the getBytes call in
				// SaveJsonString.
				jsonstr = stream.toString(); // 这个就是存储在这个文件中的文本内容
				stream.close();
				return jsonstr;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when the file is missing and after any read error.
		return null;
	}  
}
