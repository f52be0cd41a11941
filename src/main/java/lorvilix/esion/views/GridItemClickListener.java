/*
 * Routes a grid tap by the URL stored in the label's tag. The mail function URL starts a login
 * check whose callback opens mail. The seller entry tries to launch an installed app and offers a
 * download page if that fails. A URL containing the exam marker opens the exam screen, and any
 * other URL opens in HomeActivity as a new page.
 */
package lorvilix.esion.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import lorvilix.esion.R;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.login.LoginAsyncTask;

import com.lorvilix.exam.ExamCategoryActivity;

final class GridItemClickListener implements AdapterView.OnItemClickListener{

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
		TextView label = (TextView)view.findViewById(R.id.eapmain_grid_adapter_label);
		// The tag is set by EapGridAdapter.getView to the entry's full URL.
		String url = (String) label.getTag();
		
		if(url.equals(AppConfig.eapServer + "/bws/system/xtgn/webyj/yjxt-query/bizFunction.open.bws")){
			
			LoginAsyncTask task = new LoginAsyncTask(owner.getContext(), new LoginCheckCallback(this));
			task.execute("");
		}
		else if(url.startsWith("http://download.example:8808/down/seller.apk")){
			// getLaunchIntentForPackage returns null when the package is not installed; putExtra
			// then throws, and the catch shows the install dialog.
			Intent intent = HomeActivity.appContext.getPackageManager().getLaunchIntentForPackage("com.gkcity.seller");
			try{
				// Passes the stored TAG preference, or an empty string, to the launched app.
				intent.putExtra("TAG",HomeActivity.appContext.getSharedPreferences("EsionHD_M", Context.MODE_APPEND).getString("TAG",""));
				
				HomeActivity.appContext.startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			     AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.appContext);
			     // The confirm button opens the same URL in HomeActivity through
			     // OpenUrlClickListener.
			     builder.setTitle(R.string.popunDialogTitle).setMessage(R.string.seller_install).setPositiveButton(R.string.eap_cancel, null).setNegativeButton(R.string.eap_confirm, new OpenUrlClickListener(this, url));
			     builder.create().show();
			}
		}
		else if(url.contains(owner.examTag)) {
        	Intent intent= new Intent(owner.context, ExamCategoryActivity.class);
        	owner.context.startActivity(intent);
		}
		else{
			Intent intent= new Intent(owner.context, HomeActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("new", true);
			owner.context.startActivity(intent);
		}
	}

	final EapMainView owner;
	GridItemClickListener(EapMainView owner){
		this.owner = owner;
	}
}
