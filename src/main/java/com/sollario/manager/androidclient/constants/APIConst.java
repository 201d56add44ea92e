/*
 * Builds every server endpoint URL once, when the class is first initialised. Static parts run in
 * source order: first the plain field initialisers, then the static block that sets BASE_URL and
 * WX_GH_ID, then each REQUEST_ constant, which joins BASE_URL to a fixed path. That joining
 * happens only once, so the REQUEST_ values stay fixed for the life of the loaded class, even if
 * BASE_URL, isDebug or the stored address change later. Paths ending in .json are complete
 * endpoints, while paths ending in '/' need the caller to append a further segment.
 */
package com.sollario.manager.androidclient.constants;

import com.sollario.manager.androidclient.base.Global;
import com.sollario.manager.androidclient.utils.pref.PrefManager;

/**
 * API请求地址
 *
 */
public final class APIConst {


    /**
     * Public, not final, and starts as an empty string. Nothing in this class assigns it again, so
     * any other value it holds comes from code that writes it at runtime, and readers see the
     * empty string until that happens.
     */
    public static String BASE_UPLOAD_IMAGE = "";

    /**
     * Has no initialiser, so it holds false when the static block reads it. Reading or writing
     * this field from elsewhere first triggers class initialisation. An assignment such as
     * APIConst.isDebug = true therefore lands only after the host has been chosen, and the block
     * does not run again, so BASE_URL and every REQUEST_ constant keep their release values.
     * Switching to the test host needs a change to this declaration itself.
     */
    public static boolean isDebug;

    /**
     * Set only by the static block. It is not final, so it can be reassigned later, but that never
     * reaches the REQUEST_ constants. If the stored address is H when the class loads,
     * REQUEST_CART is fixed as H + "/weapp/cart.json" and keeps that value even after BASE_URL is
     * changed.
     */
    public static String BASE_URL;
    /**
     * Its empty initialiser runs first, because it sits above the static block. Both branches of
     * the block then overwrite it, so class initialisation always leaves it holding one of the two
     * literals assigned there.
     */
    public static String WX_GH_ID = "";
    /**
     * A constant variable, so Java copies its value into each class that uses it, and those
     * classes must be rebuilt to see a change made here. The trailing slash lets a relative image
     * path be appended directly: "a.jpg" gives this host followed by "/a.jpg".
     */
    public static final String BASE_IMAGE_URL = "https://cdn.mall.example/";
    /**
     * The same host without the trailing slash, for joining to paths that already begin with '/'.
     * Joining either constant to the other kind of path gives a doubled slash or a missing one.
     */
    public static final String BASE_IMAGE_URL1 = "https://cdn.mall.example";

    static {
        // This block must stay between the fields above and the REQUEST_ constants below, because
        // static initialisers run in textual order. If a REQUEST_ field were declared before it,
        // that field would read BASE_URL while it is still null and would hold a string such as
        // "null/weapp/cart.json". The choice between the two hosts happens exactly once, here.
        if (isDebug) {
            // Test host. When this branch runs, every REQUEST_ constant starts with it and the
            // saved address is not read at all.
            BASE_URL = "https://test.mall.example";
            // Debug value for WX_GH_ID. It is set in the same branch as the test host, so the two
            // always change together.
            WX_GH_ID = "WX_GH_ID_DEBUG_PLACEHOLDER";
        } else {
            // With isDebug false at class initialization, this branch is always taken, so every
            // REQUEST_ constant starts with this host, or with the address saved under
            // Global.PREF_KEY_HTTP_ADDRESS when one is (PrefManager must be initialised first).
            BASE_URL = PrefManager.getPrefString(Global.PREF_KEY_HTTP_ADDRESS, "https://api.mall.example");
            // Release value, replacing the empty string set by the field initialiser.
            WX_GH_ID = "WX_GH_ID_PLACEHOLDER";
        }
    }

    //验证码
    public static final String REQUEST_LOGIN_IMAGE_VERCODE = BASE_URL + "/weapp/captcha.json";
    //验证码
    public static final String REQUEST_LOGIN_MESS_VERCODE = BASE_URL + "/weapp/send_message.json";
    //登录接口
    public static final String REQUEST_LOGIN_MEMBER = BASE_URL + "/weapp/member/login.json";
    //建立账号
    public static final String REQUEST_REGISTER_MEMBER = BASE_URL + "/weapp/member/perfectinfo.json";
    //商品分类
    public static final String REQUEST_GOODS_CATEGORY_GROUP = BASE_URL + "/weapp/goods/goods_group.json";
    //商品分类详情
    public static final String REQUEST_GOODS_ID_GROUP = BASE_URL + "/weapp/goods/goods/";
    //商品详情
    public static final String REQUEST_GOODS_PROPS = BASE_URL + "/weapp/goods/goods_props/";
    //SKU列表
    public static final String REQUEST_GOODS_SKU_GROUP = BASE_URL + "/weapp/goods/sku/";
    //创建订单
    public static final String REQUEST_ORDER = BASE_URL + "/weapp/order.json";
    //获取订单
    public static final String REQUEST_ORDER_ID = BASE_URL + "/weapp/order/";
    //获取TOKEN
    public static final String REQUEST_GET_TOKEN = BASE_URL + "/weapp/member/get_token.json";
    //收货地址 省市区街道
    public static final String REQUEST_REGION = BASE_URL + "/weapp/region.json";

    //获取新增收货地址列表
    public static final String REQUEST_ADD_GET_ADDRESS = BASE_URL + "/weapp/addr.json";

    //修改收货地址 删除收货地址
    public static final String REQUEST_PUT_DELETE_ADDRESS = BASE_URL + "/weapp/addr/";

    //默认收货地址
    public static final String REQUEST_DEFAULT_ADDRESS = BASE_URL + "/weapp/addrdefault/";

    //订单列表
    public static final String REQUEST_ORDER_LIST = BASE_URL + "/weapp/order.json";

    //取消订单
    public static final String REQUEST_ORDER_CANCEL = BASE_URL + "/weapp/order_cancel/";

    //查看物流
    public static final String REQUEST_ORDER_DELIVERY = BASE_URL + "/weapp/delivery/";

    //个人中心首页
    public static final String REQUEST_USER_CENTER = BASE_URL + "/weapp/usercenter.json";

    //上传图片
    public static final String REQUEST_UPLOAD_IMAGE = BASE_URL + "/weapp/attachment/qiniu.json";

    //每日评论
    public static final String REQUEST_COMMENT = BASE_URL + "/weapp/comment/";

    //获取点评信息
    public static final String REQUEST_COMMENT_INFO = BASE_URL + "/weapp/comment/info/";

    //底部功能
    public static final String REQUEST_BOTTOM_FEATURES = BASE_URL + "/weapp/features.json";

    //首页
    public static final String REQUEST_COLLEGE_HOMEPAGE = BASE_URL + "/college/homepage.json";

    //个人中心信息
    public static final String REQUEST_MEMBER_INFO = BASE_URL + "/weapp/memberinfo.json";

    //购物车列表
    public static final String REQUEST_CART = BASE_URL + "/weapp/cart.json";

    //购物车推荐列表
    public static final String REQUEST_CART_RECOMMEND = BASE_URL + "/weapp/goods/goods.json";

    //无效商品清除
    public static final String REQUEST_CART_DESTROY = BASE_URL + "/weapp/cart/destroy.json";

    //刪除商品
    public static final String REQUEST_CART_ = BASE_URL + "/weapp/cart/";

    //购物车选中状态（选中|不选中）
    public static final String REQUEST_CART_CHOOSE = BASE_URL + "/weapp/cart/choose/";

    //购物车商品 选中结算
    public static final String REQUEST_CART_CLEARING = BASE_URL + "/weapp/cart/clearing.json";

    /**
     * Like the other .json paths, this is a complete URL used as it stands. Its host is whatever
     * BASE_URL held during class initialisation.
     */
    public static final String REQUEST_AGREEMENT = BASE_URL + "/weapp/merchant/info/agreement.json";

    /**
     * Built in the same single pass as the rest. If the stored address changes, this URL follows
     * it only after the class is loaded again.
     */
    public static final String REQUEST_COUPON_LIST = BASE_URL + "/weapp/coupon/order_usable_list.json";
    /**
     * Ends with '/', so it is not a usable endpoint on its own and callers must append a further
     * path segment. For host H, the finished URL begins with H + "/weapp/order_verify/".
     */
    public static final String REQUEST_ORDER_VERIFY = BASE_URL + "/weapp/order_verify/";
    /**
     * Ends in .json, so it is complete. Unlike the order_verify and order_success prefixes beside
     * it, nothing is appended to it.
     */
    public static final String REQUEST_ORDER_BUY = BASE_URL + "/weapp/order_buy.json";
    /**
     * Another prefix ending in '/'. As with REQUEST_ORDER_VERIFY, the caller supplies the final
     * segment.
     */
    public static final String REQUEST_ORDER_SUCCESS = BASE_URL + "/weapp/order_success/";

    //下载二维码海报
    public static final String REQUEST_DOWNLOAD_POSTER = BASE_URL + "/weapp/sharecard/getcard.json";
    //退款
    public static final String REQUEST_REFUND = BASE_URL + "/weapp/refund/get.json";
    //退款提交
    public static final String REQUEST_REFUND_SUBMIT = BASE_URL + "/weapp/refund/submit.json";
    //退款信息
    public static final String REQUEST_REFUND_INFO = BASE_URL + "/weapp/refund/info.json";
    //退款详情
    public static final String REQUEST_REFUND_DETAIL = BASE_URL + "/weapp/refund/details.json";
    //等级中心
    public static final String REQUEST_LEVEL_CENTER = BASE_URL + "/weapp/levelcenter.json";
    //比克册充值
    public static final String REQUEST_BMIKECE_RECHARGE = BASE_URL + "/weapp/member/bmikece/recharge.json";
    //入驻 加入
    public static final String REQUEST_MERCHANT_JOIN = BASE_URL + "/weapp/merchant/info/join.json";
    //入驻 标准
    public static final String REQUEST_MERCHANT_STANDARD = BASE_URL + "/weapp/merchant/info/standard.json";
    //入驻 汇款
    public static final String REQUEST_MERCHANT_REMITTANCE = BASE_URL + "/weapp/merchant/info/remittance.json";
    //比克册提现 充值
    public static final String REQUEST_CASH_RECHARGE = BASE_URL + "/weapp/member/bmikece/cashrecharge.json";
    //买家帮助
    public static final String REQUEST_HELP_LIST = BASE_URL + "/weapp/merchant/helpList.json";
    //填写建议 问题
    public static final String REQUEST_POST_ADVISE = BASE_URL + "/weapp/merchant/postAdive.json";
    //修改头像 昵称
    public static final String REQUEST_SET_MEMBERINFO = BASE_URL + "/weapp/member/set_member_info.json";
    //帮助信息
    public static final String REQUEST_HELP_INFO = BASE_URL + "/weapp/merchant/helpInfo/";
    //收益
    public static final String REQUEST_BANLANCE_EARINGS = BASE_URL + "/weapp/member/banlance/earnings.json";
    //提现中
    public static final String REQUEST_BANLANCE_WITHDRAWING = BASE_URL + "/weapp/member/banlance/withdrawing.json";
    //提现账户
    public static final String REQUEST_REFLECT_ACCOUNT = BASE_URL + "/weapp/reflect_account.json";
    //提现账户 修改 详情
    public static final String REQUEST_REFLECT_ACCOUNT_ = BASE_URL + "/weapp/reflect_account/";
    //提现银行列表
    public static final String REQUEST_WITHDRAW_BANK = BASE_URL + "/weapp/member/withdraw/bank.json";
    //账户余额转换成比克册
    public static final String REQUEST_WITHDRAW_BALANCETOBMIKECE = BASE_URL + "/weapp/member/bmikece/balancetobmikece.json";
    //提现记录
    public static final String REQUEST_BANLANCE_LOG = BASE_URL + "/weapp/member/banlance/log.json";
    //页面 合作
    public static final String REQUEST_INFO_COOPERATION = BASE_URL + "/weapp/merchant/info/cooperation.json";
    //平台须知
    public static final String REQUEST_INFO_PLATFORM = BASE_URL + "/weapp/merchant/info/platform_sm.json";
    //隐私权
    public static final String REQUEST_INFO_PRIVACY = BASE_URL + "/weapp/merchant/info/privacy.json";
    //比克册列表
    public static final String REQUEST_BMIKECE_LIST = BASE_URL + "/weapp/member/bmikece/list.json";
    //福利中心
    public static final String REQUEST_COUPON_FORMEMBER = BASE_URL + "/weapp/coupon/formember.json";
    //我的团队
    public static final String REQUEST_MY_TEAM = BASE_URL + "/weapp/member/team.json";
    //素材分组
    public static final String REQUEST_MATERIAL_GROUP = BASE_URL + "/weapp/distrib/materialgroup.json";
    //素材列表
    public static final String REQUEST_DISTRIB_MATERIAL = BASE_URL + "/weapp/distrib/material.json";
    //素材详情
    public static final String REQUEST_DISTRIB_MATERIALDETAIL = BASE_URL + "/weapp/distrib/material/";
    //品牌分组
    public static final String REQUEST_BRAND_GROUP = BASE_URL + "/weapp/brand/group.json";
    //品牌列表
    public static final String REQUEST_BRAND_LIST = BASE_URL + "/weapp/brand/list.json";
    //详情
    public static final String REQUEST_BRAND_INFO = BASE_URL + "/weapp/brand/info.json";
    //品牌商品列表
    public static final String REQUEST_BRAND_GOODS = BASE_URL + "/weapp/brand/goods.json";
    //品牌文章列表
    public static final String REQUEST_BRAND_ARTICLE = BASE_URL + "/weapp/brand/article.json";
    //品牌文章详情
    public static final String REQUEST_BRAND_ARTICLEDETAIL = BASE_URL + "/weapp/article/getonearticle/";
    //热搜关键词
    public static final String REQUEST_SEARCH_KEYLIST = BASE_URL + "/weapp/search_key/list.json";

    //公告
    public static final String REQUEST_ANNOUNCEMENT_LIST = BASE_URL + "/weapp/announcement/list.json";
    //公告 详情
    public static final String REQUEST_ANNOUNCEMENT_INFO = BASE_URL + "/weapp/announcement/info/";
    //会员日 列表
    public static final String REQUEST_VIP_DAY = BASE_URL + "/weapp/vipday.json";
    //套餐 详情
    public static final String REQUEST_PACKAGE = BASE_URL + "/weapp/package/";
    //延长收货
    public static final String REQUEST_EXTEND_DELIVERY = BASE_URL + "/weapp/extend_delivery/";
    //商品评论
    public static final String REQUEST_GOODS_COMMENT = BASE_URL + "/weapp/goods/comments/";
    //获取文章列表
    public static final String REQUEST_ARTICLE_GETACTICLELIST = BASE_URL + "/weapp/article/getacticlelist.json";

    //修改手机号
    public static final String REQUEST_EDIT_MOBILE = BASE_URL + "/weapp/member/edit_mobile.json";
    //版本升级
    public static final String REQUEST_VERSION_UPGRADE = BASE_URL + "/weapp/version/upgrade.json";

    //会员日详情
    public static final String REQUEST_VIPDAY_DETAIL = BASE_URL + "/weapp/vipday/detail.json";

    //优惠券赠送
    public static final String REQUEST_COUPON_GIVE = BASE_URL + "/weapp/coupon/give.json";

    //优惠商品详情
    public static final String REQUEST_DISCOUNTS_DETAILS = BASE_URL + "/weapp/discounts/goods/details.json";

    //地址复制解析
    public static final String REQUEST_ADDRESS_PARSE = BASE_URL + "/weapp/address/parse.json";

    //提交推送id
    public static final String REQUEST_PUSH_ID = BASE_URL + "/weapp/weixin/pushid.json";

    //权益中心 享受权益
    public static final String REQUEST_RIGHTS_CENTER = BASE_URL + "/weapp/rightscenter.json";
    //直播学习公告列表
    public static final String REQUEST_COLLEGE_ANNOUNCEMENT = BASE_URL + "/college/announcement.json";
    //直播学习公告分组
    public static final String REQUEST_COLLEGE_ANNOUNCEMENTTYPE = BASE_URL + "/college/announcement/type.json";
    //直播学习公告详情
    public static final String REQUEST_COLLEGE_ANNOUNCEMENTID = BASE_URL + "/college/announcement/";
    //学习中心课程列表
    public static final String REQUEST_COLLEGE_COURSE = BASE_URL + "/college/course.json";
    //课程详情
    public static final String REQUEST_COLLEGE_COURSEID = BASE_URL + "/college/course/";
    //章节详情
    public static final String REQUEST_COLLEGE_CHAPTERID = BASE_URL + "/college/chapter/";
    //学习记录
    public static final String REQUEST_LEARNING_RECORD = BASE_URL + "/college/learning_record.json";
    //考试试卷
    public static final String REQUEST_COLLEGE_EXAM = BASE_URL + "/college/exam/";
    //考试试卷答案
    public static final String REQUEST_COLLEGE_EXAMANSWER = BASE_URL + "/college/exam_answer.json";
    //考试试卷结果
    public static final String REQUEST_COLLEGE_EXAMRESULT = BASE_URL + "/college/exam_result/";

    //课程学习进度
    public static final String REQUEST_COLLEGE_LEARNINGPROCESS = BASE_URL + "/college/learning_process.json";
    //考试记录
    public static final String REQUEST_COLLEGE_EXAMRECORD = BASE_URL + "/college/exam_record.json";
    //素材库
    public static final String REQUEST_COLLEGE_MATERIAL = BASE_URL + "/college/material.json";
    //学习公告数量
    public static final String REQUEST_COLLEGE_ANNOUNCEMENTCOUNT = BASE_URL + "/weapp/announcement/count.json";
    //首页刷新
    public static final String REQUEST_COLLEGE_HOMEPAGEREFRESH = BASE_URL + "/college/homepage/refresh.json";
    //我的收益
    public static final String REQUEST_COLLEGE_TRANSACTION = BASE_URL + "/college/member/transaction.json";
    //我的订单
    public static final String REQUEST_COLLEGE_ORDERDETAIL = BASE_URL + "/college/member/orderdetail.json";
    //我的直播日历
    public static final String REQUEST_COLLEGE_CALENDAR = BASE_URL + "/college/member/calendar.json";
    // 我的团队首页
    public static final String REQUEST_COLLEGE_TEAM = BASE_URL + "/college/member/team.json";

    // 我的团队成员列表
    public static final String REQUEST_COLLEGE_TEAMMEMBER = BASE_URL + "/college/member/teammember.json";

    //申请直播
    public static final String REQUEST_LIVE_APPLY = BASE_URL + "/college/live/apply.json";
    //获取编辑直播
    public static final String REQUEST_GETCOMPILE_LIVE = BASE_URL + "/weapp/merchant/info/live.json";
    //进入直播内容
    public static final String REQUEST_COLLEGE_LIVE = BASE_URL + "/college/live/";
    //获取主播所有直播列表
    public static final String REQUEST_COLLEGE_LIVEAPPLYANCHOR = BASE_URL + "/college/live/apply/anchor.json";
    //获取直播列表
    public static final String REQUEST_COLLEGE_LIVELIST = BASE_URL + "/college/live/list.json";

    //直播间列表
    public static final String REQUEST_COLLEGE_LIVE_GET = BASE_URL + "/college/live.json";
    //通用七牛TOKEN
    public static final String REQUEST_ADMIN_QINIU_TOKEN = BASE_URL + "/weapp/attachment/qiniu_token.json";
    //个人简介
    public static final String REQUEST_COLLEGE_ANALYSIS = BASE_URL + "/college/analysis.json";
    //拓客 获取商品信息
    public static final String REQUEST_GOODS_TAG = BASE_URL + "/college/extension/goods_tag.json";
    //推广素材列表
    public static final String REQUEST_EXTENSION_INDEX = BASE_URL + "/college/extension/index.json";
    //推广素材详情
    public static final String REQUEST_EXTENSION_INFO = BASE_URL + "/college/extension/info/";
    //分享卡片
    public static final String REQUEST_SHARECARD_GETCARD = BASE_URL + "/weapp/sharecard/getcard.json";

}
