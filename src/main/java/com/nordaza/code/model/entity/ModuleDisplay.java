/*
 * An answer whose data holds one display value, kept as a string.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.model.BaseModel;

public class ModuleDisplay extends BaseModel {

	public Display data;

	public static class Display {
		private String display;

		public String getDisplay() {
			return display;
		}
	}
}
