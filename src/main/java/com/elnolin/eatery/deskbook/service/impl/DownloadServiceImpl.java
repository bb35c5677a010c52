package com.elnolin.eatery.deskbook.service.impl;

import com.elnolin.eatery.deskbook.IProgressCallBack;
import com.elnolin.eatery.deskbook.service.IDownloadService;
import com.elnolin.embed.exception.BizException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载的实现：同步下载到临时目录
 */
public class DownloadServiceImpl implements IDownloadService {

    /**
     * Fetches url + name (url is the folder, e.g. "http://host/"). Blocks until the whole file is
     * written, so it must run on a worker thread. The file is named name in the temporary directory
     * (the app's cache dir on Android) and an earlier file of that name is overwritten. Any failure
     * is thrown as a BizException.
     */
    @Override
    public File downLoadFile(String url, String name, IProgressCallBack progressCallBack) {
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + name).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new BizException("下载文件失败，服务器返回 " + connection.getResponseCode());
            }
            progressCallBack.setTotalCount(connection.getContentLength());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    progressCallBack.stepProgress(count);
                }
            }
            return file;
        } catch (IOException e) {
            throw new BizException("下载文件失败，请检查网络连接!", e);
        }
    }
}
