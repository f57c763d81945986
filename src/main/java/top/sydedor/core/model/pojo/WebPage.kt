package top.sydedor.core.model.pojo

/**
 * 网页内容
 */
data class WebPage(var html: String?)
