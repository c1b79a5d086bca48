/*
 * Shows a paged list of the user's visitors, split under a "today" heading and a "before" heading,
 * with the total visit count and today's count shown above the list. Each "F00.32" request asks
 * for the page after the one in the last pager, 16 rows at a time. The response handler appends
 * section headers and visitor rows to the shared items list, then decides whether a "loading"
 * footer is needed. The adapter triggers the next request when the last row is drawn while that
 * footer is present. The static counters in Item track which headers have already been added
 * across pages, so onCreate must reset them before the first load.
 */
package com.mivivik.miyouquan.activity.config;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivik.miyouquan.R;
import com.mivivik.miyouquan.activity.base.TopBarBaseActivity;
import com.mivivik.miyouquan.activity.others.OtherUserProfileFragmentActivity;
import com.mivivik.miyouquan.base.jsonparser.InterfaceResultParser;
import com.mivivik.miyouquan.base.loopj.RequestClient;
import com.mivivik.miyouquan.utils.StringUtil;
import com.mivivik.miyouquan.utils.sharepreferences.UserInfoPreUtil;
import com.mivivik.miyouquan.utils.user.UserInfoTrasformUtil;
import com.mivivik.miyouquan.vo.VisitPersonVo;
import com.mivivik.miyouquan.vo.body.VisitPersonBody;
import com.mivivik.miyouquan.vo.listvo.VisitPersonListVo;
import com.mivivik.miyouquan.widget.PinnedSectionListView;
import com.obnovan.network.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.obnovan.network.loopj.android.http.handler.TextHttpResponseHandler;
import com.obnovan.paging.vo.PagerVo;
import com.obnovan.paging.vo.ResultHeaderVo;
import com.obnovan.whisper.mivivik.whisperpublishlibraryformiyou.base.loopj.RequestPostJsonWrap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 访客列表
 */
public class VisitPersonListActivity extends TopBarBaseActivity {

	private LayoutInflater inflater;

	private UserInfoPreUtil prefUtil;
	//访客列表容器
	private LinearLayout myVisitPersonListContainer;
	//访客列表
	private PinnedSectionListView visitPersonListView;
	//访客列表适配器
	private VisitPersonListAdapter visitPersonListAdapter;
	private TextView visitTotalText;
	private TextView visitTotalToadyText;
	private PagerVo pagerDic; 

	/**
	 * Total rows reported by the server's pager; it is also sent back with each request and falls
	 * to 0 when the pager value can't be parsed, which stops further paging.
	 */
	private int totalCount;
	/**
	 * Number of visitor rows received so far, summed over all pages and compared with totalCount
	 * to decide whether more pages exist.
	 */
	private int loadedCount;
	/**
	 * Counts visitors seen as "today" before the "before" header is added; it only grows, across
	 * all pages.
	 */
	private int visitToady;
	DisplayImageOptions userPhotoOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.user_default_photo);
	
	//列表加载End
	private boolean isLoadListViewEnd = true;
	
	/**
	 * Page size sent to the server; a page shorter than this is treated as the last page.
	 */
	private int pageSize = 16;
	
	//列表项（标题和访客）
	private ArrayList<Item> items = new ArrayList<Item>();
	
	//是否显示底部正在加载提示
	private boolean isShowFooterView = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Item.sectionIndex and Item.hasAddedBefore are static, so they keep their values from any
		// earlier instance of this screen; without this reset a reopened list would get no
		// headers, or wrong section numbers.
		Item.sectionIndex = 0;
		Item.hasAddedBefore = false;
		inflater = LayoutInflater.from(this);		
		
		prefUtil = UserInfoPreUtil.getInstance(this);
		
		findView();
		
		loadVisitPerson();  
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_visit_person_list;
	}

	@Override
	protected String getViewTitle() {
		return this.getResources().getString(R.string.activity_visit_person_view_title);
	}
	
	private void findView(){
		myVisitPersonListContainer = (LinearLayout) findViewById(R.id.my_visit_person_list_container);
		visitTotalText = (TextView) findViewById(R.id.visit_total_count);
		visitTotalToadyText = (TextView) findViewById(R.id.visit_total_count_today);
	}
	
	/**
	 * Builds the list view once, on the first non-empty response. isShowFooterView is only read
	 * here, so the footer exists only if the first page was full and more rows remained. Later
	 * responses may remove the footer but never add it back.
	 */
	private void initPhotoListView(){
		visitPersonListView = new PinnedSectionListView(this);

		visitPersonListView.setVerticalFadingEdgeEnabled(false);
		visitPersonListView.setShadowVisible(false);
		visitPersonListView.setCacheColorHint(Color.TRANSPARENT);
		//关闭滚动条
		visitPersonListView.setFastScrollEnabled(false);
		visitPersonListView.setBackgroundColor(Color.WHITE);
		visitPersonListView.setVerticalScrollBarEnabled(false);
		
		//如果显示底部“正在加载”，则加listView初始化底部“正在加载”
		if(isShowFooterView){
			//初始化listView底部“正在加载”			
			View footView = inflater.inflate(R.layout.common_list_progress_bar_item , null);				
			// The tag is how later code finds the footer: it is looked up both to remove it after
			// the last page and, in getView, to decide whether to load more.
			footView.setTag("list_footview");  
			visitPersonListView.addFooterView(footView, null, false);
		}

		visitPersonListAdapter = new VisitPersonListAdapter();
		visitPersonListView.setAdapter(visitPersonListAdapter);
		
		myVisitPersonListContainer.removeAllViews();
		
		myVisitPersonListContainer.addView(visitPersonListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Replaces the container's content with a "no record" message; it is used only when the first
	 * successful response yields no rows.
	 */
	private void initEmptyLayout(){
		LinearLayout emptyLayout = (LinearLayout) inflater.inflate(R.layout.activity_empty_layout, null);
						
		TextView emptyTextView = (TextView) emptyLayout.findViewById(R.id.empty_text);
		
		emptyTextView.setText(R.string.activity_visit_person_no_record);		

		myVisitPersonListContainer.removeAllViews();
		
		myVisitPersonListContainer.addView(emptyLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
		
	/**
	 * Requests the next page. isLoadListViewEnd is cleared here and set again in onFinish, so
	 * getView won't start a second request while one is running.
	 */
	private void loadVisitPerson(){
		isLoadListViewEnd = false;
		String token = prefUtil.getSpUserAccessToken();
		int curPage = 0;
		try{
			// Before the first response pagerDic is still null, so the parse fails, curPage stays
			// 0 and the first request asks for page 1. After that it asks for the pager's current
			// page plus one.
			curPage = Integer.parseInt(pagerDic.getCurrentPage());
		}catch(Exception e){
		}
		curPage++;
		
		//封装请求参数
		StringEntity stringEntity = RequestPostJsonWrap.generateCommonPostEntity(this, 
				"F00.32", token,curPage,pageSize,totalCount,null);
		if(stringEntity != null){
			RequestClient.post(getApplicationContext(), stringEntity, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					VisitPersonBody resultBody = 
							InterfaceResultParser.getVisitPersonListFromJson(responseString);
					
					if(resultBody != null){
						ResultHeaderVo resultVo = resultBody.getHeader();
						
						VisitPersonListVo listVo = resultBody.getBody();
						if(resultVo != null){
							String result = resultVo.getResult();							
							
							// Only "1" counts as success. Any other result text is shown as a
							// toast as it stands. A successful header with a null body falls
							// through to the generic failure toast.
							if("1".equals(result)){
								if(listVo != null){
									
									if(listVo.getPager() != null){
										pagerDic = listVo.getPager();
									}
									
									ArrayList<VisitPersonVo> visitPersons = listVo.getUser();
																		
									if(visitPersons != null && visitPersons.size() > 0){
										
										// Rows added: when items is still empty, a "today" header
										// goes in only if the first visitor of the page is from
										// today. In the loop below, the first visitor not from
										// today adds the "before" header and sets hasAddedBefore,
										// which stops the date check for every later row and page.
										// Example: the first page holds today, today, yesterday.
										// Then items are Today(section 0), row(1, pos 1), row(1,
										// pos 2), Before(section 1, pos 3), row(2, pos 4), and
										// visitToady ends at 2.
										loadedCount += visitPersons.size();
										
										//第一次请求的时候，插入最新的标题
										if(items == null || items.size() == 0){
											
											items = new ArrayList<Item>();
											
											VisitPersonVo vpv = visitPersons.get(0);
											
											String adtime = vpv.getCreatetime();
											
											//转换时间 今天
											boolean isToady = UserInfoTrasformUtil.isToady(adtime,getApplicationContext());
											
											if(isToady){
												Item item = new Item(Item.SECTION, getString(R.string.activity_visit_person_today_tip), Item.sectionIndex,0);
												
												items.add(item);
												
												Item.sectionIndex++;
											}
										}
										
										for(VisitPersonVo vo : visitPersons){
											
											if(Item.sectionIndex <= 1 && Item.hasAddedBefore == false){
												
												String adtime = vo.getCreatetime();
											
												boolean isToady = UserInfoTrasformUtil.isToady(adtime,getApplicationContext());
												
												//不是今天
												if(!isToady){
													Item item = new Item(Item.SECTION, getString(R.string.activity_visit_person_before_tip), Item.sectionIndex, items.size());
													
													items.add(item);
													
													Item.sectionIndex++;
													
													Item.hasAddedBefore = true;
													
												}else{
													
													
													visitToady++;
												}
											}
													
											// Each row records the section counter current at that
											// moment and its own index in items.
											Item item = new Item(Item.ITEM, vo, Item.sectionIndex,items.size());
											
											items.add(item);					
										}
										
									}
							
									try{
										// Both counters are shown only when the total parses. If
										// it fails, totalCount is 0 and neither text is updated.
										totalCount = Integer.parseInt(pagerDic.getTotalRows());
										
										visitTotalText.setText(getString(R.string.activity_visit_person_total_visit_count)+totalCount);
										
										visitTotalToadyText.setText(getString(R.string.activity_visit_person_today_visit_count)+visitToady);

										
									}catch(Exception e){
										totalCount = 0;										
									}
																	
									// More pages are assumed only when this page was full and the
									// server total is still above what was loaded. For example, a
									// total of 40 after 32 rows in two full pages keeps the
									// footer. Otherwise the footer is removed, which also stops
									// getView from loading more.
									if(visitPersons != null && visitPersons.size() ==pageSize && totalCount > loadedCount){
										isShowFooterView = true;
									}else{
										isShowFooterView = false;
										
										if(visitPersonListView != null){
											View footView = visitPersonListView.findViewWithTag("list_footview");
											if(footView != null){
												visitPersonListView.removeFooterView(footView);
											}
										}
									}

									
									// The first usable response decides the layout: an empty
									// layout if no rows arrived, else a new list view. Once the
									// list view exists, later pages only refresh the adapter.
									if(visitPersonListView != null){
										visitPersonListAdapter.notifyDataSetChanged();
									}else if(items.size() == 0){
										initEmptyLayout();
									}else{
										initPhotoListView();
									}
	
									return ;
								}
							}else{
								Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();			
								return ;
							}
						}
					}
					
					Toast.makeText(getApplicationContext(), R.string.request_failure, Toast.LENGTH_SHORT).show();			

				}
				
				@Override
				public void onFinish(){
					// Runs after both success and failure, so paging can resume even after a
					// failed request.
					isLoadListViewEnd = true;
				}
			});
		}				
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}		
	
    /**
     * A list entry: either a section header (title) or a visitor row (visitPersonVo), as given by
     * type. The static fields hold header-building state for the whole list across pages.
     */
    static class Item {
        public static final int ITEM = 0;
        public static final int SECTION = 1;
        
        public static boolean hasAddedBefore = false;
        public static int sectionIndex = 0;

        public int type;
        public VisitPersonVo visitPersonVo;
        public String title;

        public int sectionPosition;
        public int listPosition;
        
        public Item(int type, String title, int sectionPosition, int listPosition) {
            this.type = type;
            this.title = title;
            this.sectionPosition = sectionPosition;
            this.listPosition = listPosition;
        }
        
        public Item(int type, VisitPersonVo visitPersonVo, int sectionPosition, int listPosition) {
            this.type = type;
            this.visitPersonVo = visitPersonVo;
            this.sectionPosition = sectionPosition;
            this.listPosition = listPosition;
        }
    }
	
	class SimpleAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			
			// A fresh view is inflated per type only when none is recycled. getViewTypeCount
			// returning 2 means a recycled view always matches this position's type.
			if(convertView == null){
				switch (type) {
					case Item.ITEM:
						convertView = inflater.inflate(R.layout.activity_my_visit_person_listview_item,null);	
						break;
						
					case Item.SECTION:
						convertView = inflater.inflate(R.layout.activity_my_visit_person_listview_item_title,null);	
						break;
	
					default:
						break;
				}	
			
			}
			
			switch (type) {
				case Item.ITEM:
					final VisitPersonVo vo = items.get(position).visitPersonVo;					
					// Clicking a row opens that visitor's profile, passing the user id as the
					// "userId" extra.
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent userDetail = new Intent();
							userDetail.setClass(VisitPersonListActivity.this, OtherUserProfileFragmentActivity.class);
							userDetail.putExtra("userId", vo.getUserid());
							startActivity(userDetail);
						}
					});
					
					ImageView userPhoto = (ImageView) convertView.findViewById(R.id.user_photo);					
					
					String url =  vo.getPhoto();					
					
					// With no photo URL, no image is loaded for this row.
					if(!StringUtil.isEmpty(url)){
						ImageLoader.getInstance().displayImage(url, userPhoto, userPhotoOptions);
					}
					
					TextView nickname            = (TextView) convertView.findViewById(R.id.visit_person_nickname);
					TextView visitTime           = (TextView) convertView.findViewById(R.id.visit_person_time);
					LinearLayout sexIndicator    = (LinearLayout) convertView.findViewById(R.id.visit_person_sex_indicator);
					TextView friendAge           = (TextView) convertView.findViewById(R.id.visit_person_age);
					TextView personLocation      = (TextView) convertView.findViewById(R.id.visit_person_location);
					
					nickname.setText(vo.getNickname());
					
					visitTime.setText(UserInfoTrasformUtil.getShowTime(vo.getCreatetime(),getApplicationContext()));
						
					// "2" selects the man indicator background and "1" the woman one.
					if("2".equals(vo.getSex())){
						
						sexIndicator.setBackgroundResource(R.drawable.common_man_indicator_bg);
					
					}else if("1".equals(vo.getSex())){
						
						sexIndicator.setBackgroundResource(R.drawable.common_woman_indicator_bg);
					}
					
					friendAge.setText(vo.getAge());
					
					//转换城市为汉字
					personLocation.setText(UserInfoTrasformUtil.getTrasformCity(vo.getCity1(),vo.getCity2(),VisitPersonListActivity.this));					

					break;
						
				case Item.SECTION:
					TextView visitTitle = (TextView) convertView.findViewById(R.id.visit_title);
					visitTitle.setText(items.get(position).title);
					break;

				default:
					break;
			}

			//滚动到底部时加载下一页
			if (position == getCount()-1  && visitPersonListView.findViewWithTag("list_footview")!=null) {  
				if(isLoadListViewEnd){
                		loadVisitPerson();
                }
			}
			
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only section headers are pinned, so the current "today" or "before" title stays at
			// the top while scrolling.
			return viewType == Item.SECTION;
		}
		
	}
	
	/**
	 * Adds section indexing to the adapter, reading the listPosition and sectionPosition stored in
	 * each Item.
	 */
	class VisitPersonListAdapter extends SimpleAdapter implements
			SectionIndexer {

		@Override
		public int getPositionForSection(int section) {
			return items.get(section).listPosition;
		}

		@Override
		public int getSectionForPosition(int position) {
			return items.get(position).sectionPosition;
		}

		@Override
		public Object[] getSections() {
			return items.toArray();
		}
	}
}
