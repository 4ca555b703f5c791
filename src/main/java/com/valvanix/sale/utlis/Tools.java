/*
 * Downloads an update package with one POST request and saves it as Sale.apk at the external
 * storage root. The whole response body is read into memory first, and the absolute path is
 * returned only when the status is 200, storage is mounted and the write succeeds; otherwise the
 * result is null.
 */
package com.valvanix.sale.utlis;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 工具类
 *
 */
public class Tools
{
	/**
	 * 下载更新文件
	 * @param url
	 * @return
	 */
	public static String downLoadAPK(String url)
	{
        HttpClient client = new DefaultHttpClient();  
        FileOutputStream fos = null;
        File file = Environment.getExternalStorageDirectory();
        String path = null;
        try {   
            HttpPost post = new HttpPost(url);   
            HttpResponse response = client.execute(post);  
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 200代表执行成功   
                byte[] bb=EntityUtils.toByteArray(response.getEntity());
                // When storage is not mounted nothing is written and path stays null, so a caller
                // gets the same null as after a failed request.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   
                } else { 
            		fos = new FileOutputStream(new File(file, "Sale.apk"));   
            		 fos.write(bb, 0, bb.length);   
            		 path = file.getAbsolutePath()+"/Sale.apk";
                }
            }   
        } catch (Exception e)
        {   
            e.printStackTrace();   
        }   
        finally
        {   
            //关闭资源   
            client.getConnectionManager().shutdown();   
            // The stream is opened only on the mounted, status 200 path, so after any other
            // outcome it is null and is closed only when present.
            if (fos != null)
            {   
                try {
                    fos.close();   
                }
                catch (Exception e)
                {   
                    e.printStackTrace();   
                }   
            }   
        }   
		return path;
	}
}
