/*
 * Shows the text from the intent's html extra in a TextView as plain, unrendered text, and closes
 * when onClickCancel is invoked. If the extra is missing, setText receives null and the view stays
 * empty.
 */
package lorvilix.esion.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorvilix.esion.core.BaseActivity;

public class HtmlCodeShowActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_html_code);
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("html");
        TextView edit_html = (TextView) findViewById(R.id.edit_html);
        edit_html.setText(stringExtra);
    }

    public void onClickCancel(View view) {
        finish();
    }
}
