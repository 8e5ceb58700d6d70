/*
 * Plays a video lesson. play() sends the lesson-status request, then chooses the local file when
 * the item's status is 13 and the server stream otherwise. Online playback needs a network, and on
 * a mobile connection it defers to FlowMonitorDialog, passing it the item. On any other connection
 * type it starts VideoPlayActivity directly. Both paths rewrite ".flv" to ".mp4" and pass the same
 * lesson extras to the player.
 */
package com.dradador.media.excutor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradador.common.util.FileEnDecryptManager;
import com.dradador.eschool.R;
import com.dradador.media.FlowMonitorDialog;
import com.dradador.media.video.demo.VideoPlayActivity;
import com.dradador.module.download.DownloadItem;

/***
 * 控制视频播放
 */
public class VideoPlayExcutor extends BasePlayExcutor {

    public VideoPlayExcutor(Context context, DownloadItem downloadItem) {
        super(context, downloadItem);
    }

    @Override
    public void play() {
        sendRequestForChangeLessonStatus();
        // Status 13 selects the local file; every other status streams from the server path.
        if (mDownloadItem.getStatus() == 13) {// 播放本地视频
            openlocalVideo();
        } else {// 播放网络视频
            onlineVideo();
        }
    }

    /**
     * 播放网络视频
     */
    public void onlineVideo() {
        if (!mNetModule.isAvailable()) {
            Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
        } else if (mNetModule.isMobileType()) {
            Intent intent = new Intent(mContext, FlowMonitorDialog.class);
            intent.putExtra("downloaditem", mDownloadItem);
            intent.putExtra("isopen", true);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, VideoPlayActivity.class);
            String path = mDownloadItem.httpServerFilePath;
            // A null or empty server path shows the unsupported-type toast and starts nothing.
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(mContext, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
            } else {
                // replace changes every occurrence, not only the extension: "v.flv" becomes
                // "v.mp4", and "a.flvx" becomes "a.mp4x".
                if (path.indexOf(".flv") != -1) {
                    path = path.replace(".flv", ".mp4");
                }
                // Only the online path adds NEW_TASK; the local path starts the player without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("path", path);
                intent.putExtra("isDone", mDownloadItem.isDone);
                intent.putExtra("lessonID", mDownloadItem.id);
                intent.putExtra("name", mDownloadItem.title);
                intent.putExtra("courseId", mDownloadItem.courseId);
                intent.putExtra("courseName", mDownloadItem.courseName);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 播放本地视频
     */
    public void openlocalVideo() {
        Intent intent = new Intent(mContext, VideoPlayActivity.class);
        // The local branch uses the stored file path, not httpServerFilePath.
        String path = mDownloadItem.getFilePath();
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(mContext, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
        } else {
            if (path.indexOf(".flv") != -1) {
                path = path.replace(".flv", ".mp4");
            }
            // Decryption is set up on the path after the .flv-to-.mp4 rewrite, the same path
            // handed to the player.
            FileEnDecryptManager.getInstance().Initdecrypt(path);
            intent.putExtra("name", mDownloadItem.title);
            intent.putExtra("path", path);
            intent.putExtra("isDone", mDownloadItem.isDone);
            intent.putExtra("lessonID", mDownloadItem.id);
            intent.putExtra("courseId", mDownloadItem.courseId);
            intent.putExtra("courseName", mDownloadItem.courseName);
            mContext.startActivity(intent);
        }
    }

}
