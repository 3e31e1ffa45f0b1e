/*
 * Holds app-wide constants and process-wide mutable state. The constants are login state codes,
 * Chinese UI strings for titles and dialog buttons, and account identifiers. The mutable static
 * fields hold the signed-in user's profile, token and payment state. Any code that reads the
 * mutable fields sees whatever was last assigned, and reference fields stay null until assigned.
 */
package top.telmevo.sina.EntityClass;

public class Constant {
    public static final String DETAIL = "内容详情";
    public static final String Appkey = "YOUR_APP_KEY";
    /**
     * The login state codes are `Login` 1, `ISNoLogin` 0, `ISBind` 2 and `NoLogin` -1.
     */
    public static final int Login = 1;
    public static final String AppPackageName = "top.telmevo.sina";
    /**
     * The `User*` fields are written by other code. The String fields start as null and the
     * primitive fields start at false or 0.
     */
    public static String UserName = null;
    public static  String UserSex = null;
    public static String UserGrade = null;
    public static String levelIcon = null;
    public static String positionIcon = null;
    public static String UserParentName = null;
    public static String UserEmail = null;
    public static String UserHabit = null;
    public static String UserPhone = null;
    public static String UserBirth = null;
    public static String UserAppName = null;
    public static String UserID = null;
    public static String UserToken = null;
    public static String UserAreaID = null;
    public static String UserUnionID = null;
    public static String UserIcon = null;
    public static String UserMiMa = null;
    public static boolean UserisSign ;
    public static int Userintegration;
    public static int UserSignCount;
    public static double UserMoney;
    public static String UserSchool = null;
    public static String ShareActID;
    public static int UserLever;
    /**
     * Payment state, which starts as `payApp` false, `payStyle` 0 and `payActID` null.
     */
    public static boolean payApp = false;
    public static int payStyle = 0;
    public static String payActID;
    public static final int ISNoLogin = 0;
    public static final int ISBind = 2;
    public static final int NoLogin = -1;
    public static final String MYSET = "我的设置";
    /**
     * This is not final, so it can be reassigned at run time.
     */
    public static String AppVersion = "1.0.1";
    public static final String RULES = "积分规则";
    public static final String MYNEWS = "我的新闻";
    public static final String MYACT = "我的活动";
    public static final String YES = "确认";
    public static final String NO = "取消";
    /**
     * The UI texts are in Chinese. `DETAIL` and `VIDEOTEACH` hold the same text.
     */
    public static final String EmptyString = "没有更多数据喽";
    public static final String VIDEOTEACH = "内容详情";
    public static final String USER = "新浪小编";
    public static final String NOWACT = "当前活动";
    public static final String NEWSAGENCY = "微新闻社";
    public static final String PREVIOUSACT = "往期活动";
    public static final String SCHOOLACT = "校园活动";
    public static final String SENLETTER = "投稿";
    public static final String NoWiFi = "未连接WiFi,是否继续播放视频？";
    public static final String  mch_id = "YOUR_MCH_ID", AppID = "YOUR_APP_ID",
            AppSecret = "YOUR_APP_SECRET",weixinAppID="YOUR_WEIXIN_APP_ID",weixinAppSecret="YOUR_WEIXIN_APP_SECRET";
}
