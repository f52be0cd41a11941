/*
 * Builds a two-level expandable contact picker from a map of lists. The list under the key "null"
 * holds the group entries, and each group's members are stored under that group's id. Group rows
 * carry a toggle whose state is derived from checkedMap, and child rows carry checkboxes. For both
 * kinds of control, the listener is detached while state is restored and reattached afterwards, so
 * rebinding a recycled row never reports a change. checkedMap and both listeners belong to the
 * caller.
 */
package com.lorvilix.fdmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContactGroupAdapter extends BaseExpandableListAdapter {
    Context context;
    Map<String, MailContact> checkedMap;
    /**
     * The key "null" maps to the group list; every other key is a group id that maps to that
     * group's members.
     */
    Map<String, List<MailContact>> groupedContacts;
    Map<Integer, List<MailContact>> childrenByGroup = new HashMap<Integer, List<MailContact>>();
    CompoundButton.OnCheckedChangeListener groupCheckListener, childCheckListener;
    LayoutInflater inflater;
    /**
     * Holds the toggle of the group row bound most recently and is overwritten on every
     * getGroupView call.
     */
    ToggleButton groupToggle;

    List<MailContact> pendingContacts = new ArrayList<MailContact>();

    public ContactGroupAdapter(Context context, Map<String, List<MailContact>> groupedSimpleCities,
			CompoundButton.OnCheckedChangeListener childCheckListener, CompoundButton.OnCheckedChangeListener groupCheckListener,Map<String, MailContact> checkedMap) {

        this.context = context;
        this.groupedContacts = groupedSimpleCities;
        this.childCheckListener = childCheckListener;
        this.groupCheckListener = groupCheckListener;
        this.checkedMap = checkedMap;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int index) {
    	// Resolves the group first, then looks up its members by the group's id. An index past the
    	// end of the member list throws.
    	MailContact groupMD = (MailContact) getGroup(groupPosition);
    	List<MailContact> userList = groupedContacts.get(groupMD.getId());
    	return userList.get(index);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup vp) {
        if (view == null)
            view = inflater.inflate(R.layout.row_selected_contact, null);

        MailContact contact = (MailContact) getChild(groupPosition, childPosition);
        
        String user = contact.getUser();
        
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.c_is_selected_show);
        
        // 先设置，再初始化状态，会导致setChecked()事件被调用
        checkBox.setOnCheckedChangeListener(null);
        // A child shows as checked when either its own id or its parent id from getPid is in
        // checkedMap. This lets a checked group show all its members as checked without adding
        // each one to the map.
        checkBox.setChecked(checkedMap.containsKey(contact.getId())||checkedMap.containsKey(contact.getPid()));
        checkBox.setOnCheckedChangeListener(childCheckListener);
        checkBox.setText(contact.getTitle());
        
        
        checkBox.setTag(contact); // 用于获取被选中的
        TextView sub = (TextView) view.findViewById(R.id.t_selected_contact_author);
        sub.setTag(contact.getUser());
        // More than one comma-separated user shows the secondary text. A single user is appended
        // as "/user" unless it is the literal string "null" or starts with an underscore.
        if(user.split(",").length>1){
        	sub.setVisibility(View.VISIBLE);
        	
        }else{
        	sub.setVisibility(View.GONE);
        	if(!"null".equalsIgnoreCase(contact.getUser())){
        	if(!contact.getUser().startsWith("_")){
        		checkBox.append("/"+user);
        	}
        	}
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	MailContact city = (MailContact)getGroup(groupPosition);
        List<MailContact> children = groupedContacts.get(city.getId());
        // A group with no entry in the map reports zero children instead of failing.
        return (children == null) ? 0 : children.size();
    }

    @Override
    public Object getGroup(int index) {
    	// Throws if the map has no "null" entry, whereas getGroupCount returns 0 in that case.
    	return groupedContacts.get("null").get(index);
    }

    @Override
    public int getGroupCount() {
    	List<MailContact> groups=groupedContacts.get("null");
        return (groups == null) ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
    	if (view == null)
            view = inflater.inflate(R.layout.row_selected_contact_seg, null);
    	
    	MailContact contact = (MailContact)getGroup(groupPosition);
    	TextView title = (TextView) view.findViewById(R.id.t_group);
        ImageView indicator = (ImageView)view.findViewById(R.id.ind);
        View viewDivider = (View)view.findViewById(R.id.divider_top);
        View dividerEnd = (View)view.findViewById(R.id.divider_end);
        groupToggle = (ToggleButton) view.findViewById(R.id.t_check_state);
        groupToggle.setOnCheckedChangeListener(null);//去掉触发事件，才能设置状态
        String name = "";
    	// The loop only reads the id of the entry at groupPosition, which is the same key
    	// getChildrenCount uses to find the members.
    	List<MailContact> contacts = groupedContacts.get("null");
    	for(int i=0;i<contacts.size();i++){
    		if(i==groupPosition){
    			name = contacts.get(i).getId();
    			break;
    		}
    	}
    	
    	int childrenCount = getChildrenCount(groupPosition);
    	List<MailContact> children = groupedContacts.get(name);

    	int checkedChildCounts = 0;
    	if(children!=null){
    		for(MailContact child : children){
    			if(checkedMap.containsKey(child.getId())){
    				checkedChildCounts++;
    			}
    		}
    	}
    	
    	// The toggle is on when every child is in checkedMap, e.g. 3 of 3. Two of 3, or 0 of 0,
    	// leaves it off, unless the group's own id is in checkedMap, which forces it on.
    	boolean checkedGroup = (checkedChildCounts == childrenCount && checkedChildCounts != 0);
    	if(checkedMap.containsKey(contact.getId())){
    		checkedGroup =true;
    	}
        groupToggle.setChecked(checkedGroup);  //设置状态
        groupToggle.setOnCheckedChangeListener(groupCheckListener);//设置监听器
        // The tag holds the group position so groupCheckListener can tell which group was toggled.
        groupToggle.setTag(groupPosition);
        title.setText(contact.getTitle());
        if (isExpanded) {
        	// An expanded group shows its toggle and top divider only if it has children. A
        	// collapsed group always hides the toggle, so it can be used only on an expanded,
        	// non-empty group.
        	if(children!=null&&children.size()!=0){
            viewDivider.setVisibility(View.VISIBLE);
            dividerEnd.setBackgroundColor(context.getResources().getColor(R.color.row_zhousheng_divider_color));
            groupToggle.setVisibility(View.VISIBLE);
        	}else{
            	
            	groupToggle.setVisibility(View.GONE);
            	viewDivider.setVisibility(View.GONE);
            }
            indicator.setImageResource(R.drawable.ic_hardware_keyboard_arrow_down_small);
        } else {
            viewDivider.setVisibility(View.GONE);
            dividerEnd.setBackgroundColor(context.getResources().getColor(R.color.row_divider_dashed_color));
            
         	groupToggle.setVisibility(View.GONE);
        	
            indicator.setImageResource(R.drawable.ic_hardware_keyboard_arrow_right_small);
        }
        return view;
    }

    @Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Returning false means the list does not select child rows on click; picking a child goes
		// through its checkbox.
		return false;
	}
}
