/*
 * Downloads every station archive of one LineSite on a background thread, resuming partial files
 * and reporting an overall percentage across all stations. doInBackground first sums the file
 * sizes, asking the server for any unknown ones and saving them through DataBaseDownload. It then
 * adds up the bytes already stored, and fetches each incomplete station in turn with download()
 * and copy(). Progress is shared state: previousFileSize grows with every write to
 * ProgressReportingRandomAccessFile and is divided by totalSize. The interrupt flag and
 * errStausCode, set by cancellation, network loss, a stall, low storage or request failure, stop
 * the loops and decide which listener callback onPostExecute fires.
 */
package com.zenvono.operations.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.zenvono.db.DataBaseDownload;
import com.zenvono.db.DatabaseHelper;
import com.zenvono.download.LineSite;
import com.zenvono.download.StationLineSite;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.ProxySelector;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class DownloadTask extends AsyncTask<Void, Integer, Long>{
    private static final int BUFFER_SIZE = 1024 * 8;
    private LineSite lineSite;
    private Context context;
    private DefaultHttpClient client = null;
    private File file;
    private DownloadTaskListener listener;
    private DataBaseDownload dataBaseDownload;
    private RandomAccessFile outputStream;
    private Throwable exception; 
    private long previousFileSize;
    private long totalSize=0;// 需要下载的文件总字节
    private long networkSpeed;// 当前的网速
    /**
     * Holds one of the ERROR_ constants; zero means none, so onPostExecute stays silent when the
     * run stopped only because of cancellation.
     */
    private int errStausCode=0;
    public static final int TIME_OUT = 30000;//连接超时时间
    public static final int ERROR_NONE = 0;
    public static final int ERROR_SD_NO_MEMORY = 1;
    public static final int ERROR_BLOCK_INTERNET = 2; 
    public static final int ERROR_UNKONW = 3;
    /**
     * Set by cancellation, by a lost network, by a stall, by lack of space or by a failed request;
     * it stops the copy loop and the station loop.
     */
    private  boolean interrupt = false;// 停止下载的标识
    private int progress=0;// 下载百分比

    public int getDownloadPercent() {
        return this.progress;
    }
    
    public LineSite getLineSite(){
        return this.lineSite;
    }
    
    /**
     * 获取当前的任务所要下载的文件按大小
     * @return
     ***/
    public long getTotalSize(){
        return this.totalSize;
    }
    
    /**
     * 获取网络下载速度
     * @return
     */
    public  long getDownloadSpeed(){
        return this.networkSpeed;
    }
    
    
    
    public DownloadTask(Context context,LineSite lineSite,DownloadTaskListener listener) throws MalformedURLException {
        this.dataBaseDownload = new DataBaseDownload();
        this.context = context;
        this.lineSite = lineSite;
        this.listener = listener;
       
    }
    
    @Override
    protected void onPreExecute() {
        this.totalSize = 0;
        this.progress = 0;
        this.previousFileSize = 0;
        if(null != this.listener){
            this.listener.preDownload();
        }
    }
    
    @Override
    protected Long doInBackground(Void... params) {
        long result = 0;
        try {
            ArrayList<StationLineSite> stations = lineSite.getStationLineSites();
            if(null != stations){
                for (StationLineSite station : stations) {
                    // A stored size of zero means unknown; that station's size is fetched from the
                    // server, written back to the database, and then counted in the total.
                    if(station.getFileSize()==0){
                        long tempTotalSize = getNetworkFileSize("http://api.transit-service.example:8080"+station.getIcon());
                        station.setFileSize((int) tempTotalSize);
                        dataBaseDownload.updateStationLineDB(station);
                        this.totalSize += tempTotalSize;
                    }else{
                        this.totalSize += station.getFileSize();                   
                    }
                }
                
                // Reassigning the loop variable only reads the stored row to sum completed bytes;
                // the list keeps its own objects, and the download loop below uses those.
                for (StationLineSite station : stations) {
                    station = dataBaseDownload.getStationLineDBByName(station.getStationname());
                    this.previousFileSize += station.getCompleteSize();
                }
               
                // If every size is zero, this division throws, and the catch below ends the run
                // with null.
                this.publishProgress((int) ((this.previousFileSize * 100) / totalSize));
               
                for (StationLineSite station : stations) {
                    if(this.interrupt){
                        return result;
                    }
                    // Stations already complete add their full size to result and save it as
                    // their completeSize.
                    if(station.getCompleteSize()<station.getFileSize()){
                        System.out.println("station----->"+station.getStationname());
                        result += download(station);
                    }else{
                        result += station.getFileSize();
                        station.setCompleteSize(station.getFileSize());
                        dataBaseDownload.updateStationLineDB(station);
                    }
                }
               
            }             
        } catch (Exception e) {
            // The catch also closes any client left open by download() or getNetworkFileSize().
            if (client != null) {
                client.close();
            }
            this.exception = e;
            this.errStausCode = ERROR_UNKONW;
            this.interrupt = true;
            // Returning null marks failure; onPostExecute then reports the error.
            return null;
        }
       
        return result;
    }
    
    protected void onProgressUpdate(Integer... progress) {
        if(null != this.listener ){
            // Updates published after an interrupt are dropped, so the listener never sees
            // progress after a stop.
            if(!this.interrupt){
                this.listener.updateProcess(this,progress[0]);
            }
        }
    }
    
    protected void onPostExecute(Long result) {
        if(this.interrupt){            
            // A run interrupted with errStausCode still zero reports neither error nor finish.
            if(this.errStausCode!=0 && null!=this.listener){
                this.listener.errorDownload(this.errStausCode);
            }
        }else{
            if (exception != null) {
                Log.v(null, "Download failed.", exception);
            }
             if(null != this.listener){
                 this.listener.finishDownload(this);
             }
        }
    }
    
    @Override
    public void onCancelled() {
        super.onCancelled(); 
        this.interrupt = true;
    }
    
    /**
     * 直接从网络获取到下载的文件的大小
     * @param url 超链接的地址
     ****/
    private long getNetworkFileSize(String url) {//直接从网络获取到下载的文件的大小
        long filesize = 0;
        try {
            client = new DefaultHttpClient();
            client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
            HttpGet request = new HttpGet(url);
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            // This is a full GET whose body is never read; Content-Length can be -1 when the
            // server gives none, and an exception leaves 0 and stops the run.
            filesize = entity.getContentLength();
            client.close();
           
        } catch (Exception e) {   
            if (client != null) {
                client.close();
            }
            this.exception = e;
            this.errStausCode = ERROR_UNKONW;
            this.interrupt = true;
        }
       
        return filesize;
    }
    
    /**
     * 将路径创建到SD卡上
     * @param dir 创建的路径
     ***/
    private File createSDDir(String dir){
        String currentPath = "";
        // Directories are created under DatabaseHelper.ZENVONO_PATH. For "/offlinepic/", split
        // gives "" and "offlinepic", so the loop checks the base first and then creates base +
        // "/offlinepic".
        File dirFile = new File(DatabaseHelper.ZENVONO_PATH+ dir);
        if(!dirFile.exists()){
            // Each path segment is created in turn from ZENVONO_PATH, so a missing parent never
            // stops mkdir.
            String[] dirListTemp = dir.split(File.separator);
            if(dirListTemp.length < 0)
                return dirFile;
            for(int i = 0;i < dirListTemp.length;i++){
                currentPath += dirListTemp[i];
                dirFile = new File(DatabaseHelper.ZENVONO_PATH + currentPath);
                if(!dirFile.exists()){
                    dirFile.mkdir();
                    
                }
                currentPath += File.separator;
            }
        }
        
        return dirFile;
    }

    /**
     * 下载文件，逐个文件下载
     * @param station
     * @return
     * @throws Exception
     */
    private long  download(StationLineSite station) throws Exception {
        long result = 0;
        long tempResult = 0;
        long tempCompleteSize = 0;    
        // The archive is saved as <stationname>.zip in the offlinepic folder.
        createSDDir("/offlinepic/");
        this.file = new File(DatabaseHelper.ZENVONO_PATH+"/offlinepic/",station.getStationname()+".zip");
        HttpGet request = new HttpGet("http://api.transit-service.example:8080"+station.getIcon());    
        client = new DefaultHttpClient();
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        // The first request is always a plain GET; it is replaced below when a resume is needed.
        HttpResponse response = client.execute(request);
       
        
        //判定文件断点
        if(this.file.length()>0 && station.getFileSize()>0 && station.getFileSize()>file.length() ){//设置下载传点位置
            // the first answer's connection is let go before the ranged request goes out on the client
            request.abort();
            request = new HttpGet("http://api.transit-service.example:8080"+station.getIcon());
            request.addHeader("Range", "bytes=" + file.length()  + "-");//
            tempCompleteSize = file.length();// 断点的位置
            response = client.execute(request);
        }else if(this.file.exists() && station.getCompleteSize()==file.length()&&station.getCompleteSize()>0){
            Log.v(null, "Output file already exists. Skipping download.");
            return 0;
        }    

        //检查SD卡的空间是否充足
        final long availableStorage = getAvailableStorage();
       
        
        // The space check compares what is left to fetch (file size less the length on disk)
        // against free external storage.
        if ( (station.getFileSize()- file.length()) > availableStorage) {
            this.errStausCode = ERROR_SD_NO_MEMORY;
            this.interrupt = true;
            client.close();
            return result;
        }
        
        
        
         try {

            // If the file cannot be opened, this only logs, and outputStream keeps its previous
            // value.
            this.outputStream = new ProgressReportingRandomAccessFile(file,"rw");
        } catch (FileNotFoundException e) {
            Log.v(null,"OutputStream Error");
        }
        
        //打开网络输入流
        InputStream input = null;
        try {
            input = response.getEntity().getContent();
        } catch (IOException e) {
            // This path sets an error code but not interrupt, so the station loop moves on to the
            // next station.
            this.errStausCode = ERROR_UNKONW;
            client.close();
            return result;
        }

       
        tempResult = copy(input, this.outputStream);
        
       

        // 文件完整性检测
        if ((tempResult + tempCompleteSize) != station.getFileSize() && station.getFileSize() != -1 && !this.interrupt) {
            throw new IOException("Download incomplete: "
                    + tempResult + " != " + station.getCompleteSize());
        }else if(tempResult > 0){
            station.setCompleteSize( tempResult+tempCompleteSize);
            dataBaseDownload.updateStationLineDB(station);
            result = tempResult;
        }

        this.outputStream.close();
        client.close();
        client = null;

        Log.v(null, "Download completed successfully.");
        
        return result;
    }
    
    
    /**
     * 执行文件复制和进度通知。
     * @param input
     * @param out
     * @return 如果不能读取或写入，则返回至少复制到目的地的字节
     * @throws IOException
     * @throws Exception 
     */
    public int copy(InputStream input, RandomAccessFile out)throws Exception, IOException {
        int count = 0;
        int n = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input,1024*8);
        Log.v(null,"length" + out.length());
        // Writing starts at the current end of the file, so resumed bytes append after those
        // already on disk.
        out.seek(out.length());//跳到还未下载的地方下载
        
        long errorBlockTimePreviousTime = -1;
        long copyStartTime = System.currentTimeMillis();
        try {
            // The loop ends on end of stream, on interrupt, or after a write that finds the device
            // offline. The stall check only sets interrupt, which the loop test sees on the next
            // pass.
            while (!interrupt) {
                 n = in.read(buffer, 0, BUFFER_SIZE);
                if (n == -1) {
                    break;
                }

                out.write(buffer, 0, n);
                count += n;
                // 网速: bytes a second over this file; 0 only below one byte a second
                this.networkSpeed = count * 1000L / Math.max(1, System.currentTimeMillis() - copyStartTime);
                
                //判定网络环境的情况
                if(!isOnline()){
                    this.interrupt = true;
                    this.errStausCode = ERROR_BLOCK_INTERNET;
                    break;
                }
                // 计算连接超时
                if(this.networkSpeed==0){
                    if(errorBlockTimePreviousTime > 0){
                        if(System.currentTimeMillis()-errorBlockTimePreviousTime>TIME_OUT){
                            this.errStausCode = ERROR_BLOCK_INTERNET;
                            this.interrupt = true;
                        }
                    }else{
                        errorBlockTimePreviousTime = System.currentTimeMillis();
                    }
                }else{
                    errorBlockTimePreviousTime=-1;
                }
                
            }
        } finally {
            // The stream is closed here even on success, so download() closes it a second time
            // afterwards.
            try {
                out.close();
            } catch (IOException e) {
                this.errStausCode = ERROR_UNKONW;
                Log.e(null, e.getMessage(), e);
            }
            
            try {
                in.close();
            } catch (IOException e) {
                this.errStausCode = ERROR_UNKONW;
                Log.e(null, e.getMessage(), e);
            }
        }

        return count;
    }
    
    
    /** 
     * Gets the space available on the default external storage device in bytes.
     * 
     * @return the number of bytes available or 0 if no external storage device
     *         was found
     */
    public static long getAvailableStorage() {
        
        String storageDirectory = null;
        storageDirectory = Environment.getExternalStorageDirectory().toString();
        
       
        
        Log.v(null, "getAvailableStorage. storageDirectory : " + storageDirectory);
                    
        try { 
            StatFs stat = new StatFs(storageDirectory);                    
            // Both factors are widened to long before multiplying, so large volumes do not
            // overflow an int product.
            long avaliableSize = ((long)stat.getAvailableBlocks() * (long)stat.getBlockSize());
            Log.v(null, "getAvailableStorage. avaliableSize : " + avaliableSize);
            return avaliableSize;
        } catch (RuntimeException ex) {
            Log.e(null, "getAvailableStorage - exception. return 0");
            return 0;
        }
    }
   

    
    
    /**
     * 判定网络环境的情况
     */
    private boolean isOnline() {
        try {
            // Any failure to query connectivity counts as offline, which copy() reports as
            // ERROR_BLOCK_INTERNET.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
          
           
          
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni == null) {
                return false;
            } else {
                return ni.isConnectedOrConnecting();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return false;
    }
    
    
    
    /**
     * 写入文件时同步发布下载进度
     */
    private final class ProgressReportingRandomAccessFile extends RandomAccessFile {
        
        public ProgressReportingRandomAccessFile(File file, String mode)
                throws FileNotFoundException {
            super(file, mode);
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
                throws IOException {
            super.write(buffer, offset, count);
            // Adds each write to the run-wide byte count and publishes a percentage of the whole
            // line. With totalSize 20000 and 5000 bytes counted, it publishes 25.
            if(totalSize > 0){
                previousFileSize+= count;
                
                //注意这里的单位为百分比，为0到100之间
                publishProgress((int) ((previousFileSize * 100) / totalSize));
            }
        }
    }
    
    
}
