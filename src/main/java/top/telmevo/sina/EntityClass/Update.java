/*
 * Holds the version check response: whether the check succeeded, the server build, how strongly to
 * prompt, the update notes and the APK address. It implements Serializable, so it can be put whole
 * into an Intent or Bundle.
 */
package top.telmevo.sina.EntityClass;

import java.io.Serializable;

/**
 * 版本检查（CheckVersion）的返回
 */
public class Update implements Serializable {
    private boolean status;
    //服务器上的版本号
    private String build;
    //0 不提示，1 可选更新，2 强制更新
    private String updateType;
    private String content;
    //APK 下载地址
    private String filePath;

    public boolean isStatus() {
        return status;
    }

    public String getBuild() {
        return build;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getContent() {
        return content;
    }

    public String getFilePath() {
        return filePath;
    }
}
