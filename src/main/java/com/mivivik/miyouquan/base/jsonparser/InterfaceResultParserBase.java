/*
 * Holds the header step shared by the parsers: it saves the raw result code, then replaces it with
 * ResultCodeUtil's message.
 */
package com.mivivik.miyouquan.base.jsonparser;

import com.obnovan.paging.vo.ResultHeaderVo;

public class InterfaceResultParserBase {

	
	 //公用的处理数据
    protected static ResultHeaderVo processResult(ResultHeaderVo result ){
    	if(result != null){
    		// This copy must come before the next step, because setResult overwrites the raw code
    		// that getCommonResult also reads.
    		result.setResultID(result.getResult());
    	}
    	if(result != null){
    		result.setResult(ResultCodeUtil.getInstance().getCommonResult(result));
    	}
    	return result;
    }
    
    
}
