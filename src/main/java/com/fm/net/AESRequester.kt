/*
 * Unwraps server replies that arrive as an AESBean envelope. onResponse parses the JSON, checks
 * the success flag, and decrypts the result field with AesUtil when asked to. It then passes the
 * plain text to the subclass's onResponseAfterDecrtpt. Empty input, a failed parse, an
 * unsuccessful bean or an empty result each end in onError instead.
 */
package com.fm.net

import android.text.TextUtils
import com.fm.bean.AESBean
import com.fm.util.AesUtil
import com.fm.util.GsonUtil
import com.evrelia.common.utils.Logger

abstract class AESRequester<T>: BaseRequester<T>{

    var needDecrtpt: Boolean = true;
    companion object{
        const val TG = "vz-AESRequester";
    }
    constructor(baseUrl: String, needDecrtpt: Boolean = true) : super(baseUrl){
        this.needDecrtpt = needDecrtpt;
    }

    final override fun onResponse(json: String): T {
        if(!TextUtils.isEmpty(json)){
            var bean: AESBean ? = GsonUtil.fromJsonOrNull(json, AESBean::class.java)
            if (bean != null && bean?.isSucessfull()==true) {
                // With needDecrtpt false, the result field is passed on as sent, without going
                // through AesUtil.
                var jsonRet = if (needDecrtpt) AesUtil.decrypt(bean.getResult()) else bean.getResult();
                Logger.log(TG, "onResponse "+jsonRet);
                if(!TextUtils.isEmpty(jsonRet)){
                        return onResponseAfterDecrtpt(jsonRet)
                }else {
                    return onError();
                }
            }else{
                return onError();
            }
        }else {
            return onError();
        }
    }

    abstract fun onResponseAfterDecrtpt(json: String): T;

}
