/*
 * When the starting intent has a url extra, posts a RequestHelper.Request built from the url,
 * folder and name extras; either way it then starts Shell and finishes itself.
 */
package mark.via;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.core.common.task.RequestHelper;

public class Trampoline extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getStringExtra("url") != null) {
            RequestHelper.post(new RequestHelper.Request(intent.getStringExtra("url"),
                    intent.getStringExtra("folder"), intent.getStringExtra("name")));
        }
        startActivity(new Intent(this, Shell.class));
        finish();
    }
}
