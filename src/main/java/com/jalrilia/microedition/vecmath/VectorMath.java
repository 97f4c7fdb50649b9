package com.jalrilia.microedition.vecmath;

import com.jalrilia.microedition.lang.FixedPoint;

/**
 * Three component vectors held in <i>long[3]</i> arrays of FixedPoint numbers.
 */
public class VectorMath {

	/** The smallest difference that counts; 0.0001 in fixed point. */
	public static final long EPSILON = 1;

	private VectorMath() {
	}

	public static long[] create() {
		return new long[3];
	}

	public static long[] create(long x, long y, long z) {
		return new long[] { x, y, z };
	}

	/**
	 * Parses "[x, y, z]", each component by FixedPoint.parse.
	 */
	public static long[] parse(String vector) {
		String body = vector.trim();
		body = body.substring(body.indexOf('[') + 1, body.lastIndexOf(']'));
		long[] v = create();
		int start = 0;
		for (int i = 0; i < v.length; i++) {
			int end = body.indexOf(',', start);
			if (end == -1)
				end = body.length();
			v[i] = FixedPoint.parse(body.substring(start, end).trim());
			start = end + 1;
		}
		return v;
	}

	public static long[] subtract(long[] a, long[] b) {
		return create(a[0] - b[0], a[1] - b[1], a[2] - b[2]);
	}

	public static long[] cross(long[] a, long[] b) {
		return create(FixedPoint.multiply(a[1], b[2]) - FixedPoint.multiply(a[2], b[1]),
				FixedPoint.multiply(a[2], b[0]) - FixedPoint.multiply(a[0], b[2]),
				FixedPoint.multiply(a[0], b[1]) - FixedPoint.multiply(a[1], b[0]));
	}

	public static long dot(long[] a, long[] b) {
		return FixedPoint.multiply(a[0], b[0]) + FixedPoint.multiply(a[1], b[1])
				+ FixedPoint.multiply(a[2], b[2]);
	}

	public static long length(long[] v) {
		return FixedPoint.sqrt(dot(v, v));
	}

	/**
	 * Returns the vector scaled to length 1; a zero vector is returned as a new zero vector.
	 */
	public static long[] normalize(long[] v) {
		long length = length(v);
		if (length == 0)
			return create();
		return create(FixedPoint.divide(v[0], length), FixedPoint.divide(v[1], length),
				FixedPoint.divide(v[2], length));
	}

}
