/*
 * Holds two answer shapes: in CountUpModel, data.countAll is a list of type-and-sum pairs; in
 * CountUpModelChild it is a single string. Sums are kept as the strings received.
 */
package com.nordaza.code.model;

import java.util.List;

/** Usage counts: a list of sums by type, or (CountUpModelChild) one sum. */
public class CountUpModel extends BaseModel {

	public CountData data;

	public static class CountData {
		public List<Count> countAll;
	}

	public static class Count {
		private String type;
		private String sum;

		public String getType() {
			return type;
		}

		public String getSum() {
			return sum;
		}
	}

	public static class CountUpModelChild extends BaseModel {

		public ChildData data;

		public static class ChildData {
			public String countAll;
		}
	}
}
