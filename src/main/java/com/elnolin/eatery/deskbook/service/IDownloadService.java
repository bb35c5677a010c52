package com.elnolin.eatery.deskbook.service;

import com.elnolin.eatery.deskbook.IProgressCallBack;

import java.io.File;

/**
 * 文件下载的接口
 */
public interface IDownloadService {

    /**
     * 根据url和文件的名称将文件缓存到本地
     *
     * @param url 文件的url
     * @param name 文件的名称
     * @param progressCallBack 关于进度的回调
     * @return 下载的文件
     */
    File downLoadFile(String url, String name, IProgressCallBack progressCallBack);
}
