/*
 * Lists every stored schedule that has no account or belongs to the current username as an
 * inflated row followed by a divider. Each row's click is handled by DayClickListener. When a
 * child activity returns RESULT_OK, pendingItemView is removed from the list and RESULT_OK is
 * remembered so onBackPressed reports it to the caller.
 */
package lorvilix.esion.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.db.ScheduleDao;
import com.lorvilix.util.UserPrefs;

import java.util.ArrayList;

public class ScheduleAllActivity extends BaseActivity {

	/*
	 * 控件定义区
	 */
	private LinearLayout listContainer=null;
	ImageButton addButton;
	View pendingItemView;
	private ScheduleDao scheduleDao=null;
	private ArrayList<ScheduleVO> schedules=new ArrayList<ScheduleVO>();
	private String emptyMessage="";
	private final LinearLayout.LayoutParams itemParams=new LinearLayout.LayoutParams
			(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Id of the last row added; the empty-list message is tagged with it, which is still -1 there.
	 */
	private int lastScheduleId=-1;
	/**
	 * Reported on back; it switches to RESULT_OK once any child returns RESULT_OK.
	 */
	int resultCode=RESULT_CANCELED;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			// Only the item view is removed; its divider stays in the container.
			listContainer.removeView(pendingItemView);
			this.resultCode=RESULT_OK;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		setResult(resultCode);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_all);
		scheduleDao=new ScheduleDao(this);
		listContainer=(LinearLayout)findViewById(R.id.sch_all_container);
		
		addButton=(ImageButton)findViewById(R.id.btn_back);
		addButton.setOnClickListener(new ScheduleAllCloseListener(this));
		schedules=scheduleDao.getAllSchedules();
		// A null list shows the "没有日程" message, while an empty non-null list shows nothing.
		if(schedules!=null){
			for(ScheduleVO temp:schedules){
				if(temp.getAccount()==null || temp.getAccount().equals(UserPrefs.getUsername(activityContext))){
					String subject=temp.getScheduleSubject();
					StringBuilder sb=new StringBuilder();
					sb.append(temp.getScheduleStartDate()).append(" ").append(temp.getScheduleStartTime()).append(" ~ ");
					sb.append(temp.getScheduleEndDate()).append(" ").append(temp.getScheduleEndTime());
					lastScheduleId=temp.getScheduleID();
					int tag=lastScheduleId;
					
					View schView = getLayoutInflater().inflate(R.layout.schedule_list_item,
							null);
					// Both the tag and the id text hold the schedule id.
					schView.setTag(tag);
					TextView subjectView=(TextView) schView.findViewById(R.id.sch_title_all);
					TextView dateView=(TextView) schView.findViewById(R.id.sch_date_all);					
					TextView idView=(TextView) schView.findViewById(R.id.sch_id_all);
					subjectView.setText(subject);
					dateView.setText(sb.toString());
					idView.setText(String.valueOf(tag));
					listContainer.addView(schView,itemParams);
					// A plain LinearLayout with the line drawable serves as the divider after each
					// row.
					LinearLayout oLLayout = new LinearLayout(this);
					oLLayout.setBackgroundResource(R.drawable.tb_line);
					listContainer.addView(oLLayout,itemParams);
					
					schView.setOnClickListener(new DayClickListener(this, dateView));
				}
			}
		}else{
			emptyMessage="没有日程";
			String message=emptyMessage;
			TextView textView=new TextView(this, null);
			textView.setText(message);
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(Color.WHITE);
			textView.setLayoutParams(itemParams);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(10, 5, 10, 5);
			textView.setTag(lastScheduleId);
			listContainer.addView(textView);
		}
	}

}
