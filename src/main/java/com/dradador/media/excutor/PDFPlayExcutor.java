/*
 * Opens a PDF lesson. play() first sends the lesson-status request and then runs openPdf. openPdf
 * rejects URLs that do not end in "pdf". It opens the local file in the reader when the item's
 * status is 13. With no network it shows an error. Otherwise it pauses and hands the item to
 * PDFDownloadActivity. openPDFReader runs the decrypt manager on the file before starting the
 * reader.
 */
package com.dradador.media.excutor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dradador.common.util.FileEnDecryptManager;
import com.dradador.eschool.R;
import com.dradador.media.PDFDownloadActivity;
import com.dradador.media.pdf.PDFReaderActivity;
import com.dradador.module.download.DownloadItem;

import java.io.File;

/*****
 * 打开PDF
 * 
 */
public class PDFPlayExcutor extends BasePlayExcutor {

	public PDFPlayExcutor(Context context, DownloadItem downloadItem) {
	    super(context, downloadItem);
    }
	
	@Override
    public void play() {
		sendRequestForChangeLessonStatus();
		openPdf();
    }
	
    public void openPdf() {
		String downloadURL = mDownloadItem.url;
		// 判断文件是否已经下载，如果下载了，直接打开
		if (!"pdf".equals(downloadURL.substring(downloadURL.lastIndexOf(".") + 1))) {
			Toast.makeText(mContext, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
			return;
		} else if (mDownloadItem.getStatus() == 13) {
			openPDFReader();
		} else if (!mNetModule.isAvailable()) {
			Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				// Pauses the calling thread for one second before starting the download screen; on
				// the UI thread this freezes input for that time. An interruption is only logged,
				// and the download screen still opens.
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Intent pdfIntent = new Intent(mContext, PDFDownloadActivity.class);
			pdfIntent.putExtra("downloadItem", mDownloadItem);
			mContext.startActivity(pdfIntent);
		}
	}
    
    /**
	 * 打开PDF文件
	 * 
	 */
    public void openPDFReader() {
	    final File file = new File(mDownloadItem.getFilePath());
	    // A missing local file shows the unsupported-type toast, not a download or network
	    // message.
	    if (file.exists()) {
	    	// 传递一个Intent对象，携带将要打开文件的路径
	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
	    	// 打开PDF文件之前，先对文件进行解密，然后打开解密文件
	    	FileEnDecryptManager.getInstance()
	    	        .Initdecrypt(file.getAbsolutePath());
	    	// "courseID" carries the lesson id, while "courseId" below carries the course id; the
	    	// keys differ only in case.
	    	intent.putExtra("courseID", mDownloadItem.id);
	    	intent.putExtra("masterType", mDownloadItem.fileType);
	    	intent.putExtra("Title", mDownloadItem.title);
	    	intent.putExtra("isDone", mDownloadItem.isDone);
	    	intent.putExtra("commentUserID", "");
	    	intent.putExtra("commentedCName", "");
	    	intent.putExtra("courseId", mDownloadItem.courseId);
	    	intent.putExtra("courseName", mDownloadItem.courseName);
	    	intent.setClass(mContext, PDFReaderActivity.class);
	    	mContext.startActivity(intent);
	    } else {
	    	Toast.makeText(mContext, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
	    }
    }

}
