/*
 * Binds each activation's name and description to a row and turns a tap on the row into the start
 * of a capture. A tap fills the shared CaptureViewModel with the item's id, name and step id,
 * marks it as an activation that is not sent and has nothing uploaded, and opens the capture
 * screen. Before navigating, the tap changes the item itself so that later taps on it do nothing.
 * Rows are read from the list by position, so its size and order must match what the adapter was
 * last told.
 */
package industries.saft.inspectiv

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import industries.saft.inspectiv.databinding.FragmentActivationBinding

/**
 * [RecyclerView.Adapter] that can display a [Activation.ActivationItem].
 */
class ActivationRecyclerViewAdapter(
    private val values: List<Activation.ActivationItem>,
    private val captureViewModel: CaptureViewModel
) : RecyclerView.Adapter<ActivationRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(FragmentActivationBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click listener captures this element, so its edits change the list entry itself.
        var item = values[position]
        holder.idView.text = item.name
        holder.contentView.text = item.desc

        // The listener is replaced on every bind, so a recycled holder acts only on its current
        // item.
        holder.clickableView.setOnClickListener{
            // An id of -1 marks an item that is already being sent
            if(item.id==Activation.EMPTY_ID) return@setOnClickListener
            captureViewModel.id = item.id
            captureViewModel.type = ModuleType.ACTIVATION
            captureViewModel.name = item.name
            captureViewModel.status = CaptureStatus.NOTSENT
            // Upload progress restarts at zero for the new capture.
            captureViewModel.uploaded = 0
            captureViewModel.step_id = item.stepId

            // Set before navigating so the row shows the sending text at once; a later bind shows
            // the same text because the item keeps it.
            item.desc ="--ENVIANDO--"
            // With the id cleared, the early return above ignores any further tap on this item.
            item.id = Activation.EMPTY_ID
            holder.contentView.text = item.desc
            holder.clickableView.findNavController().navigate(R.id.CaptureFragment)
        }
    }

    override fun getItemCount(): Int = values.size

    inner class ViewHolder(binding: FragmentActivationBinding) : RecyclerView.ViewHolder(binding.root) {
        val idView: TextView = binding.itemName
        val contentView: TextView = binding.itemDesc
        val clickableView: LinearLayout = binding.root

        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }
    }

}
