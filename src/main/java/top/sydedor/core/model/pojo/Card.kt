/*
 * Data holder for a bank card; isEditMode simply reads the mutable editMode flag, which defaults
 * to false.
 */
package top.sydedor.core.model.pojo

/**
 * 银行卡。editMode 只在客户端使用
 */
data class Card(
        var id: Int,
        var name: String,
        var num: String,
        var channel: String,
        var editMode: Boolean = false
) {
    val isEditMode: Boolean
        get() = editMode
}
