package com.zennolor.avc.cng.model.function;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera's function ids, such as "func_id_movie_slideshow", in its order.
 */
public class FunctionList {

	private final List<String> functionIds = new ArrayList<String>();

	/** From the camera's comma-separated list. */
	public FunctionList(String ids) {
		for (String id : ids.split(",")) {
			if (!id.trim().isEmpty()) {
				functionIds.add(id.trim());
			}
		}
	}

	public int getCount() {
		return functionIds.size();
	}

	public String getFunctionId(int index) {
		return functionIds.get(index);
	}
}
