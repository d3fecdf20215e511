/*
 * Forwards a click to CreateTaskActivity.onButtonClick with the clicked view's id, and that method
 * picks the action.
 */
package gmin.app.reservations.hr.free.todo;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final CreateTaskActivity activity;
	DeleteClickListener(CreateTaskActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		activity.onButtonClick(view.getId());
	}
}
