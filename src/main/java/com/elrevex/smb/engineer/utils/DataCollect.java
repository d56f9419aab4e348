/*
 * Logs usage events (start, end, page enter and leave) as timestamped lines in app-private files
 * and hands the log to an UploadTask. While the uploading flag is set, writes go to usagetemp.txt
 * so usage.txt stays unchanged during the upload. The next write after the flag clears moves the
 * temp lines into usage.txt and deletes the temp file. Callers call beginUpload, then upload, then
 * either finishUpload on success (which deletes usage.txt) or failedUpload, and upload itself
 * never changes the flag. A new file starts with a "$$$model,release,serial" device header line.
 */
package com.elrevex.smb.engineer.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 用户习惯数据收集类
 */
public class DataCollect {
    /**
     * volatile makes a flag change visible to other threads, but reads and writes here take no
     * lock.
     */
    private static volatile boolean uploading=false;
    /**
     * One shared formatter stamps every record as yyyy-MM-dd HH:mm:ss, giving lines like
     * <timestamp>,enterPage,<pageName>.
     */
    static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 启动开始
     */
    public static void start(final Context context) {
        writefile(context,"start");
    }

    public static void end(final Context context) {
        writefile(context,"end");
    }

    /**
     * 进入页面
     */
    public static void enterPage(final Context context, String pageName) {
        writefile(context,"enterPage,"+pageName);
    }

    /**
     * 离开页面
     */
    public static void leavePage(final Context context, String pageName) {
        writefile(context,"leavePage,"+pageName);
    }

    /**
     * 开始上传动作
     */
    public static void beginUpload(final Context context){
        // Only sets the flag, and whatever is already in usage.txt is what upload will read.
        uploading=true;
    }

    /**
     * 完成上传动作，将数据清空
     */
    public static void finishUpload(final Context context){
        Log.d("DataCollect",context.getPackageName());
        // After this, the next write outside an upload starts a new usage.txt, led by a device
        // header that is either written anew or carried over from the temp file.
        context.deleteFile("usage.txt");
        uploading=false;
    }

    /**
     * 上传失败，结束上传状态
     */
    public static void failedUpload(final Context context){
        uploading=false;
    }

    /**
     * 调用task上传数据
     */
    public static void upload(final Context context, UploadTask task){
        Log.d("DataCollect",context.getPackageName());
        FileInputStream fi=null;
        try {
             ByteArrayOutputStream bo=new ByteArrayOutputStream();
             // The whole file is read into memory. A missing file is logged and the task is not
             // called.
             fi = context.openFileInput("usage.txt");
            byte[]buffer=new byte[2048];
            int len=0;
/*          如果FileInputStream 读取一个文件尾，它返回 -1*/
            while ((len=fi.read(buffer))>0){
                bo.write(buffer,0,len);
            }
            if(task!=null) {
                // The task's boolean result is ignored here, so reporting success or failure
                // through finishUpload or failedUpload is up to the caller.
                task.upload(new String(bo.toByteArray(),"UTF-8"));
            }else {
                Log.d("DataCollect",new String(bo.toByteArray(),"UTF-8"));
            }
        } catch (FileNotFoundException e) {
            Log.i("DataCollect", "文件不存在",e);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(fi!=null){
                try {
                    fi.close();
                } catch (IOException e) {
                    Log.e("DataCollect", "关闭出错的情况很少", e);
                }
            }
        }
    }

    /**
     * 写入信息
     */
    private static void writefile(final Context context, String pageName) {

        String[] files = context.fileList();
        FileOutputStream out=null;
        // During an upload, records go only to the temp file, which gets its own header the first
        // time it is created.
        if(uploading){
            boolean tempExsit=false;
            for(String name:files) {
                if ("usagetemp.txt".equals(name)) {
                    tempExsit = true;
                    break;
                }
            }
            StringBuilder sb=new StringBuilder();
            if(!tempExsit){
                sb.append("$$$"+Build.MODEL).append(",").append(Build.VERSION.RELEASE).append(",").append(Build.SERIAL).append("\n");
            }
            String record = String.format("%s,%s\n", format.format(Calendar.getInstance().getTime()), pageName);
            sb.append(record);
            Log.d("DataCollect:Temp",record);
            try {
                out=context.openFileOutput("usagetemp.txt",Context.MODE_PRIVATE|Context.MODE_APPEND);
                out.write(sb.toString().getBytes("UTF-8"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(out!=null){
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }else {
            boolean tempExsit = false, usageExsit = false;
            /*获取内部存储目录下的文件列表*/
            for (String name : files) {
                if ("usage.txt".equals(name)) {
                    usageExsit = true;
                }
                if ("usagetemp.txt".equals(name)) {
                    tempExsit = true;
                }
            }
            StringBuilder sb = new StringBuilder();
            try {
                // Temp lines are copied ahead of the new record so their order is kept. Reading
                // stops at end of file or at the first empty line.
                if (tempExsit) {
                    FileInputStream fi = null;
                    try {
                        fi = context.openFileInput("usagetemp.txt");
                        Log.d("DataCollect",context.getPackageName());
                        BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(fi));
                        String line=bufferedReader.readLine();
                        while (line!=null&&line.length()>0) {
                            sb.append(line).append("\n");
                            line=bufferedReader.readLine();
                        }
                    } finally {
                        if (fi != null) {
                            fi.close();
                            Log.d("DataCollect",context.getPackageName());
                            // The temp file is deleted once it was opened, even if reading failed
                            // partway, and that exception then reaches the outer catch.
                            context.deleteFile("usagetemp.txt");
                        }
                    }

                }
                // A header is added only when usage.txt does not exist yet and no temp lines were
                // carried over, since those already start with their own header.
                if (!usageExsit && sb.length() == 0) {
                    ///设备型号	Android系统版本	唯一标识符
                    sb.append("$$$"+Build.MODEL).append(",").append(Build.VERSION.RELEASE).append(",").append(Build.SERIAL).append("\n");
                }
                sb.append(String.format("%s,%s\n", format.format(Calendar.getInstance().getTime()), pageName));
                // MODE_APPEND adds to the existing file instead of replacing it.
                out = context.openFileOutput("usage.txt", Context.MODE_PRIVATE | Context.MODE_APPEND);
                out.write(sb.toString().getBytes("UTF-8"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 数据上传类
     */
    public interface UploadTask{

        /**
         * 上传文件内容，耗时的上传操作需由实现类来避免阻塞UI线程。
         * @return 是否成功
         */
        boolean upload(String content);
    }
}
