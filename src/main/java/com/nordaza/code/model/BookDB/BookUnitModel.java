/*
 * Parsed from the unit list answer: the top level's data holds the groups, and each group carries
 * its lessons in unitXMLs.
 */
package com.nordaza.code.model.BookDB;

import com.nordaza.code.model.BaseModel;

import java.util.List;

/**
 * A unit group of a book with its lessons (unitXMLs) or, as an answer, the list of groups.
 * isDownload and oldversion tell what has been downloaded; nothing here downloads units.
 */
public class BookUnitModel extends BaseModel {

	public String name;
	/**
	 * Starts false; PointReadUnitActivity flips it on each group tap to track whether the group is
	 * expanded.
	 */
	public boolean isOpen = false;
	private String is_free = "";
	private int isDownload = 0;
	private String version = "";
	private String oldversion = "";
	private List<UnitXML> unitXMLs;
	public List<BookUnitModel> data;

	/**
	 * One lesson of a unit; unitId ties it to its unit.
	 */
	public static class UnitXML {
		public int id;
		public int unitId;
		public String name;

		public int getId() {
			return id;
		}
	}

	public String getIs_free() {
		return is_free;
	}

	public int getIsDownload() {
		return isDownload;
	}

	public String getVersion() {
		return version;
	}

	public String getOldversion() {
		return oldversion;
	}

	public List<UnitXML> getUnitXMLs() {
		return unitXMLs;
	}
}
