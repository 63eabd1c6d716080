/*
 * Calls must come in order: initViews inflates the content, sizes the popup to the anchor and
 * hooks dismissal, then initKeys fills the grid and shows it. Calling initKeys first throws, since
 * the lateinit views are unset. Events leave through three nullable listeners read at event time,
 * so a listener that is still unset just drops its event.
 */
package candidates

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltator.nepalikeyboard.R
import models.Candidate

/**
 * The popup that covers the keyboard panel (the anchor) with emoji: a tap on one commits it through the selection listener,
 * and its delete key reports to the delete listener. The listeners may be set after the popup is shown.
 */
class CandidatePopup(private val anchor: View, private val context: Context) : PopupWindow(context) {

    interface OnDeleteClickListener {
        fun onDeleteClick(view: View)
    }

    interface CandidatePopupListener {
        fun onOffsetChanged(offset: Int)
        fun onDismissed()
    }

    private var candidateSelectionListener: CandidateAdapter.CandidateSelectionListener? = null
    private var deleteClickListener: OnDeleteClickListener? = null
    private var popupEventListener: CandidatePopupListener? = null
    private lateinit var candidateList: RecyclerView
    private lateinit var deleteKey: View

    fun initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.candidate_popup, null)
        candidateList = contentView.findViewById(R.id.candidate_list)
        deleteKey = contentView.findViewById(R.id.candidate_delete)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Read once here, so the anchor must already be laid out: before layout its height is 0
        // and the popup has no height. Later size changes of the anchor are not followed.
        height = anchor.height
        isOutsideTouchable = true
        // Every dismissal, whatever its cause, reaches onDismissed if that listener is set by
        // then.
        setOnDismissListener { popupEventListener?.onDismissed() }
    }

    /** Fills the items, wires the delete key and shows the popup over the bottom of the anchor's window. */
    fun initKeys() {
        val candidates = context.resources.getStringArray(R.array.popup_candidates).map { Candidate(it) }
        // Eight items per row: for example, 20 candidates fill two rows and four cells of a third.
        candidateList.layoutManager = GridLayoutManager(context, COLUMNS)
        candidateList.adapter = CandidateAdapter(candidates) { candidate -> candidateSelectionListener?.commitCandidate(candidate) }
        // Each call adds another scroll listener, so initKeys runs once per popup; a second call
        // would report every scroll twice.
        candidateList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Passes the list's total vertical scroll offset, not the step dy, after every
                // scroll step.
                popupEventListener?.onOffsetChanged(recyclerView.computeVerticalScrollOffset())
            }
        })
        deleteKey.setOnClickListener { view -> deleteClickListener?.onDeleteClick(view) }
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    fun setCandidateSelectionListener(listener: CandidateAdapter.CandidateSelectionListener) {
        candidateSelectionListener = listener
    }

    fun setDeleteClickListener(listener: OnDeleteClickListener) {
        deleteClickListener = listener
    }

    fun setPopupEventListener(listener: CandidatePopupListener) {
        popupEventListener = listener
    }

    private companion object {
        const val COLUMNS = 8
    }
}
