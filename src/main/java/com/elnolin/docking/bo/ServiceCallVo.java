/*
 * Pairs a service call with its waiting message so both can be passed as one value. The
 * no-argument constructor leaves both fields null until the setters are called, and neither
 * constructor checks its arguments.
 */
package com.elnolin.docking.bo;

/**
 * <p>服务铃信息(含消息信息)</p>
 *
 */
public class ServiceCallVo {
    
    public ServiceCallVo(){}
    
    public ServiceCallVo(ServiceCall serviceCall,WaitingMessage waitingMessage){
        this.serviceCall = serviceCall;
        this.waitingMessage = waitingMessage;
    }
    
    /** 服务铃信息 */
    private ServiceCall serviceCall;
    /** 消息信息 */
    private WaitingMessage waitingMessage;
    

    public WaitingMessage getWaitingMessage() {
        return waitingMessage;
    }
    public void setWaitingMessage(WaitingMessage waitingMessage) {
        this.waitingMessage = waitingMessage;
    }

    public ServiceCall getServiceCall() {
        return serviceCall;
    }
    public void setServiceCall(ServiceCall serviceCall) {
        this.serviceCall = serviceCall;
    }

    
}
