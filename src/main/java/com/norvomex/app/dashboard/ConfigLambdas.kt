package com.norvomex.app.dashboard

import app.dashboard.GaugeIdSelector

/** `{ it.id }` under the name SettingsSaveClickListener uses; it joins panel types, so it is GaugeIdSelector's panel kind. */
object ConfigLambdas {
    @JvmField val ITEM_TO_STRING = GaugeIdSelector.PANEL_ID
}
