/*
 * Collects the server's base address and the relative paths of its HTTP API as string constants,
 * which callers pass to the client's get and post; those methods join any relative path to a base
 * address.
 */
package com.sw.edc.utils.http;

public class ApiEndpoints {
    /**
     * BaseHttpClient.processUrl joins relative paths to its own literal and does not read this
     * field, so changing the host or port here alone does not change where requests go.
     */
    public static final String baseUrl = "http://api.service.example:3669";
    /**
     * Every path here begins with a slash because processUrl joins base and path by plain
     * concatenation with no separator; a path without the slash would run straight into the port
     * number.
     */
    public static final String userAsync = "/api/user/async";
    /**
     * Unlike userAsync, this ends with a slash, so text appended to it becomes a further path
     * segment; qiniuToken ends the same way.
     */
    public static final String userAsyncPrefix = "/api/user/async/";
    public static final String apiInit = "/api/init";
    public static final String homeBanner = "/api/home/banner";
    public static final String homeJobsAll = "/api/home/jobs/all";
    public static final String homeRecommend = "/api/home/recommend";
    public static final String edcTags = "/api/edc/tags";
    public static final String goodsBc = "/api/goods/bc";
    public static final String edcReport = "/api/edc/report";
    public static final String qiniuToken = "/api/qiniu/token/";
    public static final String goodsJd = "/api/goods/jd";
    public static final String edcViewpointList = "/api/edc/viewpoint/list";
    public static final String edcViewpoint = "/api/edc/viewpoint";
    public static final String edcGet = "/api/edc/get";
    public static final String edcTag = "/api/edc/tag";
    public static final String edcLike = "/api/edc/like";
    public static final String edcFavorite = "/api/edc/favorite";
    public static final String edcList = "/api/edc/list";
    public static final String searchUserRecommend = "/api/search/user/recommend";
    public static final String search = "/api/search";
    public static final String userListJob = "/api/user/list/job";
    public static final String edcJob = "/api/edc/job";
    /**
     * Holds the same value as userHome on the next line, so either name yields the same URL.
     */
    public static final String userHomeEndpoint = "/api/user/home";
    public static final String userHome = "/api/user/home";
    public static final String userModify = "/api/user/modify";
    public static final String userProfiles = "/api/user/profiles";
    public static final String userRegister = "/api/user/register";
    public static final String userLogin = "/api/user/login";
    public static final String userLogout = "/api/user/logout";
    public static final String userViewpoints = "/api/user/viewpoints";
    public static final String userLikes = "/api/user/likes";
    public static final String userFavorites = "/api/user/favorites";
    public static final String userListFavorites = "/api/user/list/favorites";
    public static final String userPostsInitiative = "/api/user/posts/initiative";
    public static final String userListPosts = "/api/user/list/posts";

}
