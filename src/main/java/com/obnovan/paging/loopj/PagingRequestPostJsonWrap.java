/*
 * Builds the body of a paged JSON POST request. Header, pager and body maps are each turned into a
 * JSON part by inherited helpers, then joined into one object that is printed to standard output
 * and wrapped as a UTF-8 StringEntity with a JSON content type. The int overload packs page data
 * into a pager map and passes it to the map overload.
 */
package com.obnovan.paging.loopj;

import com.google.gson.JsonObject;
import com.obnovan.network.androidnetwork.requestwrap.RequestPostJsonWrapBase;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * <p/>
 * 生成json格式请求包装类
 */
public class PagingRequestPostJsonWrap extends RequestPostJsonWrapBase{

    /**
     * 产生请求实体
     * headerMap :请求头部
     * curPage: 当前页数
     * loadPageSize: 每页刷新加载的数据条数
     * totalCount: 数据总条数
     * bodyMap:请求body
     */
    public static StringEntity generateCommonPostEntity(HashMap<String, String> headerMap
    , int curPage, int loadPageSize, int totalCount, HashMap<String, String> bodyMap) {
        // Page values go in as strings under fixed keys, so curPage 2, loadPageSize 20 and
        // totalCount 57 give currentPage "2", pagesize "20" and totalRows "57".
        HashMap<String, String> pagerMap = new HashMap<String, String>();
        pagerMap.put("currentPage", String.valueOf(curPage)) ;
        pagerMap.put("pagesize", String.valueOf(loadPageSize)) ;
        pagerMap.put("totalRows", String.valueOf(totalCount)) ;
        return generateCommonPostEntity(headerMap, pagerMap, bodyMap) ;
    }

    /**
     * 产生请求实体
     * headerMap :请求头部
     * pagerMap: 分页请求部分
     * bodyMap:请求body
     */
    public static StringEntity generateCommonPostEntity(HashMap<String, String> headerMap
            , HashMap<String, String> pagerMap, HashMap<String, String> bodyMap) {
        JsonObject headerJson = generateRequestPartJson(headerMap);
        JsonObject pagerJson = generateRequestPartJson(pagerMap) ;
        JsonObject bodyJson = generateRequestPartJson(bodyMap);

        // The parts are passed as header, body, pager, which is not the order of this method's
        // parameters.
        JsonObject postBody = generateRequestPostJson(headerJson, bodyJson, pagerJson) ;
        System.out.println("\r\npostListRequestBody : " + postBody.toString());
        return generateRequestEntity(postBody);
    }

    /**
     * 将json格式字符串转化为HttpEntity实体
     *
     */
    private static StringEntity generateRequestEntity(JsonObject postJson) {
        // The body is the JSON object's string form, encoded as UTF-8.
        StringEntity stringEntity = null;
        try {
            // 格式化请求参数
            stringEntity = new StringEntity(postJson.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        stringEntity.setContentType(new BasicHeader("Content-Type",
                "application/json"));
        return stringEntity;
    }
}
