/*
 * Runs on its own thread and returns only once the shared static dialog stops showing.
 */
package gmin.app.reservations.ui.free;

class DialogWaiter implements Runnable {

	@Override
	public void run() {
		while(PhoneContactsListAct.dialog.isShowing()){
		}
	}
	
	final WaitDialogClickListener listener;
	
	DialogWaiter(WaitDialogClickListener listener){
		this.listener = listener;
	}
}
