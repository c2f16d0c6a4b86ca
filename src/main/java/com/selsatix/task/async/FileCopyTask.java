/*
 * Copies one file into a target directory on a background thread and shows a success toast on the
 * main thread. doInBackground runs copyFile, which returns false when the source is missing, the
 * target is not a directory, space is short or the copy throws. onPostExecute shows the toast only
 * on true.
 */
package com.selsatix.task.async;

import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.res.R;

import java.io.File;
import java.io.IOException;

public class FileCopyTask extends ThreadPoolTask {

	private static final String TAG = FileCopyTask.class.getSimpleName();
	private String sourcePath;	//源文件路径
	private String targetDir;	//目标目录
	
	public FileCopyTask(String sourcePath, String targetDir){
		this.sourcePath = sourcePath;
		this.targetDir = targetDir;
	}
	
	private Boolean copyFile(){
		//检查文件是否存在
		File source = new File(sourcePath);
		File target = new File(targetDir);
		if(!source.exists() || !target.isDirectory()){
			//文件不存在或目标不是目录
			return false;
		}
		File targetFile = new File(target, source.getName());
		//检查磁盘空间是否充足
		File path = Environment.getExternalStorageDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    // Free bytes minus a 1 MiB margin must exceed the source size. With 4096-byte blocks and
	    // 1000 free blocks, 4,096,000 − 1,048,576 = 3,047,424, so a source of that size or larger
	    // is refused.
	    if(availableBlocks * blockSize - 1024 * 1024 <= source.length()){	//磁盘空间不足
	    	return false;
	    }
	    
		try {
	    	AttachmentFileUtils.copyFileRenamed(source, targetFile);
		} catch (IOException e) {
			AppLog.logErrorThrowable(TAG, e.toString(), e);
			return false;
		}
		return true;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return copyFile();
	}
	
    @Override
    protected void onPostExecute(Object result) {
    	Boolean success = (Boolean) result;
        super.onPostExecute(success);
        if(success){
        	Toast.makeText(SelsaTixApplicationBase.getInstance(), R.string.file_save_as_success, Toast.LENGTH_SHORT).show();
        }
    }

}
