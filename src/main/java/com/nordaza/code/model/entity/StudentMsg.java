/*
 * An answer whose data holds the student's class and school ids, both as strings.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.model.BaseModel;

/** The student's class and school ids; "0" when the student has none. */
public class StudentMsg extends BaseModel {

	public Student data;

	public static class Student {
		private String classId;
		private String schoolId;

		public String getClassId() {
			return classId;
		}

		public String getSchoolId() {
			return schoolId;
		}
	}
}
