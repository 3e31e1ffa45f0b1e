/*
 * Holds the server endpoint addresses the app calls, as static strings grouped by API area, plus a
 * few help pages. Callers read the fields directly. Several end with a query key and a trailing
 * "=", so the caller appends the value (a page number, region id or student id). The rest take
 * their parameters from the request builder, as UpdateUtils does with VerSionUrl and ClientType.
 * Fields without final can be reassigned by any code at runtime, so for those the value here is
 * only the starting one.
 */
package top.telmevo.sina.ToolsClass;

public class MyURL {
    /**
     * WeiXinLoginURL and the constant WXLogin below hold the same address. Reading WXLogin keeps
     * the address fixed even if this non-final field is reassigned.
     */
    public static String WeiXinLoginURL = "http://api.telmevo.example/TelmeVoInterface/Students/Interface/V1/LoginStudent";

    public static final String WXLogin = "http://api.telmevo.example/TelmeVoInterface/Students/Interface/V1/LoginStudent"; //微信登录
    /**
     * The Notices endpoints for lists, detail, adding, deleting, drafts and picture upload share
     * one path prefix, so moving that service means editing each of them.
     */
    public static String MYNEWS = "http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/MyNoticeList"; // 我的动态列表
    public static final String NEWSURL = "http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/NoticeList"; //获取动态列表
    /**
     * HomeNotice, StartRule, newShare and actShare sit under the Agency path rather than the
     * Interface path used by most other fields, so they can't be rebuilt from the same prefix.
     */
    public static final String HomeNotice = "http://api.telmevo.example/TelmeVoAgency/Notices/Interface/V1/HomeNoticeList"; //获取动态首页
    public static final String NEWCONTENT = "http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/NoticeDetail"; //通过id获取新闻
    public static final String ADDCOMMENT = "http://api.telmevo.example/TelmeVoInterface/Comment/Interface/V1/AddComment"; //提交评论
    /**
     * BANNERURL and the other list endpoints without a trailing "=" take their paging or filter
     * values from the request parameters.
     */
    public static final String BANNERURL = "http://api.telmevo.example/TelmeVoInterface/ProdPictures/Interface/V1/BannerList"; //广告地址
    /**
     * ADDPRAISEURL is not final, unlike ADDCOMMENT above it, so code elsewhere may point it at
     * another address.
     */
    public static String ADDPRAISEURL = "http://api.telmevo.example/TelmeVoInterface/Like/Interface/V1/AddLike"; //点赞
    /**
     * PHONECODEURL, CODELOGIN and PHONEEESET live under the User path, while the password login
     * just below uses the Students path.
     */
    public static final String PHONECODEURL = "http://api.telmevo.example/TelmeVoInterface/User/Interface/V1/SendCheckCode"; //发送验证码
    public static final String CODELOGIN = "http://api.telmevo.example/TelmeVoInterface/User/Interface/V1/Verify";//验证码登陆
    public static final String PHONEEESET = "http://api.telmevo.example/TelmeVoInterface/User/Interface/V1/getPhoneCode";
    public static final String MIMALOGINURL = "http://api.telmevo.example/TelmeVoInterface/Students/Interface/V1/PhoneLoginStudent";// 密码登陆
    public static final String VIDEOURL = "http://api.telmevo.example/TelmeVoInterface/Video/Interface/V1/VideoList";// 视频列表
    /**
     * This ends with parentID=, so the caller appends the parent region id; appending 12 gives a
     * request for parentID 12.
     */
    public static String AREAURL = "http://api.telmevo.example/TelmeVoInterface/Region/Interface/V1/RegionList?parentID=";// 地区列表
    public static String VIDEODETAILURL = "http://api.telmevo.example/TelmeVoInterface/Video/Interface/V1/VideoDetail";//视频详情全部信息
    public static String SETUSER = "http://api.telmevo.example/TelmeVoInterface/Students/Interface/V1/StudentInfoEdit";//信息的编辑提交服务器
    public static String GETUSERURL = "http://api.telmevo.example/TelmeVoInterface/Students/Interface/V1/Data";// 用户信息
    /**
     * This ends with sid=, so the student id is joined onto the string rather than passed as a
     * separate parameter.
     */
    public static final String GETSTUDENTINFO = "http://api.telmevo.example/TelmeVoInterface/Students/Interface/V1/StudentInfo?sid=";//获取用户信息
    public static String FINDSCHOOLURL = "http://api.telmevo.example/TelmeVoInterface/Region/Interface/V1/QueryRegionList";//查询学校和班级
    public static final String COMMENTURL = "http://api.telmevo.example/TelmeVoInterface/Comment/Interface/V1/CommentList";//评论列表
    /**
     * The three ranking addresses differ only in type (3, 2, 1) and end with page=; page 2 of
     * READURL is READURL + "2".
     */
    public static final String READURL = "http://api.telmevo.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=3&page="; //阅读列表
    public static final String PRAISEURL = "http://api.telmevo.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=2&page="; //绩点列表
    public static final String STARSUEL = "http://api.telmevo.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=1&page="; //明星列表
    public static final String RESETMIMA = "http://api.telmevo.example/TelmeVoInterface/Students/Interface/V1/setPassWord"; //设置密码
    /**
     * UPVIDEO, DeleteMyVideo and IsSentVideo share the Video path with VIDEOURL and
     * VIDEODETAILURL.
     */
    public static final String UPVIDEO = "http://api.telmevo.example/TelmeVoInterface/Video/Interface/V1/AddVideo"; //上传视频
    public static String UPNEWURL = "http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/AddNotices"; //上传新闻
    public static final String DeleteMyVideo = "http://api.telmevo.example/TelmeVoInterface/Video/Interface/V1/DeleteVideo"; //删除视频
    public static final String DeleteMyNew = "http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/DeleteNotices"; //删除动态
    /**
     * This ends with studentID=, so the account id has to be appended before the request is sent.
     */
    public static final String DELETEUSER = "http://api.telmevo.example/TelmeVoInterface/Students/Interface/V1/Logout?studentID=";//注销账号
    public static String MONEYLISTURL = "http://api.telmevo.example/TelmeVoInterface/WeMoney/Interface/V1/WeMoneyRecordList";
    /**
     * ACTIVITYURL and ACTIVITYURL2 differ only in type (1 or 2), and both expect a page number
     * appended to the end.
     */
    public static final String ACTIVITYURL = "http://api.telmevo.example/TelmeVoInterface/Activity/Interface/V1/ActivityList?type=1&page="; //活动列表
    public static final String ACTIVITYURL2 = "http://api.telmevo.example/TelmeVoInterface/Activity/Interface/V1/ActivityList?type=2&page="; //活动列表
    /**
     * ACTIVITYURL2post already carries type=2 but has no page key, so paging has to be sent as a
     * request parameter instead of appended text.
     */
    public static final String ACTIVITYURL2post = "http://api.telmevo.example/TelmeVoInterface/Activity/Interface/V1/ActivityList?type=2"; //活动列表
    public static final String ACTIVITYCONTENTURL = "http://api.telmevo.example/TelmeVoInterface/Activity/Interface/V1/ActivityDetail"; //活动详情
    public static final String IsSentVideo="http://api.telmevo.example/TelmeVoInterface/Video/Interface/V1/CheckVideoCount"; //查询视频上传状况
    public static String SendErrorLog="http://api.telmevo.example/TelmeVoInterface/ErrorLog/Interface/V1/SendErrorLog"; //报告日志
    public static final String APPLYACTURL ="http://api.telmevo.example/TelmeVoInterface/Activity/Interface/V1/ApplyActivity"; //申请活动
    public static final String FeedBackURL = "http://api.telmevo.example/TelmeVoInterface/FeedBack/Interface/V1/SendFeedBack"; //反馈
    public static String SINGINURL = "http://api.telmevo.example/TelmeVoInterface/Students/Interface/V1/SignUp";
    public static String UPPICTUREURL ="http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/uploadNoticePic";
    /**
     * WEIXINPAYURL and WEIXINPAYURL1 both end in payCallBack but sit under different paths
     * (WeMoney and User), so they are separate endpoints and not interchangeable.
     */
    public static final String WEIXINPAYURL = "http://api.telmevo.example/TelmeVoInterface/WeMoney/payCallBack";
    public static String REWARDURL = "http://api.telmevo.example/TelmeVoInterface/ReWard/Interface/V1/AddReWard"; //添加打赏信息
    public static final String WEIXINPAYURL1 = "http://api.telmevo.example/TelmeVoInterface/User/Interface/V1/payCallBack";
    public static String MYACT = "http://api.telmevo.example/TelmeVoInterface/Activity/Interface/V1/MyActivityList"; //个人活动
    public static String VOTEURL = "http://api.telmevo.example/TelmeVoInterface/Vote/Interface/V1/AddVote"; //投票
    /**
     * These four addresses sit on a separate help host and end in .html, so they serve pages for
     * display rather than the JSON the other endpoints return.
     */
    public static final String YinSiUrl = "http://help.telmevo.example/acvitity/xb_help_pravacy.html"; //隐私说明
    public static final String XieYiUrl = "http://help.telmevo.example/acvitity/xb_help_protocol.html"; //协议
    public static final String HelpUrl = "http://help.telmevo.example/acvitity/xb_help.html"; //帮助和反馈
    public static final String MianZheUrl = "http://help.telmevo.example/acvitity/xb_help_disclaimer.html"; //免责声明
    public static String USERICON = "http://api.telmevo.example/TelmeVoInterface/Students/Interface/V1/StudentHeadImg"; //修改头像
    public static String REWARDLISTURL ="http://api.telmevo.example/TelmeVoInterface/ReWard/Interface/V1/ReWardList"; //打赏列表
    public static final String RANKSTUDENTURL = "http://api.telmevo.example/TelmeVoInterface/Ranking/Interface/V1/StudentNoticeRankingList"; //学生动态排行榜
    public static final String RANKNEWSURL = "http://api.telmevo.example/TelmeVoInterface/Ranking/Interface/V1/ReadNoticeRankingList"; //动态阅读排行榜
    /**
     * UpdateUtils calls this with GET and ClientType 1, then parses the reply into an Update.
     */
    public static final String VerSionUrl = "http://api.telmevo.example/TelmeVoInterface/Version/Interface/V1/CheckVersion"; //检查版本
    /**
     * This ends with StudentID=, so the student id is appended before use.
     */
    public static final String StartRule = "http://api.telmevo.example/TelmeVoAgency/Students/phoneSinaRule?StudentID="; //发表规则
    public static final String RankSchoolUrl = "http://api.telmevo.example/TelmeVoInterface/Ranking/Interface/V1/SchoolNoticeRankingList"; //学校动态排行榜
    public static final String newShare = "http://api.telmevo.example/TelmeVoAgency/Product/phoneweChatPordDetail"; //新闻分享地址
    public static final String actShare = "http://api.telmevo.example/TelmeVoAgency/Activity/phoneSinaActivityDetail"; //活动分享
    public static final String SHARESENT = "http://api.telmevo.example/TelmeVoInterface/User/Interface/V1/Share";// 分享
    /**
     * AddNoticeDraft saves a draft, and GetNoticeDraft and the non-final NoticeDraftDetail below
     * hold the same address.
     */
    public static final String AddNoticeDraft = "http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/AddNoticeDraft"; //保存草稿接口
    public static final String GetNoticeDraft = "http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/NoticeDraftDetail"; //获取草稿接口
    public static final String BindWX = "http://api.telmevo.example/TelmeVoInterface/Students/Interface/V1/BindWeChat"; //绑定微信
    public static final String GetShoppingUrl = "http://api.telmevo.example/TelmeVoInterface/Shopping/Interface/V1/ShoppingURL"; //推荐商品


    /**
     * Every field from here to the end of the class is non-final, so any class may reassign it at
     * runtime.
     */
    public static String AddNewNotices ="http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/AddNewNotices"; //一键发表新接口
    public static String  NoticeDraftDetail ="http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/NoticeDraftDetail"; //一键发表新草稿接口
    public static String HotVideoBannerList = "http://api.telmevo.example/TelmeVoInterface/Video/Interface/V1/HotVideoBannerList"; //热门视频列表
    public static String VideoClassList =  "http://api.telmevo.example/TelmeVoInterface/Video/Interface/V1/VideoClassList";
    public static String VoteList = "http://api.telmevo.example/TelmeVoInterface/Vote/Interface/V1/VoteList";
    /**
     * AdvertList and the Lottery and User endpoints below use the V2 interface version, while the
     * earlier API endpoints use V1.
     */
    public static String AdvertList = "http://api.telmevo.example/TelmeVoInterface/Advert/Interface/V2/AdvertList";
    /**
     * The Lottery V2 endpoints are RedPacketList, RedPacketOpen, GrantAward, ExtractUI,
     * DrawRecord, Extract, detectionPhone, Rolls, Messages and WithdrawalRoll; detectionSet,
     * setPayPassword and verifyPayPassword sit under User V2 instead.
     */
    public static  String RedPacketList = "http://api.telmevo.example/TelmeVoInterface/Lottery/Interface/V2/RedPacketMessage";
    public static String RedPacketOpen = "http://api.telmevo.example/TelmeVoInterface/Lottery/Interface/V2/RedPacketOpen";
    public static String GrantAward = "http://api.telmevo.example/TelmeVoInterface/Lottery/Interface/V2/GrantAward";//上传获得抽奖的经过
    public static String ExtractUI = "http://api.telmevo.example/TelmeVoInterface/Lottery/Interface/V2/ExtractUI";//获取提现UI
    public static String DrawRecord = "http://api.telmevo.example/TelmeVoInterface/Lottery/Interface/V2/DrawRecord";//兑奖记录
    public static String Extract = "http://api.telmevo.example/TelmeVoInterface/Lottery/Interface/V2/Extract";//提现接口
    public static String detectionSet = "http://api.telmevo.example/TelmeVoInterface/User/Interface/V2/detectionSet";
    public static String setPayPassword = "http://api.telmevo.example/TelmeVoInterface/User/Interface/V2/setPayPassword";
    public static String detectionPhone = "http://api.telmevo.example/TelmeVoInterface/Lottery/Interface/V2/detectionPhone";
    public static String Rolls = "http://api.telmevo.example/TelmeVoInterface/Lottery/Interface/V2/Rolls";//获得开奖记录和公告
    public static String Messages = "http://api.telmevo.example/TelmeVoInterface/Lottery/Interface/V2/Messages";
    /**
     * Pay-password setting and checking are User V2 endpoints, whereas the withdrawal and exchange
     * calls around them are Lottery ones.
     */
    public static String verifyPayPassword = "http://api.telmevo.example/TelmeVoInterface/User/Interface/V2/verifyPayPassword";//验证支付密码
    public static String WithdrawalRoll = "http://api.telmevo.example/TelmeVoInterface/Lottery/Interface/V2/WithdrawalRoll";//兑换

}
