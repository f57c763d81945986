/*
 * A RecyclerView adapter that always shows 15 rows, each inflated from R.layout.item_test and
 * bound by position through its inner ViewHolder.
 */
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.milavan.yide.R

class TestAdapter : RecyclerView.Adapter<TestAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself; passing parent
        // still lets the layout params resolve.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_test, parent, false)
        return ViewHolder(view)
    }

    /**
     * The count is fixed and does not come from any data.
     */
    override fun getItemCount(): Int = 15

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // The safe call skips binding when holder is null.
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bind(position : Int) {
            itemView.setOnClickListener {  }
        }
    }

}
