package taskhandler

/** A message delivered to a [ProcTask]: [what] says which. */
class TaskMessage(val what: Int)
