/*
 * Hosts the discovery screen: a toolbar titled "发现" whose left icon opens search and whose right
 * icon shows a coming-soon dialog, above a container that holds one DiscoveryFragment. Each
 * initView run logs event 30013.
 */
package com.belvara.haitao.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.discovery.discovery.DiscoveryFragment;
import com.belvara.haitao.module.searchinput.SearchActivity;
import com.belvara.haitao.ui.dialog.ComingSoonDialog;
import com.belvara.haitao.ui.views.MessageBox;
import com.belvara.haitao.utils.EventLogger;

/**
 * 发现
 */
public class MainDiscoveryFragment extends BaseFragment {
	public static String ARG_POSITION = "main_discovery_fragment_position";

	/**
	 * Despite its name, this view shows a search icon and opens search; it does not navigate back.
	 */
	private ImageView iv_toolbar_back;
	private MessageBox mb;
	private TextView tv_toolbar_text;

	@Override
	protected int getLayoutId() {
		return R.layout.hh_discovery_main_fragment_container;
	}

	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		iv_toolbar_back = (ImageView) mView.findViewById(R.id.iv_toolbar_back);
		tv_toolbar_text = (TextView) mView.findViewById(R.id.tv_toolbar_text);
		tv_toolbar_text.setText("发现");
		iv_toolbar_back.setImageResource(R.drawable.hh_discovery_nav_search);
		iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search opens with an empty keyword and the fixed code 223, then event 30046 is
				// logged.
				SearchActivity.comeOn(mActivity, "", 223);
				EventLogger.logEvent(30046);
			}
		});

		mb = mView.findViewById(R.id.message_box);
		// Message box configured with fromTrolley, unlike the category tab's fromCategory.
		mb.fromTrolley();
		ImageView mImgRight = mView.findViewById(R.id.iv_toolbar_publish);
		mImgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, then event 30055 is logged.
				ComingSoonDialog publishDialog = new ComingSoonDialog(getContext(), R.style.hh_Theme_UserDialog);
				publishDialog.show();
				EventLogger.logEvent(30055);
			}
		});


		FragmentManager fragmentManager = getChildFragmentManager();
		// The child is added only if the container is empty. When the view is recreated, the child
		// FragmentManager restores the existing DiscoveryFragment, and without this check a second
		// one would be stacked on top.
		if (fragmentManager != null && fragmentManager.findFragmentById(R.id.frame_discovery_container) == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (transaction != null) {
				transaction.add(R.id.frame_discovery_container, new DiscoveryFragment()).commit();
			}
		}
		EventLogger.logEvent(30013);
	}

}
