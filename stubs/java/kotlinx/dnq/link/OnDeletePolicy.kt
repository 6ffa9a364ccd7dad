package kotlinx.dnq.link

/**
 * Stand-in for the host's link delete policy; a link to a removed entity reads as null.
 */
enum class OnDeletePolicy {
    CLEAR
}
