/*
 * Answers sync requests from offline clients by method code: 2000 is a connection test, 2002 a
 * data version check, and 2003 returns the platform entity id. For 2002 the client sends its data
 * version v, a password and dataCount. The reply is a JSON-serialised SyncResult whose status says
 * that sync failed, that a full update is needed, that the data is current, or that a sync file is
 * ready. In the last case the file path is given relative to the file root. The
 * IMobileOfflineClientService is set only in reload, which the constructor registers with the bean
 * factory. Failures become 500 text replies.
 */
package com.elnolin.embed.cash.remote.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.BeanFactory;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.remote.IMobileOfflineClientService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.sync.SyncResult;

import java.io.File;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/***
 * 同步服务
 *
 */
public class SyncDataServlet implements IReloadable {

    private IMobileOfflineClientService mobileOfflineClientService;
    private Platform platform;

    private IExceptionHandler exceptionHandler;

    private ObjectMapper objectMapper;

    public SyncDataServlet(Platform platform, IExceptionHandler exceptionHandler, ObjectMapper objectMapper) {
        this.platform = platform;
        this.exceptionHandler = exceptionHandler;
        this.objectMapper = objectMapper;
        BeanFactory beanFactory = this.platform.getBeanFactory();
        beanFactory.addReload(this);
    }

    public Response process(String method, String data, Properties params) {
        Response response = null;

        String msg;

        try {
            if ("2000".equals(method)) {//测试网络连接
                response = this.toSuccessResponse("0");
            } else if ("2002".equals(method)) {//查询数据版本号
                String systemDataVersion = objectMapper.readValue(params.getProperty("v"), String.class);
                String syncPassword = objectMapper.readValue(params.getProperty("password"), String.class);

                // A blank password and a wrong one both give status 2. The check against the
                // platform sync password ignores case.
                if (StringUtils.isBlank(syncPassword)) {
                    response = this.toSuccessResponse(new SyncResult(2));//同步失败
                } else if (!syncPassword.equalsIgnoreCase(this.platform.getSyncPassword())) {
                    response = this.toSuccessResponse(new SyncResult(2));//同步失败
                } else {
                    params.getProperty("key");
                    // When the server has no data version yet, status 1 is returned without
                    // looking at the client's version or count.
                    if (this.platform.getSystemDataVersion() == null) {
                        response = this.toSuccessResponse(new SyncResult(1));//需要全量更新
                    } else {//对比版本号
                        String dataCountStr = params.getProperty("dataCount");
                        int dataCount = 0;
                        if (StringUtils.isNotBlank(systemDataVersion)) {
                            // A version mismatch returns at once. getUpdateData(0) is requested,
                            // and the reply carries status 3 with the server version, count and
                            // file path, or status 1 if no file comes back.
                            if (!systemDataVersion.equals(this.platform.getSystemDataVersion())) {
                                File file = this.mobileOfflineClientService.getUpdateData(0);
                                if (file == null) {//没有读到同步文件
                                    return this.toSuccessResponse(new SyncResult(1));
                                }
                                File root = this.platform.getFileRoot();
                                // The path is made relative by cutting the length of the root's
                                // absolute path off the front. For example, root /data and file
                                // /data/sync/a.zip give /sync/a.zip.
                                String path = file.getAbsolutePath().substring(root.getAbsolutePath().length());
                                return this.toSuccessResponse(new SyncResult(3, this.platform.getSystemDataVersion(), this.platform.getDataCount(), path));
                            }
                            //增量同步
                            if (StringUtils.isNotBlank(dataCountStr)) {
                                // dataCount stays 0 when blank. A non-numeric value throws
                                // NumberFormatException, which the Throwable catch handles.
                                dataCount = Integer.parseInt(dataCountStr);
                            }
                        } else {
                            // A blank client version counts as 0. It matches only a server count
                            // of 0; otherwise the client gets data from getUpdateData(0).
                            dataCount = 0;
                        }

                        // Equal counts give status 5 with no file lookup, for example client 12
                        // against server 12. Client 10 against server 12 requests
                        // getUpdateData(10) and replies status 4 with the path, or status 5 if no
                        // file comes back.
                        if (dataCount == this.platform.getDataCount()) {
                            response = this.toSuccessResponse(new SyncResult(5));//数据已是最新
                        } else {
                            //取最新的同步数据
                            File file = this.mobileOfflineClientService.getUpdateData(dataCount);
                            if (file == null) {//没有读到同步的数据
                                response = this.toSuccessResponse(new SyncResult(5));
                            } else {
                                File root = this.platform.getFileRoot();
                                String path = file.getAbsolutePath().substring(root.getAbsolutePath().length());
                                response = this.toSuccessResponse(new SyncResult(4, this.platform.getSystemDataVersion(), this.platform.getDataCount(), path));
                            }
                        }

                    }
                }
            } else if ("2003".equals(method)) {//查询商户id
                // The entity id is JSON-serialised, like every success reply here.
                response = this.toSuccessResponse(this.platform.getEntityId());
            } else {
                msg = "同步数据出错，原因:不支持的同步操作！可能的原因是：您的收银服务器不是最新的！";
                response = this.toFailedResponse(msg);
            }

        } catch (JsonProcessingException e) {
            msg = "生成数据流出错";
            response = this.toFailedResponse(String.format("同步服务端出错, 出错原因：%s", msg));
        } catch (Throwable t) {

            msg = this.exceptionHandler.handlerException(t);
            response = this.toFailedResponse(String.format("同步服务端出错, 出错原因：%s", msg));
        }

        return response;
    }

    private Response toFailedResponse(String message) {
        return new Response("500 Internal Server Error", "text/plain", message);

    }

    private Response toSuccessResponse(Object result) throws JsonProcessingException {
        String str = objectMapper.writeValueAsString(result);
        return new Response("200 OK", "text/plain", str);
    }

    @Override
    public void reload() {
        // Looked up again on each reload, so a replaced service bean is used from then on.
        this.mobileOfflineClientService = this.platform.getBeanFactory().getBean(IMobileOfflineClientService.class);
    }
}
