package com.elnolin.embed.service;

/**
 * 文件下载回调
 */
public interface IDownloadCallback {

    /**
     * 文件下载完成后，从待下载列表中删除
     */
    void deleteFromList(String fileName);
}
