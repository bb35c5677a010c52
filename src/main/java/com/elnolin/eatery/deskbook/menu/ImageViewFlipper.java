/*
 * Shows up to five images in a full-screen flipper overlay, with a row of page markers, and
 * switches pages with left and right flings that wrap around at both ends. The constructor
 * inflates the layout into the given container and builds a fixed pool of five image views and
 * five markers, which every later load reuses. setImageViewNum fills the flipper and sets the page
 * count, and showIndex then picks the starting page and marker. showNextPage and showPreviousPage
 * keep currentIndex and the selected marker in step with the child the flipper displays.
 */
package com.elnolin.eatery.deskbook.menu;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.Constants;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.item.MenuPageItem;
import com.elnolin.eatery.deskbook.util.BitMapUtil;
import com.elnolin.eatery.deskbook.util.DisplayMetricsUtil;
import com.elnolin.eatery.menu.bo.MenuDetail;
import com.elnolin.embed.service.ICacheService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * 图片浏览：手势控制
 *
 */
public class ImageViewFlipper implements GestureDetector.OnGestureListener,View.OnTouchListener{

	private DeskBookApplication application;
	private Platform platform;
	private Activity context;
	private LayoutInflater inflater;
	private GestureDetector mGestureDetector;
	private FrameLayout containerView;
	private FrameLayout mainView;
	private ViewFlipper flipper;
	private LinearLayout pageIndexContainer;
	private Animation lInAnim,lOutAnim,rInAnim,rOutAnim;
	/**
	 * Passed to setFlipInterval, which only paces automatic flipping; this class never starts it,
	 * and paging comes from flings.
	 */
	private int duration=500;
	/**
	 * Parallel pools with menuPageItems: slot i of each list is one page and its marker, and both
	 * are indexed by the same position throughout.
	 */
	private List<ImageView> myImages=new ArrayList<ImageView>();
	private List<MenuPageItem>menuPageItems=new ArrayList<MenuPageItem>();
	/**
	 * Position of the displayed page, kept in range 0 to imageViewNum-1 by the paging methods.
	 */
	private int currentIndex;
	private ICacheService cacheService;
	private BitMapUtil bitMapUtil;
	private int imageViewNum;
	private Button closeBtn;
	
	public ImageViewFlipper(DeskBookApplication application,LayoutInflater inflater,FrameLayout containerView){
		this.application=application;
		this.platform=this.application.getPlatform();
		this.context=this.platform.getCurrentActivity();
		this.inflater=inflater;
		this.containerView=containerView;
		mGestureDetector = new GestureDetector(this);
		cacheService=platform.getBeanFactory().getBean(ICacheService.class);
		bitMapUtil=this.application.getBitMapUtil();
		// Order matters: initMainView needs context, inflater and containerView set above, and
		// initButtonEvent needs closeBtn, which initMainView finds.
		initMainView();
		initButtonEvent();
	}
	
	private void initMainView(){
		initAnimation();
		// Inflated without a parent so it can be added to containerView explicitly a few lines
		// below.
		mainView=(FrameLayout) inflater.inflate(R.layout.image_flipper, null);
		flipper=(ViewFlipper) mainView.findViewById(R.id.img_flipper);
		pageIndexContainer=(LinearLayout) mainView.findViewById(R.id.page_index_container);
		closeBtn=(Button) mainView.findViewById(R.id.btn_close);
		flipper.setFlipInterval(duration);
		containerView.addView(mainView);
		flipper.setOnTouchListener(this);
		// Being long-clickable lets the flipper consume the down event itself, so the move and up
		// events of a swipe keep reaching onTouch even though onDown returns false, and onFling
		// can fire.
		flipper.setLongClickable(true); 
		// Five slots cap the pages; setImageViewNum trims its count to this pool size.
		for(int i=0;i<5;i++){
			ImageView img=new ImageView(context);
			img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			myImages.add(img);
			MenuPageItem menuPageItem=new MenuPageItem(context);
			// Markers only reflect the current page and do not react to taps.
			menuPageItem.setClickable(false);
			menuPageItems.add(menuPageItem);
		}
		
	}
	
	private void initButtonEvent(){
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the overlay but leaves it in the container with its images loaded, so it
				// can be shown again.
				setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void initAnimation(){
		lOutAnim=AnimationUtils.loadAnimation(context, R.anim.push_left_out);
		lInAnim=AnimationUtils.loadAnimation(context, R.anim.push_left_in);
		rInAnim=AnimationUtils.loadAnimation(context, R.anim.push_right_in);
		rOutAnim=AnimationUtils.loadAnimation(context, R.anim.push_right_out);
	}
		
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only horizontal travel of more than FLING_MIN_DISTANCE pixels counts, and velocity is ignored. Dragging
		// left shows the next page and dragging right shows the previous one.
		if (e1.getX() - e2.getX() > Constants.FLING_MIN_DISTANCE) {// 表明向左滑动
			showNextPage();
		} else if (e1.getX() - e2.getX() < -Constants.FLING_MIN_DISTANCE) {//表明向右滑动
			showPreviousPage();
		}
		return true;
	}

	public void showNextPage() {
		if(imageViewNum==1){
			return;
		}
		flipper.setInAnimation(lInAnim);
		flipper.setOutAnimation(lOutAnim);
		flipper.showNext();
		//先把之前的索引取消掉
		if(currentIndex<imageViewNum-1){
			menuPageItems.get(currentIndex).setSelected(false);
			currentIndex++;
			menuPageItems.get(currentIndex).setSelected(true);
		}else{
			menuPageItems.get(currentIndex).setSelected(false);
			currentIndex=0;
			menuPageItems.get(currentIndex).setSelected(true);
		}
	}
	
	public void showPreviousPage() {
		if(imageViewNum==1){
			return;
		}
		flipper.setInAnimation(rInAnim);
		flipper.setOutAnimation(rOutAnim);
		flipper.showPrevious();
		// Backward wrap: with 4 pages and currentIndex 0, the index becomes 3, matching
		// flipper.showPrevious.
		if(currentIndex>0){
			menuPageItems.get(currentIndex).setSelected(false);
			currentIndex--;
			menuPageItems.get(currentIndex).setSelected(true);
		}else{
			menuPageItems.get(currentIndex).setSelected(false);
			currentIndex=imageViewNum-1;
			menuPageItems.get(currentIndex).setSelected(true);
		}
	}

	public void onLongPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}


	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public List<ImageView> getMyImages() {
		return myImages;
	}

	/**
	 * The paging and loading code index this list and menuPageItems by the same slot, so a
	 * replacement needs at least as many entries as pages are loaded.
	 */
	public void setMyImages(List<ImageView> myImages) {
		this.myImages = myImages;
	}
	
	public void setVisibility(int visibility){
		mainView.setVisibility(visibility);
	}
	
	/**
	 * Moves the flipper only; currentIndex and the markers stay as they were, unlike showIndex.
	 */
	public void setDisplayedChild(int index){
		flipper.setDisplayedChild(index);
	}
	
	/**
	 * imageViewNum counts pages, at most five: one per menu detail, plus one when a main image is set. With a
	 * main image and 3 details it is 4, with the main image in slot 0 and detail k in slot k+1.
	 * currentIndex is left unchanged here; showIndex sets it.
	 */
	public void setImageViewNum(String mainAttachmentId,List<MenuDetail>menuDetails){
		boolean hasMainImg=StringUtils.isNotBlank(mainAttachmentId);
		imageViewNum=menuDetails.size();
		// Old pages and markers are removed and every marker is deselected, so nothing from a
		// previous load stays shown or selected.
		flipper.removeAllViews();
		pageIndexContainer.removeAllViews();
		for(int i=0;i<menuPageItems.size();i++){
			menuPageItems.get(i).setSelected(false);
		}
		if(hasMainImg){//表示有大图
			imageViewNum++;
			flipper.addView(myImages.get(0));
			pageIndexContainer.addView(menuPageItems.get(0).getMenuPageView());
			// Image path is the platform file root, a slash, then the cached attachment's path,
			// loaded scaled to the screen size.
			String mainImgUrl=platform.getFileRoot()+"/"+cacheService.getAttachmentById(mainAttachmentId).getPath();
			bitMapUtil.loadBitmap(mainImgUrl, myImages.get(0), null, DisplayMetricsUtil.getScreenWidth(), DisplayMetricsUtil.getScreenHeight());
			// Stops at the pool end or the page count: with a main image and 6 details the count
			// is 7, so slots 1 to 4 take details 0 to 3 and the rest are dropped.
			for(int i=1;i<myImages.size();i++){
				if(i>=imageViewNum){
					break;
				}
				MenuDetail menuDetail=menuDetails.get(i-1);
				String attachmentId=menuDetail.getAttachmentId();
				flipper.addView(myImages.get(i));
				pageIndexContainer.addView(menuPageItems.get(i).getMenuPageView());
				String url=platform.getFileRoot()+"/"+cacheService.getAttachmentById(attachmentId).getPath();
				bitMapUtil.loadBitmap(url, myImages.get(i), null, DisplayMetricsUtil.getScreenWidth(), DisplayMetricsUtil.getScreenHeight());
			}
		}else{//未设置大图
			// Without a main image, slot i holds detail i.
			for(int i=0;i<myImages.size();i++){
				if(i>=imageViewNum){
					break;
				}
				MenuDetail menuDetail=menuDetails.get(i);
				String attachmentId=menuDetail.getAttachmentId();
				flipper.addView(myImages.get(i));
				pageIndexContainer.addView(menuPageItems.get(i).getMenuPageView());
				String url=platform.getFileRoot()+"/"+cacheService.getAttachmentById(attachmentId).getPath();
				bitMapUtil.loadBitmap(url, myImages.get(i), null, DisplayMetricsUtil.getScreenWidth(), DisplayMetricsUtil.getScreenHeight());
			}
		}
		// Caps the count at five so paging never reaches past the pool; the 7 from the example
		// above becomes 5.
		imageViewNum=Math.min(imageViewNum, myImages.size());
	}

	/**
	 * 显示到哪一页
	 * @param index
	 */
	public void showIndex(int index){
		// index must be below the loaded page count; only the new marker is selected, which relies
		// on setImageViewNum having cleared all markers.
		currentIndex=index;
		menuPageItems.get(index).setSelected(true);
		flipper.setDisplayedChild(index);
	}

}
