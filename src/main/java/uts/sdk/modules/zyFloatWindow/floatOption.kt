/*
 * Holds the settings for a float window as a UTSObject. url is the one required argument. The
 * constructor copies each argument into the property of the same name, so any option that is left
 * out stays null. The optional fields are open, so subclasses can override them.
 */
package uts.sdk.modules.zyFloatWindow

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class floatOption : UTSObject {
    constructor(url: String, type: Number? = null, urlSchemes: String? = null, width: Number? = null, isScreenWidth: Boolean? = null, height: Number? = null, x: Number? = null, y: Number? = null): super() {
        this.url = url;
        this.type = type;
        this.urlSchemes = urlSchemes;
        this.width = width;
        this.isScreenWidth = isScreenWidth;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    @JsonNotNull
    public var url: String

    public open var type: Number? = null

    public open var urlSchemes: String? = null

    public open var width: Number? = null

    public open var isScreenWidth: Boolean? = null

    public open var height: Number? = null

    public open var x: Number? = null

    public open var y: Number? = null
}
