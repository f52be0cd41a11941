/*
 * Parses a JSON array string into items and shows a dialog without a title that holds a grid and a
 * close button. The grid's adapter, its item-click listener and the button's listener are each
 * given this dialog. The fields keep the parsed items, the web view and a MediaPickerTypes
 * instance next to the dialog.
 */
package lorvilix.esion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import lorvilix.esion.image.MediaPickerTypes;
import lorvilix.esion.views.TitleBarWebView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 以网格形式展示 JSON 数组内容的对话框。
 */
public final class JsonGridDialog extends Dialog {
	   MediaPickerTypes model;
	   Context context;
	   TitleBarWebView webView;
	   JSONArray items;
	      
		   public JsonGridDialog(Context context, String json, TitleBarWebView view) throws JSONException {
			        super(context);
			        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before
			        // setContentView.
			        this.requestWindowFeature(1);
			        this.context = context;
			        this.webView = view;
			        // Invalid JSON throws JSONException here, before any layout is inflated, so
			        // the caller receives no dialog.
			        this.items = new JSONArray(json);
			        this.model = new MediaPickerTypes();
			        View contentView = LayoutInflater.from(context).inflate(R.layout.grid_view_gallery, null);
			        this.setContentView(contentView);
			        GridView gridView = (GridView)contentView.findViewById(R.id.gallery_grid_view);
			        Button closeButton = (Button)contentView.findViewById(R.id.headArea_BtnLeft);
			        MenuAdapter adapter = new MenuAdapter(this, (byte) 0);
			        gridView.setAdapter(adapter);
			        gridView.setOnItemClickListener(new ItemClickListener(this));
			        closeButton.setOnClickListener(new DismissClickListener(this));
			   }
}
