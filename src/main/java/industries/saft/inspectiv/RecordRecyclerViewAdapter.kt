/*
 * Binds each Record.RecordItem to a row. A tap on a real record copies its id and content into the
 * shared CaptureViewModel with type ACTIVITY, sets the status to NOTSENT and the upload count to
 * 0, and opens the capture screen. Before navigating it changes the item's details and id, so the
 * row shows it is being sent and ignores further taps.
 */
package industries.saft.inspectiv

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import industries.saft.inspectiv.databinding.FragmentRecordBinding

/**
 * [RecyclerView.Adapter] that can display a [Record.RecordItem].
 */
class RecordRecyclerViewAdapter(
    private val values: List<Record.RecordItem>,
    private val captureViewModel: CaptureViewModel
) : RecyclerView.Adapter<RecordRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(FragmentRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click listener keeps this item object, so the changes below alter the entry in the
        // list passed to the adapter.
        var item = values[position]
        holder.contentView.text = item.content
        holder.detailsView.text = item.details

        holder.clickableView.setOnClickListener{
            // An id of -1 marks the placeholder row or an item that is already being sent
            if(item.id==Record.EMPTY_ID) return@setOnClickListener
            // Filled before navigating, since the capture screen works on this same
            // activity-scoped instance.
            captureViewModel.id = item.id
            captureViewModel.type = ModuleType.ACTIVITY
            captureViewModel.name = item.content
            captureViewModel.status = CaptureStatus.NOTSENT
            // A fresh capture starts with no photos uploaded; CaptureTest expects 1 after the
            // first photo.
            captureViewModel.uploaded = 0

            item.details ="--ENVIANDO--"
            // Once the id is EMPTY_ID, the check above returns early on any later tap of this
            // item.
            item.id = Record.EMPTY_ID
            // Updates this holder at once; a rebind would show the same text because the item
            // itself was changed.
            holder.detailsView.text = item.details
            holder.clickableView.findNavController().navigate(R.id.CaptureFragment)
        }
    }

    override fun getItemCount(): Int = values.size

    inner class ViewHolder(binding: FragmentRecordBinding) : RecyclerView.ViewHolder(binding.root) {
        val contentView: TextView = binding.content
        val detailsView: TextView = binding.details
        val clickableView: LinearLayout = binding.root
    }

}
