package top.sydedor.core.ui.materialImageView

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 图片控件（Material风格的卡片图片，这里按普通ImageView显示）
 */
class MaterialImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs)
