/*
 * Binds mail entries to list rows and keeps two kinds of selection. The first is a multi-select
 * list of entities that drives the row checkboxes. The second is a single activated position that
 * highlights one row when multi-select is off. Every selection change goes through selectEntity,
 * deselectEntity, selectAll or clearSelection, and each of these hands the whole list to the
 * callback. RowCheckListener and RowClickListener call back into this adapter, MailFilter swaps
 * the entities list to narrow what is shown, and MailActions sets up each row's buttons.
 */
package com.lorvilix.fdmail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.TimeFormatter;
import com.ixretro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class MailListAdapter extends BaseAdapter implements Filterable  {
    Context context;
    boolean multiSelect = false;
    /**
     * This is the displayed list, which MailFilter replaces with a filtered result. Positions
     * therefore always index the current list.
     */
    List<MailEntity> entities;
    /**
     * Selection is held by entity, not by position, so lookups and removals go through MailEntity
     * equality.
     */
    List<MailEntity> selectedEntities = new ArrayList<MailEntity>();
    MailListCallback callback;
    MailFilter filter;
    int lastPosition = 0;
    private int activatedPosition = AdapterView.INVALID_POSITION;
    LayoutInflater inflater;
    public void clearSelection(){
    	selectedEntities.clear();
    	// The callback receives the same list instance every time, so it also sees later changes
    	// made to that list.
    	callback.onSelectionChanged(selectedEntities);
    }
    public void setMultiSelect(boolean selectMode) {
		this.multiSelect = selectMode;
	}
    public void selectEntity(int position){
    	// No duplicate check is made, so selecting the same position twice stores that entity
    	// twice.
    	selectedEntities.add(entities.get(position));
    	callback.onSelectionChanged(selectedEntities);
    }
    public void selectAll(){
    	// clearSelection already notifies once. Every displayed entity is then copied in and the
    	// callback runs a second time.
    	clearSelection();
    	for(MailEntity entity : entities){
    	  selectedEntities.add(entity);
    	}
    	callback.onSelectionChanged(selectedEntities);
    }
    protected void deselectEntity(int position){
    	// remove(Object) drops only the first entity that is equal to the one at this position.
    	selectedEntities.remove(entities.get(position));
    	callback.onSelectionChanged(selectedEntities);
    }
    public List<MailEntity> getSelectedEntities() {
		return selectedEntities;
	}

    /**
     * Only stores the position; the list must be redrawn for the highlight to move.
     */
    public void setActivatedPosition(int position) {
        activatedPosition = position;
    }

    public boolean isMultiSelect() {
		return multiSelect;
	}

	public MailListAdapter(List<MailEntity> entities, Context context, MailListCallback callback) {
        super();
        this.context = context;
        this.entities = entities;
        this.context = context;
        this.callback=callback;
        inflater = LayoutInflater.from(context);
        // Reports the empty selection once at construction so the caller's display starts in step.
        callback.onSelectionChanged(selectedEntities);
    }

	public int getActivatedPosition(){
		return activatedPosition;
	}
	
    @Override
    public int getCount() {
        return entities.size() ;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new MailFilter(this);
        }

        return filter;
    }
    @Override
    public Object getItem(final int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// A fresh holder is built on every call, but it is replaced by the tagged holder whenever
    	// a view is recycled.
    	MailViewHolder holder = new MailViewHolder(this);
        
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_mail_list_no_read_with_checkbox, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.c_row_select);
                holder.icon=(ImageView)convertView.findViewById(R.id.i_mail_type);
                holder.timeView=(TextView)convertView.findViewById(R.id.t_mail_time);
                holder.senderView=(TextView)convertView.findViewById(R.id.t_mail_sender);
                holder.detailView=(TextView)convertView.findViewById(R.id.t_mail_detail);
                holder.receiverMarkView=(TextView)convertView.findViewById(R.id.t_receiver_flag);
                holder.subjectView = (TextView) convertView.findViewById(R.id.t_mail_subject);
                holder.firstButton = (Button)convertView.findViewById(R.id.b_confirm_read);
                holder.secondButton = (Button)convertView.findViewById(R.id.b_reply);
                holder.thirdButton = (Button)convertView.findViewById(R.id.b_forward_or_replyall);
                holder.fourthButton = (Button)convertView.findViewById(R.id.b_more_button);
                convertView.setTag(holder);
                
            } else {
                holder = (MailViewHolder) convertView.getTag();
            }
            

            MailEntity entity = entities.get(position);
            
            // The type icon is shown only when getIconState() is 0 and the mail type is not "8".
            // INVISIBLE keeps its space in the layout.
            if(entity.getIconState()==0&&!"8".equalsIgnoreCase(entity.getMailType())){
        		holder.icon.setVisibility(View.VISIBLE);
        	}else{
        		holder.icon.setVisibility(View.INVISIBLE);
        	}
            
			String adjSize = entity.getAdjSize();
            // The attachment icon appears when adjSize is neither empty nor "0K", e.g. "12K" shows
            // it.
            if(!"".equalsIgnoreCase(adjSize)&&!"0K".equalsIgnoreCase(adjSize)){
        		holder.senderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_small, 0);
        	}else{
        		holder.senderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        	}
            
            //based on current time to format the full receive time 
            String xnew= TimeFormatter.formatRelativeTime(
                    TimeFormatter.parseDate(entity.getSendTime(), "yyyy-MM-dd HH:mm:ss").getTime());
            
            // Shows the send time, parsed with the pattern yyyy-MM-dd HH:mm:ss, formatted relative
            // to the current time.
            holder.timeView.setText(xnew);
        	
			StringBuffer sdetail = new StringBuffer();
            // The default detail is "senderName/sender". Mail type "4" shows
            // "receiverName/receiver" instead, and type "8" shows only the receiver.
            String detail = sdetail.append(entity.getSenderName()).append("/").append(entity.getSender()).toString();
            if("4".equalsIgnoreCase(entity.getMailType())){
            	sdetail = new StringBuffer();
            	detail = sdetail.append(entity.getReceiverName()).append("/").append(entity.getReceiver()).toString();
            } else if ("8".equalsIgnoreCase(entity.getMailType())) {
            	detail = entity.getReceiver();
			}
            holder.senderView.setText(detail);
            holder.subjectView.setText(entity.getSubject());
            
            
       SpannableStringBuilder builder = new SpannableStringBuilder();

       String receiverData = entity.getReceiverMark();

       // Receiver marks are comma-separated names with a matching comma-separated colour list, and
       // each name becomes a space-padded chip on its colour. For example, names "A,B" with
       // colours "#c00,#336699" give " A " on #cc0000 and " B " on #336699.
       if(!"".equalsIgnoreCase(receiverData)){
           		
           String[] names = receiverData.split(",");
           		
           String[] colors = entity.getReceiverColor().split(",");

           int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
           int strLength = receiverData.length();
           int lineHeight = context.getResources().getDimensionPixelSize(R.dimen.font_size_small);		

           for(int i = 0 ; i < names.length ; i ++){
               try {
                   String space = " ";
                   String str = names[i];
               		
                   // A missing colour for a name, or one that cannot be parsed, throws inside the
                   // try. Only that chip is skipped and the rest still render.
                   String colorString = colors[i];
                   LogUtil.e("colorString", colorString);
                      
                   str = space+str+space;
                   int len = str.length();
                   SpannableString spans = new SpannableString(str);
                   // Color.parseColor does not accept three-digit shorthand, so this one value is
                   // expanded before parsing.
                   if("#c00".equalsIgnoreCase(colorString)){
                       colorString = "#cc0000";
                   }
                   int parseColor = Color.parseColor(colorString);
                           
                   spans.setSpan(new BackgroundColorSpan(parseColor), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                   builder.append(spans).append(" ");
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
                  
           holder.receiverMarkView.setVisibility(View.VISIBLE);

       } else {
                	
           holder.receiverMarkView.setVisibility(View.GONE);
       }
           
           // The text is set even when the view is hidden, so a recycled row never keeps another
           // mail's chips.
           holder.receiverMarkView.setText(builder);
            
            
            View inflate = convertView.findViewById(R.id.f_mail_list_row);
            // The background is reset before any highlight is chosen, since a recycled row may
            // still carry the selected background.
            inflate.setBackgroundResource(R.drawable.row_not_seleted_bg);
            
		// The listener is removed first so that neither this reset nor the restore below fires
		// RowCheckListener and changes the selection.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(false);
            
            if (multiSelect) {
            	holder.checkBox.setVisibility(View.VISIBLE);
            	// The checked state comes from the selection list, not from the view, so it
            	// survives scrolling and recycling.
            	holder.checkBox.setChecked(selectedEntities.indexOf(entity) != -1);
            	if (holder.checkBox.isChecked()) {
            		// 选中行背景色资源
            		inflate.setBackgroundResource(R.color.row_selected_bg);
				}
            	// The listener is attached only after the state is restored, and it captures the
            	// current position so toggles select or deselect the right entity.
            	holder.checkBox.setOnCheckedChangeListener(new RowCheckListener(this,inflate, position));
            	
            	// Clicking anywhere on the row flips the checkbox, which then fires
            	// RowCheckListener.
            	inflate.setOnClickListener(new RowClickListener(this));
			} else {
            	 // With multi-select off, only the activated position is highlighted.
            	 if (activatedPosition == position) {
     				inflate.setBackgroundResource(R.color.row_selected_bg);
     			}
            	 holder.checkBox.setVisibility(View.GONE);
			}
			holder.fourthButton.setOnClickListener(new MoreClickListener(this));
			
			
			ViewGroup buttonGroupView = (ViewGroup) convertView.findViewById(R.id.g_button_row);
			List<MailEntity> entities2 = new ArrayList<MailEntity>();
			entities2.add(entity);
			// The buttons are configured for a one-element list holding just this row's mail,
			// using its mail type.
			MailActions.setupOperationButtons(context, buttonGroupView, entities2,entity.getMailType());

            
        return convertView;
    }
}
