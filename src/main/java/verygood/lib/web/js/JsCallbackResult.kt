/*
 * Holds the outcome sent back to page script for a callback; toJsParam turns it into JSON with
 * Gson and quotes that as a JavaScript string literal.
 */
package verygood.lib.web.js

import com.blankj.utilcode.util.GsonUtils
import org.json.JSONObject
import java.io.Serializable

/**
 * [result] 0 unknown, 1 ok, <0 error
 */
class JsCallbackResult(
    var params: Array<String?>,
    var result: Int = 0,
    var msg: String = "",
    var dataJson: String = ""
) : Serializable {

    fun toJsParam(): String {
        val json = GsonUtils.toJson(this)
        return JSONObject.quote(json)
    }

}
