/*
 * Activity that inflates clean_activity_main and binds its listview field; initViews, onClick and
 * the lifecycle overrides add nothing beyond the base behaviour.
 */
package com.fennevio.lmsaappclient.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennevio.lmsaappclient.R;

public class AppListActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.listview)
    ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.clean_activity_main);
        // Binding requires clean_activity_main to contain a ListView with id listview, or it
        // throws.
        ButterKnife.bind(this);
        initViews();

    }

    private void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
    }
}
