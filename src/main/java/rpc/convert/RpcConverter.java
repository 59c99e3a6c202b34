/*
 * Maps app-level Request, Response and Notification2 objects to and from the ProcessData structure
 * used for rpc transport. The text body travels as payload bytes, encoded and decoded with the
 * platform default charset. A null payload is read back as an empty string. The three readers that
 * build from ProcessData copy its originPkgName into pkgName, so the receiving side sees the
 * sender's package there.
 */
package rpc.convert;

import com.vivo.health.ixreTroSdk.IxreTroManager;
import com.vivo.health.ixreTroSdk.ErrorCode;
import com.vivo.health.ixreTroSdk.ProcessData;

import app.message.Notification2;
import app.message.Request;
import app.message.Response;

/**
 * 请求、响应、通知与rpc数据结构之间的转换类
 */
public abstract class RpcConverter {


    /**
     * 将请求中的内容转化为rpc数据结构
     */
    public static ProcessData toRpcRequest(Request request) {
        ProcessData processData = new ProcessData();
        processData.action = request.getAction();
        // Outgoing requests always carry code 0 and type 0; of the readers below, only
        // toResultData copies code back, and none of them reads type.
        processData.code = 0;
        processData.originPkgName = request.getOriginPkgName();
        processData.type = 0;
        processData.modelVersion = request.getModelVersion();
        // A null body leaves payload unset, and the readers below turn a null payload into an
        // empty data string.
        if (null != request.getData()) {
            processData.payload = request.getData().getBytes();
        }
        processData.messageId = request.getSeqId();
        return processData;
    }

    /**
     * 将rpc数据结构转化为请求
     */
    public static Request fromRpcRequest(ProcessData processData) {

        // originPkgName is set to an empty string while the sender's package moves into pkgName,
        // so a rebuilt request carries no origin value.
        return new Request.RequestBuilder()
                .action(processData.action)
                .data(processData.payload != null ? new String(processData.payload) : "")
                .modelVersion(processData.modelVersion)
                .originPkgName("")
                .seqId(processData.messageId)
                .pkgName(processData.originPkgName)
                .build();
    }


    /**
     * 将rpc数据结构转化为响应
     */
    public static Response toResultData(ProcessData processData) {
        // Unlike fromRpcRequest, this keeps originPkgName and also copies code, so an error code
        // set by the other side reaches the caller.
        return new Response.ResponseBuilder()
                .action(processData.action)
                .data(processData.payload != null ? new String(processData.payload) : "")
                .modelVersion(processData.modelVersion)
                .originPkgName(processData.originPkgName)
                .seqId(processData.messageId)
                .pkgName(processData.originPkgName)
                .code(processData.code)
                .build();
    }


    /**
     * 将rpc数据结构转化为通知
     */
    public static Notification2 toResponseData(ProcessData responseData) {
        // Same mapping as toResultData except that no code is carried.
        return new Notification2.NotificationBuilder()
                .action(responseData.action)
                .data(responseData.payload != null ? new String(responseData.payload) : "")
                .originPkgName(responseData.originPkgName)
                .modelVersion(responseData.modelVersion)
                .seqId(responseData.messageId)
                .pkgName(responseData.originPkgName)
                .build();
    }


    /**
     * 返回错误时的response
     */
    public static Response toErrorResponse(Request request, ErrorCode errorCode) {
        // Carries the request's action but no payload; modelVersion is fixed at 1 and pkgName holds
        // this side's own package name.
        return new Response.ResponseBuilder()
                .action(request.getAction())
                .code(errorCode.getErrorCode())
                .originPkgName(request.getOriginPkgName())
                .pkgName(IxreTroManager.getInstance().getPackageName())
                .seqId(request.getSeqId())
                .modelVersion(1)
                .build();
    }


}
