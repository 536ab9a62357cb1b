package industries.saft.inspectiv

/**
 * The kind of item that a capture belongs to, which picks its title and its upload.
 */
enum class ModuleType {
    ACTIVITY,
    PROCESS,
    ACTIVATION
}
