/*
 * Stand-in for the host's link delete policy; a link to a removed entity reads as null.
 */
package kotlinx.dnq.link

/**
 * Only CLEAR here; the library also has FAIL and CASCADE.
 */
enum class OnDeletePolicy {
    CLEAR
}
