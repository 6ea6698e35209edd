/*
 * Rebuilds a score list from Base64 text that holds a Java-serialized list.
 */
package com.nordaza.code.activity.report.score;

import android.util.Base64;

import com.nordaza.code.model.entity.ScoreEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/** Score lists are kept as Base64 text of a serialized list. */
public class ScoreStore {

	@SuppressWarnings("unchecked")
	public static List<ScoreEntity> deserializeList(String text)
			throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(
				new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
			// The cast is unchecked: the element type is only checked when an element is read as a
			// ScoreEntity. Try-with-resources closes the stream.
			return (List<ScoreEntity>) in.readObject();
		}
	}
}
