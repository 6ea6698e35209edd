/*
 * Serializable so ScoreStore can rebuild lists of it from stored text.
 */
package com.nordaza.code.model.entity;

import java.io.Serializable;

public class ScoreEntity implements Serializable {

	public String userid;
	public int unitid;
	public int id;
	public int score;
	public int count;
}
