/*
 * Holds the fields of the unified order reply. Each field is named exactly like its XML tag, so a
 * parser can match tags to setters. Every field has a setter, but prepay_id is the only one that
 * can be read back.
 */
package top.telmevo.sina.EntityClass;

/**
 * 微信统一下单接口返回的 xml 字段
 */
public class WxBean {
    private String return_code;
    private String return_msg;
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String sign;
    private String result_code;
    /**
     * The prepay id returned by the order; it is the one field with a getter.
     */
    private String prepay_id;
    private String trade_type;

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }
}
