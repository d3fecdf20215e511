/*
 * Runnable that returns once ServiceDialogs.waitDialog stops showing; until then it keeps
 * whichever thread runs it busy.
 */
package gmin.app.reservations.ui.free;

/**
 * Keeps the listener but reads only the shared ServiceDialogs.waitDialog.
 */
class ServiceDialogWaiter implements Runnable {

        /**
         * Stored but never read by run.
         */
        final WaitDialogClickListener2 listener;

        ServiceDialogWaiter(WaitDialogClickListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void run(){
	  	  // busy-waits until the message dialog is gone
	  	  while(ServiceDialogs.waitDialog.isShowing())
	  		 ;
		}
}
