package com.ralrevan.talikhidmat;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Simple Activity containing a
 * {@link androidx.swiperefreshlayout.widget.SwipeRefreshLayout}.
 */
public class PAGE_Test extends AppCompatActivity {

	private SwipeRefreshLayout refreshLayout;

	/**
	 * Only inflates activity_swipe_refresh. Unlike the PAGE_ screens it does no drawer or
	 * action-bar setup, since it does not extend PAGE_Base.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipe_refresh);

		// Retrieve the reference to the SwipeRefreshLayout by calling findViewById()
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

		// Set the colour scheme resources of the SwipeRefreshLayout.
		refreshLayout.setColorSchemeResources(
				2131230755,
				2131230755,
				2131230759,
				2131230755);

		// Set an OnRefreshListener for when the SwipeRefreshLayout refresh
		// indicator is shown
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
		});
	}
}
