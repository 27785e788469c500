/*
 * Holds shared static state and string helpers for the blog's REST endpoints. The URL builders
 * combine fixed base addresses with fields that other classes set first. These are pages for the
 * page number, searchSlug for search, categoryPost and catId for category listings, and
 * currentPostId for posting comments. getCategoryUrl and getDealUrl also record in isDeal which
 * kind of listing was built last. The tag getters return the JSON keys used to read posts and
 * comments, and several of them share the same key.
 */
package com.meldetor.blog;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {

    /**************************************************
     * * * * * * * * * * * Return URL * * * * * * * * * * * *
     */

    public static final String TABLE_NAMEBOOKMARK = "bookmarkPosts";
    public static String Noti_id;
    /**
     * Shared 1-based page number appended by getSearchURL, getUrl, getDealUrl and the category
     * branches of getCategoryUrl; callers advance and reset it.
     */
    public static int pages = 1;
    public static String slug;
    /**
     * Already carries "?per_page=10", so the builders append further parameters with "&".
     */
    private static final String url = "https://site.example/wp-json/wp/v2/posts?per_page=10";
    private static final String dealUrl = "https://site.example/wp-json/wp/v2/deal?per_page=10";
    private static final String aboutURL = "https://site.example/wp-json/wp/v2/pages?slug=";
    private static final String youTubeSearchUrl = "https://www.googleapis.com/youtube/v3/search?key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=date&maxResults=10";
    public static String searchURL = "https://site.example/wp-json/wp/v2/posts/?search=";

    /**************************************************
     * * * * * * * * * * * JSON Parsing * * * * * * * * * * * *
     */
    public static String searchSlug;
    private static int offset = 0;
    /**
     * CommentListAct reads the selected post's id from the entry at index SavedData.c_id.
     */
    public static ArrayList<HashMap<String, String>> postList;
    private static final String TAG_CONTENT = "content";
    private static final String TAG_CAT = "categories";
    private static final String TAG_EXCERPT = "rendered";
    /**
     * Same key as TAG_EXCERPT; both name a nested field, read inside the object that holds it, as
     * CommentListAct does with content.
     */
    private static final String TAG_TITLE = "rendered";
    private static final String TAG_AUTH_NAME = "author_name";
    private static final String TAG_MODI = "modified";
    private static final String TAG_THUMB = "featured_image_url";
    private static final String TAG_THUMB_IMG = "featured_image_url";
    private static final String TAG_THUMB_HEIGHT = "height";
    private static final String TAG_THUMB_WIDTH = "width";
    private static final String TAG_ID = "id";
    private static final String TAG_URL = "link";
    private static final String TAG_COMMENTNO = "comment_count_api";
    private static final String TAG_BOOK_FLAG = "bookmarkflag";
    /**
     * Comment-row keys. CommentListAct stores each value under the key it read, except content,
     * whose map value is the nested rendered text.
     */
    private static final String TAG_COMMENTS_ICON = "avatar_URL";

    private static final String TAG_COMMENTS_ID = "id";
    private static final String TAG_COMMENTS_NAME = "author_name";
    private static final String TAG_COMMENTS_CONTENT = "content";
    public static String gtm_tag;
    public static ArrayList<String> postJsonList;
    public static int layoutBottomHeight;
    public static Boolean categoryPost = false, homeButtonFlag = false;
    private static int catId;
    public static String gtm_tag_detail;

    /**************************************************
     * * * * * * * * * * * Return URL * * * * * * * * * * * *
     */

    /*GET ABOUT PAGE URL*/
    public static String getAboutURL(String currentSlug) {
        // The slug is appended as given, with no escaping: "about" gives ".../pages?slug=about".
        return aboutURL + currentSlug;
    }

    public static String getSearchURL() {
        // With searchSlug "java" and pages 2, this gives ".../posts/?search=java&page=2". A null
        // slug becomes the text "null". '%' is escaped first, then '+', '&' and '#', so they stay
        // part of the text.
        return searchURL + String.valueOf(searchSlug).replace("%", "%25").replace("+", "%2B").replace("&", "%26").replace("#", "%23") + "&page=" + pages;
    }

    public static void updateURL() {
        // offset grows by 7 per call until resetOffset sets it back to 0.
        offset = offset + 7;
    }

    /*GET COMMENT URL*/
    public static String getCommentURL(String id) {
        // CommentListAct appends "&page=" to this, so post 42, page 2 gives
        // ".../comments/?post=42&page=2".
        return "https://site.example/wp-json/wp/v2/comments/" + "?post=" + id;
    }

    /*SET POST ID*/
    public static void updateCurrentPostId(String id) {
        currentPostId = id;
    }

    /**
     * Null until updateCurrentPostId runs; CommentReplayActivity sends it as the "post" field.
     */
    private static String currentPostId;
    public static String getCurrentPostId(){return  currentPostId;}

    /*SET CATEGORY*/
    public static void setCategoryPost(int cid) {
        // catId is read only while categoryPost is true, so both are set together here.
        categoryPost = true;
        catId = cid;
    }

    /*UNSET CATEGORY*/
    public static void unsetCategoryPost() {
        categoryPost = false;
    }

    /*GET THE BOOL*/
    public static Boolean isCategorySet() {
        return categoryPost;
    }

    public static boolean isDeal = false;

    public static Boolean isDealFn(){
        Log.e("Recent Listing deal", "deal isDealFn- "+isDeal);
        return isDeal;
    }

    public static String getCategoryUrl() {
        // Cleared on every call. Only getDealUrl sets it to true, so isDealFn reports which of the
        // two was built last.
        isDeal = false;
        if (categoryPost) {
            // Indexes 11 and up are treated as tags, and lower ones as categories unless their
            // Splash.slug entry is "deal". For example, catId 12 with pages 2 gives
            // ".../posts/?tags=" + Splash.CateId.get(12) + "&page=2". Splash.CateId must hold an
            // entry at catId, and Splash.slug must too for indexes below 11.
            if ((catId>=11)) {
                return "https://site.example/wp-json/wp/v2/posts/?tags="+String.valueOf(Splash.CateId.get(catId))+"&page="+pages;
            }
            else if (Splash.slug.get(catId).equals("deal")) {
                return "https://site.example/wp-json/wp/v2/deal?page=" + pages;
            } else
                return "https://site.example/wp-json/wp/v2/posts/?categories="+String.valueOf(Splash.CateId.get(catId))+"&page="+pages;
        } else
            return url;
    }

    public static void resetOffset() {
        offset = 0;
    }

    public static String getUrl() {
        // With pages 2 this gives ".../posts?per_page=10&page=2".
        return url + "&page=" + pages;
    }

    /**
     * Not static, so it needs a Constants instance; the page token saved under "nextpageToken"
     * selects the next page of results.
     */
    public String youTubeUrl(Context context){
        Log.e("checkallContext", context+"");

        String pageToken =  SavedData.getSharedData(context, "nextpageToken", "");

        // the full URL carries the API key, so only the token is logged
        Log.e("CHECKURL", "pageToken - "+pageToken);
        return youTubeSearchUrl + "&pageToken=" + pageToken;
    }

    /*GET DEAL URL*/
    public static String getDealUrl() {
        isDeal = true;
        // With pages 3 this gives ".../deal?per_page=10&page=3".
        return dealUrl + "&page=" + pages;
    }

    /**************************************************
     * * * * * * * * * * * Other * * * * * * * * * * * *
     */

    public static void toast(Context ctx, String msg) {

        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }

    /**************************************************
     * * * * * * * JSON Tags * * * * * * * * * * * * * *
     */

    public static String getThumbTag() {
        return TAG_THUMB;
    }

    public static String getThumbHeightTag() {
        return TAG_THUMB_HEIGHT;
    }

    public static String getThumbWidthTag() {
        return TAG_THUMB_WIDTH;
    }

    public static String getIdTag() {
        return TAG_ID;
    }

    public static String getUrlTag() {
        return TAG_URL;
    }

    public static String getContentTag() {
        return TAG_CONTENT;
    }

    public static String getCatTag() {
        return TAG_CAT;
    }

    public static String getExcerptTag() {
        return TAG_EXCERPT;
    }

    public static String getTitleTag() {
        return TAG_TITLE;
    }

    public static String getAuthNameTag() {
        return TAG_AUTH_NAME;
    }

    public static String getModiTag() {
        return TAG_MODI;
    }

    public static String getCnoTag() {
        return TAG_COMMENTNO;
    }

    public static String getTagBookmarkFlag() {
        return TAG_BOOK_FLAG;
    }

    public static String getThumbImgTag() {
        return TAG_THUMB_IMG;
    }

    public static String getTagCommentsIcon() {
        return TAG_COMMENTS_ICON;
    }

    public static String getTagCommentsId() {
        return TAG_COMMENTS_ID;
    }

    public static String getTagCommentsName() {
        return TAG_COMMENTS_NAME;
    }

    public static String getTagCommentsContent() {
        return TAG_COMMENTS_CONTENT;
    }
}
