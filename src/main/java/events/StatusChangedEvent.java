package events;

/**
 * Posted on the event bus when a LocationStatuses status changes.
 */
public class StatusChangedEvent {
}
