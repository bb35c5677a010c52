/*
 * Fills a pop-up panel with one dish's specs, makes or taste memos, chosen by type, and hands the
 * choice back to an InstanceOper or SuitInstanceOper. initWithData first returns the rows of the
 * type shown last to per-type stacks, then builds rows for the new type from cacheService lookups,
 * reusing stacked rows where it can. A spec or make row completes on one pick through selectSpec
 * or selectMake. Memo rows gather in selectedTastes through addTaste and removeTaste and are sent
 * as a comma-joined string on confirm. Each exit asks menuModule to slide the panel out.
 */
package com.elnolin.eatery.deskbook.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.IViewItem;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.item.MakeItem;
import com.elnolin.eatery.deskbook.menu.item.SpecItem;
import com.elnolin.eatery.deskbook.menu.item.TasteItem;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.system.bo.Taste;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.embed.service.ICacheService;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

/**
 * 菜品实例扩展信息，包括规格,做法，备注
 *
 */
public class InstanceExtraOper implements IViewItem,IViewComponent{
	
	/**
	 * Type codes compared in initWithData, resetStatus and confirm.
	 */
	public static short SPEC=0,MAKE=1,MEMO=2;
	/**
	 * Values for invokeView, which picks the operator that receives memo choices.
	 */
	public static short INSTANCEOPER=0,SUITOPER=1;
	private DeskBookApplication application;
	private Platform platform;
	private MainActivity context;
	private LayoutInflater inflater;
	private FrameLayout containerView;
	private FrameLayout mainView;
	private TextView titleTxt;
	private LinearLayout itemList;
	private Button cancelBtn;
	private Button confirmBtn;
	/**
	 * Row pools: resetStatus pushes rows back and the init methods pop them, so row objects are
	 * reused across openings.
	 */
	private Stack<SpecItem>specItemPool=new Stack<SpecItem>();
	private Stack<MakeItem>makeItemPool=new Stack<MakeItem>();
	private Stack<TasteItem>memoItemPool=new Stack<TasteItem>();
	private MenuModule menuModule;
	private ICacheService cacheService;
	/**
	 * Null until the first initWithData; resetStatus only reads it once itemList has rows, which
	 * needs an earlier call.
	 */
	private Short type;
	private InstanceOper instanceOper;
	private SuitInstanceOper suitInstanceOper;
	private List<Taste>selectedTastes=new ArrayList<Taste>();
	public Short invokeView=InstanceExtraOper.INSTANCEOPER;
	/**
	 * Memo rows currently displayed, in display order; emptied only when memo rows are recycled.
	 */
	private List<TasteItem> tasteItems=new ArrayList<TasteItem>();
	
	public InstanceExtraOper(DeskBookApplication application,LayoutInflater inflater,FrameLayout containerView,MenuModule menuModule){
		this.application=application;
		this.platform=this.application.getPlatform();
		// The current activity must be a MainActivity or this cast fails.
		this.context=(MainActivity) this.platform.getCurrentActivity();
		this.inflater=inflater;
		this.menuModule=menuModule;
		this.containerView=containerView;
		init();
	}
	
	@Override
	public void initMainView() {
		mainView=(FrameLayout) inflater.inflate(R.layout.instance_extra_oper, null);
				titleTxt=(TextView) mainView.findViewById(R.id.txt_title);
		itemList=(LinearLayout) mainView.findViewById(R.id.item_list);
		cancelBtn=(Button) mainView.findViewById(R.id.btn_cancel);
		confirmBtn=(Button) mainView.findViewById(R.id.btn_confirm);
		containerView.addView(mainView);
		cacheService=this.platform.getBeanFactory().getBean(ICacheService.class);
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}
	
	public void initWithData(Menu menu,Short type){
		// Must run before type is replaced: it uses the previous type to know which row class the
		// current children hold.
		resetStatus();
		this.type=type;
		// Any other type value leaves the list empty after the reset.
		if(SPEC==type.shortValue()){
			initSpec(menu);
		}else if(MAKE==type.shortValue()){
			initMake(menu);
		}else if(MEMO==type.shortValue()){
			initMemo(menu);
		}
		
	}
	
	private void initSpec(Menu menu){
		titleTxt.setText(context.getResources().getString(R.string.spec));
		// Hidden because tapping a spec row finishes the selection on its own.
		confirmBtn.setVisibility(View.INVISIBLE);
		if(menu!=null){
			List<SpecDetailVO> specDetailVOs=cacheService.getSpecDetailVO(menu.getId());
			if(specDetailVOs!=null&&specDetailVOs.size()>0){
				SpecItem specItem;
				for(int i=0;i<specDetailVOs.size();i++){
					if(!specItemPool.isEmpty()){
						specItem=specItemPool.pop();
					}else{
						specItem=new SpecItem(application,context,inflater,this);
					}
					specItem.initWithData(specDetailVOs.get(i), menu);
					// resetStatus later casts this view's tag back to SpecItem, so the row view
					// must carry its item as tag.
					itemList.addView(specItem.getSpecView());
				}
			}
		}
	}
	
	private void initMake(Menu menu){
		titleTxt.setText(context.getResources().getString(R.string.make));
		confirmBtn.setVisibility(View.INVISIBLE);
		if(menu!=null){
			List<MakeVO> makeVOs=cacheService.getMakeVO(menu.getId());
			if(makeVOs!=null&&makeVOs.size()>0){
				MakeItem makeItem;
				for(int i=0;i<makeVOs.size();i++){
					if(!makeItemPool.isEmpty()){
						makeItem=makeItemPool.pop();
					}else{
						makeItem=new MakeItem(application,context,inflater,this);
					}
					makeItem.initWithData(makeVOs.get(i), menu);
					itemList.addView(makeItem.getMakeView());
				}
			}
		}
	}
	
	private void initMemo(Menu menu){
		titleTxt.setText(context.getResources().getString(R.string.memo));
		confirmBtn.setVisibility(View.VISIBLE);
		selectedTastes.clear();
		if(menu!=null){
			// Tastes are looked up by the dish's kind id, not by the dish id.
			List<Taste> tastes=cacheService.getTasteByKindMenuId(menu.getKindMenuId());
			if(tastes!=null&&!tastes.isEmpty()){
				TasteItem memoItem;
				for(int i=0;i<tastes.size();i++){
					if(!memoItemPool.isEmpty()){
						memoItem=memoItemPool.pop();
					}else{
						memoItem=new TasteItem(application,inflater,this);
					}
					memoItem.initWithTaste(tastes.get(i));
					tasteItems.add(memoItem);
					itemList.addView(memoItem.getTasteView());
				}
				//更新已经选择了的口味
				if(INSTANCEOPER==this.invokeView){
					refreshWithTaste(instanceOper.getSelectedTaste());
				}else{
					refreshWithTaste(suitInstanceOper.getSelectedTaste());
				}
			}
		}
	}
	
	/**
	 * 根据已经选择的口味来设置表示
	 * @param taste
	 */
	public void refreshWithTaste(String taste){
		// Clearing first makes the refresh replace the selection rather than add to it.
		resetTasteList();
		if(StringUtils.isNotBlank(taste)){
			// Exact, case-sensitive match with no trimming: for "Spicy, Mild", "Spicy" matches but
			// " Mild" does not match a row named "Mild".
			String[] tasteArr=taste.split(",");
			for(int i=0;i<tasteItems.size();i++){
				if(this.isContain(tasteArr, tasteItems.get(i).getTaste().getName())){
					tasteItems.get(i).setSelected(true);
					this.selectedTastes.add(tasteItems.get(i).getTaste());
				}
			}
		}
	}
	
	private void resetTasteList(){
		selectedTastes.clear();
		for(int i=0;i<tasteItems.size();i++){
			tasteItems.get(i).setSelected(false);
		}
	}
	
	private boolean isContain(String[] arr,String str){
		for(int i=0;i<arr.length;i++){
			if(arr[i].equals(str)){
				return true;
			}
		}
		return false;
	}
	
	private void resetStatus(){
		int count=itemList.getChildCount();
		if(count>0){
			if(type.shortValue()==SPEC){
				SpecItem specItem;
				for(int i=0;i<count;i++){
					specItem=(SpecItem) itemList.getChildAt(i).getTag();
					specItemPool.push(specItem);
				}
				itemList.removeAllViews();
			}else if(type.shortValue()==MAKE){
				MakeItem makeItem;
				for(int i=0;i<count;i++){
					makeItem=(MakeItem) itemList.getChildAt(i).getTag();
					makeItemPool.push(makeItem);
				}
				itemList.removeAllViews();
			}else if(type.shortValue()==MEMO){
				TasteItem tasteItem;
				for(int i=0;i<count;i++){
					tasteItem=(TasteItem) itemList.getChildAt(i).getTag();
					// Deselected before pooling so a reused row starts unselected.
					tasteItem.setSelected(false);
					memoItemPool.push(tasteItem);
					
				}
				itemList.removeAllViews();
				tasteItems.clear();
			}
		}
	}

	public void initButtonEvent() {
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				hide();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				confirm();
			}
		});
	}
	
	/**
	 * Only memo selections are sent; for other types the confirm button is hidden and this just
	 * closes.
	 */
	private void confirm(){
		String tasteStr;
		if(MEMO==this.type.shortValue()){
			if(INSTANCEOPER==invokeView.shortValue()){
				tasteStr=listToString(this.selectedTastes);
				this.instanceOper.finishSelectMemo(tasteStr);
			}else{
				tasteStr=this.listToString(this.selectedTastes);
				this.suitInstanceOper.finishSelectMemo(tasteStr);
			}
			
		}
		hide();
	}
	
	/**
	 * Joins names in selection order, e.g. Spicy and Less salt give "Spicy,Less salt", the format
	 * refreshWithTaste splits; an empty or null list gives "".
	 */
	private String listToString(List<Taste>tastes){
		StringBuilder result=new StringBuilder();
		if(tastes!=null&&!tastes.isEmpty()){
			for(int i=0;i<tastes.size();i++){
				if(i!=0){
					result.append(",");
				}
				result.append(tastes.get(i).getName());
			}
		}
		return result.toString();
	}

	@Override
	public void itemSelect() {
		
	}

	@Override
	public void setVisibility(int visibility) {
		
	}

	public InstanceOper getInstanceOper() {
		return instanceOper;
	}

	public void setInstanceOper(InstanceOper instanceOper) {
		this.instanceOper = instanceOper;
	}
	
	public SuitInstanceOper getSuitInstanceOper() {
		return suitInstanceOper;
	}

	public void setSuitInstanceOper(SuitInstanceOper suitInstanceOper) {
		this.suitInstanceOper = suitInstanceOper;
	}

	private void hide(){
		this.menuModule.instanceExtraOperViewSlideOut();
	}
	
	/**
	 * Always reports to instanceOper, whatever invokeView is set to.
	 */
	public void selectSpec(SpecItem specItem){
		this.instanceOper.finishSelectSpec(specItem.getSpecDetailVO());
		hide();
	}

	public void selectMake(MakeItem makeItem) {
		this.instanceOper.finishSelectMake(makeItem.getMakeVO());
		hide();
	}
	
	/**
	 * Order of additions sets the order of names in the string sent on confirm.
	 */
	public void addTaste(Taste taste){
		this.selectedTastes.add(taste);
	}
	
	/**
	 * Removes the first entry equal to taste under Taste's equals.
	 */
	public void removeTaste(Taste taste){
		this.selectedTastes.remove(taste);
	}

	public Short getInvokeView() {
		return invokeView;
	}

	public void setInvokeView(Short invokeView) {
		this.invokeView = invokeView;
	}
	
}
