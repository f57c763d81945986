package top.sydedor.core.model.pojo

/**
 * 阿里云 OSS 上传凭证
 */
data class AliOss(
        var endpoint: String,
        var accessid: String,
        var accesskey: String,
        var token: String,
        var bucketName: String
)
