/*
 * Feeds an expandable list with two groups. Group 0 shows the running tasks held in
 * DownloadListActivity's static activeDownloads, and any other group shows the activity's
 * finishedDownloads. Each child row is built from a layout, filled from its DownloadTask, and
 * given listeners that hold this adapter so they can reach the activity. An empty list still
 * reports one child, which is drawn as a placeholder row. Headers show each group's name, its
 * current count and an expand or collapse icon, and the lists must be followed by
 * notifyDataSetChanged to show changes.
 */
package lorvilix.esion.browser;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadListAdapter extends BaseExpandableListAdapter
{
	final DownloadListActivity activity;
    /**
     * Header labels; the array length sets the group count, and the index matches the group
     * position used in getGroupView.
     */
    String[] groupNames;
    Context context;
    
    public DownloadListAdapter(DownloadListActivity activity, Context context, String[] groupNames)
    {
    	this.activity 	= activity;
        this.context 	= context;
        this.groupNames = groupNames;
    }

    
    /**
     * Rows are filled straight from the lists in getChildView, so no child object is returned
     * here.
     */
    public final Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    
    public final long getChildId(int groupPosition, int childPosition) {
        return 0L;
    }

    
    /**
     * Inflates a new row on every call and ignores convertView, so no state carries over from
     * another position. childPosition indexes the chosen group's list, and when that list is empty
     * it is 0 for the single placeholder row that getChildrenCount reports.
     */
    public final View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View view;
        
        // 等于0时是正在下载组，大于0时是下载完成组
        if (groupPosition == 0)
        {
            // 正在下载组无下载列表时
            if (DownloadListActivity.activeDownloads.size() == 0)
            {
                // Placeholder for the one child that getChildrenCount reports when the active list
                // is empty.
                view = LayoutInflater.from(context).inflate(R.layout.list_item_empty, null);
            }
            // 否则，显示一个文件视图
            else 
            {
                final DownloadTask downloadTask = DownloadListActivity.activeDownloads.get(childPosition);
                view = LayoutInflater.from(context).inflate(R.layout.download_groupitem, null);
                
                TextView fileNameText = (TextView)view.findViewById(R.id.textView_dl_title);
                // Kept final so the long-click listener below can carry the name of this row's
                // file.
                final String fileName = downloadTask.getFileName();
                fileNameText.setText(downloadTask.getFileName());
                
                // 根据下载状态设置状态文字、图标和进度条
                TextView progressText 	= (TextView)view.findViewById(R.id.file_progress);
                ImageView stateImage 	= (ImageView)view.findViewById(R.id.file_icon);
                TextView stateText 		= (TextView)view.findViewById(R.id.file_state);
                ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.download_progress_bar);
                // The checks run in order: a downloading task wins over a failed one, and a task
                // that is neither downloading nor failed gets the stopped text, icon and bar.
                if (downloadTask.isDownloading()) {
            		stateText.setText("正在下载");
            		stateImage.setImageResource(R.drawable.icon_downloading);
            		progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.dl_progressbar_horizontal_downloading));
                }
                else if (downloadTask.isFailed()) {
                	stateText.setText("下载失败");
                	stateImage.setImageResource(R.drawable.icon_failed);
                	progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.dl_progressbar_horizontal_downloading_failed));
                }
                else {
                	stateText.setText("下载已停止");
                	stateImage.setImageResource(R.drawable.icon_paused);
                	progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.dl_progressbar_horizontal_downloading_pause));
                }
                
    			// The progress value goes both to the bar and to the label, e.g. 42 shows as 42%.
    			int progress = downloadTask.getProgress();
    			progressBar.setProgress(progress);
    			progressText.setText(String.valueOf(progress) + "%");
    			
    			// Shows current bytes, a slash, then total bytes, each formatted by the activity's
    			// formatSize.
    			TextView currentSizeText = (TextView)view.findViewById(R.id.file_current_size);
    			
    			// 显示当前容量和总共容量
    			currentSizeText.setText(
    					String.valueOf(activity.formatSize(downloadTask.getCurrentBytes())) + "/" +
						activity.formatSize(downloadTask.getTotalBytes()));
    			
	            // A click pauses or resumes the task; a long press opens the active-task popup
	            // with this row's position and file name.
	            view.setOnClickListener(new TaskClickListener(this, downloadTask));
	            view.setOnLongClickListener(new TaskLongClickListener(this, childPosition, fileName));
            }
        }
        else
        {
        	if (activity.finishedDownloads.size() == 0)
        	{
                view = LayoutInflater.from(context).inflate(R.layout.list_item_empty, null);
            }
        	else
        	{
	            final DownloadTask downloadTask = activity.finishedDownloads.get(childPosition);
	            
	        	view = LayoutInflater.from(context).inflate(R.layout.download_groupitem, null);
	            
	        	// Finished rows show an icon chosen from the file name rather than a state icon.
	        	ImageView thumbImage = (ImageView)view.findViewById(R.id.file_icon);
	            thumbImage.setImageDrawable(DownloadListActivity.getFileIcon(activity, downloadTask.getFileName()));
	            TextView fileNameText = (TextView)view.findViewById(R.id.textView_dl_title);
	            final String fileName = downloadTask.getFileName();
	            fileNameText.setText(fileName);
	            
	            ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.download_progress_bar);
	            // The progress bar and the progress and size block are hidden, and the
	            // file_progress text is reused below to show the total size.
	            progressBar.setVisibility(View.GONE);
	            
	            LinearLayout progressSize = (LinearLayout)view.findViewById(R.id.file_progress_size);
	            progressSize.setVisibility(View.GONE);
	            
	            TextView totalSizeText = (TextView)view.findViewById(R.id.file_progress);
	            totalSizeText.setText(activity.formatSize(downloadTask.getTotalBytes()));
            
	            // A click opens the downloaded file; a long press opens the finished-file popup
	            // for this position.
	            view.setOnClickListener(new FileOpenClickListener(this, fileName, downloadTask));
	            view.setOnLongClickListener(new TaskFileLongClickListener(this, childPosition, fileName));
            }
        }
        
        return view;
    }

    
    // 对下载列表占位
    public final int getChildrenCount(int groupPosition)
    {
    	// Returns the list's size, or 1 when the list is empty so the placeholder row appears;
    	// e.g. 0 active tasks give 1 child, and 3 give 3.
    	int count = 0;
    	
        if (groupPosition == 0)
        {
            if (DownloadListActivity.activeDownloads.size() == 0)
            {
            	count = 1;
            }
            else {
            	count = DownloadListActivity.activeDownloads.size();
            }
        }
        else if (activity.finishedDownloads.size() == 0)
        {
        	count = 1;
        }
        else {
        	count = activity.finishedDownloads.size();
        }
        
        return count;
    }

    
    public final Object getGroup(int groupPosition) {
        return null;
    }

    
    // 对组占位
    public final int getGroupCount() {
        return groupNames.length;
    }

    
    public final long getGroupId(int groupPosition) {
        return 0L;
    }

    
    // 渲染组
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
    	// Header views are reused when convertView is passed in; a new one is inflated only when
    	// it is null.
    	if (convertView == null) {
    		convertView  = LayoutInflater.from(context).inflate(R.layout.download_group_header, null);
    	}
    	TextView textView = (TextView)convertView.findViewById(R.id.textView_dl_title);
    	
    	// The count is the real list size, so an empty group shows (0) even though it holds one
    	// placeholder child; e.g. groupNames[0] with three active tasks reads as that name
    	// followed by (3).
    	int count;
    	if (groupPosition == 0) {
    		count = DownloadListActivity.activeDownloads.size();
    	}
    	else {
    		count = activity.finishedDownloads.size();
    	}
    	
    	textView.setText(groupNames[groupPosition] + "(" + count + ")");
    	ImageView expand = (ImageView)convertView.findViewById(R.id.expand);
    	
    	if (isExpanded) {
    		expand.setImageResource(R.drawable.icon_expand);
		}
    	else {
    		expand.setImageResource(R.drawable.icon_collapse);
		}
    	
        return convertView;
    }

    
    /**
     * Ids are declared stable, while getGroupId and getChildId return 0 for every position.
     */
    public final boolean hasStableIds() {
        return true;
    }

    
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    
    /**
     * A null observer is ignored; only non-null ones are passed on to the base class.
     */
    public final void unregisterDataSetObserver(DataSetObserver observer) 
    {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
