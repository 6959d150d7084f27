package com.milanix.assist

import org.json.JSONObject

// Null when the key is absent or holds a JSON null, so optional fields never read as "null".
fun JSONObject.optNullableString(name: String): String? = if (has(name) && !isNull(name)) getString(name) else null
