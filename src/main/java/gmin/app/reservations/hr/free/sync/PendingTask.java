package gmin.app.reservations.hr.free.sync;

/**
 * The controller's pending connection slot. stop() clears it; nothing else uses it yet.
 */
class PendingTask
{
}
