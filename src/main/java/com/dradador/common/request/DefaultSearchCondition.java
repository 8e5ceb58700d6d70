/*
 * Holds a sort field, sort order and status fixed at construction plus a mutable start offset, and
 * renders them as the JSON body of a paged list request.
 */
package com.dradador.common.request;

import com.dradador.common.util.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分页查询条件：StartIndex是从0开始的条目偏移，每页SearchCount条
 */
public class DefaultSearchCondition implements SearchCondition {

	public static final int PAGE_SIZE = 10;

	private final int sortField;
	private final int sortOrder;
	private final int status;
	private int startIndex = 0;

	public DefaultSearchCondition(int sortField, int sortOrder) {
		this(sortField, sortOrder, 0);
	}

	public DefaultSearchCondition(int sortField, int sortOrder, int status) {
		this.sortField = sortField;
		this.sortOrder = sortOrder;
		this.status = status;
	}

	@Override
	public void clear() {
		startIndex = 0;
	}

	@Override
	public void nextPage() {
		startIndex += PAGE_SIZE;
	}

	@Override
	public String toJson() {
		// LinkedHashMap keeps the keys in insertion order in the JSON; SearchKey is always sent
		// empty.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("SearchKey", "");
		map.put("SortField", sortField);
		map.put("SortOrder", sortOrder);
		map.put("StartIndex", startIndex);
		map.put("SearchCount", PAGE_SIZE);
		map.put("Status", status);
		return JsonUtils.toJson(map);
	}
}
