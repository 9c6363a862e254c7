/*
 * Maps each panel kind to an id string, and fromId returns null when an id matches none.
 */
package com.norvomex.app.model

enum class PanelType(val id: String) {
    SPEEDOMETER("SPEEDOMETER"),
    CENTER_MAP("CENTER_MAP"),
    RPM("RPM");

    companion object {
        fun fromId(id: String): PanelType? = values().find { it.id == id }
    }
}
