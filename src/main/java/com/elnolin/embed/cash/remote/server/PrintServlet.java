/*
 * Routes remote print requests by method code to the IPrintService. process reads charNum,
 * printerType and printerPort from params, plus printerIp and userId when present, and calls the
 * matching print method. It wraps the returned bytes in a 200 application/octet-stream reply,
 * except code 1910, which replies with the JSON string TRUE as text. Unknown codes and any thrown
 * exception become a 500 text reply carrying a message. printService is set only in reload, and
 * the constructor registers this object through the bean factory's addReload.
 */
package com.elnolin.embed.cash.remote.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.IReloadable;

import java.io.ByteArrayInputStream;
import java.util.Properties;

/***
 * 处理打印
 *
 */
public class PrintServlet implements IReloadable {


    private IPrintService printService;
    private Platform platform;
    private ObjectMapper objectMapper;
    private IExceptionHandler exceptionHandler;

    public PrintServlet(Platform platform, IExceptionHandler exceptionHandler, ObjectMapper objectMapper) {
        this.platform = platform;
        this.objectMapper = objectMapper;
        this.exceptionHandler = exceptionHandler;
        this.platform.getBeanFactory().addReload(this);
    }

    public Response process(String method, String data, Properties params) {

        Response response;
        String msg;


        try {
            // These three are plain strings, parsed with Integer.parseInt inside each branch. A
            // missing or non-numeric value throws NumberFormatException, which the general catch
            // below handles. Code 1910 does not use them.
            String charNumStr = params.getProperty("charNum");
            String printerTypeStr = params.getProperty("printerType");
            String printerPortStr = params.getProperty("printerPort");

            String printerIp = null;
            if (params.containsKey("printerIp")) {
                // Unlike the integer fields, printerIp and userId are JSON-encoded. The value must
                // be a quoted JSON string, or JSON null, which gives null; anything else makes
                // readValue throw JsonProcessingException.
                printerIp = objectMapper.readValue(params.getProperty("printerIp"), String.class);
            }

            String userId = null;

            if (params.containsKey("userId")) {
                userId = objectMapper.readValue(params.getProperty("userId"), String.class);
            }

            // Each branch reads its own id parameter as JSON: a single String for most codes, and
            // a String array for 1912 and 1913.
            if ("1904".equals(method)) {
                String instanceGetBillId = objectMapper.readValue(params.getProperty("instanceGetBillId"), String.class);
                byte[] bs = printService.printInstanceGetBill(instanceGetBillId, Integer.parseInt(charNumStr),
                        Integer.parseInt(printerTypeStr), printerIp, Integer.parseInt(printerPortStr), userId);
                response = this.toSuccessResponse(bs);
            } else if ("1912".equals(method)) {
                String[] instanceGetBillIds = objectMapper.readValue(params.getProperty("instanceGetBillIds"), String[].class);
                byte[] bs = printService.printInstanceGetBills(instanceGetBillIds, Integer.parseInt(charNumStr),
                        Integer.parseInt(printerTypeStr), printerIp, Integer.parseInt(printerPortStr), userId);
                response = this.toSuccessResponse(bs);
            } else if ("1913".equals(method)) {
                String[] instanceGetBillIds = objectMapper.readValue(params.getProperty("instanceGetBillIds"), String[].class);
                byte[] bs = printService.printInstanceGetBillsWithOneInstanceOnePaper(instanceGetBillIds, Integer.parseInt(charNumStr),
                        Integer.parseInt(printerTypeStr), printerIp, Integer.parseInt(printerPortStr), userId);
                response = this.toSuccessResponse(bs);
            } else if ("1901".equals(method)) {
                String orderId = objectMapper.readValue(params.getProperty("orderId"), String.class);
                byte[] bs = printService.printOrder(orderId, Integer.parseInt(charNumStr),
                        Integer.parseInt(printerTypeStr), printerIp, Integer.parseInt(printerPortStr), userId);
                response = this.toSuccessResponse(bs);
            } else if ("1902".equals(method)) {
                String totalPayId = objectMapper.readValue(params.getProperty("totalPayId"), String.class);
                byte[] bs = printService.printAccount(totalPayId, Integer.parseInt(charNumStr),
                        Integer.parseInt(printerTypeStr), printerIp, Integer.parseInt(printerPortStr), userId);
                response = this.toSuccessResponse(bs);
            } else if ("1909".equals(method)) {
                byte[] bs = printService.printTest(Integer.parseInt(charNumStr), Integer.parseInt(printerTypeStr), printerIp, Integer.parseInt(printerPortStr));
                response = this.toSuccessResponse(bs);
            } else if ("1910".equals(method)) {
                String totalPayId = objectMapper.readValue(params.getProperty("totalPayId"), String.class);
                // Must be a JSON boolean. A missing value ends in an exception that the Throwable
                // handler catches.
                boolean isRefreshSeatStatus = objectMapper.readValue(params.getProperty("isRefreshSeatStatus"), Boolean.class).booleanValue();
                this.printService.printAccountSuccess(totalPayId, userId, isRefreshSeatStatus);
                response = this.toSuccessResponse("TRUE");
            } else {
                msg = "打印出错，原因:不支持的打印类型！可能的原因是：您的收银服务器不是最新的！";
                response = this.toFailedResponse(msg);
            }

        } catch (JsonProcessingException e) {
            msg = "生成数据流出错";
            response = this.toFailedResponse(String.format("打印服务端出错, 出错原因：%s", msg));
        } catch (Throwable t) {

            // The handler turns the throwable into message text. Every other failure lands here,
            // including NumberFormatException and errors from the print service.
            msg = this.exceptionHandler.handlerException(t);
            response = this.toFailedResponse(String.format("打印服务端出错, 出错原因：%s", msg));
        }

        return response;
    }

    private Response toFailedResponse(String message) {
        return new Response("500 Internal Server Error", "text/plain", message);

    }

    private Response toSuccessResponse(byte[] bs) {
        return new Response("200 OK", "application/octet-stream", new ByteArrayInputStream(bs));
    }

    /**
     * Overloads: a byte array goes out raw as octet-stream, while any other object, including a
     * String, is JSON-serialised. So TRUE is sent with its quotes, as "TRUE".
     */
    private Response toSuccessResponse(Object result) throws JsonProcessingException {
        String str = objectMapper.writeValueAsString(result);
        return new Response("200 OK", "text/plain", str);
    }

    @Override
    public void reload() {
        // Fetches the current IPrintService each time reload runs, so a replaced bean is picked up
        // without building a new servlet.
        this.printService = this.platform.getBeanFactory().getBean(IPrintService.class);
    }
}
