/*
 * Turns a string-keyed map into JSON object text with org.json.
 */
package com.belletec.sdk.base.utils

import org.json.JSONObject

object JSONTool {
    fun toJson(map: Map<String, Any>): String {
        return JSONObject(map).toString()
    }
}
