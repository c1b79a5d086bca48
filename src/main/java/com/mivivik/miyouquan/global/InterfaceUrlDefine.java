/*
 * Maps each server operation to the request type code that list fragments return from
 * getCustomRequestType; for example, PostcardFragment sends MYQ_SERVER_POSTCARD_TYPE. Every value
 * has the form "F00." followed by two digits, and no two constants share a code. The declaration
 * order does not follow the numeric order of the codes. Before adding a constant, check the whole
 * class to keep codes unique.
 */
package com.mivivik.miyouquan.global;

public class InterfaceUrlDefine {
    /**
     * Each constant is only a code string. The server side decides what each code means, so a
     * wrong code sends a request to a different operation without any compile error.
     */
    public static final String MYQ_SERVER_LOGIN_TYPE = "F00.13";
    public static final String MYQ_SERVER_SHAKE_TYPE = "F00.03";
    public static final String MYQ_SERVER_REGIST_TYPE = "F00.09";
    public static final String MYQ_SERVER_REGISTCODE_TYPE = "F00.08";
    public static final String MYQ_SERVER_FORGETPASSWORD_TYPE = "F00.10";
    public static final String MYQ_SERVER_FINDPASSWORD_TYPE = "F00.11";
    public static final String MYQ_SERVER_MODIFYPASSWORD_TYPE = "F00.12";
    public static final String MYQ_SERVER_LABEL_LIST_TYPE = "F00.15";
    /**
     * MYQU_SERVER_FEEDBACK_TYPE uses "F00.42", while the similarly named MYQ_SERVER_FEEDBACK_TYPE
     * further down uses "F00.56". Pick the one by its exact name.
     */
    public static final String MYQU_SERVER_FEEDBACK_TYPE = "F00.42";
    public static final String MYQ_SERVER_FRIEND_PICTUREWORDLIST_TYPE = "F00.19";
    public static final String MYQ_SERVER_PICTUREWORDLIST_TYPE = "F00.14";
    public static final String MYQ_SERVER_PICTUREWORD_DETAIL_TYPE = "F00.16";
    public static final String MYQ_SERVER_PICTUREWORD_COMMENTLIST_TYPE = "F00.17";
    public static final String MYQ_SERVER_HIDDLE_PICTUREWORD_TYPE = "F00.22";
    public static final String MYQ_SERVER_REPLYCOMMENT_TYPE = "F00.23";
    public static final String MYQ_SERVER_PACOMMENTCOUNT_TYPE = "F00.26";
    //修改我的资料
    public static final String MYQ_SERVER_MODIFYMYINFO_TYPE = "F00.27";
    public static final String MYQ_SERVER_MYPUBLISHLIST_TYPE = "F00.28";
    //我的关注
    public static final String MYQ_SERVER_MYATTENTIONLIST_TYPE = "F00.29";
    public static final String MYQ_SERVER_MYCOMMENTLIST_TYPE = "F00.30";
    public static final String MYQ_SERVER_MYVISITORSLIST_TYPE = "F00.32";
    public static final String MYQ_SERVER_DELETE_MYPICTUREWORD_TYPE = "F00.33";
    //关注/取消关注
    public static final String MYQ_SERVER_CHANGEATTENTION_TYPE = "F00.21";
    public static final String MYQ_SERVER_DELETE_MYCOMMENT_TYPE = "F00.34";
    public static final String MYQ_SERVER_GETCONTACTLIST_TYPE = "F00.35";
    public static final String MYQ_SERVER_DELETECONTACTFRIEND_TYPE = "F00.36";
    public static final String MYQ_SERVER_SEARCHPICTUREWORD_TYPE = "F00.31";
    public static final String MYQ_SERVER_REPORT_TYPE = "F00.37";
    public static final String MYQ_SERVER_ADDBLACKLIST_TYPE = "F00.38";
    public static final String MYQ_SERVER_GETBLACKLIST_TYPE = "F00.39";
    public static final String MYQ_SERVER_SAVENOTIFISETTING_TYPE = "F00.40";
    public static final String MYQ_SERVER_GETNOTIFISETTING_TYPE = "F00.41";
    public static final String MYQ_SERVER_CHANGEREFUSESTATUS_TYPE = "F00.43";
    //举报/拉黑/拒绝状态
    public static final String MYQ_SERVER_GETREPORTBLACKREFUSE_STATUS_TYPE = "F00.44";
    public static final String MYQ_SERVER_GETSORTLIST_TYPE = "F00.45";
    public static final String MYQ_SERVER_SORTDETAIL_TYPE = "F00.46";
    public static final String MYQ_SERVER_GETNOTIFICATION_TYPE = "F00.47";
    public static final String MYQ_SERVER_DELETENOTIFICATION_TYPE = "F00.48";
    public static final String MYQ_SERVER_MY_FOCUSED = "F00.49";
    /**
     * Differs from MYQU_SERVER_FEEDBACK_TYPE by one letter in the name and by its code.
     */
    public static final String MYQ_SERVER_FEEDBACK_TYPE = "F00.56";
    public static final String MYQ_SERVER_WHO_PRAISED_ME_TYPE = "F00.53";
    public static final String MYQ_SERVER_VISITOR_GENDER = "F00.54";
    public static final String MYQ_SERVER_ATTENTION_PUBLISHLIST_TYPE = "F00.20";
    public static final String MYQ_SERVER_ATTENTION_DYNAMIC_TYPE = "F00.25";
    public static final String MYQ_SERVER_GETMACTHPICTURE_TYPE = "F00.24";
    public static final String MYQ_SERVER_NEARBY_TYPE = "F00.04";
    public static final String MYQ_SERVER_HONEYFRIEND_TYPE = "F00.02";
    public static final String MYQ_SERVER_NEWACTIVE_TYPE = "F00.05";
    /**
     * The subject list code and the subject detail code are adjacent numbers but separate
     * operations.
     */
    public static final String MYQ_SERVER_SUBJECTLIST_TYPE = "F00.06";
    public static final String MYQ_SERVER_SUBJECTDETAIL_TYPE = "F00.07";
    public static final String MYQ_SERVER_UPLOADLOCATION_TYPE = "F00.01";
    // 获取明信片收件地址
    public static final String MYQ_SERVER_GETADDRESS_TYPE = "F00.57";
    //保存用户收件信息
    public static final String MYQ_SERVER_SAVE_ADDRESS_TYPE = "F00.58";
    
    /**
     * Used by PostcardFragment to load its postcard list pages.
     */
    public static final String MYQ_SERVER_POSTCARD_TYPE = "F00.55";//明信片
    
    //软件版本检查
    public static final String MYQ_SERVER_SOFT_CHECK_UPDATE = "F00.50";
    
}
