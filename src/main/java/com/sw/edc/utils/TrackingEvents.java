/*
 * Holds the string identifiers of user-interaction tracking events as public static fields. The
 * in-file section markers group them into login and registration, browsing and job-area clicks,
 * camera, plan editing, tags and the personal page and its settings. Nothing in the class sends or
 * records an event: other code reads a field and passes its value on. The class has no methods and
 * no other state, so its only contract is each field's exact string value.
 */
package com.sw.edc.utils;

/**
 * Because the fields are static but not final, they are not compile-time constants. A reader gets
 * the value at run time, and an assignment anywhere changes it for every later reader in the
 * process. The values keep their own mixed casing, such as the capital in some prefixes and inner
 * words, and nothing here normalises them. Editing a value's spelling or case therefore changes
 * the identifier that every reader receives. Adding an event means adding another field in the
 * matching section, with a comment above it naming the user action, as the existing fields have.
 */
public class TrackingEvents
{

    //微信登录
    public static String wechatLogin = "WeChat_login";
    //qq登陆
    public static String qqLogin = "qq_login";
    //微博登录
    public static String weiboLogin = "weibo_login";
    //edc登录
    public static String edcLogin = "edc_login";
    //快速注册
    public static String fastRegistration = "fast_registration";
    //输入邮箱
    public static String inputMail = "Input_mail";
    //输入密码
    public static String inputPassword = "Input_password";
    //输入头像
    public static String inputPortrait = "Input_portrait";
    //输入名字
    public static String inputName = "Input_name";
    //输入职位
    public static String inputJob = "Input_job";
    //点击职位输入框
    public static String clickJobInputbox = "click_job_inputbox";
    //点击完善资料
    public static String clickInfoInput = "click_info_input";
    //点击完成
    public static String clickInfoComplete = "click_info_complete";
    //点击任职时间
    public static String clickJobYear = "click_job_year";
    //点击分享
    public static String clickShare = "click_share";
    //点击收藏
    public static String clickCollection = "click_collection";
    //点击商品链接
    public static String clickCommodityLink = "click_commodity_link";
    //点击话题购买
    public static String clickTopicBuy = "click_topic_buy";
    //点击话题商品搜索
    public static String clickTopicCommoditySearch = "click_topic_commodity_search";
    //点击商品购买
    public static String clickCommodityBuy = "click_commodity_buy";
    //点击标签
    public static String clickTag = "click_tag";
    //点击更多评论
    public static String clickMoreComment = "click_more_comment";
    //点击话题评论输入框
    public static String clickTopicCommentInputbox = "click_topic_comment_inputbox";
    //点击评论关注
    public static String clickCommentWatch = "click_comment_watch";
    //点击喜欢
    public static String clickLike = "click_like";
    //用户头像
    public static String clickUserPortrait = "click_user_portrait";
    //用户名字
    public static String clickUserName = "click_user_name";
    //评论输入框
    public static String clickCommentInputbox = "click_comment_inputbox";
    //点击标签用户头像
    public static String clickTagUserPortrait = "click_tag_user_portrait";
    //点击标签用户名字
    public static String clickTagUserName = "click_tag_user_name";
    //点击购物购买
    public static String clickShoppingBuy = "click_shopping_buy";
    //点击搜索输入框
    public static String clickSearchInputbox = "click_search_inputbox";
    //点击职场分类
    public static String clickJobClassify = "click_job_classify";
    //点击职场劳工
    public static String clickJobWorker = "click_job_worker";
    //点击职场最热
    public static String clickJobHot = "click_job_hot";
    //点击职场最新
    public static String clickJobNew = "click_job_new";
    //职场用户头像
    public static String clickJobUserPortrait = "click_job_user_portrait";
    //职场用户名字
    public static String clickJobUserName = "click_job_user_name";
    //点击职场分类——发布话题
    public static String clickJobClassifyPublishTopic = "click_job_classify_publish_topic";
    //点击职场分类内容
    public static String clickJobClassifyContent = "click_job_classify_content";
    //点击职场分类——职场劳工
    public static String clickJobClassifyWorker = "click_job_classify_worker";
    //职场分类用户头像
    public static String clickJobClassifyUserPortrait = "click_job_classify_user_portrait";
    //职场分类用户名字
    public static String clickJobClassifyUserName = "click_job_classify_user_name";
    //点击职场搜索用户
    public static String clickJobClassifyUser = "click_job_classify_user";
    //点击职场分类搜索话题
    public static String clickJobSearchTopic = "click_job_search_topic";
    //点击职场分类搜索用户
    public static String clickJobSearchUser = "click_job_search_user";
    ////////////////////////////////////////////////////////////////////////////////////相机
    //点击照片的勾
    public static String selectPhotoRight = "select_photo_right";
    //点击照片的X
    public static String selectPhotoCancel = "select_photo_cancel";
    //拍照选择
    public static String clickTakePicture = "click_take_picture";
    //点击图库
    public static String clickPhotoAlbum = "click_Photo_album";
    //点击闪光灯
    public static String clickFlashlight = "click_flashlight";
    //点击自拍
    public static String clickSelfie = "click_Selfie";
    //点击拍照的X
    public static String clickPhotographCancel = "click_Photograph_cancel";
    //点击拍照的拍照键
    public static String clickPhotograph = "click_Photograph";
    //////////////////////////////////////////////////////////////////////////////////计划
    //点击加号键
    public static String clickEditphotosAdd = "click_editphotos_add";
    //点击计划的return返回键
    public static String clickEditphotosReturn = "click_editphotos_return";
    //点击计划的勾
    public static String clickEditphotosRight = "click_editphotos_right";
    //点击计划的商品编辑
    public static String clickEditphotosCommodity = "click_editphotos_commodity";
    //点击删除商品
    public static String clickEditphotosDeleteCommodity = "click_editphotos_delete_commodity";
    //点击添加商品的x
    public static String clickAddCommodityCancel = "click_add_commodity_cancel";
    //点击输入框
    public static String clickAddCommodityInputbox = "click_add_commodity_inputbox";
    //点击输入框的取消按钮
    public static String clickAddCommodityInputboxButton = "click_add_commodity_inputbox_button";
    //点击添加商品勾
    public static String clickAddCommodityRight = "click_add_commodity_right";
    //点击已选择的商品编辑
    public static String clickAddCommodityEdit = "click_add_commodity_edit";
    //点击淘宝关联按钮
    public static String clickCorrelationTaobao = "click_correlation_taobao";
    //点击京东关联按钮
    public static String clickCorrelationJd = "click_correlation_jd";
    //点击关联的输入框
    public static String clickCorrelationInputbox = "click_correlation_inputbox";
    //点击关联的输入框的取消按钮
    public static String clickCorrelationInputboxReset = "click_correlation_inputbox_reset";
    //点击关联的搜索按钮
    public static String clickCorrelationSearch = "click_correlation_search";
    //点击关联搜索后的选择按钮
    public static String clickCorrelationSelect = "click_correlation_select";
    //点击关联页面的x
    public static String clickCorrelationCancel = "click_correlation_cancel";
    //点击关联页面的勾
    public static String clickCorrelationRight = "click_correlation_right";
    //点击计划2的x
    public static String clickEditphotos2Cancel = "click_editphotos2_cancel";
    //点击计划2的勾
    public static String clickEditphotos2Right = "click_editphotos2_right";
    //点击查看
    public static String clickEditphotos2Watch = "click_editphotos2_watch";
    //点击删除
    public static String clickEditphotos2Delete = "click_editphotos2_delete";
    //点击计划2的编辑
    public static String clickEditphotos2Edit = "click_editphotos2_edit";
    //点击计划2的输入框
    public static String clickEditphotos2Inputbox = "click_editphotos2_inputbox";
    //点击计划2的添加照片
    public static String clickEditphotos2Add = "click_editphotos2_add";
    //点击计划2的全部
    public static String clickEditphotos2All = "click_editphotos2_all";
    /////////////////////////////////////////////////////////////////////////////////////标签
    //点击标签页的文字输入框
    public static String clickPhotoTagInputbox = "click_photo_tag_inputbox";
    //点击标签页的勾
    public static String clickPhotoTagRight = "click_photo_tag_right";
    //////////////////////////////////////////////////////////////////////////////////个人后台
    //点击设置
    public static String clickMySetup = "click_my_setup";
    //点击编辑
    public static String clickMyEdit = "click_my_edit";
    //点击评论
    public static String clickMyComment = "click_my_comment";
    //点击动态
    public static String clickMyTrends = "click_my_trends";
    //点击收藏
    public static String clickMyCollection = "click_my_collection";
    //点击发布
    public static String clickMyRelease = "click_my_release";
    //编辑别人
    public static String clickEditOther = "click_edit_other";
    //编辑自己
    public static String clickEditMy = "click_edit_my";
    //点击别人动态 喜欢
    public static String clickTrendsOtherLike = "click_trends_other_like";
    //点击自己动态 喜欢
    public static String clickTrendsMyLike = "click_trends_my_like";
    //点击动态 收藏
    public static String clickTrendsCollection = "click_trends_collection";
    //点击我的设置 消息通知
    public static String clickSetupNews = "click_setup_news";
    //点击我的设置 京东
    public static String clickSetupJd = "click_setup_jd";
    //点击我的设置 淘宝
    public static String clickSetupTaobao = "click_setup_taobao";
    //点击我的设置 反馈
    public static String clickSetupFeedback = "click_setup_feedback";
    //点击我的设置 清理缓存
    public static String clickSetupClear = "click_setup_clear";
    //点击我的设置 关于We.0
    public static String clickSetupAbout = "click_setup_about";
    //点击我的设置 退出登录
    public static String clickSetupLogout = "click_setup_logout";

}
