/*
 * Loads menu style options, kind-menu styles, menu customizations and attachments from the base
 * service at construction and on each reload, and indexes them into hash maps for lookup by id.
 * reload empties every map before initCache refills them, and the lists are replaced by the new
 * query results, so lookups between two reloads all see one snapshot. The lookups for menu kind
 * customs, for menu customs by customization id and for menu details bypass the cache and query
 * the service on every call, each sorted as its query specifies.
 */
package com.elnolin.embed.cache;

import com.elnolin.eatery.menu.bo.MenuDetail;
import com.elnolin.eatery.style.bo.KindMenuStyle;
import com.elnolin.eatery.style.bo.KindMenuStyleOption;
import com.elnolin.eatery.style.bo.MenuCustom;
import com.elnolin.eatery.style.bo.MenuKindCustom;
import com.elnolin.eatery.system.bo.Attachment;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeskBookDataCache {
	
	private IBaseService baseService;

	/**
	 * Keyed by each style's own id, and filled only with styles whose USAGE column equals "2".
	 */
	private Map<String,KindMenuStyle> kindMenuStyleMap = new HashMap<String,KindMenuStyle>();
	
	private Map<String,KindMenuStyleOption> kindMenuStyleOptionMap = new HashMap<String,KindMenuStyleOption>();
	
	/**
	 * Keyed by getKindId(); if two loaded styles share a kind id, the one later in the query
	 * result replaces the earlier one.
	 */
	private Map<String,KindMenuStyle> kindMenuIdKindMenuStyleMap = new HashMap<String,KindMenuStyle>();
	
	private Map<String,MenuCustom> menuIdMenuCustomMap = new HashMap<String,MenuCustom>();
	
	private Map<String,Attachment> attachmentIdAttachmentMap = new HashMap<String,Attachment>();
	
	/**
	 * 菜品样式
	 */
	private List<KindMenuStyle> kindMenuStyles;
	private List<KindMenuStyleOption> kindMenuStyleOptions;
	
	private List<MenuCustom> menuCustoms;
	
	private List<Attachment> attachments;

	/**
	 * Loads all cached data right away, so baseService must already be usable when this
	 * constructor runs.
	 */
	DeskBookDataCache(IBaseService baseService){
		this.baseService = baseService;
		reload();
	}

	void reload(){
		kindMenuStyleMap.clear();
		kindMenuIdKindMenuStyleMap.clear();
		kindMenuStyleOptionMap.clear();
		menuIdMenuCustomMap.clear();
		attachmentIdAttachmentMap.clear();
		
		initCache();
	}

	private void initCache(){
		QueryBuilder qb1 = QueryBuilder.newInstance();
		qb1.eq("USAGE", "2");
		kindMenuStyleOptions = baseService.query(KindMenuStyleOption.class, qb1);
		// A null or empty result leaves the map empty, so later lookups return null instead of
		// failing.
		if(kindMenuStyleOptions != null && !kindMenuStyleOptions.isEmpty()){
			for(KindMenuStyleOption kindMenuStyleOption : kindMenuStyleOptions){
				kindMenuStyleOptionMap.put(kindMenuStyleOption.getId(), kindMenuStyleOption);
			}
		}
		QueryBuilder qb2 = QueryBuilder.newInstance();
		qb2.eq("USAGE", "2");
		kindMenuStyles = baseService.query(KindMenuStyle.class, qb2);
		if(kindMenuStyles != null && !kindMenuStyles.isEmpty()){
			for(KindMenuStyle kindMenuStyle : kindMenuStyles){
				kindMenuStyleMap.put(kindMenuStyle.getId(), kindMenuStyle);
				kindMenuIdKindMenuStyleMap.put(kindMenuStyle.getKindId(), kindMenuStyle);
			}
		}
		// Unlike styles, customizations and attachments are loaded unfiltered; menuIdMenuCustomMap
		// keeps one entry per menu id, and the last one seen wins.
		menuCustoms = baseService.getAll(MenuCustom.class);
		if(menuCustoms != null && !menuCustoms.isEmpty()){
			for(MenuCustom menuCustom : menuCustoms){
				menuIdMenuCustomMap.put(menuCustom.getMenuId(), menuCustom);
			}
		}

		attachments = baseService.getAll(Attachment.class);
		if(attachments != null && !attachments.isEmpty()){
			for(Attachment attachment : attachments){
				attachmentIdAttachmentMap.put(attachment.getId(), attachment);
			}
		}
	}

	/**
	 * Returns the list kept from the last load, which is null if the style query returned null.
	 */
	public List<KindMenuStyle> getAllKindMenuStyles(){
		return kindMenuStyles;
	}


	public KindMenuStyle getKindMenuStyleById(String kindMenuStyleId){
		return kindMenuStyleMap.get(kindMenuStyleId);
	}

	public KindMenuStyle getKindMenuStyleByKindMenuId(String kindMenuId){
		return kindMenuIdKindMenuStyleMap.get(kindMenuId);
	}
	
	/**
	 * The argument is matched against option ids, because kindMenuStyleOptionMap is keyed by each
	 * option's getId().
	 */
	public KindMenuStyleOption getKindMenuStyleOptionByStyleId(String styleId){
		return kindMenuStyleOptionMap.get(styleId);
	}
	
	/**
	 * Returns null both when no style is cached for the kind and when the cached style has a null
	 * style id.
	 */
	public String getStyleIdByKindMenuId(String kindMenuId) {
		String styleId = null;
		KindMenuStyle kindMenuStyle = kindMenuIdKindMenuStyleMap.get(kindMenuId);
		if(kindMenuStyle != null){
			styleId = kindMenuStyle.getStyleId();
		}
		return styleId;
	}
	
	
	/**
	 * Runs a fresh query on every call, ordered by PAGENO ascending, so results include changes
	 * made since the last reload.
	 */
	public List<MenuKindCustom> getMenuKindCustomsByKindId(String kindId) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("KINDID", kindId);
		qb.orderByAsc("PAGENO");
		return baseService.query(MenuKindCustom.class, qb);
	}
	public  List<MenuCustom> getMenuCustomsByMenuKindCustomId(String menuKindCustomId) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("MENUKINDCUSTOMID", menuKindCustomId);
		qb.orderByAsc("SORTCODE");
		return baseService.query(MenuCustom.class, qb);
	}
	/**
	 * Orders by KIND first, then by SORTCODE within each kind.
	 */
	public List<MenuDetail> getMenuDetailByMenuId(String menuId) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("MENUID", menuId);
		qb.orderByAsc("KIND");
		qb.orderByAsc("SORTCODE");
		return baseService.query(MenuDetail.class, qb);
	}
	
	public MenuCustom getMenuCustomByMenuId(String menuId){
		return menuIdMenuCustomMap.get(menuId);
	}

	public Attachment getAttachmentById(String id){
		return attachmentIdAttachmentMap.get(id);
	}
	
}
