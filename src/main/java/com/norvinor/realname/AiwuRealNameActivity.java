/*
 * Shows the real_name layout, logs creation, passes itself to c.z on every resume, and can start
 * this same activity again from a view callback.
 */
package com.norvinor.realname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.battleon.aq3d.R;

public class AiwuRealNameActivity
extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.e("king_log", "onCreate");
        this.setContentView(R.layout.real_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on each return to the foreground, so c.z gets this activity
        // each time.
        c.z(this);
    }

    /**
     * The public single-View signature is the form an XML onClick handler needs.
     */
    public void onTestEvent(View view) {
        this.startActivity(new Intent(this, AiwuRealNameActivity.class));
    }
}
