/*
 * Binds each Process.ProcessItem to a row and turns a tap into the start of a capture. A tap loads
 * the item's id and name into the shared CaptureViewModel with type PROCESS, resets the status to
 * NOTSENT and the photo count to 0, then opens the capture screen. The tapped item itself is
 * changed so that its row reads as being sent and later taps on it are ignored.
 */
package industries.saft.inspectiv

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import industries.saft.inspectiv.databinding.FragmentProcessBinding

/**
 * [RecyclerView.Adapter] that can display a [Process.ProcessItem].
 */
class ProcessRecyclerViewAdapter(
    private val values: List<Process.ProcessItem>,
    private val captureViewModel: CaptureViewModel
) : RecyclerView.Adapter<ProcessRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(FragmentProcessBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener captures this item object rather than the position, so its changes land on
        // the entry in the shared list.
        var item = values[position]
        holder.nameView.text = item.name
        holder.descView.text = item.desc

        holder.clickableView.setOnClickListener{
            // An id of -1 marks the placeholder row or an item that is already being sent
            if(item.id==Process.EMPTY_ID) return@setOnClickListener
            // These fields are set before navigating, because the capture screen uses this same
            // activity-scoped view model.
            captureViewModel.id = item.id
            captureViewModel.type = ModuleType.PROCESS
            captureViewModel.name = item.name
            captureViewModel.status = CaptureStatus.NOTSENT
            // Restarts the photo count for this item; CaptureTest shows the capture button
            // refusing at 6.
            captureViewModel.uploaded = 0

            item.desc ="--ENVIANDO--"
            // With the id set to EMPTY_ID, the guard above ignores any further taps on this item.
            item.id = Process.EMPTY_ID
            // Only this holder's text is updated directly; a later rebind reads the changed
            // item.desc and shows the same text.
            holder.descView.text = item.desc
            holder.clickableView.findNavController().navigate(R.id.CaptureFragment)
        }
    }

    override fun getItemCount(): Int = values.size

    inner class ViewHolder(binding: FragmentProcessBinding) : RecyclerView.ViewHolder(binding.root) {
        val nameView: TextView = binding.itemName
        val descView: TextView = binding.itemDesc
        val clickableView: LinearLayout = binding.root
    }

}
