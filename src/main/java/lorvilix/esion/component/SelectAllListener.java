/*
 * Handles FilePickerActivity's select-all checkbox: it refills selectedFiles with every filePaths
 * entry when checked, or leaves it empty when unchecked, then updates the label, count text and
 * selectionEnabled and refreshes the adapter.
 */
package lorvilix.esion.component;

import android.widget.CompoundButton;

final class SelectAllListener implements CompoundButton.OnCheckedChangeListener {

	private final FilePickerActivity activity;

	SelectAllListener(FilePickerActivity filePickerActivity) {
		activity = filePickerActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		// Clearing first means checking it again never adds duplicates.
		activity.selectedFiles.clear();

		if (isChecked) {
			activity.selectedFiles.addAll(activity.filePaths);
			activity.selectAllCheckBox.setText("取消");
		} else {
			activity.selectAllCheckBox.setText("全选");
		}

		activity.selectedCountText.setText("选择了" + activity.selectedFiles.size() + "个文件");

		activity.selectionEnabled = isChecked;

		activity.fileAdapter.notifyDataSetChanged();

	}

}
