/*
 * Declares file download by id and URL, the list of waiting files, and a finished flag.
 */
package com.elnolin.embed.service;

import com.elnolin.protocol.bo.WaitFileList;

import java.util.List;

public interface IDownloadFileService {

    boolean isDownloadEnd();

    void downloadFile(String fileId, String url);

    List<WaitFileList> getWaitDownloadFileList();
}
