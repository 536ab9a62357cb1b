/*
 * Lists the states a capture record passes through while sending.
 */
package industries.saft.inspectiv

enum class CaptureStatus {
    NOTSENT,
    INPROCESS,
    SENT,
    ERROR,
    INPHOTO,
    PHOTOSENT
}
