/*
 * Names the kinds of thread an executor holder can be made for.
 */
package y8

enum class ExecutorType {
    SHORT_TIME_THREAD,
}
