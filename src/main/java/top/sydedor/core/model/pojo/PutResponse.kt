package top.sydedor.core.model.pojo

/**
 * 修改备注的应答，带回保存后的备注
 */
data class PutResponse(var remark: String)
