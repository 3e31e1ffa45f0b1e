/*
 * Unchecked exception whose message is the given detail text, passed through getStatusInfo
 * unchanged.
 */
package top.telmevo.sina.config;

public class ApiException extends RuntimeException{
    public ApiException(String detailMessage) {
        super(getStatusInfo(detailMessage));
    }

    /**
     * 原样返回错误信息
     * @param detailMessage 错误信息
     * @return 错误信息
     */
    private static String getStatusInfo(String detailMessage){
        return detailMessage;
    }
}
