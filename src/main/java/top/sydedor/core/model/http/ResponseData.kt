package top.sydedor.core.model.http

/**
 * 服务器的错误应答 {"code": 错误码, "msg": 提示}
 */
class ResponseData {
    var code: Int = 0
    var msg: String = ""
}
