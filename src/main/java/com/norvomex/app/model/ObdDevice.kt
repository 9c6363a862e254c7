/*
 * Holds an OBD device's name and address, plus a paired flag that defaults to false.
 */
package com.norvomex.app.model

data class ObdDevice(val name: String, val address: String, val isPaired: Boolean = false)
