package com.jalrilia.microedition.lang;

import com.jalrilia.microedition.util.LongCache;

/**
 * A simple fixed point number package.
 * 
 * A fixedpoint number is stored in a <i>long</i> with four digits of precision. The <i>long</i>s
 * need to be passed in as parameters to the methods still.
 * 
 */
public class FixedPoint {

	/**
	 * Serves square root results when set; a zero from it counts as a miss and the root is
	 * recomputed.
	 */
	private static LongCache cache;
	private static final long[] sineTable = new long[] {
		 0,
		 1736,
		 3420,
		 5000,
		 6428, 
		 7660, 
		 8660, 
		 9397, 
		 9848, 
	    10000 };
	
	private FixedPoint() {
	}
	
	/**
	 * Creates a fixed point <i>long</i> from a <i>long</i> that contains only the integer portion. 
	 * 
	 * @param integer A <i>long</i> with the integer portion of a number.
	 * @return The fixed point <i>long</i>.
	 */
	public static long fromInteger(long integer) throws IllegalArgumentException {
		return fromParts(integer, 0);
	}
	
	/**
	 * Creates a fixed point <i>long</i> from a <i>long</i> that contains the 
	 * integer and fractional portion. Does range checking on the sizes of 
	 * the input parameters.
	 * 
	 * @param integer A <i>long</i> containing the integer 
	 * portion of a number. 
	 * @param fraction A <i>long</i> containing the fractional 
	 * portion of a number. must be four or fewer digits.
	 * @return The fixed point <i>long</i>.
	 */
	public static long fromParts(long integer, long fraction) 
		throws IllegalArgumentException {
		// The bound keeps integer * 10000 inside a long; a larger magnitude would overflow with no
		// error.
		if (Math.abs(integer) > (Long.MAX_VALUE / 10000))
			throw new IllegalArgumentException("integer to large");
		if (Math.abs(fraction) > 9999) 
			throw new IllegalArgumentException("fraction to large");
		// Example: fromParts(3, 2500) gives 32500, that is 3.25. The fraction adds with its own
		// sign, so fromParts(-3, 2500) gives -27500.
		return (integer * 10000) + fraction;
	}
	
	/**
	 * Creates a fixed point <i>long</i> from a <i>String</i> representation of a number. 
	 * 
	 * @param number A <i>String</i> with the string representation of a number.
	 * @return A fixed point <i>long</i>.
	 */
	public static long parse(String number) {
		String frac;
		int sign, pos;
		
		// get sign
		sign = number.startsWith("-") ? 1 : 0;
		
		// get integer and fraction part
		pos = number.indexOf('.');
		// Padding with four zeros, then keeping four characters, scales the fraction: "1.5" gives
		// "5000" and "1.23456" is cut to "2345".
		frac = (pos == -1 ?  "0" : number.substring(pos + 1)) + "0000";
		frac = frac.substring(0,4);
 	
		// The sign is stripped before parsing and applied to the whole result, so "-1.5" gives
		// -15000.
		return (sign == 0 ? 1L : -1L) *
			fromParts(Long.parseLong(pos == -1 ? number.substring(sign) : number.substring(sign, pos)),
					Long.parseLong(frac));	
	}
	
	/**
	 * Returns a long containing the integer portion of the fixed point long.
	 * 
	 * @param n A fixed point long.
	 * @return The integer portion of the fixed point long.
	 */
	public static long integerPart(long n) {
		// Division truncates toward zero, so -2.5 (-25000) gives -2.
		return n / 10000;
	}
	
	/**
	 * Multiplies two fixed point numbers. Because we use four decimal places we do integer
	 * math on multiples of tens.
	 * 
	 * @param n1 The first number to be multiplied.
	 * @param n2 The second number to be multiplied.
	 * @return A fixed point long.
	 */
	public static long multiply(long n1, long n2) {
		// The product carries eight decimal digits before dividing back. Example: 15000 * 20000 /
		// 10000 = 30000, so 1.5 * 2.0 = 3.0. Large operands overflow before the division.
		return (n1 * n2) / 10000;
	}

	/**
	 * Performs division on two fixed point numbers.
	 * 
	 * @param n1 The dividend.
	 * @param n2 The divisor.
	 * @return A fixed point long with the quotient. No remainders or modulus stored.
	 */
	public static long divide(long n1, long n2) {
		// The dividend is scaled first so the quotient keeps four digits: 10000 * 10000 / 40000 =
		// 2500, so 1.0 / 4.0 = 0.25. A zero divisor throws ArithmeticException.
		return (n1 * 10000) / n2;
	}

	/**
	 * Returns the square root of a fixed point number, computed two decimal digits
	 * at a time. A cache is consulted first when one is present.
	 * 
	 * @param n A fixed point long.
	 * @return A fixed point long with the square root.
	 */
	public static long sqrt(long n) {
		long scaled, rest, place, power, root;
		
		if (cache != null) {
			long cached = cache.getValue(n);
			if (cached != 0)
				return cached;
		}
		
		// A second scaling by 10000 makes the integer root come out in fixed point. Example: 4.0
		// is 40000, scaled to 400000000, whose root 20000 is 2.0.
		scaled = rest = n * 10000;
		place = 0;
		power = 1;
		// find the largest power of 100 not above the scaled value
		for (; rest > 0; rest = scaled / power) {
			place = power;
			power *= 100;
		}
		
		root = 0;
		// Each pass brings in the next pair of digits and keeps the largest next digit whose
		// square still fits, so the root is truncated, not rounded.
		for (; place > 0; place /= 100) {
			long part = scaled / place;
			long base = 10 * root;
			for (long digit = base; digit < base + 10 && digit * digit <= part; digit++)
				root = digit;
		}
		return cache != null ? cache.put(n, root) : root;
	}

}
