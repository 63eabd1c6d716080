/*
 * Binds each string of the shared list to one TextView row and forwards a tap with the row's
 * current position, which indexes that same list. In-place changes appear only when refresh
 * rebinds every row.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltator.nepalikeyboard.R

/**
 * The horizontal suggestion bar. It shows the list object it is given (not a copy), so a change to that list shows after
 * refresh(); a tap reports the view and its position to the listener.
 */
class SuggestionAdapter(
    private val context: Context,
    private val items: ArrayList<String>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<SuggestionAdapter.ViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.suggestion_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = items[position]
        /**
         * The position is read at tap time, not bind time, so it follows later moves. After a
         * removal or refresh, and before the row is rebound, it can be RecyclerView.NO_POSITION
         * (-1).
         */
        holder.textView.setOnClickListener { view -> listener.onItemClick(view, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size

    fun refresh() {
        notifyDataSetChanged()
    }
}
