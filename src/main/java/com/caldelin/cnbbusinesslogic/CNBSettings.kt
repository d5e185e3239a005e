/*
 * Holds process-wide settings for the business logic in one mutable object and turns them into
 * request URLs. Callers assign the door URLs, query parameters, limits and refresh periods, and
 * the URL builders read them on each call, so a change applies to the next URL built. getApiUrlBy
 * and getApiUrlFromEmbeddedUrl build a path under baseCaldeLinURL, then pass it through
 * appendLimitParam and appendDefaultUrlParam, which parse with CNBUrl and add query parameters.
 * getResizeThumbnailUrl separately rewrites an image path into a resized thumbnail URL with an MD5
 * signature segment.
 */
package com.caldelin.cnbbusinesslogic

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.base.CNBContentType
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkItem
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBDeeplinkPage
import com.caldelin.cnbbusinesslogic.utils.CNBLog
import com.caldelin.cnbbusinesslogic.utils.CNBUrl
import com.soywiz.krypto.MD5

object CNBSettings {
    @JvmStatic
    var frontDoorUrl: String? = null
    @JvmStatic
    var showDoorUrl: String? = null
    @JvmStatic
    var playlistDoorUrl: String? = null
    @JvmStatic
    var liveDoorUrl: String? = null

    /**
     * These are item counts for limit query parameters; in this object, only showItemsRequestLimit
     * is read, through getLimitParamByItem.
     */
    var showItemsRequestLimit: Int = 20;
    var contentsLimit: Int = 20;
    var loadMoreContentLimit: Int = 10
    var deeplinkingContentLimit: Int = 20
    var showFrontDoorRquestLimit: Int = 12
    var liveChannelInFrontDoorRequestLimit: Int = 20

    /**
     * This is the root of every API URL built below, and it is read on each call, so reassigning
     * it changes all later request URLs.
     */
    @JvmStatic
    var baseCaldeLinURL: String =
        "https://mobile-feeds.caldelin.com";
    @JvmStatic
    var mediaAssetId_live: String =
        "9mwStzqtXKyib_egzSUPPh4DldNaEjJ2";

    @JvmStatic
    fun setDebugMode(isEnabled: Boolean) {
        CNBLog.enableLogs(isEnabled)
    }

    /**
     * Returns showItemsRequestLimit only for a CNBDeeplinkItem whose type string equals
     * CNBDeeplinkPage.show; every other item gives null, which getApiUrlBy treats as no limit.
     */
    fun getLimitParamByItem(item: CNBBaseItem): Int? {
        val item = (item as? CNBDeeplinkItem)?.takeIf { it.type == CNBDeeplinkPage.show.toString() }
            ?: return null;

        return showItemsRequestLimit;
    }

    @JvmStatic
    var platformType = CNB_PLATFORM_TYPE.ott;
    @JvmStatic
    var platformName = CNB_PLATFORM_NAME.unknown;
    //url parameters
    @JvmStatic
    var url_param_platform : String? = null
    @JvmStatic
    var url_param_device : String? = null
    @JvmStatic
    var url_param_deviceSize : String? = null
    @JvmStatic
    var url_param_app : String? = null

    /**
     * These extra query parameters go on every URL that passes through appendDefaultUrlParam,
     * before the device parameters.
     */
    @JvmStatic
    var additionalUrlParams : Map<String, String>? = null;

    @JvmStatic
    var enableAutoFirstVideoPlay = true
    @JvmStatic
    var enableAutoPageFeedRefresh = true;
    @JvmStatic
    var defaultAutoPageFeedRefreshInterval = 30;
    @JvmStatic
    var unique_user_id : String? = null


    //Size of the thumbnail
    @JvmStatic
    var resizeThumbnailWidth: Int = 256
    @JvmStatic
    var resizeThumbnailHeight: Int = 144

    @JvmStatic
    var osType: String = "tvOS"

    @JvmStatic
    var enableVideoResumeWhenAppDidBecomeActive = true
    @JvmStatic
    var videoResumeTimeIntervalWhenAppResume: Long = 30

    //App data feed intervals
    @JvmStatic
    var NEWSDOOR_FEED_QUERY_PERIOD: Long = 60
    @JvmStatic
    var SHOWDOOR_FEED_QUERY_PERIOD: Long = 120
    @JvmStatic
    var RUNDOWN_FEED_QUERY_PERIOD: Long = 10
    @JvmStatic
    var PLAYLIST_FEED_QUERY_PERIOD: Long = 120
    @JvmStatic
    var SUBPAGE_FEED_QUERY_PERIOD: Long = 120

    @JvmStatic
    var maxPageHistoryCount: Int = 7

    @JvmStatic
    var pageNaviDuplicateCount: Int = 3

    @JvmStatic
    var isRetailStoreMode = false

    /**
     * Null url_param_ fields are skipped, so with all of them null and no extra map, the URL only
     * goes through CNBUrl with an empty parameter map.
     */
    @JvmStatic
    fun appendDefaultUrlParam(urlStr: String): String {
        var newUrl = CNBUrl(urlStr)
        var params = mutableMapOf<String, String>();
        url_param_platform?.let{
            params["platform"] = it
        }
        url_param_device?.let{
            params["device"] = it
        }
        url_param_deviceSize?.let{
            params["size"] = it
        }
        url_param_app?.let{
            params["app"] = it
        }
        // The intermediate string is parsed again with CNBUrl, so the device parameters are added
        // after the extra map.
        additionalUrlParams?.let { data ->
            newUrl = CNBUrl(newUrl.appendingQueryParams(data));
        }
        return newUrl.appendingQueryParams(params);
    }

    /**
     * Adds one limit query parameter as text; for example, 20 adds limit=20.
     */
    fun appendLimitParam(urlStr: String, limit: Int): String {
        var newUrl = CNBUrl(urlStr)

        var params = mutableMapOf<String, String>();
        params["limit"] = "" + limit;

        return newUrl.appendingQueryParams(params);
    }

    /**
     * With a type, the path is "/app/v4" + apiPath + slug + "/"; without one, it is "/app/v4/" +
     * slug + "/". The limit is then appended before the device parameters. The slug is joined as
     * is, so slug "x" with a null type gives ".../app/v4/x/".
     */
    @JvmStatic
    fun getApiUrlBy(contentType: CNBContentType?, slug: String, limit: Int?): String {

        //Build the reqeus URL
        var requestUrl : String;
        if(contentType != null) {
            requestUrl = baseCaldeLinURL + "/app/v4" + contentType.apiPath() + slug + "/"
        } else {
            requestUrl = baseCaldeLinURL + "/app/v4/" + slug + "/"
        }

        //append limit param
        limit?.let {
            requestUrl = appendLimitParam(requestUrl, it);
        }


        //append device info params
        return appendDefaultUrlParam(requestUrl)
    }

    /**
     * Works like the method above, but passes market to apiPath; with a null type, market becomes
     * its own segment, so market "m" and slug "s" give "/app/v4/m/s/".
     */
    fun getApiUrlBy(market: String, contentType: CNBContentType?, slug: String, limit: Int?) : String {

        //Build the reqeus URL
        var requestUrl : String;
        if(contentType != null) {
            requestUrl = baseCaldeLinURL + "/app/v4" + contentType.apiPath(market) + slug + "/"
        } else {
            requestUrl = baseCaldeLinURL + "/app/v4/" + market + "/" + slug + "/"
        }

        //append limit param
        limit?.let {
            requestUrl = appendLimitParam(requestUrl, it)
        }

        //append device info params
        return appendDefaultUrlParam(requestUrl)
    }

    @JvmStatic
    fun getDeeplinkFeedAPIUrlBySlug(contentType: String, slug: String) : String {
        // Deeplink feeds use the "/api/v2/ott/" path with the raw contentType string; they get the
        // device parameters but never a limit.
        var requestUrl = baseCaldeLinURL + "/api/v2/ott/" + contentType + "/" + slug + "/"

        //append device info params
        return appendDefaultUrlParam(requestUrl)
    }

    @JvmStatic
    fun generateAppDeeplinkUrl(contentType: CNBDeeplinkPage, slug: String?) : String {        
        // Builds an app-scheme URL whose type is the CNBDeeplinkPage name; slug is added only when
        // it is non-null.
        val baseUrl = CNBDeeplinkItem.DEEPLINK_AppURLScheme + "://media/play/"

        var newUrl = CNBUrl(baseUrl)
        var params = mutableMapOf<String, String>();
        //build params to the base.
        params["type"] = contentType.toString()
        slug?.let {
            params["slug"] = it
        }

        return newUrl.appendingQueryParams(params)
    }

    @JvmStatic
    fun getResizeThumbnailUrl(imgDic: Map<String, Any>, width: Int?, height: Int?): String? {
        //parse image json dic
        val imgId = imgDic["id"] as? String
        val imgUrl = imgDic["path"] as? String
        // Returns null when the map has no string id or path.
        if (imgId == null || imgUrl == null) {
            return null
        }

        //Take out TestUrl,ProdUrl from imgUrl
        val urlArr = imgUrl.split(imgId)
        // The path must split into exactly two pieces around the id, so an id that is missing or
        // appears twice gives null.
        if (urlArr.size != 2) {
            return null
        } else {
            // TestUrl is the text before the id and ProdUrl the text after it; the thumbnail
            // segment is inserted between the id and ProdUrl.
            var TestUrl = urlArr[0]
            var ProdUrl = urlArr[1]

            //validate size
            var thumbWidth: Int = resizeThumbnailWidth
            var thumbHeight: Int = resizeThumbnailHeight

            // A null or non-positive size falls back to resizeThumbnailWidth or
            // resizeThumbnailHeight.
            if (width != null && width > 0) {
                thumbWidth = width
            }
            if (height != null && height > 0) {
                thumbHeight = height
            }

            //Aspect Ratio
            var org_width: Long? = imgDic["width"] as? Long
            var org_height: Long? = imgDic["height"] as? Long

            // The original size may be stored as Long or Int, and the Int reading is tried only
            // when neither Long cast worked.
            if(org_width == null && org_height == null){
                org_width = (imgDic["width"] as? Int)?.toLong()
                org_height = (imgDic["height"] as? Int)?.toLong()
            }

            // When both original dimensions are known, width is capped at the original width, and
            // height is recomputed from the aspect ratio, so the requested height is ignored. For
            // example, an 800x400 image with a requested width of 1000 gives ratio 2.0, width 800
            // and height 400.
            org_width?.let { org_width ->
                org_height?.let {
                    var aspect_ratio: Float = ( org_width.toFloat() / it.toFloat() )
                    thumbWidth = if(thumbWidth > org_width.toInt()) org_width.toInt() else thumbWidth

                    thumbHeight = (thumbWidth / aspect_ratio).toInt()
                }
            }

            var cropGravity = (imgDic["cropGravity"] as? Int) ?: (imgDic["cropGravity"] as? Long)?.toInt()

            //calc hash
            var resize = "" + thumbWidth + "x" + thumbHeight + "g" + (cropGravity ?: 0)
            // The hex MD5 of id + "/thumbnail/" + token + a fixed suffix becomes the path segment
            // after the token. The final replace inserts "r/" after every "/i/".
            var requestUrl = imgId + "/thumbnail/" + resize + "/THUMBNAIL_SIGNING_KEY"
            //apply to the URL
            return (TestUrl + imgId + "/thumbnail/" + resize + "/${
                MD5.digest(requestUrl.toByteArray()).hex
            }" + ProdUrl).replace("/i/", "/i/r/")
        }
    }

    /**
     * Unlike getApiUrlBy, this appends the device parameters first and the limit last, and adds no
     * trailing slash.
     */
    @JvmStatic
    fun getApiUrlFromEmbeddedUrl(url: String, limit: Int? = null): String {
        //Validate
        if (url.indexOf("markets.caldelin.com", ignoreCase = true) >= 0) {
            //url is an embedded one, no need to convert.
            return url
        }

        // Only a URL containing "caldelin.com/" exactly once yields a slug. Otherwise the URL is
        // returned unchanged.
        var slugStr = url.split("caldelin.com/").let { arr ->
            if(arr.size == 2){
                var slug = arr[1]
                // A "gallery/" slug is remapped to "pictures/". For example,
                // "caldelin.com/gallery/x" becomes "/app/v4/pictures/x".
                if(slug.startsWith("gallery/")){
                    "pictures/" + slug.substring(8)
                }else{
                    arr[1]
                }
            } else {
                null
            }
        }

        // The return inside this block means the final return url runs only when no slug was
        // found.
        slugStr?.let { slugStr ->

            //Build the reqeus URL and append device info params
            var requestUrl = appendDefaultUrlParam(baseCaldeLinURL + "/app/v4/"+slugStr);

            //append limit param
            limit?.let {
                return appendLimitParam(requestUrl, it);
            }

            return requestUrl
        }

        return url
    }

    //swap the app deeplink scheme for the https web url.
    @JvmStatic
    fun generateUrlForFeedFail(url: String): String {
        // Only this exact prefix is swapped, so any other URL comes back unchanged.
        return url.replace("cbsnewsapp://caldelin.com/", "https://www.caldelin.com/")
    }


}
