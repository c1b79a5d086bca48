/*
 * Holds a list of RecommendTagVo entries, exposed through getTag and through the inherited
 * getDataList contract.
 */
package com.mivivik.miyouquan.vo.search;

import com.mivivik.miyouquan.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料标签(数据)
 * 
 * 
 */
public class RecommendTagListVo  extends CommonResultList{
	
		private ArrayList<RecommendTagVo> tag;

		public ArrayList<RecommendTagVo> getTag() {
			return tag;
		}

		public void setTag(ArrayList<RecommendTagVo> tag) {
			this.tag = tag;
		}

		/**
		 * Returns the tag field itself, not a copy.
		 */
		@Override
		public List getDataList() {
			return tag;
		}

		
}
