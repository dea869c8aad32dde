/*
 * Declares the same float window options as a UTSJSONObject subclass. url is lateinit, so reading
 * it before it is assigned throws, while the other fields default to null.
 */
package uts.sdk.modules.zyFloatWindow

import io.dcloud.uts.UTSJSONObject

public open class floatOptionJSONObject : UTSJSONObject() {

    public open var type: Number? = null

    public open lateinit var url: String

    public open var isScreenWidth: Boolean? = null

    public open var width: Number? = null

    public open var height: Number? = null

    public open var x: Number? = null

    public open var y: Number? = null

    public open var urlSchemes: String? = null
}
