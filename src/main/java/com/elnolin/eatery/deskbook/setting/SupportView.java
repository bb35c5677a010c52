/*
 * Builds a support page with four buttons, each opening a fixed external address through the
 * system's view action. The constructor inflates the layout into the shared container and wires
 * the buttons at once. After that, the whole page is shown or hidden from outside through
 * setVisibility.
 */
package com.elnolin.eatery.deskbook.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.activity.R;

public class SupportView implements IViewComponent {
	private Button faqBtn;
	private Button forumBtn;
	private Button mailBtn;
	private Button webBtn;
	private View arrangeSupportView;
	private Activity context;
	
	private LayoutInflater inflater;
	private FrameLayout containerView;
	private SettingModule settingModule;
	
	public SupportView(Activity context, LayoutInflater inflater, SettingModule settingModule, FrameLayout globalContainerView) {
		this.context = context;
		this.inflater = inflater;
		this.containerView = globalContainerView;
		this.settingModule = settingModule;
		init();
	}

	public void init() {
		initMainView();
		initButtonEvent();
	}

	public void initMainView() {
		// Inflated with no parent and then added by hand, so the page becomes a child of the
		// container passed to the constructor.
		arrangeSupportView = inflater.inflate(R.layout.support_view, null);
		containerView.addView(arrangeSupportView);
		faqBtn = (Button)arrangeSupportView.findViewById(R.id.btn_faq);
		forumBtn = (Button)arrangeSupportView.findViewById(R.id.btn_forum);
		mailBtn = (Button)arrangeSupportView.findViewById(R.id.btn_mail);
		webBtn = (Button)arrangeSupportView.findViewById(R.id.btn_web);
		
	}

	/**
	 * Must run after initMainView, because the button fields are only assigned there.
	 */
	private void initButtonEvent() {
		faqBtn.setOnClickListener(new BtnOnClickListener("http://bbs.vendor.example/forum.php"));
		forumBtn.setOnClickListener(new BtnOnClickListener("http://bbs.vendor.example/forum.php"));
		mailBtn.setOnClickListener(new BtnOnClickListener("mailto:support@vendor.example"));
		webBtn.setOnClickListener(new BtnOnClickListener("http://www.vendor.example"));
	}
	
	public void setVisibility(int visibility) {
		arrangeSupportView.setVisibility(visibility);
	}
	
	/**
	 * Each instance holds one fixed address string. A click parses it into a Uri and asks the
	 * system for any activity that can view it, so web addresses open a browser and the mailto
	 * address opens a mail composer.
	 */
	private class BtnOnClickListener implements View.OnClickListener {

		private String uriStr = "";
		
		public BtnOnClickListener(String uri) {
			this.uriStr = uri;
		}
		
		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse(uriStr);  
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
	        // The catch keeps a device with no matching app from ending the activity with an
	        // uncaught exception on click.
	        try {
	        	context.startActivity(it);
	        } catch (ActivityNotFoundException e) {
	        	// No installed app handles this address; leave the page as it is.
	        }
		}
		
	}
	
}
