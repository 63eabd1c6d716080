/*
 * Shows a fixed list of Candidate items as TextViews and hands the tapped item straight to the
 * listener.
 */
package candidates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltator.nepalikeyboard.R
import models.Candidate

/** The popup's items; a tap hands the item's candidate to the listener. */
class CandidateAdapter(
    private val candidates: List<Candidate>,
    private val listener: CandidateSelectionListener
) : RecyclerView.Adapter<CandidateAdapter.ViewHolder>() {

    fun interface CandidateSelectionListener {
        fun commitCandidate(candidate: Candidate?)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * The item layout's root must be a TextView or the cast throws; inflating with the parent but
     * not attaching gives it the parent's layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.candidate_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val candidate = candidates[position]
        holder.textView.text = candidate.text
        /**
         * The click captures the Candidate bound here, not a position, so it always passes a
         * non-null item, though the listener accepts null.
         */
        holder.textView.setOnClickListener { listener.commitCandidate(candidate) }
    }

    override fun getItemCount(): Int = candidates.size
}
