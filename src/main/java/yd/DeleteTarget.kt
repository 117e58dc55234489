package yd

/** The comment that a delete event names, by id. */
class DeleteTarget(val id: String)
