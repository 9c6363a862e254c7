/*
 * RecyclerView adapter listing OBD devices: each row is inflated from item_obd_device and bound to
 * the device at its position.
 */
package app.ui.updates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvomex.app.R
import com.norvomex.app.model.ObdDevice

/** Rows of the OBD device picker: name and address; a tap hands the device to [onClick]. */
class ObdDeviceAdapter(private val devices: List<ObdDevice>, private val onClick: (ObdDevice) -> Any?) :
    RecyclerView.Adapter<DeviceViewHolder>() {
    /**
     * Inflated without attaching, as RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DeviceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_obd_device, parent, false))

    override fun getItemCount() = devices.size

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        holder.nameView.text = device.name
        holder.addressView.text = device.address
        // Set on every bind so a recycled row reports the device now shown, not its earlier one.
        holder.itemView.setOnClickListener { onClick(device) }
    }
}
