package com.zennolor.avc.cng.model;

import com.zennolor.avc.cng.model.function.FunctionList;

/**
 * What a camera offers the app: its functions, in the camera's order.
 */
public class CameraModel {

	public final Functions functions = new Functions();

	public static class Functions {
		private FunctionList functionList;

		public FunctionList getFunctionList() {
			return functionList;
		}

		public void setFunctionList(FunctionList functionList) {
			this.functionList = functionList;
		}
	}
}
