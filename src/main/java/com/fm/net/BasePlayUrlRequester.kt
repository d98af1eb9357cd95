/*
 * Turns a server reply into a list of playable stream URLs. The subclass pulls one URL out of the
 * JSON in onGetOriginPlayUrlFromJson. onResponse classifies that URL by its path through
 * getUrlType and, for a playlist kind, hands it to the matching requester, whose result becomes
 * the list. A null or empty URL, or an error, yields null.
 */
package com.fm.net

import android.net.Uri
import android.text.TextUtils
import com.evrelia.common.utils.Logger

abstract class BasePlayUrlRequester: BaseRequester<List<String>?> {

    companion object {
        const val TG = "vz-PlayUrlRequester"

        enum class TypeUrlEnum{
            UNKNOW,
            M3U,
            PLS,
            ASX,
            RAM,
        }
    }

    constructor(baseUrl: String) : super(baseUrl)

    override fun onError(): List<String>? = null

    // Classifies a play URL by the playlist extension found in its path
    protected fun getUrlType(url: String): TypeUrlEnum {
        if(TextUtils.isEmpty(url)){
            return TypeUrlEnum.UNKNOW;
        }
        // Only the parsed path is checked, so a query string such as ?f=.m3u does not make a URL a
        // playlist.
        var uri: Uri = Uri.parse(url)
        var path = uri.path;
        Logger.log(TG, "getUrlType path "+path);
        if(TextUtils.isEmpty(path)){
            return TypeUrlEnum.UNKNOW;
        }else if(RequesterUtil.isM3UType(path)){
            return TypeUrlEnum.M3U;
        }else if(RequesterUtil.isPLSType(path)){
            return TypeUrlEnum.PLS;
        }else if(RequesterUtil.isAsxType(path)){
            return TypeUrlEnum.ASX;
        }
        else if(RequesterUtil.isRamType(path)){
            return TypeUrlEnum.RAM;
        }
        return TypeUrlEnum.UNKNOW;
    }

    // Playlist URLs are expanded into the stream URLs they list; other URLs are returned as they are
    override fun onResponse(json: String): List<String>? {
        var url = onGetOriginPlayUrlFromJson(json);
        if(url != null) {
            if(!TextUtils.isEmpty(url)){
                var type = getUrlType(url);
                Logger.log(TG, "request "+type +" "+url)
                // Any other type, UNKNOW included, becomes a one-element list holding the URL
                // itself.
                var list: List<String>? = when (type) {
                    TypeUrlEnum.M3U -> M3uRequester().request(url)

                    TypeUrlEnum.PLS -> PlsRequester().request(url);
                    TypeUrlEnum.ASX -> AsxRequester().request(url);
                    TypeUrlEnum.RAM -> RamRequester().request(url)
                    else -> (mutableListOf<String>(url));
                }
                return list;
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    abstract fun onGetOriginPlayUrlFromJson(json: String):String?;

}
