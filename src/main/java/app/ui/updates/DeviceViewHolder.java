/*
 * Holds the two text views of one device row, so a RecyclerView adapter can refill them on rebind
 * without repeated findViewById calls.
 */
package app.ui.updates;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvomex.app.R;

/** ViewHolder строки списка устройств: имя и адрес */
public final class DeviceViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView addressView;

    public DeviceViewHolder(View view) {
        super(view);
        nameView    = view.findViewById(R.id.deviceName);
        addressView = view.findViewById(R.id.deviceAddress);
    }
}
