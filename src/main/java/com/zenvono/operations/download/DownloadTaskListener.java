/*
 * Callbacks a DownloadTask makes on the UI thread at start, on progress, on finish and on failure.
 */
package com.zenvono.operations.download;

public interface DownloadTaskListener {

    public void preDownload();
    
    void updateProcess(DownloadTask downloadTask,Integer progress);
    
    public void finishDownload(DownloadTask downloadTask);
   
    public void errorDownload(int errorCode);
}
