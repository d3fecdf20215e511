/*
 * Sets an appointment button's background drawable and text together, as a deferred Runnable.
 */
package gmin.app.reservations.ui.free;

class UpdateButtonRunnable implements Runnable {

    private final int drawableId;

    private final String infoText;

    private final AppointmentButton button;

    UpdateButtonRunnable(AppointmentButton b, int drawableId, String infoText) {
        this.button = b;
        this.drawableId = drawableId;
        this.infoText = infoText;
    }

    @Override
    public void run() {
        this.button.setBackgroundResource(drawableId);
        this.button.setText(infoText);
    }
}
