/*
 * Converts an object, or each element of a list, to another type by serializing it to JSON with
 * Gson and reading that JSON back as the target class, so fields are matched by their JSON names.
 */
package com.ixrovo.consult.im.internal.mapper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class ObjectMapper {

	private static Gson gson;

	static {
		if (gson == null)
			gson = new Gson();
	}

	public static <T> T objectToObjectFormat(Object o, Class<T> c) {
		try {
			if (gson == null)
				gson = new Gson();
			// The round trip goes through a JSON string; a JsonSyntaxException prints its stack
			// trace and the method returns null.
			return gson.fromJson(gson.toJson(o), c);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <M, N> List<M> listObjectTolistObjectFormat(List<N> source,
			Class<M> c) {
		if (gson == null)
			gson = new Gson();
		List<M> result = new ArrayList<M>();
		for (N n : source) {
			try {
				// An element whose JSON fails to parse is not added, so the result can be shorter
				// than source.
				result.add(gson.fromJson(gson.toJson(n), c));
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} finally {
				continue;
			}
		}
		return result;
	}

}
