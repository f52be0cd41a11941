/*
 * A LinearLayout that inflates a layout with two grids and a two-button radio group, showing the
 * left grid first with the right one hidden. A checked-change listener on the group receives this
 * view, along with its package-visible grid fields. The two constructors attach listeners of
 * different classes. setAdapters must run before notifyAdapters, because the adapter fields start
 * out null.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import lorvilix.esion.R;

public class MenuView extends LinearLayout
{

    private Context context;
    GridView leftGrid;
    private BaseAdapter leftAdapter;
    GridView rightGrid;
    private BaseAdapter rightAdapter;

    public MenuView(Context context1)
    {
        super(context1);
        context = context1;
        // The layout is inflated without a parent and then added, so the layout params of its root
        // are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.audio_playlist_back, null);
        addView(view);
        leftGrid = (GridView)view.findViewById(R.id.grid_left);
        rightGrid = (GridView)view.findViewById(R.id.grid_right);
        rightGrid.setVisibility(View.GONE);
        RadioGroup radiogroup = (RadioGroup)view.findViewById(R.id.segment_radio_group);
        RadioButton radiobutton = (RadioButton)view.findViewById(R.id.radio_btn_left);
        RadioButton radiobutton1 = (RadioButton)view.findViewById(R.id.radio_btn_right);
        // -1 is opaque white, set on both segment buttons.
        radiobutton.setTextColor(-1);
        radiobutton1.setTextColor(-1);
        radiogroup.setOnCheckedChangeListener(new MenuModeListener(this));
    }

    public MenuView(Context context1, AttributeSet attributeset)
    {
        super(context1, attributeset);
        context = context1;
        View view = LayoutInflater.from(context).inflate(R.layout.audio_playlist_back, null);
        addView(view);
        leftGrid = (GridView)view.findViewById(R.id.grid_left);
        rightGrid = (GridView)view.findViewById(R.id.grid_right);
        rightGrid.setVisibility(View.GONE);
        RadioGroup radiogroup = (RadioGroup)view.findViewById(R.id.segment_radio_group);
        RadioButton radiobutton = (RadioButton)view.findViewById(R.id.radio_btn_left);
        RadioButton radiobutton1 = (RadioButton)view.findViewById(R.id.radio_btn_right);
        radiobutton.setTextColor(-1);
        radiobutton1.setTextColor(-1);
        radiogroup.setOnCheckedChangeListener(new MenuModeSwitchListener(this));
    }

    public final void notifyAdapters()
    {
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * The first listener handles the left grid and the second the right grid, the same pairing
     * that setAdapters uses.
     */
    public final void setItemClickListeners(android.widget.AdapterView.OnItemClickListener onitemclicklistener, android.widget.AdapterView.OnItemClickListener onitemclicklistener1)
    {
        leftGrid.setOnItemClickListener(onitemclicklistener);
        rightGrid.setOnItemClickListener(onitemclicklistener1);
    }

    public final void setAdapters(BaseAdapter baseadapter, BaseAdapter baseadapter1)
    {
        // Both adapters are kept so that notifyAdapters can refresh both grids, including the
        // hidden one.
        leftAdapter = baseadapter;
        rightAdapter = baseadapter1;
        leftGrid.setAdapter(baseadapter);
        rightGrid.setAdapter(baseadapter1);
    }
}
