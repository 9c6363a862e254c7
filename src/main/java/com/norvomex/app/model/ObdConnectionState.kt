/*
 * Lists the stages an OBD connection can be in, including an error state.
 */
package com.norvomex.app.model

enum class ObdConnectionState { DISCONNECTED, SCANNING, CONNECTING, CONNECTED, ERROR }
