/*
 * Holds crash-reporting settings. DEVELOP_ENVIRONMENT chooses which APP_ID getAPP_ID returns, and
 * getServiceScene names the server by comparing host with fixed addresses.
 */
package top.telmevo.sina.config.adapter;

public class BuglyConfig {

    /**
     * 发布环境
     */
    public static int DEVELOP_ENVIRONMENT = DevelopEnvironment.RELEASE;

    /**
     * 开发环境
     */
    public interface DevelopEnvironment {
        /**
         * Values for DEVELOP_ENVIRONMENT; getAPP_ID switches on these three.
         */
        int DEVELOP = 1;
        int DEBUG = 2;
        int RELEASE = 3;
    }



    static String APP_ID_DEVELOP = "YOUR_BUGLY_APP_ID_DEVELOP";
    static String APP_KEY_DEVELOP = "YOUR_BUGLY_APP_KEY_DEVELOP";

    static String APP_ID_DEBUG = "YOUR_BUGLY_APP_ID_DEBUG";
    static String APP_KEY_DEBUG = "YOUR_BUGLY_APP_KEY_DEBUG";

    static String APP_ID_RELEASE = "YOUR_BUGLY_APP_ID_RELEASE";
    static String APP_KEY_RELEASE = "YOUR_BUGLY_APP_KEY_RELEASE";

    public  static final String host = "http://www.api-host.example";

    /**
     * 获取环境名称
     */
    public static String getServiceScene() {
        String SERVICE_SCENE = null;
        // host is a final constant, so with its present value this returns the first label; any
        // host other than the two listed gets the last label.
        if (host.equals("http://www.api-host.example")) {
            SERVICE_SCENE = "正式服务器";
        } else if (host.equals("http://203.0.113.54")) {
            SERVICE_SCENE = "测试服务器";
        } else {
            SERVICE_SCENE = "开发服务器";
        }
        return SERVICE_SCENE;
    }

    /**
     * 获取bugly的 APP_ID
     */
    public static String getAPP_ID() {
        // Any value outside 1–3 falls through the switch and returns the develop ID; e.g. 0 gives
        // APP_ID_DEVELOP.
        switch (DEVELOP_ENVIRONMENT) {
            case DevelopEnvironment.DEVELOP:
                return APP_ID_DEVELOP;
            case DevelopEnvironment.DEBUG:
                return APP_ID_DEBUG;
            case DevelopEnvironment.RELEASE:
                return APP_ID_RELEASE;
        }
        return APP_ID_DEVELOP;
    }
}
