package com.jalrilia.microedition.lang;

/**
 * Parses arrays written as text, such as "[1, 2, 3]".
 */
public class ArrayParser {

	private ArrayParser() {
	}

	/**
	 * Returns the comma separated integers between the brackets; "[]" gives an empty array.
	 */
	public static int[] parseInts(String list) {
		String body = list.trim();
		if (body.startsWith("["))
			body = body.substring(1);
		if (body.endsWith("]"))
			body = body.substring(0, body.length() - 1);
		body = body.trim();
		if (body.length() == 0)
			return new int[0];

		int count = 1;
		for (int pos = body.indexOf(','); pos != -1; pos = body.indexOf(',', pos + 1))
			count++;

		int[] values = new int[count];
		int start = 0;
		for (int i = 0; i < count; i++) {
			int end = body.indexOf(',', start);
			if (end == -1)
				end = body.length();
			values[i] = Integer.parseInt(body.substring(start, end).trim());
			start = end + 1;
		}
		return values;
	}

}
