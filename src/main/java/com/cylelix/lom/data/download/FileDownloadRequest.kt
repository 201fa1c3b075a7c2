/*
 * Groups the FileDescription objects of one download batch, tracks which are pending, done or
 * failed, and reports summed progress and the final outcome through listener callbacks. Files can
 * only be added while the request is WAITING. Each added file points back here, so its status
 * changes drive onFileDownloadStart, onFileDownloadCompleted and onFileDownloadFailed. When no
 * file is pending any more, checkStatus fires errorListener if any file failed, otherwise
 * successListener.
 */
package com.cylelix.lom.data.download

import android.net.Uri

class FileDownloadRequest(var uid:String, var rootURL:String, var filesThatShouldNotBeEncoded:List<String>){
    val files = ArrayList<FileDescription>()
    /**
     * Download URIs already queued; add ignores a second file that resolves to the same URI.
     */
    val urls = HashSet<Uri>()
    private val downloadingFiles = ArrayList<FileDescription>()
    private val downloadedFiles = ArrayList<FileDescription>()
    private val failedFiles = ArrayList<FileDescription>()
    private var totalSize:Long = 0
    private var totalDownloadedSize:Long = 0
    var status = DownloadStatus.WAITING
    /**
     * Latest downloaded byte count for each file name, summed into totalDownloadedSize on every
     * progress event.
     */
    private val downloadsProgress = HashMap<String,Long>()
    var progressListener:((downloadID:Int, totalSize:Long, totalDownloadedSize: Long) -> Unit)? = null
    var errorListener:(() -> Unit)? = null
    var successListener:(() -> Unit)? = null

    companion object {
        private const val TAG = "FileDownloadRequest"
    }

    fun add(file:FileDescription?){
        if(file==null){
            return
        }
        if(status != DownloadStatus.WAITING){
            return
        }
        val downloadUri = file.getDownloadUri(rootURL)
        if(urls.contains(downloadUri)){
            return
        }
        urls.add(downloadUri)
        this.totalSize += file.size
        // Back-reference that lets the file's status setter call this request.
        file.request = this
        files.add(file)
        downloadingFiles.add(file)
    }

    fun cancel(){
        status = DownloadStatus.CANCELLED
        // Setting CANCELLED on a file triggers no callback, so the pending list is left unchanged.
        for(file in downloadingFiles){
            file.status = DownloadStatus.CANCELLED
        }
    }

    fun count():Int{
        return files.count()
    }

    fun onFileDownloadProgress(fileDescription: FileDescription, downloadID: Int, sizeForFile:Long, downloadedSizeForFile: Long){
        synchronized(downloadsProgress){
            // The first progress event for a file name marks it DOWNLOADING, which reaches
            // onFileDownloadStart through the status setter. Example: files at 300 and 500
            // downloaded bytes report a total of 800.
            if(!downloadsProgress.containsKey(fileDescription.file)){
                fileDescription.status = DownloadStatus.DOWNLOADING
            }
            downloadsProgress[fileDescription.file] = downloadedSizeForFile
            totalDownloadedSize = 0
            for(size in downloadsProgress.values){
                totalDownloadedSize += size
            }
            progressListener?.invoke(downloadID, this.totalSize, totalDownloadedSize)
        }
    }

    fun onFileDownloadStart(file:FileDescription){
        // Only the first start moves the request out of WAITING, after which add accepts no more
        // files.
        if(status == DownloadStatus.WAITING) {
            status = DownloadStatus.DOWNLOADING
        }
    }

    fun onFileDownloadCompleted(file:FileDescription){
        downloadedFiles.add(file)
        downloadingFiles.remove(file)
        checkStatus()
    }

    fun onFileDownloadFailed(file:FileDescription){
        // Status becomes ERROR at once, but errorListener waits until no file is still pending.
        status = DownloadStatus.ERROR
        failedFiles.add(file)
        downloadingFiles.remove(file)
        checkStatus()
    }

    private fun checkStatus(){
        if(downloadingFiles.isNotEmpty()){
            //still on track ...
            return
        }

        // if we have failed files, then we are on failure
        if(failedFiles.isNotEmpty()){
            errorListener?.invoke()

            // otherwise, we are in success
        }else {
            status = DownloadStatus.COMPLETED
            successListener?.invoke()
        }
    }

    fun canBeRemoved():Boolean{
        return (status == DownloadStatus.COMPLETED || status == DownloadStatus.ERROR || status == DownloadStatus.CANCELLED)
    }
}
