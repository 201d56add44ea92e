/*
 * Holds the values the client shares across classes. These are a screen width slot written at run
 * time, intent extra keys, a run of distinct integer codes, request parameter and field names,
 * image addresses and a few keys for stored or passed values. Every member except SCREEN_WIDTH is
 * a static final compile-time constant, so its value is copied into each class that reads it. A
 * changed value only takes effect once those classes are recompiled.
 */
package com.sollario.manager.androidclient.constants;

/**
 * 这个类是用来定义常量的
 */

public class Constant {
    /**
     * The only mutable member. It is not final, so it reads 0 until some code assigns it, and any
     * size math done before then works with a width of zero; one value is shared by every reader
     * in the process.
     */
    public static int SCREEN_WIDTH;

    /**
     * Intent extra key strings. The putting side and the getting side must use the same constant,
     * because a lookup under a differently spelled key finds nothing.
     */
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";
    public static final String CODED_CONTENT = "codedContent";
    public static final String CODED_BITMAP = "codedBitmap";


    /**
     * Integer codes numbered 1 to 10 with no repeats, so a switch over them never has two cases
     * with one value. A new code must take a value outside this run, such as 11.
     */
    public static final int DECODE = 1;
    public static final int DECODE_FAILED = 2;
    public static final int DECODE_SUCCEEDED = 3;
    public static final int LAUNCH_PRODUCT_QUERY = 4;
    public static final int QUIT = 5;
    public static final int RESTART_PREVIEW = 6;
    public static final int RETURN_SCAN_RESULT = 7;
    public static final int FLASH_OPEN = 8;
    public static final int FLASH_CLOSE = 9;
    public static final int REQUEST_IMAGE = 10;
    /**
     * Keys written in camelCase (groupId, activeId, articleId), unlike the snake_case API_KEY_
     * values further down (group_id, active_id, article_id). The two families are not
     * interchangeable even where the names look alike.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_STATUS = "status";
    public static final String KEY_GROUP_ID = "groupId";
    public static final String KEY_ACTIVE_ID = "activeId";
    public static final String KEY_CARNIVAL = "carnival";
    public static final String KEY_ARTICLE_ID = "articleId";

    /**
     * Order keys in camelCase: ORDER_SN is "orderSN" while API_ORDER_SN below is "order_sn", so
     * the pair differs in both letter case and separator.
     */
    public static final String ORDER_IMG = "orderImage";
    public static final String ORDER_SN = "orderSN";
    public static final String ORDER_ID = "orderId";
    public static final String ORDER_GOODS_ID = "orderGoodsId";
    public static final String REFUND_ID = "refundId";


    /**
     * Parameter and field names matched as exact strings. Renaming a constant changes nothing on
     * the wire, but editing its value changes the key that is sent or looked up.
     */
    public static final String API_KEY_PAGE = "page";
    public static final String API_KEY_SMSSTR = "sms_str";
    public static final String API_KEY_CAPTCHA = "captcha";
    public static final String API_KEY_LIMIT = "limit";
    public static final String API_KEY_OFFSET = "offset";
    public static final String API_KEY_PUSHID = "pushId";
    public static final String API_KEY_CLIENTID = "client_id";
    public static final String API_KEY_FROMTYPE = "fromtype";
    public static final String API_KEY_USERBALANCE = "user_balance";
    public static final String API_KEY_MONTHEXPENSE = "month_expense";
    public static final String API_KEY_MOBILE = "mobile";
    public static final String API_KEY_AMOUNT = "amount";
    /**
     * API_KEY_TYPE and KEY_TYPE hold the same string ("type"), as do API_KEY_ID and KEY_ID ("id")
     * and the two status keys. For these single words the two families coincide.
     */
    public static final String API_KEY_TYPE = "type";
    public static final String API_KEY_ACCOUNTNUMBER = "account_number";
    public static final String API_KEY_ACCOUNTSHORT = "accountshort";
    public static final String API_KEY_TOKEN = "token";
    public static final String API_KEY_IMAGES = "images";
    public static final String API_KEY_IMAGE = "image";
    public static final String API_KEY_ACTIVITYTIME = "activity_time";
    public static final String API_KEY_AVATAR = "avatar";
    public static final String API_KEY_ANCHORPICTURE = "anchor_picture";
    public static final String API_KEY_ANCHORVIDEO = "anchor_video";
    public static final String API_KEY_BMIKECE = "bmikece";
    public static final String API_KEY_LEARNINGTIME = "learning_time";
    public static final String API_KEY_DESCRIBE = "describe";
    public static final String API_KEY_CERTIFICATEPICTURE = "certificate_picture";
    public static final String API_KEY_CERTIFICATENUMBER = "certificate_number";
    public static final String API_KEY_CERTIFICATETYPE = "certificate_type";
    public static final String API_KEY_TRADECHANNEL = "trade_channel";
    public static final String API_KEY_ISLOGIN = "is_login";
    public static final String API_KEY_ID = "id";
    public static final String API_KEY_CID = "cid";
    public static final String API_KEY_USEINTERGE = "use_interge";
    public static final String API_KEY_SHOPDESIGNID = "shop_design_id";
    public static final String API_ERROR_CODE = "errcode";
    public static final String API_ERROR_MSG = "errmsg";
    /**
     * A key and its fixed value kept side by side: API_KEY_APISOURCE names the parameter and
     * API_KEY_APISOURCE_VALUE is the string placed under it, so the two form a pair.
     */
    public static final String API_KEY_APISOURCE = "apisource";
    public static final String API_KEY_APISOURCE_VALUE = "college_android";
    public static final String API_KEY_STATUS = "status";
    public static final String API_KEY_ATTRIBUTE = "attribute";
    public static final String API_KEY_GROUPIDS = "group_ids";
    public static final String API_KEY_GROUPID = "group_id";
    public static final String API_KEY_ANSWER = "answer";
    public static final String API_KEY_IDS = "ids";
    public static final String API_KEY_ARTICLEID = "article_id";
    public static final String API_KEY_CHAPTERID = "chapter_id";
    public static final String API_KEY_MATERIALID = "material_id";
    public static final String API_KEY_CONTENT = "content";
    public static final String API_KEY_MEMBERID = "member_id";
    /**
     * Same string as API_KEY_ORDERID on the next line, so either constant yields an identical key.
     */
    public static final String API_ORDER_ID = "order_id";
    public static final String API_KEY_ORDERID = "order_id";
    public static final String API_KEY_GOODSID = "goods_id";
    public static final String API_KEY_SPECID = "spec_id";
    public static final String API_KEY_PACKAGEID = "package_id";
    public static final String API_KEY_PRICE = "price";
    public static final String API_KEY_SHELVEAT = "shelve_at";
    public static final String API_KEY_CSALE = "csale";
    public static final String API_ORDER_SN = "order_sn";
    public static final String API_KEY_LEVEL = "level";
    public static final String API_KEY_TEST = "test";
    public static final String API_KEY_MERCHANTID = "merchant_id";
    public static final String API_KEY_TIMESTAMP = "timestamp";
    public static final String API_KEY_CREATETIME = "create_time";
    public static final String API_KEY_ACCOUNT = "account";
    public static final String API_KEY_VERSION = "version";
    public static final String API_KEY_ISDISCOUNT = "is_discount";

    public static final String API_KEY_UPDATE = "update_id";
    /**
     * Two nickname keys with different values: API_KEY_NICKNAME1 is "nickname" and
     * API_KEY_NICKNAME is "nick_name". Choose the one whose spelling the receiving endpoint uses.
     */
    public static final String API_KEY_NICKNAME1 = "nickname";
    public static final String API_KEY_APPCLIENT = "app_client";
    public static final String API_KEY_LICENSE = "license";
    public static final String API_KEY_NICKNAME = "nick_name";
    public static final String API_KEY_FILTER = "filter";
    public static final String API_KEY_TAGID = "tag_id";
    public static final String API_KEY_GOODS_ALL = "all";
    public static final String API_KEY_GOODS_SELECTED = "selected";
    //购物车
    public static final String API_KEY_CART = "cart";
    public static final String API_KEY_GOODS_SPEC_ID = "goods_spec_id";
    public static final String API_KEY_QUANTITY = "quantity";
    public static final String API_KEY_OPT = "opt";
    public static final String API_KEY_ADDID = "add_id";

    public static final String API_KEY_ACCOUNTTYPE = "account_type";
    public static final String API_KEY_TIME = "time";
    public static final String API_KEY_NAME = "name";
    public static final String API_KEY_GID = "gid";
    public static final String API_KEY_TID = "tid";
    public static final String API_KEY_WEAPPID = "weapp_id";
    public static final String API_KEY_APPID = "appId";
    public static final String API_KEY_MONTHAMOUNT = "month_amount";
    public static final String API_KEY_DISTRIBSTATUS = "distrib_status";
    public static final String API_KEY_DISTRIBTYPE = "distrib_type";

    public static final String API_KEY_ACTIVEID = "active_id";
    public static final String API_KEY_STARS = "stars";
    /**
     * Paging appears in two spellings: API_KEY_PAGE with API_KEY_LIMIT and API_KEY_OFFSET above,
     * and pagesize with currentPage here. currentPage is camelCase while the rest of this block is
     * lower or snake case.
     */
    public static final String API_KEY_PAGESIZE = "pagesize";
    public static final String API_KEY_CURRENTPAGE = "currentPage";
    public static final String API_KEY_ORDERGOODSID = "order_goods_id";
    public static final String API_KEY_REFUNDID = "refund_id";
    public static final String API_KEY_IDENTITYCARD = "identity_card";
    public static final String API_KEY_BRANCHBANKNAME = "branch_bank_name";
    public static final String API_KEY_BANKNAME = "bankname";
    public static final String API_KEY_CARDNAME = "card_name";
    public static final String API_KEY_CARDNO = "card_no";
    public static final String API_KEY_REASON = "reason";
    public static final String API_KEY_ISREMITTANCE = "is_remittance";
    public static final String API_KEY_DELIVERYTYPE = "delivery_type";
    public static final String API_KEY_PAYTYPE = "pay_type";
    public static final String API_KEY_WAY = "way";
    public static final String API_KEY_REMARK = "remark";

    public static final String API_KEY_ISDEFAULT = "is_default";
    public static final String API_KEY_COUNTRY = "country";
    public static final String API_KEY_CITY = "city";
    public static final String API_KEY_DISTRICT = "district";
    public static final String API_KEY_PROVINCE = "province";
    public static final String API_KEY_ADDRID = "addr_id";
    public static final String API_KEY_ADDRESS = "address";
    public static final String API_KEY_CONSIGNEE = "consignee";
    public static final String API_KEY_ZIPCODE = "zipcode";
    public static final String API_KEY_COUPONID = "coupon_id";

    public static final String API_DATA = "data";
    public static final String API_KEY_GENDER = "gender";
    public static final String API_KEY_WECHAT = "wechat";
    public static final String API_KEY_INVITECODE = "invite_code";


    /**
     * Four absolute image addresses, one per level named in the constant, all under the same host
     * and folder. Moving the images means editing each string, since none is built from a shared
     * prefix.
     */
    public static final String levelPuMarkUrl = "https://cdn.shop.example/shop_applet/images/ic_putong@2x.png";
    public static final String levelVIPMarkUrl = "https://cdn.shop.example/shop_applet/images/ic_vip@2x.png";
    public static final String levelSenDuMarkUrl = "https://cdn.shop.example/shop_applet/images/ic_sendu@2x.png";
    public static final String levelSVIPMarkUrl = "https://cdn.shop.example/shop_applet/images/ic_svip@2x.png";


    /**
     * Keys for stored or passed values. USER_ACCOUNT and NEW_USER_ACCOUNT are distinct upper case
     * strings, so each names its own entry.
     */
    public static final String USER_NAME = "userName";
    public static final String USER_ACCOUNT = "MONSAN_USER";
    public static final String NEW_USER_ACCOUNT = "MONSAN_NEW_USER";
    public static final String HOME_GIFT = "gift_status";
    /**
     * Another absolute image address in the same folder as the level badges above.
     */
    public static final String DEFAULT_AVATAR = "https://cdn.shop.example/shop_applet/images/undraw_female_avatar_l3ey@2x.png";
    public static final String INVITE_CODE = "inviteCode";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
