/*
 * Holds one capture record's fields in a ViewModel, so they outlive configuration changes; fields
 * start at zero, empty, ACTIVITY or NOTSENT.
 */
package industries.saft.inspectiv

import androidx.lifecycle.ViewModel

class CaptureViewModel : ViewModel() {
    var id : Int = 0
    var name: String = ""
    var type : ModuleType= ModuleType.ACTIVITY
    var status : CaptureStatus = CaptureStatus.NOTSENT
    var comments : String = ""
    var uri : String = ""
    var gpsLat : Double = 0.0
    var gpsLong : Double = 0.0
    var needsAttention : Boolean = false
    var uploaded : Int = 0
    var step_id : Int=0
    var activation_id : Int=0
}
