/*
 * Creates the action's compound edit, runs performEdit on a MultiItem built from the selected
 * paths, and posts the edit only if it is significant. It then reinitialises the root node's view
 * and refreshes the main window.
 */
package common.tree;

import java.awt.Component;

import common.BackgroundTask;
import common.edit.CompoundEdit2;

/**
 * Runs a TreeAction's edit on the selected paths and posts the resulting
 * compound edit.
 */
final class TreeMoveTask extends BackgroundTask {
	private TreeAction action;

	TreeMoveTask(TreeAction action, Component c) {
		super(c);
		this.action = action;
	}

	@Override
	public final void doTask() {
		action.currentEdit = new CompoundEdit2(action.editName);
		// With no selection, the fresh empty edit is never posted and the view is not refreshed.
		if (action.selectedPaths == null)
			return;
		MultiItem currentSelection = new MultiItem(action.editName,
				action.selectedPaths);
		action.performEdit(currentSelection);

		action.currentEdit.end();
		if (action.currentEdit.isSignificant()) {
			action.tree.undoSupport.postEdit(action.currentEdit);
		}
		action.tree.model.getRootNode()
				.initView((Component) action.tree.context.getMainWindow());
		action.tree.context.getMainWindow().refreshDisplay();
	}

	@Override
	public final void taskFinished() {
	}

}
