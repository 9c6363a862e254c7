// Bridges: kotlinx.coroutines.flow's MutableStateFlow (k_2, c = set value), its factory (l_2.a) and
// the read-only view asStateFlow() gives (h_2).
package j5

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class k_2<T>(f: MutableStateFlow<T>) : MutableStateFlow<T> by f {
    fun c(v: T) {
        value = v
    }
}

object l_2 {
    @JvmStatic
    fun <T> a(v: T): k_2<T> = k_2(MutableStateFlow(v))
}

class h_2<T>(f: StateFlow<T>) : StateFlow<T> by f
