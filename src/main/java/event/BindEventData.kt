package event

/** Posted on the "BindEvent" bus channel when the family-guard bind state changes. */
object BindEventData
